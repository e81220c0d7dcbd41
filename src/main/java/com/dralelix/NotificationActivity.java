/*
 * Shows a message received in the launching intent's "msg" extra on a screen without a title bar.
 * Pressing OK opens SplashScreen and closes this screen.
 */
package com.dralelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class NotificationActivity extends Activity {
	private ProgressDialog progressDialog;
	private Button btnOk;
	private TextView tvMsg;
	public void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog2);
		btnOk=(Button)findViewById(R.id.btnOk);
		tvMsg=(TextView)findViewById(R.id.tvMsg);
		
		Bundle extras = getIntent().getExtras();
		String message=extras.getString("msg");
		tvMsg.setText(message);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // finish removes this screen, so going back from SplashScreen does not return to
                // it.
                Intent intent =new Intent(NotificationActivity.this, SplashScreen.class);
                startActivity(intent);
                finish();
            }
        });
	}
	private  boolean isAppRunning;
	private boolean boolisFirst=true;
	
	@Override
    protected void onPause() {
        super.onPause();
    	
    }
	
}
