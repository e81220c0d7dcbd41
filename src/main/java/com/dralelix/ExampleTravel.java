/*
 * Shows the days of one book as a vertical list, and shows a welcome popup on early visits. Setup
 * waits 500 ms after initialize and reads the "bookId" extra into a shared constant. It then
 * builds the list with an empty adapter, loads the day details and the welcome count on a worker
 * thread, and hands them back to the UI thread to refresh the adapter. The back key plays a
 * flip-out animation before leaving, and onResume acts on a one-shot flag in AppConstants. Each
 * row shows a day's date, or the "today" string, with its title, and opens TravelDetail when
 * tapped.
 */
package com.dralelix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelix.Dao.DayDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.businesslayer.VDMDayBL;
import com.dralelix.common.AppConstants;
import com.dralelix.utilities.Tools;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ExampleTravel extends BaseActivity {

	private ListView			lvList;

	private LinearLayout		llExample;

	private VDMBookBL			vdmBookBL;

	private Vector<DayDao>		vecDayDao;

	private String				strBookId;

	private TravelAdapter	travelAdapter;

	private int								welcomeCount;

	@Override
	public void initialize() {
		ActivitySwitcher.animationIn(findViewById(R.id.flContainer),
				getWindowManager());
		llExample = (LinearLayout) inflater
				.inflate(R.layout.example_travel, null);
		llMiddle.addView(llExample);
		// Everything that needs the book id runs in this delayed task, after the entry animation
		// above has started; the intent must carry extras holding "bookId".
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Get book id.
				strBookId = getIntent().getExtras().getString("bookId");
				AppConstants.BOOK_ID = strBookId;
				// Initialize controls.
				initializeControls();
				showLoader(getResources().getString(R.string.loading));
				// The database reads run off the UI thread; vecDayDao and welcomeCount are written
				// here and read only inside the runOnUiThread task posted at the end.
				new Thread(new Runnable() {
					@Override
					public void run() {

						// Get day details.
						vecDayDao = new VDMDayBL().getDayDeatails(strBookId);
						

						// Increase the welcome count for not showing the
						// welcome message after showing 3 times.
						welcomeCount = vdmBookBL.getWelcomeCount(strBookId);
						// The count is stored only while it is 3 or less, so it stops at 4: a read
						// of 3 stores 4 and still shows the popup, and a read of 4 does neither.
						if (welcomeCount <= 3)
							vdmBookBL.increaseWelcomeCount(strBookId,
									welcomeCount + 1);
						runOnUiThread(new Runnable() {
							public void run() {
								if (travelAdapter != null)
									travelAdapter.refresh(vecDayDao);
								hideLoder();
								if (welcomeCount <= 3) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													welcomePopup();
												}
											});
										}
									}, 600);
								}
							}
						});
					}
				}).start();
				// Runs as soon as the worker starts, so the list sits at the top of llExample
				// before the data arrives and shows only the spacer row until the refresh.
				llExample.addView(lvList, 0);
			}
		}, 500);
	}

	private void initializeControls() {
		lvList = new ListView(this);
		lvList.setSelector(android.R.color.transparent);
		lvList.setCacheColorHint(0);
		lvList.setFadingEdgeLength(0);
		lvList.setScrollbarFadingEnabled(false);
		lvList.setScrollContainer(false);
		lvList.setScrollingCacheEnabled(false);
		lvList.setVerticalScrollBarEnabled(false);
		lvList.setDividerHeight(0);
		// With an empty vector getCount returns 1, so only the trailing spacer row is drawn until
		// the worker supplies the days.
		lvList.setAdapter(travelAdapter = new TravelAdapter(new Vector<DayDao>()));
		lvList.setPadding(0, 0, 0, 50);
		vdmBookBL = new VDMBookBL();
		llContact.getChildAt(0)
				.setBackgroundResource(R.drawable.btn_tabbar_compte_on);
		llContact.setClickable(true);
		llContact.setEnabled(true);
		String strTitle = vdmBookBL.getBookTitle(strBookId);
		// Keeps the text before the first " - ", e.g. "Paris - Printemps" gives "PARIS"; a title
		// without the separator is used whole.
		tvTittle.setText("VOTRE SEJOUR : "
				+ strTitle.split(" - ", -1)[0].toUpperCase());
		tvTittle.setTextSize(14.0f * px);
		llMiddle.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Perform action on key press
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The shared flag is set to 2 before leaving, and the angles turn this screen from 0
			// to 88 degrees over 400 ms.
			AppConstants.forFlipAnimation = 2;
			ActivitySwitcher.DURATION = 400;
			ActivitySwitcher.animInAngle1 = -88;
			ActivitySwitcher.animInAngle2 = 0;
			ActivitySwitcher.animOutAngle1 = 0;
			ActivitySwitcher.animOutAngle2 = 88;
			ActivitySwitcher.animationOut(findViewById(R.id.flContainer),
					getWindowManager(),
					new ActivitySwitcher.AnimationFinishedListener() {
						@Override
						public void onAnimationFinished() {
							// Leaving happens only after the flip ends, and
							// overridePendingTransition(0, 0) suppresses the system transition so
							// only the flip is seen.
							onBackPressed();
							overridePendingTransition(0, 0);
						}
					});
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FLIP_ANIMATION replays the flip-in and 3 drops any running animation. Both reset the value
		// to 0, so each takes effect for a single resume.
		if (AppConstants.forFlipAnimation == AppConstants.FLIP_ANIMATION) {
			AppConstants.forFlipAnimation = 0;
			ActivitySwitcher.animationIn(findViewById(R.id.flContainer),
					getWindowManager());
		} else if (AppConstants.forFlipAnimation == 3) {
			AppConstants.forFlipAnimation = 0;
			findViewById(R.id.flContainer).clearAnimation();
		}
	}

	/**
	 * Row adapter over the day list plus one trailing spacer row; one Calendar is reused to format
	 * every date.
	 */
	class TravelAdapter extends BaseAdapter {
		Vector<DayDao>	vecDayDao;
		Calendar				calender;
		String					strDate;

		public TravelAdapter(Vector<DayDao> vecDay) {
			this.vecDayDao = vecDay;
			calender = Calendar.getInstance();
			calender.setTime(new Date());
			// Builds today's label in the same format getView uses: first three letters of the day
			// name, the day of month, first four letters of the month name, e.g. "Monday", 5,
			// "January" gives "Mon. 5 Janu."; the names must be at least that long.
			strDate = Tools.getDayofWeek(calender.get(Calendar.DAY_OF_WEEK))
					.substring(0, 3)
					+ ". "
					+ calender.get(Calendar.DATE)
					+ " "
					+ Tools.getMonth(ExampleTravel.this,
							calender.get(Calendar.MONTH)).substring(0, 4) + ".";
		}

		@Override
		public int getCount() {
			// One position past the days holds the spacer row; a null vector gives no rows at all.
			return vecDayDao != null ? vecDayDao.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void refresh(Vector<DayDao> vecDay) {
			vecDayDao = vecDay;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// With the +1 count exactly one position reaches here, giving an 80-pixel white spacer
			// below the last day.
			if (position >= vecDayDao.size()) {
				LinearLayout ll = new LinearLayout(ExampleTravel.this);
				ll.setBackgroundColor(Color.WHITE);
				ll.setLayoutParams(new AbsListView.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT, 80));
				view = ll;
			} else {
				DayDao objDay = vecDayDao.get(position);
				LinearLayout ll = (LinearLayout) inflater.inflate(
						R.layout.traval_cell, null);
				TextView tvTime = (TextView) ll.findViewById(R.id.tvTime);
				TextView tvPlaceName = (TextView) ll
						.findViewById(R.id.tvPlaceName);
				TextView tvDotTime = (TextView) ll.findViewById(R.id.tvDotTime);
				tvDotTime.setVisibility(View.VISIBLE);
				tvTime.setTypeface(AppConstants.Roboto_Hinted_Normal);
				tvPlaceName.setTypeface(AppConstants.Roboto_Hinted_Bold);
				tvDotTime.setTypeface(AppConstants.Roboto_Hinted_Normal);
				// tmeStamp holds seconds as a decimal string; the cast drops the fraction before
				// scaling, e.g. "1700000000.75" becomes 1700000000000 ms.
				calender.setTimeInMillis((long) Double
						.parseDouble(objDay.tmeStamp) * 1000L);
				String date = Tools.getDayofWeek(
						calender.get(Calendar.DAY_OF_WEEK)).substring(0, 3)
						+ ". "
						+ calender.get(Calendar.DATE)
						+ " "
						+ Tools.getMonth(ExampleTravel.this,
								calender.get(Calendar.MONTH)).substring(0, 4)
						+ ".";
				// strDate is computed once in the constructor, so "today" means the date on which
				// the adapter was created.
				if (date.equalsIgnoreCase(strDate)) {
					tvTime.setText(getResources().getString(R.string.today));
				} else {
					tvTime.setText(date.trim());
				}
				tvPlaceName.setText(objDay.title);
				ll.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ExampleTravel.this,
								TravelDetail.class);
						intent.putExtra("currentID", objDay.dayId);
						intent.putExtra("position", position);
						// The whole day vector travels as a Serializable extra with the tapped
						// position, so DayDao must be serializable.
						intent.putExtra("dayIds", vecDayDao);
						startActivity(intent);
					}
				});
				view = ll;
			}
			return view;
		}
	}
}
