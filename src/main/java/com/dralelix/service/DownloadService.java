/*
 * An IntentService whose worker thread is named by NAME and hands each intent to onHandleIntent.
 */
package com.dralelix.service;

import android.app.IntentService;
import android.content.Intent;

public class DownloadService extends IntentService{
	
	public static final String NAME = "[VDM API Worker]"; 

	public DownloadService() {
		super(NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
