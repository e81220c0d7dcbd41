/*
 * Abstracts creating a TilesOverlay from a tile provider and a resource proxy, so that another
 * implementation can be supplied.
 */
package org.osmdroid.views;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.overlay.TilesOverlay;

public interface TilesOverlayFactory {

    TilesOverlay createTileOverlay(
            final MapTileProviderBase tileProvider, final ResourceProxy pResourceProxy
    );

    /**
     * The default implementation just builds a plain TilesOverlay with no extra setup.
     */
    static class DefaultTilesOverlayFactory implements TilesOverlayFactory {


        @Override
        public TilesOverlay createTileOverlay(
                MapTileProviderBase tileProvider, ResourceProxy pResourceProxy
        ) {
            return new TilesOverlay(tileProvider, pResourceProxy);
        }
    }

}
