/*
 * Reads the gpsCoordinate string from the launching intent's extras during initialize.
 */
package com.dralelix;

import android.os.Bundle;

public class LocationActivity extends BaseActivity {

	String gpsCoordinate;
	@Override
	public void initialize() {
		Bundle bundle = getIntent().getExtras();
		gpsCoordinate = bundle.getString("gpsCoordinate");

	}

}
