/*
 * Presents a login screen with two modes sharing one layout: sign-in with identifier and password,
 * and a forgot-password form that takes only an email. Both modes submit through BaseWebService on
 * a background thread with this activity as the DataLoad listener, so every answer comes back
 * through onLoadData or onError. Those callbacks hide the loader and then show a popup or move on.
 * A successful sign-in yields a vector of books, which is filtered against the books already
 * stored before it is routed onward. Typed identifiers are kept in a local history that feeds the
 * autocomplete field.
 */
package com.dralelix;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.businesslayer.VDM_UserNameBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.listeners.DataLoad;
import com.dralelix.utilities.LogUtils;
import com.dralelix.utilities.SHA1Encrypt;
import com.dralelix.utilities.Tools;
import com.dralelix.webservices.BaseWebService;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements DataLoad {

	private Button btnMotDe, btnIdentifier;
	/**
	 * Array copy of arrEmailAddresses handed to the autocomplete adapter; it stays null when the
	 * history is empty.
	 */
	String[] emailId;
	private AutoCompleteTextView etIdentity;
	private EditText etEmail, etPassword;
	private LinearLayout llIdentifier, llPassword, llEmail,llLogin;
	private ImageView ivRemember,ivLoginTop,ivLoginImage;
	 TextView tvIdentifier,tvMotPass,tvEmail;
	 private RelativeLayout rlTopImage;
	 /**
	  * Identifiers already in the local history. setAutoCompleteTextView replaces the whole list,
	  * and it is checked before an insert so that a listed address is not added again.
	  */
	 public ArrayList<String> arrEmailAddresses = new ArrayList<String>();
	 /**
	  * True while the sign-in form is showing. btnMotDe clears it when switching to the
	  * forgot-password form, and btnIdentifier uses it to decide whether a tap submits or only
	  * switches back.
	  */
	 boolean isClickEmail = true;
	@Override
	public void initialize() {

		// The layout is inflated into llMiddle from BaseActivity. initializeControls must run
		// after this because it looks up every control inside llLogin.
		llLogin = (LinearLayout) inflater.inflate(R.layout.login, null);
		llMiddle.addView(llLogin,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		btnPhoto.setVisibility(View.GONE);
		llTab.setVisibility(View.GONE);
		initializeControls();
		// A threshold of 1 offers stored identifiers as soon as one character is typed.
		etIdentity.setThreshold(1);
		 setAutoCompleteTextView();
		btnIdentifier.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideKeyboard(v);
				ivLoginTop.setVisibility(View.VISIBLE);
				ivLoginImage.setVisibility(View.VISIBLE);
				tvTittle.setText(getResources().getString(R.string.home_sub_title));
				// Coming back from the forgot-password form clears both fields and only restores
				// the sign-in form. For example, after btnMotDe the first tap here switches forms
				// and sets isClickEmail, and only a second tap submits.
				if(!isClickEmail){
					etIdentity.setText("");
					etPassword.setText("");
				}
				llIdentifier.setVisibility(View.VISIBLE);
				llPassword.setVisibility(View.VISIBLE);
				llEmail.setVisibility(View.GONE);
					if(isClickEmail){
						String strEmail = etIdentity.getText().toString();
						String strPassword = etPassword.getText().toString();
						// Both fields must be non-empty and the identifier must pass
						// emailVerification before anything else. The network check comes last, so
						// format errors are reported even when offline.
						if (!strEmail.equalsIgnoreCase("") && !strPassword.equalsIgnoreCase("")) { 
							if(!emailVerification(strEmail).matches()){
								showPopup("Alerte", "Votre identifiant doit respecter le format suivant : xxx@yyy.zzz", AppConstants.NO_OPERATION, null, true, false);
							}else {
								if(isNetworkAvailable()){
									// The identifier is added to the history before the request,
									// whatever the login outcome turns out to be.
									if(!arrEmailAddresses.contains(strEmail)){
										new VDM_UserNameBL().insertUserName(strEmail);
									}
									loginService(strEmail, strPassword);
								}else{
									showPopup(getResources().getString(R.string.avertissement),
											getResources().getString(R.string.cette_fonctionnalite), AppConstants.NO_OPERATION, null,
											true, false);
								}
							}
						} else {
							showPopup("Alerte", "Veuillez saisir votre identifiant et votre mot de passe.", AppConstants.NO_OPERATION, null, true, false);
						}
					}
				isClickEmail = true;
				ivLoginImage.setBackgroundResource(R.drawable.img_bandeau_login);
			}
		});

		// Switches to the forgot-password form and clears the password. It also resets the
		// remember flag to "0", so the next successful login stores empty credentials unless the
		// box is checked again.
		btnMotDe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				etPassword.setText("");
				isClickEmail = false;
				llIdentifier.setVisibility(View.GONE);
				llPassword.setVisibility(View.GONE);
				llEmail.setVisibility(View.VISIBLE);
				ivLoginImage.setBackgroundResource(R.drawable.img_vous);
				ivRemember.setBackgroundResource(R.drawable.btn_checkbox_off);
				ivRemember.setTag("0");
			}
		});
		
		// The keyboard send action submits the same way as btnIdentifier but without the network
		// check; other editor actions only restore the header. Returning false leaves the event to
		// the default handling.
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideKeyboard(v);
				ivLoginTop.setVisibility(View.VISIBLE);
				ivLoginImage.setVisibility(View.VISIBLE);
				tvTittle.setText(getResources().getString(R.string.home_sub_title));
				if(actionId == EditorInfo.IME_ACTION_SEND){
					String strEmail = etIdentity.getText().toString();
					String strPassword = etPassword.getText().toString();
					if (!strEmail.equalsIgnoreCase("") && !strPassword.equalsIgnoreCase("")) { 
						if(!emailVerification(strEmail).matches()){
							showPopup("Alerte", "Votre identifiant doit respecter le format suivant : xxx@yyy.zzz", AppConstants.NO_OPERATION, null, true, false);
						}else {
								if(!arrEmailAddresses.contains(strEmail)){
								new VDM_UserNameBL().insertUserName(strEmail);
								}
								loginService(strEmail, strPassword);
						}
					} else {
						showPopup("Alerte", "Veuillez saisir votre identifiant et votre mot de passe.", AppConstants.NO_OPERATION, null, true, false);
					}
				}
				return false;
			}
		});
		
		// Touching a field collapses the header images and shows btnPhoto, which is the control
		// that restores them. Returning false lets the touch still reach the field.
		etPassword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ivLoginImage.setVisibility(View.GONE);
				ivLoginTop.setVisibility(View.GONE);
				tvTittle.setText(getResources().getString(R.string.identifiez_vous));
				btnPhoto.setVisibility(View.VISIBLE);
				return false;
			}
		});
		etEmail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ivLoginImage.setVisibility(View.GONE);
				ivLoginTop.setVisibility(View.GONE);
				tvTittle.setText(getResources().getString(R.string.vous_avez));
				btnPhoto.setVisibility(View.VISIBLE);
				return false;
			}
		});
		etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideKeyboard(v);
				ivLoginTop.setVisibility(View.VISIBLE);
				ivLoginImage.setVisibility(View.VISIBLE);
				tvTittle.setText(getResources().getString(R.string.home_sub_title));
				// Sending from the email field requests a password reset. An empty or badly
				// formatted address gets a popup; otherwise the lowercased address is sent on a
				// worker thread, and the reply arrives in onLoadData as a String.
				if(actionId == EditorInfo.IME_ACTION_SEND){
					if(etEmail.getText().toString().equalsIgnoreCase("")){
						showPopup("Alerte", "Veuillez saisir votre email.", AppConstants.NO_OPERATION, null, true, false);
					}else if(!emailVerification(etEmail.getText().toString()).matches()){
						showPopup("Alerte", "Votre identifiant doit respecter le format suivant : xxx@yyy.zzz", AppConstants.NO_OPERATION, null, true, false);
					}else {
						showLoader(getResources().getString(R.string.request_sending));
						new Thread(new Runnable() {

							@Override
							public void run() {
								new BaseWebService(LoginActivity.this).getForgetPassword(etEmail.getText()
										.toString().toLowerCase(), LoginActivity.this);
							}
						}).start();
					}
				}
			return false;
			}
		});
		
		// The view tag holds the remember flag as "1" or "0". onLoadData reads it after a
		// successful login to decide what VoyageursPreferences keeps.
		ivRemember.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag().toString().equalsIgnoreCase("1")){
					v.setTag("0");
					v.setBackgroundResource(R.drawable.btn_checkbox_off);
				}else{
					v.setTag("1");
					v.setBackgroundResource(R.drawable.btn_checkbox_on);
				}
			}
		});
		btnPhoto.setBackgroundResource(R.drawable.btn_annular_click);
		// Hides the keyboard, restores the header that a field touch or focus collapsed, and then
		// hides itself until a field is touched or focused again.
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				ivLoginTop.setVisibility(View.VISIBLE);
				ivLoginImage.setVisibility(View.VISIBLE);
				tvTittle.setText(getResources().getString(R.string.home_sub_title));
				v.setVisibility(View.GONE);
			}
		});
		etIdentity.setOnFocusChangeListener(focus);
		etPassword.setOnFocusChangeListener(focus);
	}
	  /**
	   * Focus on the identity or password field collapses the header just as a touch does. When
	   * one of these fields loses focus while btnPhoto is hidden, the collapsed state is applied
	   * again.
	   */
	  View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v == etIdentity || v== etPassword){
				if(hasFocus){
					ivLoginImage.setVisibility(View.GONE);
					ivLoginTop.setVisibility(View.GONE);
					tvTittle.setText(getResources().getString(R.string.identifiez_vous));
					btnPhoto.setVisibility(View.VISIBLE);
				}else{
					if(btnPhoto.getVisibility() == View.GONE){
						ivLoginImage.setVisibility(View.GONE);
						ivLoginTop.setVisibility(View.GONE);
						tvTittle.setText(getResources().getString(R.string.identifiez_vous));
						btnPhoto.setVisibility(View.VISIBLE);
					}
				}
			}else if (v == etEmail){
				if(hasFocus){
					ivLoginImage.setVisibility(View.GONE);
					ivLoginTop.setVisibility(View.GONE);
					tvTittle.setText(getResources().getString(R.string.vous_avez));
					btnPhoto.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Loads the stored identifiers on a worker thread, then builds the adapter on the UI thread,
	 * because views may only be changed there. With an empty history no adapter is set and the
	 * field offers no suggestions.
	 */
	private void setAutoCompleteTextView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				arrEmailAddresses = new VDM_UserNameBL().getUseName();
				runOnUiThread(new Runnable() {
					public void run() {
						if(arrEmailAddresses.size()>0){
						emailId = new String[arrEmailAddresses.size()];
						for (int i = 0; i < arrEmailAddresses.size(); i++) {
							emailId[i] = arrEmailAddresses.get(i);
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this,
	                            R.layout.autocompletion_drop,emailId);
						etIdentity.setAdapter(adapter);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Shows the loader, then authenticates on a worker thread. The identifier is lowercased and
	 * the password is passed through SHA1Encrypt.getEncryptString. Any exception is only printed;
	 * otherwise onLoadData or onError receives the reply and hides the loader.
	 */
	private void loginService(final String strEmail, final String strPassword) {
		showLoader(getResources().getString(R.string.authentication));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					new BaseWebService(LoginActivity.this).getAuthentication(strEmail
							.toLowerCase(), SHA1Encrypt.getEncryptString(strPassword), LoginActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	public Matcher emailVerification(String email) {
		String expression = "^[\\w\\.-]{1,}+@([\\ww\\-]{1,}+\\.)+[A-Z]{2,4}$";
		return Pattern.compile(expression, Pattern.CASE_INSENSITIVE).matcher(email);
	}

	private void initializeControls() {

		llIdentifier = (LinearLayout) llLogin.findViewById(R.id.llIdentifier);
		llPassword = (LinearLayout) llLogin.findViewById(R.id.llPassword);
		llEmail = (LinearLayout) llLogin.findViewById(R.id.llEmail);
		btnMotDe = (Button) llLogin.findViewById(R.id.btnMotDe);
		btnIdentifier = (Button) llLogin.findViewById(R.id.btnIdentifier);
		etPassword = (EditText) llLogin.findViewById(R.id.etPassword);
		etIdentity = (AutoCompleteTextView) llLogin.findViewById(R.id.etIndentity);
		etEmail = (EditText) llLogin.findViewById(R.id.etEmail);
		ivLoginImage = (ImageView) llLogin.findViewById(R.id.ivLoginImage);
		ivLoginTop = (ImageView) llLogin.findViewById(R.id.ivLoginTop);
		tvEmail =(TextView) llLogin.findViewById(R.id.tvEmail);
		tvMotPass =(TextView) llLogin.findViewById(R.id.tvMotPass);
		tvIdentifier =(TextView) llLogin.findViewById(R.id.tvIdentifier);
		ivRemember= (ImageView) llLogin.findViewById(R.id.ivRemember);
		rlTopImage = (RelativeLayout)llLogin.findViewById(R.id.rlTopImage);
		etPassword.setTypeface(AppConstants.Roboto_Hinted_Normal);
		etIdentity.setTypeface(AppConstants.Roboto_Hinted_Normal);
		etEmail.setTypeface(AppConstants.Roboto_Hinted_Normal);
		tvIdentifier.setTypeface(AppConstants.Roboto_Hinted_Normal);
		tvMotPass.setTypeface(AppConstants.Roboto_Hinted_Normal);
		tvEmail.setTypeface(AppConstants.Roboto_Hinted_Normal);
		// A non-empty saved identifier sets the flag to "1" and prefills both fields from
		// VoyageursPreferences; otherwise the flag starts at "0".
		if(VoyageursPreferences.getUserName(this).length()>0){
			ivRemember.setTag("1");
			ivRemember.setBackgroundResource(R.drawable.btn_checkbox_on);
			etIdentity.setText(VoyageursPreferences.getUserName(this));
			etPassword.setText(VoyageursPreferences.getPassword(this));
		}else{
			ivRemember.setTag("0");
			ivRemember.setBackgroundResource(R.drawable.btn_checkbox_off);
		}
	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		LogUtils.errorLog("keyCode", "keyCode "+keyCode);
		// The back key first plays the flip-out animation on flContainer. The ActivitySwitcher
		// settings are static, so they are set here before every use. The real back navigation and
		// a zero transition follow in the callback, which keeps a system animation from playing
		// over the flip. consumed stays false for this key.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			AppConstants.forFlipAnimation = AppConstants.FLIP_ANIMATION;
			ActivitySwitcher.DURATION = 400;
			ActivitySwitcher.animInAngle1 = -88;
			ActivitySwitcher.animInAngle2 = 0;
			ActivitySwitcher.animOutAngle1 = 0;
			ActivitySwitcher.animOutAngle2 = 88;
			ActivitySwitcher.animationOut(findViewById(R.id.flContainer), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
				public void onAnimationFinished() {
					onBackPressed();
					overridePendingTransition(0, 0);
				}
			});
		}else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtils.errorLog("onConfigurationChanged", "called");
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onLoadData(Object object) {
		// Dispatches by result type. A Vector is the book list from a successful sign-in, a String
		// is a status reply, and anything else, null included, is treated as rejected credentials.
		// UI work below is posted with runOnUiThread because this callback may arrive on the
		// requesting worker thread.
		if (object != null && object instanceof Vector<?>) {

			new BaseWebService(LoginActivity.this).getToken(
					VoyageursPreferences.getToken(this),
					"YOUR_API_KEY",
					etIdentity.getText().toString(), LoginActivity.this);
			// This is an unchecked cast; every element is assumed to be a BooKDao.
			Vector<BooKDao> vecBookResponse = (Vector<BooKDao>) object;
			Vector<BooKDao> vecBookToShow = new Vector<BooKDao>();
			// Books already stored with the same bookId and bookTimestp are dropped, so a known
			// book is offered again only when its timestamp differs.
			for (int i = 0; i < vecBookResponse.size(); i++) {
				if (!new VDMBookBL().isExist(vecBookResponse.get(i).bookId,
						vecBookResponse.get(i).bookTimestp)) {
					vecBookToShow.add(vecBookResponse.get(i));
				}
			}

			// Several new books go to BooksActivity to be chosen. A single book is selected
			// directly unless it is not yet available. No new books gives an information popup.
			if (vecBookToShow.size() > 1) {
				Intent intent = new Intent(LoginActivity.this, BooksActivity.class);
				intent.putExtra("books", vecBookToShow);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in11, R.anim.hold);
				finish();
			} else if (vecBookToShow.size() == 1) {
				String strDate = Tools.getCurrentDate();
				// compareTo compares the strings character by character, so this test relies on
				// Tools.getCurrentDate and bookdatedispo sharing one sortable format. A negative
				// result means today comes before the availability date.
				if(strDate.compareTo(vecBookToShow.get(0).bookdatedispo)<0){
					final String msg= getResources().getString(R.string.votre_carnet)+" "+getResources().getString(R.string.left_arrow)+
							vecBookToShow.get(0).bookTitle+getResources().getString(R.string.right_arraow)+
							" "+getResources().getString(R.string.sera_disponible)+" "+Tools.date(vecBookToShow.get(0).bookdatedispo);
					runOnUiThread(new Runnable() {
						public void run() {
							showPopup(getResources().getString(R.string.alert),msg,AppConstants.NO_OPERATION,null,true,false);
						}
					});
				}else{
					// The single available book is appended to the shared
					// AppConstants.alSelectedBooks before this screen closes.
					AppConstants.alSelectedBooks.addAll(vecBookToShow);
					finish();
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						showPopup(getResources().getString(R.string.information),
								getResources().getString(R.string.no_book_msg), AppConstants.NO_OPERATION,
								null, true, false);
					}
				});
			}
			// The remember choice is saved only here, after a book list arrives. An unchecked box
			// overwrites any earlier saved identifier with empty strings.
			runOnUiThread(new Runnable() {
				public void run() {
					if (ivRemember.getTag().toString().equalsIgnoreCase("1")) {
						// Only the identifier is remembered; the password is never stored.
						VoyageursPreferences.storeUserCredential(LoginActivity.this,
								etIdentity.getText().toString(), "");
					}else{
						VoyageursPreferences.storeUserCredential(LoginActivity.this,
								"", "");	
					}
				}
			});
		} else if(object != null && object instanceof String)
		{
			// "success" is only logged. "0" shows the votre_mot popup, and any other string shows
			// lemail_nest.
			runOnUiThread(new Runnable() {
				public void run() {
					if (object.toString().equalsIgnoreCase("success")) {
						LogUtils.errorLog("Register", "GCM");
					} else if(object.toString().equalsIgnoreCase("0")) {
						showPopup(getResources().getString(R.string.information),
								getResources().getString(R.string.votre_mot), AppConstants.NO_OPERATION, null, true, false);
					}else{
						showPopup(getResources().getString(R.string.information),
								getResources().getString(R.string.lemail_nest), AppConstants.NO_OPERATION, null, true, false);
					}
				}
			});
		}
		else {
			runOnUiThread(new Runnable() {
				public void run() {
					showPopup(getResources().getString(R.string.information),
							getResources().getString(R.string.wrong_credential_msg2), AppConstants.NO_OPERATION, null, true,
							false);

				}
			});
		}
		// Runs on every branch, including those whose popups were only posted to the UI thread.
		hideLoder();
	}
	/**
	 * Failures from either request end here: the loader is hidden, and the object, cast to String,
	 * becomes the popup message.
	 */
	@Override
	public void onError(Object object) {
		hideLoder();
		showPopup("Failure", (String)object, AppConstants.NO_OPERATION, null, true, true);
	}

	@Override
	public void onParsingError(Object object) {
		
	}
}
