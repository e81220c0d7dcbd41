/*
 * Plain static fields shared by every screen and service; they live as long as the process and
 * start again from these initial values only when it restarts, which is why the tests reset them
 * by hand.
 */
package com.dralelix.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Environment;

import com.dralelix.Dao.BooKDao;

import java.util.ArrayList;

/**
 * Values shared by every screen: operation codes of the popups, the current book, day and
 * category, screen sizes, the typefaces and the last location fix.
 */
public class AppConstants {

	// Operation codes handed to CustomDialog and back to MainBase.onOk
	public static final int NO_OPERATION = 0;
	/**
	 * Each code is distinct, so the handler that gets it back can tell which popup's OK was
	 * pressed.
	 */
	public static final int CALL_NUMBER = 1;
	public static final int EMAIL_FREDERIC = 2;
	public static final int INSTALL_OPERATION = 3;
	public static final int DELETE_BOOK = 4;
	public static final int BOOK_DOWNLOAD_ERROR = 5;

	// Broadcast that finishes every open MainBase screen
	public static final String ACTION_LOGOUT = "com.dralelix.ACTION_LOGOUT";

	// forFlipAnimation value asking the screen shown next to flip in
	public static final int FLIP_ANIMATION = 1;
	/**
	 * Compared with FLIP_ANIMATION; 0 asks for no flip.
	 */
	public static int forFlipAnimation = 0;
	public static boolean isAnimation = false;
	/**
	 * Read by CameraCapture.initialize: when true, the flip-in is skipped.
	 */
	public static boolean isNoFlip = false;

	// Name of the bundled database asset and of its copy on the device
	public static final String DATABASE_NAME = "vdm.db";
	public static final String DATABASE_NAME_MAP = "map.mbtiles";

	// Root folder of the downloaded files on external storage
	public static String PACKAGE_NAME = Environment.getExternalStorageDirectory() + "/com.dralelix";

	public static final String HELP_URL = "http://ws.travelbook.example/aide.html";

	/**
	 * These stay 0 until something assigns them.
	 */
	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;
	/**
	 * Starts at 1, the same default as VoyageursPreferences.getPxSize, so sizes multiplied by it
	 * are unchanged until a real value is stored.
	 */
	public static float pixelSize = 1;

	public static Typeface Roboto_Hinted_Normal;
	public static Typeface Roboto_Hinted_Bold;

	public static String BOOK_ID = "";
	public static int DAY_ID;
	public static int CATEGORY_ID;
	public static int SUB_CATEGORY_ID;
	public static int TravelPosition;
	public static String strTitle = "";

	// Books picked after login, fetched by HomeActivity.onResume
	public static ArrayList<BooKDao> alSelectedBooks = new ArrayList<BooKDao>();
	public static boolean isIntrrupted = false;

	// Screens to finish when the contacts or the camera screen closes
	public static ArrayList<Activity> listActivity = new ArrayList<Activity>();
	/**
	 * CameraCapture finishes every activity in this list and then empties it.
	 */
	public static ArrayList<Activity> listActivityForCamera = new ArrayList<Activity>();

	public static String GCMResisterId = "";
	public static int GCMRegistrationAttempts = 0;

	// Last location fix, kept at four decimals by MainBase.gotLocation
	public static double LATITUDE;
	/**
	 * Both are 0.0 until the first fix arrives.
	 */
	public static double LONGITUDE;
}
