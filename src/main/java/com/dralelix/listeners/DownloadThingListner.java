/*
 * Callback taking a URL; DownloadThings calls it when a task for that URL finishes.
 */
package com.dralelix.listeners;

public interface DownloadThingListner {

	public void downloadThing(String url);
}
