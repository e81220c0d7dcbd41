/*
 * Runs the app's start-up screen. On creation it stores the screen size in AppConstants and in
 * preferences, prepares the database and creates the storage folders. After two seconds it loads
 * two Roboto fonts into AppConstants, opens HomeActivity and finishes. Meanwhile a background
 * thread registers with GCM when the device is not yet registered and has a network. A receiver
 * registered in onResume takes two actions: a notification action hands its "result" extra to
 * PostRegId, and an error action maps its code to a toast.
 */
package com.dralelix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.utilities.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SplashScreen extends Activity {

	private LinearLayout llSplashScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		llSplashScreen = (LinearLayout) findViewById(R.id.llSplashScreen);
		// The display size is in pixels. It is written to the static fields first so they hold
		// values before they are copied into preferences.
		AppConstants.DEVICE_WIDTH = getWindowManager().getDefaultDisplay()
				.getWidth();
		AppConstants.DEVICE_HEIGHT = getWindowManager().getDefaultDisplay()
				.getHeight();

		VoyageursPreferences.storeDeviceHeightWidth(SplashScreen.this,
				AppConstants.DEVICE_HEIGHT, AppConstants.DEVICE_WIDTH);

		// This runs on the UI thread before any folder is created. Database failures are only
		// logged, so the splash still goes on to HomeActivity.
		createDataBase();

		// Each folder path is AppConstants.PACKAGE_NAME followed by a FileManager constant. mkdirs
		// creates any missing parent folders, and its false result when a folder already exists is
		// ignored.
		File imageDir = new File(AppConstants.PACKAGE_NAME
				+ FileManager.IMAGE_DIR);
		imageDir.mkdirs();

		File thumbnailFolder = new File(AppConstants.PACKAGE_NAME
				+ FileManager.IMAGE_FOLDER_THUMBNAIL);
		thumbnailFolder.mkdirs();

		File mbTileFolder = new File(AppConstants.PACKAGE_NAME
				+ FileManager.MBtile_Folder);
		mbTileFolder.mkdirs();

		File bookImageFolder = new File(AppConstants.PACKAGE_NAME
				+ FileManager.BOOK_IMAGE);
		bookImageFolder.mkdirs();

		File pdfFolder = new File(AppConstants.PACKAGE_NAME
				+ FileManager.PDF_FOLDER);
		pdfFolder.mkdirs();
		
		File imageFolder = new File(AppConstants.PACKAGE_NAME
				+ FileManager.IMAGE_FOLDER);
		imageFolder.mkdirs();
		// The Handler belongs to the main looper, so the delayed Runnable already runs on the UI
		// thread and runOnUiThread runs its body at once. The delay is 2000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					public void run() {

						llSplashScreen
								.setBackgroundResource(R.drawable.new_splash);
						// Both fonts are stored in static fields before HomeActivity is started,
						// so they are set by the time that screen is launched.
						AppConstants.Roboto_Hinted_Normal = Typeface
								.createFromAsset(getAssets(),
										"Roboto-Regular.ttf");
						AppConstants.Roboto_Hinted_Bold = Typeface
								.createFromAsset(getAssets(),
										"Roboto-BoldCondensed.ttf");
						animatedStartActivity();
					}
				});
			}
		}, 2000);
		// This starts right after the delayed start-up is scheduled and does not wait the two
		// seconds, so registration can still be running when the splash finishes.
		gcmRegister();
	}

	/**
	 * FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0) suppresses the
	 * transition both into and out of the switch. finish removes the splash from the back stack,
	 * so Back from HomeActivity does not return here.
	 */
	private void animatedStartActivity() {
		Intent i = new Intent(this, HomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		AppConstants.isAnimation = true;
		i.putExtra("from", "home");
		startActivity(i);
		overridePendingTransition(0, 0);
		AppConstants.isAnimation = true;
		finish();
	}

	/**
	 * Copies the file at Source to vdm.db at the root of external storage in 8192-byte chunks.
	 * Each write uses only the i bytes just read, and read returns -1 at end of file. Any
	 * exception is printed and swallowed, so a partly written copy can remain.
	 */
	public static void CopyStream(String Source) {
		try (BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(Source));
			FileOutputStream fos = new FileOutputStream(Environment
					.getExternalStorageDirectory() + "/vdm.db");
			BufferedOutputStream bos = new BufferedOutputStream(fos)) {
			byte[] byt = new byte[8192];

			int i;
			while ((i = bis.read(byt)) != -1) {
				bos.write(byt, 0, i);
			}
			bos.flush();
			bos.close();
			fos.close();
			bis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the database first and then opens it through the static DatabaseHelper method. Any
	 * exception from either step is logged with the tag "Database Error MSG" and not rethrown.
	 */
	public void createDataBase() {
		DatabaseHelper dbHelper = new DatabaseHelper(SplashScreen.this);
		try {
			dbHelper.createDataBase();
			DatabaseHelper.openDataBase();
		} catch (Exception e) {
			LogUtils.errorLog("Database Error MSG", e + "");
		}
	}

	/**
	 * gcmReceiver is registered in onResume and unregistered here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GCMRegistrar.onDestroy(SplashScreen.this);
		unregisterReceiver(gcmReceiver);
	}

	BroadcastReceiver gcmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared without regard to case. Both branches read the payload from
			// the "result" extra, so the intent must carry extras.
			if (intent.getAction().equalsIgnoreCase("com.vdm.NOTIFICATION")) {
				new PostRegId(SplashScreen.this).execute(intent.getExtras()
						.getString("result"));
			} else if (intent.getAction().equalsIgnoreCase("com.vdm.ERROR")) {
				onGCMError(intent.getExtras().getString("result"));
			}

		}
	};

	public class PostRegId extends AsyncTask<String, String, String> {

		private String strResponse = "";

		public PostRegId(Context context) {
		}

		@Override
		protected String doInBackground(String... params) {
			return strResponse;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Host app specific error handling method.
	 */
	private void onGCMError(String errorMsg) {
		// Known GCM error codes get specific text, and any other code gets the generic message.
		// PHONE_REGISTRATION_ERROR and INVALID_PARAMETERS share one message. errorMsg must not be
		// null because equalsIgnoreCase is called on it.
		String displayMsg;
		if (errorMsg.equalsIgnoreCase("ACCOUNT_MISSING")) {
			displayMsg = "Please make sure you are signed into your Google account";
		} else if (errorMsg.equalsIgnoreCase("SERVICE_NOT_AVAILABLE")) {
			displayMsg = "Error enabling notifications. Please try later.";
		} else if (errorMsg.equalsIgnoreCase("PHONE_REGISTRATION_ERROR")
				|| errorMsg.equalsIgnoreCase("INVALID_PARAMETERS")) {
			displayMsg = "Device doesn't support " + " notifications.";
		} else if (errorMsg.equalsIgnoreCase("AUTHENTICATION_FAILED")) {
			displayMsg = "Error enabling notifications. Google authentication failed.";
		} else if (errorMsg.equalsIgnoreCase("INVALID_SENDER")) {
			displayMsg = "Error enabling notifications. Invalid sender id";
		} else {
			displayMsg = "Error enabling notifications.";
		}
		showToast(displayMsg);
	}

	private void showToast(String message) {
		Toast.makeText(SplashScreen.this, message, Toast.LENGTH_SHORT).show();
	}

	public void gcmRegister() {
		// Registration runs on a plain thread, not the UI thread. It starts again each time the
		// splash is created and does nothing when the device is already registered or offline.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!GCMRegistrar.isRegistered(SplashScreen.this)
						&& isNetworkAvailable()) {
					try {
						// Make sure the device has the proper dependencies.
						GCMRegistrar.checkDevice(SplashScreen.this);
						// Make sure the manifest permissions were properly set
						GCMRegistrar.checkManifest(SplashScreen.this);
						// The attempt counter is raised only after both checks pass. If a check
						// throws, the exception is printed, and neither the counter nor register
						// is reached.
						AppConstants.GCMRegistrationAttempts++;
						GCMRegistrar.register(SplashScreen.this,
								"YOUR_GCM_SENDER_ID");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A connection that is still being set up counts as available. No active network gives
		// null and therefore false.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The filter lists the same two action strings that onReceive compares, so the receiver
		// only sees those broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vdm.NOTIFICATION");
		filter.addAction("com.vdm.ERROR");
		registerReceiver(gcmReceiver, filter);
	}
}
