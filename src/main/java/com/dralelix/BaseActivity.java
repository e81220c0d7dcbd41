/*
 * Provides a shared screen shell that subclasses build on: initializeMain inflates a common
 * layout, binds the title bar and bottom tab bar, and wires each tab to other screens, with the
 * behaviour picked by which subclass is running. When a static animation flag is set, a splash is
 * shown and a two-stage 3D flip (applyRotation, then DisplayNextView posting SwapViews) turns the
 * container edge-on and back to reveal the main layout. A background thread loads the trip's
 * vouchers into alCategoryDetail, which the voucher tab reads and which sets that tab's icon on
 * the UI thread. Navigation state passes through static fields of AppConstants and
 * ActivitySwitcher, which each handler sets before starting a transition. Small helpers cover the
 * keyboard, map pin icons, a welcome popup and a progress loader.
 */
package com.dralelix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelix.Dao.CategoryDetailsDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.animation.Rotate3dAnimation;
import com.dralelix.businesslayer.VDMCategoryBL;
import com.dralelix.businesslayer.VDMDayBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every view field below is assigned only in initializeMain, so subclasses must call it before
 * using them, and welcomePopup needs the inflater it sets.
 */
public abstract class BaseActivity extends MainBase {

	public Button btnPhoto;
	protected TextView tvTittle;
	protected LinearLayout llTopTitle;
	protected LinearLayout llMiddle;
	protected LinearLayout llTab;
	protected LinearLayout llPlan;
	protected LinearLayout llContact;
	protected LinearLayout llBon;
	/**
	 * Written by the background thread in initializeMain and read on the UI thread; the list is
	 * replaced whole rather than changed in place, and volatile makes the new reference visible
	 * across threads.
	 */
	public volatile ArrayList<CategoryDetailsDao> alCategoryDetail = new ArrayList<CategoryDetailsDao>();
	protected LayoutInflater inflater;
	private RelativeLayout rlMainLayout;
	private FrameLayout flContainer;
	protected LinearLayout llSplash;
	/**
	 * Created lazily by showLoader and reused for every later call.
	 */
	ProgressDialog progressdialog;

