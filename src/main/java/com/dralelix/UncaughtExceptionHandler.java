/*
 * Used as a Thread.UncaughtExceptionHandler: it writes one error line holding the thread name and
 * the full stack trace, then sends ACTION_LOGOUT through the Context it was built with. The error
 * is not rethrown.
 */
package com.dralelix;

import android.content.Context;
import android.content.Intent;

import com.dralelix.common.AppConstants;
import com.dralelix.utilities.LogUtils;

/**
 * Logs an error that no code caught and closes the open screens through ACTION_LOGOUT, as
 * MainBase does when a screen fails to set up. The process is left running.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Kept for the handler's whole life, so whatever Context is passed here stays referenced while
	 * the handler does.
	 */
	private Context context;

	public UncaughtExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.errorLog("UncaughtException", thread.getName() + " " + android.util.Log.getStackTraceString(ex));
		Intent outIntent = new Intent();
		outIntent.setAction(AppConstants.ACTION_LOGOUT);
		context.sendBroadcast(outIntent);
	}
}
