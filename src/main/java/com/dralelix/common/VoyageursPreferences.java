/*
 * Every method opens the same private preferences file by name and reads or writes one or two
 * keys. Writes go through commit, which stores them synchronously before returning, so a read
 * straight after sees the new value. A getter returns its default until the matching store method
 * has run.
 */
package com.dralelix.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between runs: screen size, density, remembered credentials, push token and the
 * installed flag.
 */
public class VoyageursPreferences {

	private static final String PREFS = "Voyageurs";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void storeDeviceHeightWidth(Context context, int height, int width) {
		get(context).edit().putInt("height", height).putInt("width", width).commit();
	}

	public static int getDeviceWidth(Context context) {
		// Returns 0 until storeDeviceHeightWidth has run.
		return get(context).getInt("width", 0);
	}

	public static void storePxSize(Context context, float px) {
		get(context).edit().putFloat("px", px).commit();
	}

	public static float getPxSize(Context context) {
		// Returns 1 when nothing is stored, so a size multiplied by it stays unchanged.
		return get(context).getFloat("px", 1);
	}

	public static void storeUserCredential(Context context, String userName, String password) {
		get(context).edit().putString("userName", userName).putString("password", password).commit();
	}

	public static String getUserName(Context context) {
		// Empty until credentials are remembered; getPassword behaves the same way.
		return get(context).getString("userName", "");
	}

	public static String getPassword(Context context) {
		return get(context).getString("password", "");
	}

	public static void storeToken(Context context, String token) {
		get(context).edit().putString("token", token).commit();
	}

	public static String getToken(Context context) {
		return get(context).getString("token", "");
	}

	public static void storeApplicationInstalled(Context context) {
		get(context).edit().putBoolean("installed", true).commit();
	}

	public static boolean isApplicationInstalled(Context context) {
		// Returns false until storeApplicationInstalled has run once; nothing in this class sets
		// it back.
		return get(context).getBoolean("installed", false);
	}
}
