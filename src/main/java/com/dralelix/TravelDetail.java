/*
 * Shows a trip's days as horizontally paged lists of category cards, one page per day taken from
 * the "dayIds" extra, with each card's data loaded through VDMCategoryBL. initialize reads the
 * extras and builds the empty pages through initializeControls. It then wires the arrows, which
 * move `position`, fill the new page through getCategotyData, slide the pages with PushLeftRight
 * and refresh the title and voucher tab through upDateTitleBar. onResume empties the current page
 * and rebuilds it, and hmCategory keeps each day's category list so it is queried once. Static
 * fields in AppConstants carry the day position and the chosen ids to the screens started from
 * here.
 */
package com.dralelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralelix.Dao.CategoryContentDao;
import com.dralelix.Dao.CategoryDao;
import com.dralelix.Dao.CategoryDetailsDao;
import com.dralelix.Dao.DayDao;
import com.dralelix.Dao.SubCategoryDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.animation.PushLeftRight;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.businesslayer.VDMCategoryBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.utilities.LogUtils;
import com.dralelix.utilities.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

@SuppressLint("DefaultLocale")
public class TravelDetail extends BaseActivity {
	/**
	 * Days of the trip in paging order; an index into this list is the page index used by
	 * svScroll, llInnerLayout and position.
	 */
	private ArrayList<DayDao> vecDayDao;
	/**
	 * Index of the day page on screen; it is copied into AppConstants.TravelPosition whenever
	 * another screen is opened.
	 */
	private int position;
	private Button btnLeftArrow, btnRightArrow;
	/**
	 * llInnerLayout[i] holds the category cells of day i and sits inside svScroll[i]; both arrays
	 * get one slot per day in initializeControls.
	 */
	private LinearLayout llTravellDetail, llInnerLayout[], llMidLayout;
	private ScrollView svScroll[];
	private TextView tvDetailTitle;
	/**
	 * Category lists keyed by dayId, so each day's categories are queried only on its first visit
	 * and later rebuilt from here.
	 */
	private HashMap<Integer, Vector<CategoryDao>> hmCategory = new HashMap<Integer, Vector<CategoryDao>>();
	private String strFrom;
	/**
	 * Vouchers of the day on screen, replaced by every upDateTitleBar call and sent by the voucher
	 * tab.
	 */
	private ArrayList<CategoryDetailsDao> alCatDetail;
	private Calendar calender = Calendar.getInstance();
	private VDMCategoryBL vdmCategoryBL;

