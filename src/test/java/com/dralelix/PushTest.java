/*
 * Tests push notification handling by running GCMIntentService directly with registration and
 * receive intents. deliver builds, creates and starts the service with an intent, then sleeps 300
 * ms and idles so that work the service hands off can finish before the assertions. The tests
 * cover the token stored after the splash registers, the toast shown on a registration error, and
 * a pushed alert. That alert becomes a notification opening NotificationActivity, whose OK button
 * starts the splash again.
 */
package com.dralelix;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dralelix.common.VoyageursPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

	/** Runs GCMIntentService on the intent, as the system does for a started service. */
	static void deliver(Intent intent) throws InterruptedException {
		// startCommand passes flags 0 and start id 1.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		Thread.sleep(300);
		idle(0);
	}

	@Test
	public void theSplashRegistersAndTheTokenIsStored() throws Exception {
		Robolectric.buildActivity(SplashScreen.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		Intent registration = null;
		// Polls up to 100 times at 20 ms, about 2 seconds, for the splash to start its
		// registration service.
		for (int i = 0; i < 100 && registration == null; i++) {
			Thread.sleep(20);
			registration = shadowOf(app).getNextStartedService();
		}
		assertNotNull(registration);
		deliver(registration);
		String token = VoyageursPreferences.getToken(app);
		assertTrue(token.length() > 0);
		// The same token must sit in the app's preferences and in the GCM preferences under
		// registrationId.
		assertEquals(token, app.getSharedPreferences("GCM", Context.MODE_PRIVATE).getString("registrationId", ""));
		// The id is broadcast to this app alone.
		assertTrue(!shadowOf(app).getBroadcastIntents().isEmpty());
		// Every recorded broadcast must name this app's package as its target.
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			assertEquals(app.getPackageName(), broadcast.getPackage());
		}
	}

	@Test
	public void aRegistrationErrorShowsItsToast() throws Exception {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// A registration intent carrying an error extra must end in the error toast.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("Error enabling notifications. Please try later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushedMessageBecomesANotificationThatOpensTheMessageAndThenTheSplash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Votre vol part à 13h10"));
		// Waits up to about 2 seconds for the notification to be posted.
		for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(20);
		}
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The intent saved in the notification's PendingIntent targets NotificationActivity and is
		// used as is to build that activity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

		NotificationActivity message = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
		assertEquals("Votre vol part à 13h10", ((TextView) message.findViewById(R.id.tvMsg)).getText().toString());
		message.findViewById(R.id.btnOk).performClick();
		assertStarted(message, SplashScreen.class);
		assertTrue(message.isFinishing());
	}
}
