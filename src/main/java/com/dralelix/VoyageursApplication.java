/*
 * At process start, points DatabaseHelper at the app's data directory and keeps the first
 * application instance as a static context.
 */
package com.dralelix;

import android.app.Application;
import android.content.Context;

import com.dralelix.database.DatabaseHelper;

public class VoyageursApplication extends Application {
	public static Context mContext;
	public static String MyLock = "Lock";
	public void onCreate() {
		super.onCreate();
		DatabaseHelper.DB_PATH = getApplicationInfo().dataDir + "/";
		if (mContext == null) {
			mContext = this;
		}
	}
}