	@Override
	public void initialize() {
		// llMiddle, llBon, llContact, inflater and px are inherited; the inflated screen fills the
		// middle area.
		llTravellDetail = (LinearLayout) inflater.inflate(R.layout.travel_detail, null);
		llMiddle.addView(llTravellDetail, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		vdmCategoryBL = new VDMCategoryBL();
		// position must be read before initializeControls, because the page widths depend on which
		// index is current.
		AppConstants.TravelPosition = position = getIntent().getExtras().getInt("position");
		vecDayDao = (ArrayList<DayDao>) getIntent().getSerializableExtra("dayIds");
		strFrom = getIntent().getExtras().getString("from");
		LogUtils.errorLog("sizeArrayList", "" + vecDayDao.size());
		initializeControls();
		// Arrows are hidden at the ends: with 5 days, position 0 hides the left arrow and position
		// 4 hides the right one; a single day hides both. initializeControls must already have run
		// so the buttons exist.
		if (position == 0) {
			btnLeftArrow.setVisibility(View.INVISIBLE);
		}
		if (position == vecDayDao.size() - 1) {
			btnRightArrow.setVisibility(View.INVISIBLE);
		}
		btnLeftArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new day's cells are loaded before the slide so the incoming page is already
				// filled; both arrows are shown and then the left one is hidden again on the first
				// day.
				if (position != 0) {
					position--;
					getCategotyData(position);
					btnLeftArrow.setVisibility(View.VISIBLE);
					btnRightArrow.setVisibility(View.VISIBLE);
					if (position == 0) {
						btnLeftArrow.setVisibility(View.INVISIBLE);
					}
					// The page being left gets false and the arriving page gets true for the
					// PushLeftRight direction flag.
					pushLeftRight(svScroll[position + 1], false);
					pushLeftRight(svScroll[position], true);
					upDateTitleBar(vecDayDao.get(position));
				}

			}
		});
		btnRightArrow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (position < vecDayDao.size()) {
					// Mirror of the left arrow: step forward, fill the page, fix the arrows, then
					// slide the previous page out and the new one in.
					position++;
					getCategotyData(position);
					btnLeftArrow.setVisibility(View.VISIBLE);
					btnRightArrow.setVisibility(View.VISIBLE);
					if (position == vecDayDao.size() - 1) {
						btnRightArrow.setVisibility(View.INVISIBLE);
					}
					pushLeftRight(svScroll[position - 1], false);
					pushLeftRight(svScroll[position], true);
					upDateTitleBar(vecDayDao.get(position));
				}
			}
		});

		// Voucher tab: "one" when the day has exactly one voucher, otherwise "all". upDateTitleBar
		// disables the tab when the list is null or empty.
		llBon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(TravelDetail.this, VoucherAvtivity.class);
				if (alCatDetail.size() == 1) {
					intent.putExtra("show", "one");
				} else {
					intent.putExtra("show", "all");
				}
				intent.putExtra("pdf", alCatDetail);
				startActivity(intent);
			}
		});
		// The welcome popup only appears when the screen was opened from "home". The per-book
		// count is raised on each showing, so the popup stops once the stored count passes 3. It
		// appears 600 ms after setup.
		if (strFrom != null) {
			if (strFrom.equalsIgnoreCase("home")) {
				int welcomeCount = new VDMBookBL().getWelcomeCount(vecDayDao.get(0).bookId);
				if (welcomeCount <= 3) {
					new VDMBookBL().increaseWelcomeCount(vecDayDao.get(0).bookId, welcomeCount + 1);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									welcomePopup();
								}
							});
						}
					}, 600);
			}
			}

		}
	}

	/**
	 * Slides one page across the device width in 300 ms.
	 */
	private void pushLeftRight(View view, boolean isLeft) {
		PushLeftRight animation = new PushLeftRight(view, VoyageursPreferences.getDeviceWidth(this), isLeft);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	@SuppressLint("DefaultLocale")
	private void upDateTitleBar(DayDao obJDay) {
		// Publishes the day on screen for other screens.
		AppConstants.DAY_ID = obJDay.dayId;
		// tmeStamp is a seconds string that may have decimals. The cast drops the fraction before
		// scaling to milliseconds, so "12.7" becomes 12 and then 12000 ms.
		calender.setTimeInMillis((long) Double.parseDouble(obJDay.tmeStamp) * 1000);
		// Title reads weekday, day of month and month, with the names uppercased; Calendar.MONTH
		// is zero-based and is passed to Tools.getMonth as such.
		tvDetailTitle.setText(Tools.getDayofWeek(calender.get(Calendar.DAY_OF_WEEK)).toUpperCase() + " "
				+ calender.get(Calendar.DAY_OF_MONTH) + " "
				+ Tools.getMonth(TravelDetail.this, calender.get(Calendar.MONTH)).toUpperCase());
		// The raw timestamp string is kept on the title so each card's ticket button can send it
		// as "date".
		tvDetailTitle.setTag(obJDay.tmeStamp);
		tvDetailTitle.setTextSize(15 * px);
		// Each voucher is stamped with the day's timestamp in whole seconds. The tab is enabled
		// and shows its "on" drawable only when at least one voucher exists.
		alCatDetail = new VDMCategoryBL().getVoucherForTripForDay(obJDay.dayId);
		if (alCatDetail != null && alCatDetail.size() > 0) {
			llBon.setClickable(true);
			llBon.setEnabled(true);
			for (CategoryDetailsDao c : alCatDetail) {
				c.date = (long) Double.parseDouble(obJDay.tmeStamp);
			}
			llBon.getChildAt(0).setBackgroundResource(R.drawable.btn_tabbar_bons_on);
		} else {
			llBon.setClickable(false);
			llBon.setEnabled(false);
			llBon.getChildAt(0).setBackgroundResource(R.drawable.btn_tabbar_bons_off);
		}
	}

	/**
	 * On a day's first visit its categories are queried, cached and turned into cells. Later
	 * visits rebuild only when the page is empty, as onResume leaves it. Otherwise nothing
	 * happens, so cells are never duplicated.
	 */
	private void getCategotyData(final int position) {
		final int id = vecDayDao.get(position).dayId;
		if (!hmCategory.containsKey(id)) {
			Vector<CategoryDao> vecCat = vdmCategoryBL.getCategoryItemByDayId(id);
			hmCategory.put(id, vecCat);
			LogUtils.errorLog("inHashTable", "No id  " + id + "  position" + position);
			addViewInScroll(vecCat, position);
		} else if (llInnerLayout[position].getChildCount() == 0) {
			addViewInScroll(hmCategory.get(id), position);
		}
	}

	/**
	 * Builds one card per category and appends it to llInnerLayout[position]. The llCell tag "0"
	 * or "1" marks collapsed or expanded, and the card's own tag holds the picto letter that
	 * resetAll reads.
	 */
	private void addViewInScroll(Vector<CategoryDao> vecCategoryDao, final int position) {
		boolean isFirst = true;
		for (int i = 0; i < vecCategoryDao.size(); i++) {
			final CategoryDao objCategory = vecCategoryDao.get(i);
			final LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.tranceport_cell, null);
			final LinearLayout llCell = (LinearLayout) convertView.findViewById(R.id.llCell);
			final ImageView ivItemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
			final TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTopic);
			final TextView tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
			final LinearLayout llDown = (LinearLayout) convertView.findViewById(R.id.llDown);
			final LinearLayout llDownExpended = (LinearLayout) convertView.findViewById(R.id.llDownExpended);
			final Button btnPlan = (Button) convertView.findViewById(R.id.btnPlan);
			final Button btnTelephone = (Button) convertView.findViewById(R.id.btnTelephone);
			final Button btnBillet = (Button) convertView.findViewById(R.id.btnBillet);
			final Button btnInfo = (Button) convertView.findViewById(R.id.btnInfo);
			tvTitle.setText(objCategory.catTitle);
			tvSubTitle.setText(objCategory.catSubTitle);
			llCell.setTag("0");
			tvTitle.setTypeface(AppConstants.Roboto_Hinted_Bold);
			tvSubTitle.setTypeface(AppConstants.Roboto_Hinted_Normal);
			// Sub-category rows go into llDown at once, while content rows are added later by the
			// thread below, so content always follows the sub-categories.
			Vector<SubCategoryDao> vecSubCat = vdmCategoryBL.getSubCategory(objCategory.catId);
			addSubCategory(vecSubCat, objCategory.catId, llDown);
			// Counts the action buttons shown (plan, info, ticket); the telephone button is only
			// added while fewer than three are shown.
			int no = 0;
			boolean isExpendaded = false;
			// With fewer than four categories the first one starts expanded
			if (isFirst) {
				if (vecCategoryDao.size() < 4) {
					llCell.setTag("1");
					llDownExpended.setVisibility(View.VISIBLE);
					isExpendaded = true;
					isFirst = false;
				}
			}
			// Content is fetched off the UI thread and its rows are added back on it. A row whose
			// label is empty shows only its value.
			new Thread(new Runnable() {
				public void run() {
					final Vector<CategoryContentDao> vecCatCon = vdmCategoryBL.getCategoryContent(objCategory.catId);
					runOnUiThread(new Runnable() {
						public void run() {
							if (vecCatCon != null) {
								for (int i = 0; i < vecCatCon.size(); i++) {
									LinearLayout llLayout = (LinearLayout) inflater.inflate(R.layout.text_cell, null);
									TextView tvLabel = (TextView) llLayout.findViewById(R.id.tvLabel);
									TextView tvLabelValue = (TextView) llLayout.findViewById(R.id.tvLabelValue);
									tvLabel.setTypeface(AppConstants.Roboto_Hinted_Bold);
									tvLabelValue.setTypeface(AppConstants.Roboto_Hinted_Normal);
									tvLabel.setText("" + vecCatCon.get(i).Label);
									tvLabelValue.setText(vecCatCon.get(i).value);
									llDown.addView(llLayout);
									if (vecCatCon.get(i).Label.equalsIgnoreCase("")) {
										tvLabel.setVisibility(View.GONE);
									}
								}
							}
						}
					});
				}
			}).start();
			// The plan button appears only when the category has GPS data and opens the map
			// through flipCall.
			if (objCategory.catGps.length() > 0) {
				btnPlan.setVisibility(View.VISIBLE);
				btnPlan.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						flipCall("travel", objCategory);
					}
				});
				no++;
			}

			// Info appears whenever details exist. The ticket button also needs the first detail's
			// voucher to be non-null and longer than 2 characters.
			final Vector<CategoryDetailsDao> vecCatDetail = vdmCategoryBL.getCategoryDetail(objCategory.catId, objCategory.dayId);
			if (vecCatDetail != null) {
				btnInfo.setVisibility(View.VISIBLE);
				btnInfo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TravelDetail.this, InformationActivity.class);
						intent.putExtra("from", "travel");
						intent.putExtra("category", objCategory);
						startActivity(intent);
						AppConstants.TravelPosition = position;
					}
				});// Finish information
				no++;
				if (vecCatDetail.get(0).voucher != null) {
					if (vecCatDetail.get(0).voucher.length() > 2) {
						btnBillet.setVisibility(View.VISIBLE);
						btnBillet.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Intent pdfIntent = new Intent(TravelDetail.this, VoucherAvtivity.class);
								pdfIntent.putExtra("show", "one");
								pdfIntent.putExtra("date", tvDetailTitle.getTag().toString());
								pdfIntent.putExtra("pdf", vecCatDetail);
								startActivity(pdfIntent);
							}
						});
						no++;
					}// Finish Pdf
				}
			}

			// Example: plan, info and ticket give no = 3, so no telephone button; plan and info
			// alone give 2, and the phone shows if contact is non-empty. Spaces are stripped only
			// from the button label; the call popup gets the contact as stored.
			if (no < 3) {
				if (objCategory.contact.length() > 0) {
					btnTelephone.setVisibility(View.VISIBLE);
					btnTelephone.setBackgroundResource(R.drawable.btn_telephone_off);
					btnTelephone.setText(objCategory.contact.replaceAll(" ", ""));
					btnTelephone.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showPopup(getResources().getString(R.string.Appel), getResources().getString(R.string.appealle) + " "
									+ objCategory.contact + getResources().getString(R.string.cette_action), AppConstants.CALL_NUMBER,
									objCategory.contact, true, true);
						}
					});
					no++;
				}
			}
			// The picto letter picks the card background, icon and expanded-area colour, with the
			// expanded background for a card that starts open. Letters other than T, P, V and H
			// keep the layout defaults and set no tag.
			if (objCategory.catPicto.equalsIgnoreCase("T")) {
				if (isExpendaded) {
					llCell.setBackgroundResource(R.drawable.img_topic_vol_expand);
				} else {
					llCell.setBackgroundResource(R.drawable.img_topic_vol);
				}
				ivItemIcon.setBackgroundResource(R.drawable.img_plane);
				llDownExpended.setBackgroundColor(Color.rgb(190, 194, 221));
				convertView.setTag("T");
			} else if (objCategory.catPicto.equalsIgnoreCase("P")) {
				if (isExpendaded) {
					llCell.setBackgroundResource(R.drawable.img_topic_carnet_expand);
				} else {
					llCell.setBackgroundResource(R.drawable.img_topic_carnet);
				}
				ivItemIcon.setBackgroundResource(R.drawable.img_carnet);
				llDownExpended.setBackgroundColor(Color.rgb(176, 220, 2));
				convertView.setTag("P");
			} else if (objCategory.catPicto.equalsIgnoreCase("V")) {
				if (isExpendaded) {
					llCell.setBackgroundResource(R.drawable.img_topic_accueil_expand);
				} else {
					llCell.setBackgroundResource(R.drawable.img_topic_accueil);
				}
				ivItemIcon.setBackgroundResource(R.drawable.img_loc_car);
				llDownExpended.setBackgroundColor(Color.rgb(76, 202, 217));
				convertView.setTag("V");
			} else if (objCategory.catPicto.equalsIgnoreCase("H")) {
				if (isExpendaded) {
					llCell.setBackgroundResource(R.drawable.img_topic_hebergement_expand);
				} else {
					llCell.setBackgroundResource(R.drawable.img_topic_hebergement);
				}
				ivItemIcon.setBackgroundResource(R.drawable.img_hebergement);
				llDownExpended.setBackgroundColor(Color.rgb(255, 190, 78));
				convertView.setTag("H");
			}
			// Opening a collapsed card first collapses every card on this page, so a click leaves
			// at most one open. Clicking an open card only closes that card.
			llCell.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (v.getTag().toString().equalsIgnoreCase("0")) {
						resetAll(position);
						llDownExpended.setVisibility(View.VISIBLE);
						llCell.setTag("1");
						if (objCategory.catPicto.equalsIgnoreCase("T")) {
							llCell.setBackgroundResource(R.drawable.img_topic_vol_expand);
						} else if (objCategory.catPicto.equalsIgnoreCase("P")) {
							llCell.setBackgroundResource(R.drawable.img_topic_carnet_expand);
						} else if (objCategory.catPicto.equalsIgnoreCase("V")) {
							llCell.setBackgroundResource(R.drawable.img_topic_accueil_expand);
						} else if (objCategory.catPicto.equalsIgnoreCase("H")) {
							llCell.setBackgroundResource(R.drawable.img_topic_hebergement_expand);
						}
					} else {
						llDownExpended.setVisibility(View.GONE);
						llCell.setTag("0");
						if (objCategory.catPicto.equalsIgnoreCase("T")) {
							llCell.setBackgroundResource(R.drawable.img_topic_vol);
						} else if (objCategory.catPicto.equalsIgnoreCase("P")) {
							llCell.setBackgroundResource(R.drawable.img_topic_carnet);
						} else if (objCategory.catPicto.equalsIgnoreCase("V")) {
							llCell.setBackgroundResource(R.drawable.img_topic_accueil);
						} else if (objCategory.catPicto.equalsIgnoreCase("H")) {
							llCell.setBackgroundResource(R.drawable.img_topic_hebergement);
						}
					}
				}
			});
			// Full-width card with a 2-pixel gap above it.
			LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			llLayoutParams.setMargins(0, 2, 0, 0);
			convertView.setLayoutParams(llLayoutParams);
			llInnerLayout[position].addView(convertView);
		}
	}

	/**
	 * Adds one pictogram row per sub-category to llDown. The icon is chosen by file name, and
	 * unmatched names keep the layout's default image. tempno freezes the loop index for the click
	 * listener.
	 */
	private void addSubCategory(final Vector<SubCategoryDao> vecSubCat, final int catId, final LinearLayout llDown) {
		if (vecSubCat != null) {
			for (int no = 0; no < vecSubCat.size(); no++) {
				LinearLayout llLayout = (LinearLayout) inflater.inflate(R.layout.p_pictogram, null);
				ImageView ivIconImage = (ImageView) llLayout.findViewById(R.id.ivIconImage);
				String strIconName = vecSubCat.get(no).subCatPic;
				LogUtils.errorLog("icon", "" + strIconName);
				if (strIconName.equalsIgnoreCase("ico_afaire.png")) {
					ivIconImage.setBackgroundResource(R.drawable.img_icon_pin);
				} else if (strIconName.equalsIgnoreCase("ico_sortir.png")) {
					ivIconImage.setBackgroundResource(R.drawable.img_icon_verre);
				} else if (strIconName.equalsIgnoreCase("ico_shopping.png")) {
					ivIconImage.setBackgroundResource(R.drawable.img_icon_caddie);
				} else if (strIconName.equalsIgnoreCase("ico_calendrier.png")) {
					ivIconImage.setBackgroundResource(R.drawable.img_icon_calendrier);
				}
				((TextView) llLayout.findViewById(R.id.tvText)).setText(vecSubCat.get(no).subCatTitle);
				final int tempno = no;
				llLayout.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Sub-category and category ids are stored globally and sent as extras;
						// onResume sets both ids back to 0.
						AppConstants.CATEGORY_ID = catId;
						AppConstants.SUB_CATEGORY_ID = vecSubCat.get(tempno).subCatId;
						// This reads the field at click time, since this method has no position
						// parameter.
						AppConstants.TravelPosition = position;
						AppConstants.strTitle = vecSubCat.get(tempno).subCatTitle;
						Intent intent = new Intent(TravelDetail.this, BonnesAddress.class);
						intent.putExtra("from", "travel");
						intent.putExtra("title", vecSubCat.get(tempno).subCatTitle);
						intent.putExtra("catId", catId);
						intent.putExtra("subCatId", (vecSubCat.get(tempno).subCatId));
						startActivity(intent);
					}
				});

				llDown.setGravity(Gravity.CENTER_HORIZONTAL);
				llLayout.setPadding(0, 10, 0, 10);

				llDown.addView(llLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Collapses every card on page pos, restoring each one's collapsed background from the picto
	 * letter stored in its tag.
	 */
	private void resetAll(int pos) {
		for (int i = 0; i < llInnerLayout[pos].getChildCount(); i++) {
			LinearLayout llChild = (LinearLayout) llInnerLayout[pos].getChildAt(i);
			LinearLayout llCell = (LinearLayout) llChild.findViewById(R.id.llCell);
			LinearLayout llDownExpended = (LinearLayout) llChild.findViewById(R.id.llDownExpended);
			String strTag = llChild.getTag().toString();
			if (strTag.equalsIgnoreCase("T")) {
				llCell.setBackgroundResource(R.drawable.img_topic_vol);
			} else if (strTag.equalsIgnoreCase("P")) {
				llCell.setBackgroundResource(R.drawable.img_topic_carnet);
			} else if (strTag.equalsIgnoreCase("V")) {
				llCell.setBackgroundResource(R.drawable.img_topic_accueil);
			} else if (strTag.equalsIgnoreCase("H")) {
				llCell.setBackgroundResource(R.drawable.img_topic_hebergement);
			}
			llCell.setTag("0");
			llDownExpended.setVisibility(View.GONE);
		}
	}

	/**
	 * Rotates flContainer out using the static ActivitySwitcher angles set here, starts
	 * PlanActivity when that animation ends and rotates the container back in 300 ms later.
	 */
	private void flipCall(String s, final CategoryDao objCategory) {
		final Intent intent = new Intent(TravelDetail.this, PlanActivity.class);
		intent.putExtra("from", "travel");
		intent.putExtra("data", objCategory);
		ActivitySwitcher.DURATION = 400;
		ActivitySwitcher.animInAngle1 = 88;
		ActivitySwitcher.animInAngle2 = 0;
		ActivitySwitcher.animOutAngle1 = 0;
		ActivitySwitcher.animOutAngle2 = -88;
		// No window transition is played, so only the flip is visible.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		AppConstants.TravelPosition = position;
		// This flag makes onResume play the flip-in when this screen comes back.
		AppConstants.forFlipAnimation = AppConstants.FLIP_ANIMATION;
		ActivitySwitcher.animationOut(findViewById(R.id.flContainer), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
			@Override
			public void onAnimationFinished() {
				TravelDetail.this.startActivity(intent);
				TravelDetail.this.overridePendingTransition(0, 0);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ActivitySwitcher.animationIn(findViewById(R.id.flContainer), getWindowManager());
					}
				}, 300);
			}
		});
	}

	/**
	 * Resets the selected ids, settles the flip-animation flag and then rebuilds the current page.
	 * Exceptions are only printed, so a failure leaves the page as it is instead of ending the
	 * activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppConstants.CATEGORY_ID = 0;
		AppConstants.SUB_CATEGORY_ID = 0;
		try {
			if (AppConstants.forFlipAnimation == AppConstants.FLIP_ANIMATION) {
				LogUtils.errorLog("inside", "this");
				ActivitySwitcher.animationIn(findViewById(R.id.flContainer), getWindowManager());
				AppConstants.forFlipAnimation = 0;
			} else if (AppConstants.forFlipAnimation == 3) {
				AppConstants.forFlipAnimation = 0;
				findViewById(R.id.flContainer).clearAnimation();
			}
			// Emptying the page makes getCategotyData rebuild it from the cached list, while
			// sub-categories, content and details are queried again.
			llInnerLayout[position].removeAllViews();
			getCategotyData(position);
			upDateTitleBar(vecDayDao.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs vecDayDao and position already set. It creates one ScrollView holding a vertical
	 * LinearLayout per day, placed side by side in llMidLayout.
	 */
	private void initializeControls() {
		btnLeftArrow = (Button) llTravellDetail.findViewById(R.id.btnLeftArrow);
		btnRightArrow = (Button) llTravellDetail.findViewById(R.id.btnRightArrow);
		tvDetailTitle = (TextView) llTravellDetail.findViewById(R.id.tvDetailTitle);
		tvDetailTitle.setTextSize(10 * px);
		llMidLayout = (LinearLayout) llTravellDetail.findViewById(R.id.llMidLayout);
		svScroll = new ScrollView[vecDayDao.size()];
		llInnerLayout = new LinearLayout[vecDayDao.size()];
		// Only the current day's page takes the screen width; the others start collapsed
		for (int i = 0; i < svScroll.length; i++) {
			if (position == i) {
				llMidLayout.addView(svScroll[i] = new ScrollView(this), new ViewGroup.LayoutParams(VoyageursPreferences.getDeviceWidth(this),
						ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				llMidLayout.addView(svScroll[i] = new ScrollView(this), new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT));
			}
			// Each inner list is device-width even when its page starts at width 0, so a page is
			// laid out fully when it slides in.
			svScroll[i].addView(llInnerLayout[i] = new LinearLayout(this), new ViewGroup.LayoutParams(VoyageursPreferences.getDeviceWidth(this),
					ViewGroup.LayoutParams.FILL_PARENT));
			llInnerLayout[i].setOrientation(LinearLayout.VERTICAL);
			// 60 pixels of bottom padding keep the last card clear of the bottom of the page;
			// scrollbars and fading edges are turned off.
			svScroll[i].setPadding(0, 0, 0, 60);
			svScroll[i].setScrollbarFadingEnabled(false);
			svScroll[i].setFadingEdgeLength(0);
			svScroll[i].setVerticalScrollBarEnabled(false);
		}
		AppConstants.strTitle = "";
		// The contact tab is enabled with its "on" drawable, and the inherited title is hidden in
		// favour of tvDetailTitle.
		llContact.getChildAt(0).setBackgroundResource(R.drawable.btn_tabbar_compte_on);
		llContact.setClickable(true);
		llContact.setEnabled(true);
		tvTittle.setVisibility(View.GONE);
		tvDetailTitle.setTypeface(AppConstants.Roboto_Hinted_Normal);
	}
	/**
	 * After the default back handling, a screen opened from "home" starts ExampleTravel for the
	 * book of the first day.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (strFrom != null)
			if (strFrom.equalsIgnoreCase("home")) {

				Intent intent = new Intent(TravelDetail.this, ExampleTravel.class);
				intent.putExtra("bookId", vecDayDao.get(0).bookId);
				startActivity(intent);
				finish();
			}
	}

	public void d(String day) {
	}

}
