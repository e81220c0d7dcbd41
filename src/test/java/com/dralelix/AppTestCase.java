package com.dralelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.dralelix.common.AppConstants;
import com.dralelix.database.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric from a clean state: the app's statics outlive a test, so they are
 * set back to their starting values first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void resetStatics() {
		DatabaseHelper._database = null;
		VoyageursApplication.mContext = null;
		AppConstants.PACKAGE_NAME = Environment.getExternalStorageDirectory() + "/com.dralelix";
		AppConstants.forFlipAnimation = 0;
		AppConstants.isAnimation = false;
		AppConstants.isNoFlip = false;
		AppConstants.BOOK_ID = "";
		AppConstants.DAY_ID = 0;
		AppConstants.CATEGORY_ID = 0;
		AppConstants.SUB_CATEGORY_ID = 0;
		AppConstants.alSelectedBooks.clear();
		AppConstants.isIntrrupted = false;
		AppConstants.listActivity.clear();
		AppConstants.listActivityForCamera.clear();
		AppConstants.GCMRegistrationAttempts = 0;
	}

	/** Lets the main looper run for the given milliseconds. */
	protected static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Starts the splash screen as the launcher does and follows it to the home screen. */
	protected static HomeActivity startApp() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		idle(2000);
		return (HomeActivity) follow(splash);
	}

	/** Creates the activity that the given one started last, as the system would. */
	protected static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			idle(0);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	protected static void assertStarted(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}
}
