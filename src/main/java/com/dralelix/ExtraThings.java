/*
 * Shows one of four static information pages chosen by the "listNo" intent extra, each with its
 * own title, a bundled HTML asset in the WebView and a header image. The layout is inflated into
 * llMiddle, and the tab bar and photo button are hidden. A listNo outside 0 to 3 leaves the title
 * text, the page and the image unset.
 */
package com.dralelix;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralelix.common.VoyageursPreferences;

/**
 * This is class for "Qui Sommes-nous" and "Nos Service" and "A Propos" details
 */
public class ExtraThings extends BaseActivity {

	/**
	 * ImageView for Background Image
	 */
	ImageView		ivImage;

	/**
	 * WebView for html Content
	 */
	WebView			wvWeb;

	/**
	 * Indicates the list position
	 */
	int						listNo;
	LinearLayout llCommon;

	@Override
	public void initialize() {
		llCommon = (LinearLayout) inflater.inflate(R.layout.common_extra, null);
		llMiddle.addView(llCommon, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		llTab.setVisibility(View.GONE);
		btnPhoto.setVisibility(View.GONE);
		// Must follow the inflation, since the views are looked up inside llCommon, and must come
		// before the branch that uses them.
		initializeControls();
		listNo = getIntent().getExtras().getInt("listNo");
		// The initial scale, in percent, grows with screen width using integer arithmetic: a width
		// of 640 gives 640 * 25 / 160 = 100, and 480 gives 75.
		wvWeb.setInitialScale(VoyageursPreferences.getDeviceWidth(this) * 25 / 160);
		wvWeb.getSettings().setDefaultFontSize(45);
		if (listNo == 0) {
			tvTittle.setText("Qui Sommes-nous ?");
			wvWeb.loadUrl("file:///android_asset/Quisommesnous.html");
			ivImage.setBackgroundResource(R.drawable.img_qui_somme);
		} else if (listNo == 1) {
			tvTittle.setText("O\u00f9 sommes-nous");
			wvWeb.loadUrl("file:///android_asset/Ousommesnous.html");
			ivImage.setBackgroundResource(R.drawable.img_ou_sommes_nous);
		} else if (listNo == 2) {
			tvTittle.setText(getResources().getString(R.string.nos_service));
			wvWeb.loadUrl("file:///android_asset/NosServices.html");
			ivImage.setBackgroundResource(R.drawable.img_nos_services);
		} else if (listNo == 3) {
			tvTittle.setText(getResources().getString(R.string.apropos));
			wvWeb.loadUrl("file:///android_asset/Apropos.html");
			ivImage.setBackgroundResource(R.drawable.img_a_propos);
		}
		tvTittle.setTextSize(14f);
		wvWeb.setHorizontalScrollBarEnabled(false);
		wvWeb.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Initialize All Controls
	 */
	private void initializeControls() {
		ivImage = (ImageView) llCommon.findViewById(R.id.ivImage);
		wvWeb = (WebView) llCommon.findViewById(R.id.wvWeb);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
