/*
 * Base class for Robolectric tests of the app. The local AgencyServer is started before a class's
 * tests, and before each test the app's statics are reset and external storage is marked mounted.
 * After each test, it waits for the threads the test started and runs the main looper. The helpers
 * drive screens as the system would: follow takes the last intent an activity started, passes it
 * through a Parcel and builds the matching activity, while the await helpers poll with short
 * sleeps and looper steps.
 */
package com.dralelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.dralelix.common.AppConstants;
import com.dralelix.database.DatabaseHelper;

import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

import agency.AgencyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric from a clean state: the app's statics outlive a test, so they are
 * set back to their starting values first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Runs once per test class, on the server's default port.
	 */
	@BeforeClass
	public static void startAgency() throws Exception {
		AgencyServer.start(AgencyServer.DEFAULT_PORT);
	}

	/**
	 * The threads alive before the test, captured in resetStatics, so that only threads started
	 * during the test are awaited.
	 */
	private Set<Thread> threadsBefore;

	/** The app's own threads post to the main looper when they end, so a test waits for them. */
	@After
	public void awaitAppThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A waiting thread, such as the image loader's, is idle and may never end.
			if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")
					&& thread.getState() != Thread.State.WAITING) {
				// Each thread gets up to 10 s; after that the wait moves on without failing.
				thread.join(10000);
			}
		}
		// Runs whatever the finished threads posted to the main looper.
		idle(0);
	}

	@Before
	public void resetStatics() {
		threadsBefore = Thread.getAllStackTraces().keySet();
		// The app keeps its files on external storage, reported mounted as on a device whose storage is in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared so the next access opens the database again in this test's storage.
		DatabaseHelper._database = null;
		VoyageursApplication.mContext = null;
		// Recomputed from the current storage directory, so the file paths follow this test's
		// storage.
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

	/** Runs the splash screen's 2 s, which prepare the database, folders and fonts. */
	protected static SplashScreen launchSplash() {
		// setup takes the activity through create, start and resume.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		idle(2000);
		return splash;
	}

	/** Cuts the device's network, so that a plain map asks no tile server. */
	protected static void goOffline() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app reads as having no connection.
		shadowOf(network).setActiveNetworkInfo(null);
	}

	/** Lets the main looper run for the given milliseconds. */
	protected static void idle(long millis) {
		// Advances the looper's clock by the given time and runs the tasks that fall due.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Starts the splash screen as the launcher does and follows it to the home screen. */
	protected static HomeActivity startApp() {
		return (HomeActivity) follow(launchSplash());
	}

	/** Creates the activity that the given one started last, as the system would. */
	protected static Activity follow(Activity from) {
		return followController(from).get();
	}

	protected static ActivityController<? extends Activity> followController(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails the test when the activity started nothing.
		assertNotNull("no activity started", next);
		// The system hands the intent over as a parcel, so its extras arrive as they would.
		Parcel parcel = Parcel.obtain();
		next.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Reading the intent back from the parcel gives a copy whose extras went through the same
		// packing the system uses.
		next = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// The intent goes to the new activity, and setup runs its create, start and resume.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
			// Runs what onCreate and onResume posted.
			idle(0);
			return controller;
		} catch (ClassNotFoundException e) {
			// A missing class becomes a test failure that carries the cause.
			throw new AssertionError(e);
		}
	}

	/** Follows to the list of days, which loads them in the background 500 ms in. */
	protected ExampleTravel followToDays(Activity from) throws InterruptedException {
		ExampleTravel days = (ExampleTravel) follow(from);
		// 600 ms passes the 500 ms start of the load; awaitAppThreads waits for the loading
		// thread, and the next 700 ms runs what it posted.
		idle(600);
		awaitAppThreads();
		idle(700);
		return days;
	}

	/** Waits, running the main looper, until the activity has started another one. */
	protected static void awaitStart(Activity from) throws InterruptedException {
		// Tries at most 200 times at 25 ms each, about 5 s: the sleep gives background threads
		// real time and idle advances the looper; on timeout it returns without failing.
		for (int i = 0; i < 200 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			Thread.sleep(25);
			idle(25);
		}
	}

	/** Waits, running the main looper, until a popup other than the given one is shown. */
	protected static Dialog awaitDialog(Dialog previous) throws InterruptedException {
		// Waits until the newest dialog differs from the previous one and has a message view, so
		// with a null previous any popup with a message ends the wait; after about 5 s it returns
		// whatever is latest.
		for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == previous
				|| ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) == null); i++) {
			Thread.sleep(25);
			idle(25);
		}
		return latestDialog();
	}

	protected static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	protected static void assertStarted(Activity from, Class<?> expected) {
		// peek leaves the intent in place, so follow can still take it afterwards.
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}
}
