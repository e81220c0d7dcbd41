package com.dralelix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Class : ApplicationBrowzer
 * This class shows the given url in a Webview.
 */

public class ApplicationBrowzer extends MainBase
{
	/**
	 * Declare Required Variables
	 */
	private WebView wvBrowzer;
	private String url;
	private ProgressBar progreessBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_webview);
		url=getIntent().getExtras().getString("url");		
		wvBrowzer = (WebView) findViewById(R.id.wvBrowzer);
		progreessBar = (ProgressBar) findViewById(R.id.progreessBar);
		if(isNetworkAvailable())
		{		
				if(url.startsWith("http"))
				{
					wvBrowzer.loadUrl(url);
				}
				else
				{
					wvBrowzer.loadUrl("http://"+url);
				}		
		}	
		wvBrowzer.getSettings().setUseWideViewPort(true);
		wvBrowzer.setVerticalScrollBarEnabled(false);
		wvBrowzer.setHorizontalScrollBarEnabled(false);
		wvBrowzer.setWebViewClient(new MyWebViewClient());		
	}
	@Override
	public void onBackPressed() {	
		super.onBackPressed();
	}

	@Override
	public void initializeMain() {
		
	}

	@Override
	public void initialize() {
	
	}
	
	/**
	 * Class : MyWebViewClient
	 * This class overriding method to load the url given in it. 
	 */

	private class MyWebViewClient extends WebViewClient 
	{
		byte i = 0;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
		  // Loading the link in this view and returning true keeps navigation inside the app.
		  view.loadUrl(url);
		  return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{			
			super.onPageStarted(view, url, favicon);
			// The bar is shown when each page starts and hidden in onPageFinished.
			progreessBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			super.onPageFinished(view, url);
			progreessBar.setVisibility(View.GONE);
		}
	}	
}
