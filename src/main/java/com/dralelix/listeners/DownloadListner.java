/*
 * Callbacks reporting an int progress value for a book id with an MBTile flag, or an error for a
 * book id.
 */
package com.dralelix.listeners;

public interface DownloadListner {
	public void onDownload(int percentage,String bookId,boolean isMBTile);
	public  void onDownloadError(String bookId);
}
