/*
 * Callbacks for a dialog's OK and Cancel, each given an int code and an Object.
 */
package com.dralelix.listeners;

public interface DialogClickListeners {
	public void onOk(int what, Object object);
	public void onCancel(int what, Object object);
}
