/*
 * An osmdroid itemized overlay that keeps its markers in its own list and draws them without
 * shadows. addOverlay appends an item, stores the context, map and controller, and zooms the map
 * to level 12. removeItem deletes an item by index. Each change calls populate, so the overlay
 * rebuilds its items through size and createItem. Taps are only logged, and snapping to items
 * always reports no match.
 */
package com.dralelix.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelix.utilities.LogUtils;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MyItemOverlays extends ItemizedOverlay<OverlayItem> {

	TextView ivArrowDown;
	LinearLayout llPopup;

	MapController mc;

	private ArrayList<OverlayItem> myOverlays = new ArrayList<OverlayItem>();
	private Context context;
	int from;
	Drawable d;
	MapView absMap;

	public MyItemOverlays(Drawable defaultMarker, ResourceProxy rx) {
		super(defaultMarker, rx);
		// Populating the empty list leaves the overlay in a consistent state before any item is
		// added.
		this.populate();
	}

	public void addOverlay(OverlayItem overlay, Context context, MapView absmap, MapController mc) {
		myOverlays.add(overlay);
		this.context = context;
		this.mc = mc;
		// Every add resets the zoom to 12, not only the first.
		mc.setZoom(12);
		this.absMap = absmap;
		this.populate();
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e, final MapView mapView) {
		LogUtils.errorLog("fdg", mapView.getLatitudeSpan() + "   " + mapView.getLongitudeSpan());
		LogUtils.errorLog("onSingleTap", "asfasd");
		return super.onSingleTapConfirmed(e, mapView);
	}

	@Override
	protected OverlayItem createItem(int i) {
		// The index runs from 0 to size() - 1, in list order.
		return myOverlays.get(i);
	}

	public void removeItem(int item) {
		// Removes by position; an index outside the list throws IndexOutOfBoundsException.
		myOverlays.remove(item);
		this.populate();
	}

	@Override
	public int size() {
		return (myOverlays.size());
	}

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		// Passes false for shadow whatever is asked, so no marker shadows are drawn.
		super.draw(canvas, mapview, false);
	}

	@Override
	public boolean onSnapToItem(int arg0, int arg1, Point arg2, IMapView arg3) {
		LogUtils.errorLog("onTap", "onTap");
		// Returning false reports that no item was snapped to.
		return false;
	}

}
