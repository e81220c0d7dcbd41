/*
 * Empty business-layer class; it declares no fields or methods.
 */
package com.dralelix.businesslayer;

public class MapTilesBL {
}