	@Override
	public abstract void initialize();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * First half of the flip: turns flContainer from start to end degrees about its centre over
	 * 500 ms, speeding up and holding the final pose, then the listener starts the second half.
	 * The centre comes from the container's current size, which is why the only caller runs after
	 * a one-second delay.
	 */
	private void applyRotation(int position, float start, float end) {
		final float centerX = flContainer.getWidth() / 2.0f;
		final float centerY = flContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 10.0f, true);

		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		flContainer.startAnimation(rotation);

	}

	/**
	 * Links the two halves: when the first rotation ends, SwapViews is posted to the container's
	 * queue instead of running inside the animation callback.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			flContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = flContainer.getWidth() / 2.0f;
			final float centerY = flContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// The only caller passes 0, so this branch hides the splash, shows the main layout and
			// turns it from 90 back to 0; after the first half ended at -90, the new face comes in
			// from the opposite side. A negative position would leave the views as they are and
			// come in from -90.
			if (mPosition > -1) {
				llSplash.setVisibility(View.GONE);
				rlMainLayout.setVisibility(View.VISIBLE);
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 10.0f, false);
			} else {

				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 10.0f, false);
			}
			// The second half is slower (700 ms) and slows toward the end, and setFillAfter keeps
			// the container at 0 degrees afterwards.
			rotation.setDuration(700);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});

			flContainer.startAnimation(rotation);
		}
	}

	public void initializeMain() {
		// Swaps in the shared base layout; every findViewById below looks inside it.
		setContentView(R.layout.base);

		llTopTitle = (LinearLayout) findViewById(R.id.llTopTitle);

		rlMainLayout = (RelativeLayout) findViewById(R.id.rlMainLayout);
		flContainer = (FrameLayout) findViewById(R.id.flContainer);
		llSplash = (LinearLayout) findViewById(R.id.llSplash);

		tvTittle = (TextView) findViewById(R.id.tvTittle);
		tvTittle.setTextSize(14 * px);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llTab = (LinearLayout) findViewById(R.id.llTab);
		llPlan = (LinearLayout) findViewById(R.id.llPlan);
		llContact = (LinearLayout) findViewById(R.id.llContacts);
		llBon = (LinearLayout) findViewById(R.id.llBons);
		btnPhoto = (Button) findViewById(R.id.btnPhoto);

		// Publishes the density value so other code can read it from AppConstants.
		AppConstants.pixelSize = px;

		tvTittle.setTypeface(AppConstants.Roboto_Hinted_Normal);

		inflater = getLayoutInflater();

		// The flag is cleared at once, so the splash flip plays only on the first screen that
		// reaches this point while it is true.
		if (AppConstants.isAnimation) {

			llSplash.setVisibility(View.VISIBLE);
			rlMainLayout.setVisibility(View.GONE);
			AppConstants.isAnimation = false;
			// With position 0, SwapViews later takes its branch that reveals the main layout.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					applyRotation(0, 0, -90);

				}
			}, 1000);

		}

		btnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent intent = new Intent(BaseActivity.this, CameraCapture.class);

				// ActivitySwitcher's settings are static and shared, so each handler sets them
				// right before animationOut; this one turns in from -88 and out to 88.
				ActivitySwitcher.DURATION = 400;
				ActivitySwitcher.animInAngle1 = -88;
				ActivitySwitcher.animInAngle2 = 0;
				ActivitySwitcher.animOutAngle1 = 0;
				ActivitySwitcher.animOutAngle2 = 88;

				// The flag and overridePendingTransition(0, 0) turn off the system transition,
				// leaving the flip as the only visible one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				ActivitySwitcher.animationOut(findViewById(R.id.flContainer), getWindowManager(),
						new ActivitySwitcher.AnimationFinishedListener() {
							@Override
							public void onAnimationFinished() {

								AppConstants.isNoFlip = false;
								startActivity(intent);
								overridePendingTransition(0, 0);

							}
						});

			}
		});

		// The listener is attached, but the view starts disabled, so it gets no taps until
		// something enables it.
		llContact.setClickable(false);
		llContact.setEnabled(false);
		llContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An Information screen records itself in the static list, so a later plan-tab tap
				// on an Information or Contact screen can finish it along with the others.
				if (BaseActivity.this instanceof InformationActivity) {
					AppConstants.listActivity.add(BaseActivity.this);

				}
				final Intent intent = new Intent(BaseActivity.this, ContactActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in11, R.anim.hold);
			}
		});

		llPlan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On a travel detail screen, today is checked against the book's first and last
				// days. Being before, within or after the range all open PlanActivity with
				// "inDate", and only the after case first resets DAY_ID.
				if (BaseActivity.this instanceof TravelDetail) {

					 String[] strMinMaxDate = new VDMDayBL().getMinMaxDateInBook(AppConstants.BOOK_ID);

					Calendar calender = Calendar.getInstance();
					Date dt = new Date();

					calender.setTime(dt);

					int day = calender.get(Calendar.DATE);
					int month = calender.get(Calendar.MONTH);
					int year = calender.get(Calendar.YEAR);

					// The cast applies to the parsed double before the multiply, so stored seconds
					// lose any fraction and then become milliseconds in long arithmetic; a
					// non-numeric string throws NumberFormatException.
					calender.setTimeInMillis((long) Double
							.parseDouble(strMinMaxDate[0]) * 1000);
					// Today is compared as one year-month-day number against the first day; the
					// same is done against the last day below.
					int today = year * 10000 + month * 100 + day;
					// Month is zero-based, so month index 2 with day 14 adds 214 to year times
					// 10000; any later day in the same year gives a larger number, which keeps the
					// order of whole dates.
					if (today >= calender.get(Calendar.YEAR) * 10000
							+ calender.get(Calendar.MONTH) * 100 + calender.get(Calendar.DATE)) {
						calender.setTimeInMillis((long) Double
								.parseDouble(strMinMaxDate[1]) * 1000);

						if (today <= calender.get(Calendar.YEAR) * 10000
								+ calender.get(Calendar.MONTH) * 100 + calender.get(Calendar.DATE)) {

							final Intent intent = new Intent(BaseActivity.this, PlanActivity.class);
							intent.putExtra("from", "inDate");
							startActivity(intent);

						} else {
							final Intent intent = new Intent(BaseActivity.this, PlanActivity.class);
							intent.putExtra("from", "inDate");
							// Past the last day, the plan opens on the book's day with the
							// smallest id.
							AppConstants.DAY_ID = new VDMDayBL().getMinIdOfDay(AppConstants.BOOK_ID);
							startActivity(intent);

						}
					} else {
						final Intent intent = new Intent(BaseActivity.this, PlanActivity.class);
						intent.putExtra("from", "inDate");
						startActivity(intent);

					}

				} else if (BaseActivity.this instanceof ExampleTravel) {

					 // Each branch of this block starts PlanActivity with from set to "inBook";
					 // day, month and year are checked one at a time against the first and last
					 // days.
					 String[] strMinMaxDate = new VDMDayBL().getMinMaxDateInBook(AppConstants.BOOK_ID);

					Calendar calender = Calendar.getInstance();
					Date dt = new Date();

					calender.setTime(dt);

					int day = calender.get(Calendar.DATE);
					int month = calender.get(Calendar.MONTH);
					int year = calender.get(Calendar.YEAR);

					calender.setTimeInMillis((long) Double
							.parseDouble(strMinMaxDate[0]) * 1000);
					if (day >= calender.get(Calendar.DATE)
							&& month >= calender.get(Calendar.MONTH)
							&& year >= calender.get(Calendar.YEAR)) {
						calender.setTimeInMillis((long) Double
								.parseDouble(strMinMaxDate[1]) * 1000);

						if (day <= calender.get(Calendar.DATE)
								&& month <= calender.get(Calendar.MONTH)
								&& year <= calender.get(Calendar.YEAR)) {

							final Intent intent = new Intent(BaseActivity.this, PlanActivity.class);
							intent.putExtra("from", "inBook");
							startActivity(intent);
						} else {
							final Intent intent = new Intent(BaseActivity.this, PlanActivity.class);
							intent.putExtra("from", "inBook");
							startActivity(intent);
						}

					} else {
						final Intent intent = new Intent(BaseActivity.this, PlanActivity.class);
						intent.putExtra("from", "inBook");
						startActivity(intent);
					}

				} else if (BaseActivity.this instanceof BonnesAddress
						|| BaseActivity.this instanceof PlanActivity) {

					// Back navigation uses the opposite turn to the camera button: in from 88, out
					// to -88.
					ActivitySwitcher.animInAngle1 = 88;
					ActivitySwitcher.animInAngle2 = 0;
					ActivitySwitcher.animOutAngle1 = 0;
					ActivitySwitcher.animOutAngle2 = -88;

					ActivitySwitcher.animationOut(findViewById(R.id.flContainer), getWindowManager(),
							new ActivitySwitcher.AnimationFinishedListener() {
								@Override
								public void onAnimationFinished() {

									// The flip flag is set before going back, so the screen that
									// returns can read it.
									AppConstants.forFlipAnimation = AppConstants.FLIP_ANIMATION;
									onBackPressed();
									overridePendingTransition(0, 0);

								}
							});

				} else if (BaseActivity.this instanceof InformationActivity) {
					// Finishes every recorded activity, skipping nulls, then empties the list so
					// no entry is finished twice.
					for (Activity activity : AppConstants.listActivity) {
						if (activity != null) {
							activity.finish();
						}
					}
					AppConstants.listActivity.clear();
				
						onBackPressed();

				} else if (BaseActivity.this instanceof ContactActivity) {
					for (Activity activity : AppConstants.listActivity) {
						if (activity != null) {
							activity.finish();
						}
					}
					AppConstants.listActivity.clear();

					// Unlike the plan branch, the flip flag is set here before the animation
					// starts, and the screen then finishes itself instead of calling
					// onBackPressed.
					AppConstants.forFlipAnimation = AppConstants.FLIP_ANIMATION;
					ActivitySwitcher.animInAngle1 = 88;
					ActivitySwitcher.animInAngle2 = 0;
					ActivitySwitcher.animOutAngle1 = 0;
					ActivitySwitcher.animOutAngle2 = -88;
					ActivitySwitcher.animationOut(findViewById(R.id.flContainer), getWindowManager(),
							new ActivitySwitcher.AnimationFinishedListener() {
								@Override
								public void onAnimationFinished() {
									finish();
									overridePendingTransition(0, 0);

								}
							});

				}
				// Runs after every plan-tab tap, whichever branch ran.
				LogUtils.errorLog("", "yes instance");

			}
		});

		llBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// alCategoryDetail is filled by the background load started at the end of
				// initializeMain; until then it is empty.
				if (alCategoryDetail.size() > 0) {
					// The whole voucher list goes as the "pdf" extra, with "show" set to "all".
					final Intent intent = new Intent(BaseActivity.this, VoucherAvtivity.class);
					intent.putExtra("show", "all");
					intent.putExtra("pdf", alCategoryDetail);
					startActivity(intent);
				} else {
					final Dialog dialog = new Dialog(BaseActivity.this, R.style.Dialog);
					LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog2, null);
					// The dialog is the device width less 50 scaled units, with its height fitting
					// the content.
					dialog.setContentView(ll, new ViewGroup.LayoutParams(VoyageursPreferences
							.getDeviceWidth(BaseActivity.this) - (int) (50 * px),
							ViewGroup.LayoutParams.WRAP_CONTENT));

					final TextView tvmsg = (TextView) dialog.findViewById(R.id.tvMsg);
					Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
					tvmsg.setBackgroundResource(R.drawable.pop_top);
					tvmsg.setText("Aucune contre marque disponible");

					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});

					dialog.show();
				}

			}
		});

		// Loads the vouchers for the current BOOK_ID off the UI thread; the icon change is posted
		// back because views may be touched only on that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				alCategoryDetail = new VDMCategoryBL().getVoucherForTrip(AppConstants.BOOK_ID);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Lesprite screens keep their tab icon; elsewhere the first child of the
						// tab shows on when vouchers exist and off when the list is empty.
						if (!(BaseActivity.this instanceof Lesprite)) {
							if (alCategoryDetail.size() > 0) {
								llBon.getChildAt(0).setBackgroundResource(R.drawable.btn_tabbar_bons_on);
							} else {
								llBon.getChildAt(0).setBackgroundResource(R.drawable.btn_tabbar_bons_off);
							}

						}
					}
				});

			}
		}).start();

	}

	/**
	 * Only the view's window token is used, so any view in the window works.
	 */
	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Matches the file name without regard to case, so "ICO_AFAIRE.PNG" gives img_pin_avoir;
	 * unknown names fall back to the sortir pin, and a null name throws NullPointerException.
	 */
	public int getPinImage(String iconName) {
		int icon = R.drawable.img_pin_sortir;
		if (iconName.equalsIgnoreCase("ico_afaire.png")) {
			icon = R.drawable.img_pin_avoir;
		} else if (iconName.equalsIgnoreCase("ico_sortir.png")) {
			icon = R.drawable.img_pin_sortir;
		} else if (iconName.equalsIgnoreCase("ico_shopping.png")) {
			icon = R.drawable.img_pin_shopping;
		} else if (iconName.equalsIgnoreCase("ico_calendrier.png")) {
			icon = R.drawable.img_pin_calendrier;
		}
		return icon;
	}

	public void welcomePopup() {
		final Dialog welcomeDialog = new Dialog(this, R.style.Dialog);
		LinearLayout llWelcome = (LinearLayout) inflater.inflate(R.layout.welcome_popup, null);

		Button btnFermer = (Button) llWelcome.findViewById(R.id.btnFermer);

		// The popup is the device width less 20 scaled units wide.
		welcomeDialog.setContentView(
				llWelcome,
				new ViewGroup.LayoutParams((int) (VoyageursPreferences.getDeviceWidth(this) - 20 * VoyageursPreferences
						.getPxSize(this)), ViewGroup.LayoutParams.WRAP_CONTENT));
		btnFermer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				welcomeDialog.dismiss();
			}
		});

		welcomeDialog.show();

	}

	/**
	 * Uses one non-cancelable dialog, so the user cannot dismiss it; setMessage after show updates
	 * the visible text. Unlike hideLoder, it does not post to the UI thread.
	 */
	public void showLoader(String message) {

		if (progressdialog == null) {

			progressdialog = new ProgressDialog(this);
			progressdialog.setCancelable(false);
		}
		progressdialog.show();
		progressdialog.setMessage(message);

	}

	/**
	 * Posts to the UI thread, so any thread may call it; it does nothing if no loader was made or
	 * it is already hidden.
	 */
	public void hideLoder() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressdialog != null && progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
			}

		});

	}

	public void CalPopUp() {

		final Dialog dialog = new Dialog(this);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.dialog2, null);

	}

}
