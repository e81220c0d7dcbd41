/*
 * Thin wrappers over Log.e and Log.i; "" + msg turns a null message into the text "null".
 */
package com.dralelix.utilities;

import android.util.Log;

/**
 * Writes the app's messages to the Android log.
 */
public class LogUtils {

	public static void errorLog(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void infoLog(String tag, String msg) {
		Log.i(tag, "" + msg);
	}
}
