/*
 * Returns the text after the last slash; with no slash, lastIndexOf gives -1, the start becomes 0,
 * and the whole string is returned.
 */
package com.dralelix.utilities;

public class StringUtils {

	/**
	 * The last path segment of the URL, e.g. "http://host/img/cover.jpg" gives "cover.jpg".
	 */
	public String getImageNameFromUrl(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
