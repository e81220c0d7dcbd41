/*
 * Builds the contact screen for the book in AppConstants.BOOK_ID: each ContactDetailDao from
 * VDMContactBL becomes an inflated cell, with empty name, email or phone lines hidden. Tapping an
 * email or phone line opens a confirmation popup that carries that value and the matching
 * operation constant. The contact tab is disabled while this screen is shown, and leaving by back
 * or by tapping the container uses the same hold and slide-up transition.
 */
package com.dralelix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralelix.Dao.ContactDao;
import com.dralelix.Dao.ContactDetailDao;
import com.dralelix.businesslayer.VDMContactBL;
import com.dralelix.common.AppConstants;
import com.dralelix.utilities.LogUtils;

public class ContactActivity extends BaseActivity {

	/**
	 * Shadows BaseActivity's llContact: here it is the list container inside the scroll view,
	 * while super.llContact is the contact tab.
	 */
	LinearLayout llContact;
	ContactDao objContactDao;
	ScrollView svContact;
	VDMContactBL vdmContactBL;
	private String BOOK_ID = "";

	@Override
	public void initialize() {
		svContact = (ScrollView) inflater.inflate(R.layout.contact, null);
		llMiddle.addView(svContact, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		btnPhoto.setVisibility(View.GONE);
		initializeControls();
		BOOK_ID = AppConstants.BOOK_ID;
		objContactDao = new VDMContactBL().getContact(AppConstants.BOOK_ID);
		LogUtils.errorLog("initialize", "initialize" + AppConstants.BOOK_ID);
		// Without a ContactDao nothing is added and the list stays empty. Each detail's type,
		// name, email and phone must be non-null, because equalsIgnoreCase is called on each of
		// them.
		if (objContactDao != null) {
			for (final ContactDetailDao detail : objContactDao.contactDetail) {
				LinearLayout ll = (LinearLayout) inflater.inflate(
						R.layout.contact_detail_cell, null);
				TextView tvTitle = (TextView) ll.findViewById(R.id.tvTitle);
				TextView tvName = (TextView) ll.findViewById(R.id.tv1);
				TextView tvEmail = (TextView) ll.findViewById(R.id.tv2);
				TextView tvPhone = (TextView) ll.findViewById(R.id.tv3);
				// An empty type keeps whatever title text the cell layout already has.
				if (!detail.type.equalsIgnoreCase(""))
					tvTitle.setText(detail.type);
				if (!detail.name.equalsIgnoreCase(""))
					tvName.setText(detail.name);
				else
					tvName.setVisibility(View.GONE);
				if (!detail.email.equalsIgnoreCase(""))
					tvEmail.setText(detail.email);
				else
					tvEmail.setVisibility(View.GONE);
				if (!detail.phone.equalsIgnoreCase(""))
					tvPhone.setText(detail.phone);
				else
					tvPhone.setVisibility(View.GONE);
				
				// detail is final, so each listener sends the value of its own row.
				tvEmail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						showPopup(getResources().getString(R.string.envoi_mail),detail.email,AppConstants.EMAIL_FREDERIC, detail.email, true,true);
					}
				});
				tvPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						showPopup(getResources().getString(R.string.Appel),getResources().getString(R.string.appealle) + " "+ detail.phone+ getResources().getString(R.string.cette_action),AppConstants.CALL_NUMBER,detail.phone, true,true);
					}
				});
				llContact.addView(ll); 
			}
		}
	}

	/**
	 * Initializes the controls
	 */
	private void initializeControls() {
		llContact = (LinearLayout) svContact.findViewById(R.id.llContact);
		tvTittle.setText("CONTACTS");
		llPlan.getChildAt(0).setBackgroundResource(
				R.drawable.btn_tabbar_carnet_off);
		// The contact tab is shown as active and made unclickable and disabled, while the plan tab
		// is enabled.
		super.llContact.getChildAt(0).setBackgroundResource(
				R.drawable.btn_tabbar_compte_on);
		llPlan.setClickable(true);
		llPlan.setEnabled(true);
		super.llContact.setClickable(false);
		super.llContact.setEnabled(false);
		llContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Same exit transition as onBackPressed, so both ways out look alike.
				overridePendingTransition(R.anim.hold, R.anim.push_up_out11);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.push_up_out11);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
