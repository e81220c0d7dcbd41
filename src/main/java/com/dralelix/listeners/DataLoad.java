/*
 * Callbacks for loaded data, a general error or a parsing error, each carrying an Object.
 */
package com.dralelix.listeners;

public interface DataLoad {
	public void onLoadData(Object object);
	public void onError(Object object);
	public void onParsingError(Object object);
}
