/*
 * Handles GCM callbacks for the app. A registration id is saved under "registrationId" in the
 * "GCM" shared preferences, in AppConstants and through VoyageursPreferences, then broadcast. An
 * empty id retries registration a limited number of times before an error broadcast. Each incoming
 * message's "alert" text becomes a status-bar notification that opens NotificationActivity, and
 * errors are broadcast with the ERROR action.
 */
package com.dralelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * A static counter, so each notification gets its own id and does not replace an earlier one
	 * while the process lives.
	 */
	public static int							notificationId	= 0;
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");

	}

	@Override
	protected void onError(Context context, String errorId) {
		broadcastNotification(errorId, "com.vdm." + "ERROR");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		String message = intent.getExtras().getString("alert");

		generateNotification(context, message);

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		if (registrationId.length() > 0) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("GCM", Context.MODE_PRIVATE);
			SharedPreferences.Editor shEditor = sharedPreferences.edit();
			shEditor.putString("registrationId", registrationId);
			AppConstants.GCMResisterId = registrationId;
			shEditor.commit();
			broadcastNotification(registrationId, "com.vdm."
					+ "NOTIFICATION");
			VoyageursPreferences.storeToken(context, registrationId);
		} else {
			// Retries while the shared counter is 3 or less: starting from 0, that gives four
			// retries before the error broadcast.
			if (AppConstants.GCMRegistrationAttempts > 3) {
				broadcastNotification(registrationId, "com.vdm."
						+ "ERROR");
			}else
			{
				AppConstants.GCMRegistrationAttempts++;
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		}

	}

	/**
	 * Returns the key's text from a JSON body, or "" when the body does not parse or the key is
	 * absent.
	 */
	public String getValue(String body, String key) {
		String value = "";
		try {
			value = new JSONObject(body).optString(key);
		} catch (JSONException e) {
		}
		return value;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context,
				NotificationActivity.class);
		notificationIntent.putExtra("msg", message);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A new request code for each notification keeps every PendingIntent distinct, so each
		// notification opens with its own "msg" extra rather than matching an earlier one.
		int requestcount = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestcount, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, contentIntent);
		// The notification is dismissed when tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notificationManager.notify(notificationId++, notification);
	}

	private void broadcastNotification(String msg, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// Only this app's own receivers get the broadcast, as it may carry the registration id.
		intent.setPackage(getPackageName());
		// Prefixing "" turns a null message into the text "null".
		intent.putExtra("result", "" + msg);
		getApplication().sendBroadcast(intent);
	}
}
