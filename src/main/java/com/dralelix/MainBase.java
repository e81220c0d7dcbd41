/*
 * Base activity that the app's screens extend: it stores the size of one density-independent
 * pixel, installs a crash handler, and runs the subclass's initializeMain then initialize hooks.
 * Every open screen registers for a shared logout broadcast, and sending that broadcast finishes
 * all of them at once. The Home and Quit menu items and failed initialization both use this
 * broadcast. Dialog OK actions are routed through onOk by operation code, and location fixes are
 * truncated and written to static fields in AppConstants.
 */
package com.dralelix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralelix.Dao.BooKDao;
import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.controls.CustomDialog;
import com.dralelix.listeners.DialogClickListeners;
import com.dralelix.utilities.LocationUtility;
import com.dralelix.utilities.LogUtils;

public abstract class MainBase extends Activity implements DialogClickListeners, LocationUtility.LocationResult {


	/**
	 * Number of screen pixels in one dp, worked out in onCreate.
	 */
	public float px;
	private LocationUtility locationUtility;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On a display with density 2.0, one dp gives px = 2.0.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		
		VoyageursPreferences.storePxSize(this, px);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.ACTION_LOGOUT);
		// Registered before the initialization hooks, so onDestroy can always unregister it, even
		// if initialization failed.
		registerReceiver(reciever, intentFilter);

		try {			
			initializeMain();
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
			Intent outIntent = new Intent();
			outIntent.setAction(AppConstants.ACTION_LOGOUT);
			sendBroadcast(outIntent);

			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
		
		// Runs even when initialization failed, because onDestroy calls stopGpsLocUpdation on this
		// object.
		locationUtility=new LocationUtility(this);
		locationUtility.getLocation(this);
	}
	
	
	
	
	public void showPopup(String strTitle, String strMsg,
			int operation, Object object, boolean isOkVisible,
			boolean isCancelVisible) {
		CustomDialog customDialog = new CustomDialog(this, this,
				isOkVisible, isCancelVisible, operation, object);
		customDialog.setTitleMsg(strTitle, strMsg);
		customDialog.show();
	}


	// dis to log out from the app
	BroadcastReceiver reciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();

		}
	};

	@Override
	public void onCancel(int op, Object object) {

	}

	@Override
	public void onOk(int op, Object object) {
		LogUtils.errorLog("", "ok click "+op);
		if (op == AppConstants.CALL_NUMBER) {
			// Dots and spaces are removed from the number, so "01 23.45" becomes "tel:012345".
			String url = "tel:"
					+ object.toString().replace(".", "")
					.replace(" ", "");
			LogUtils.errorLog("", ""+url);
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} 
		else if (op == AppConstants.EMAIL_FREDERIC) {

			Intent sendIntent = new Intent(
					android.content.Intent.ACTION_SEND);

			sendIntent.setType("*/*");
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"");
			sendIntent.putExtra(
					android.content.Intent.EXTRA_EMAIL,
					new String[] { object.toString() });
			startActivity(Intent.createChooser(sendIntent, "Email:"));
		}
		else if (op == AppConstants.INSTALL_OPERATION) {


			Intent intent =new Intent(this,LoginActivity.class);
			startActivity(intent);
			
		}

		else  if (op == AppConstants.DELETE_BOOK) {
			((HomeActivity)(MainBase.this)).delteteBook((BooKDao)object);
		}
		else  if (op == AppConstants.BOOK_DOWNLOAD_ERROR) {
			((HomeActivity)(MainBase.this)).deleteErrorBook(object);
		}
	}  

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns true while the active network is connected or still connecting, and false when
		// there is no active network.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {         
			return true; 
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);              
}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Uses positions in the inflated menu: the first item is hidden on the home screen and
		// shown with the home icon on other screens.
		if(this instanceof HomeActivity){
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setIcon(R.drawable.btn_quit_click);
		}
		else{
			menu.getItem(0).setVisible(true);
			menu.getItem(0).setIcon(R.drawable.btn_home_click);
			menu.getItem(1).setIcon(R.drawable.btn_quit_click);
		}
		
		return super.onPrepareOptionsMenu(menu);
}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnHome:
		{
			// The broadcast finishes every open screen, including this one, and a new HomeActivity
			// is then started on its own.
			Intent outIntent = new Intent();
			outIntent.setAction(AppConstants.ACTION_LOGOUT);
			sendBroadcast(outIntent);   
			
			Intent intent1 = new Intent(this, HomeActivity.class);
			startActivity(intent1);

			break;
		}
		case R.id.btnQuit:
		{
			Intent Quitintent = new Intent();
			Quitintent.setAction(AppConstants.ACTION_LOGOUT);
			sendBroadcast(Quitintent);
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	public abstract void initialize();
	public abstract void initializeMain();
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationUtility.stopGpsLocUpdation();
		unregisterReceiver(reciever);
	}
	
	/**
	 * Rounds half up to the given number of decimal places: round(3.14159, 2) turns 3.14159 into
	 * 314.159, rounds that to 314, then divides back to 3.14.
	 */
	public double round(double value, int decimals)
    {
        int i = 0;
        for (i = 0; i < decimals; i++)
        {
            value *= 10;
        }
        value = Math.round(value);
        for (i = 0; i < decimals; i++)
        {
            value /= 10;
        }
        return value;
    }
	
	// truncates the fractional part to at most four digits
	public  double roundNumber(double latOriginal){
		// The plain form has no exponent, which a value under 0.001 would get from toString.
		String str = java.math.BigDecimal.valueOf(latOriginal).toPlainString();

		String [] vals = str.split("\\.");
		String whole = vals[0];

		// This cuts digits off without rounding, so -45.12345678 gives "-45" and "1234" and
		// returns -45.1234.
		if (vals[1].length()>=4) {
			vals[1] = vals[1].substring(0,4);
		}
		
		return Double.parseDouble(whole + "."+vals[1]);
	}

	@Override
	public void gotLocation(Location location) {
		// A null fix is ignored, so the last stored coordinates are kept.
		if(location!=null){
			AppConstants.LATITUDE=roundNumber(location.getLatitude());
			AppConstants.LONGITUDE=roundNumber(location.getLongitude());
		
			LogUtils.errorLog("gps",AppConstants.LATITUDE+"  "+AppConstants.LONGITUDE);
		}	
	}



}
