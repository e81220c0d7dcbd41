/*
 * Shows points of interest grouped under rubric headers, each title opening InformationActivity,
 * with a plan button that leads to PlanActivity. initialize fills vecPOI from one of three sources
 * chosen by the "from" extra, sorts it by rubric, and gives that same Vector to BonnesAdapter,
 * whose header logic depends on the sort. Each instance adds itself to AppConstants.listActivity,
 * and pressing back here finishes every activity in that list. onResume plays a one-shot flip-in
 * when AppConstants.forFlipAnimation is set, as BooksActivity does on back.
 */
package com.dralelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelix.Dao.SubCategoryPOIDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.businesslayer.VDMCategoryBL;
import com.dralelix.common.AppConstants;
import com.dralelix.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class BonnesAddress extends BaseActivity {

	Button btnPlan;
	LinearLayout llMain, llPOIData, llSection, llData;
	TextView tvBonTitle;
	String strRubrique = "", strFrom;
	/**
	 * Holds either freshly loaded POIs, PlanActivity's shared Vector, or a one-item Vector.
	 * sortVecPOIDao reorders it in place, so in the shared case PlanActivity.vecPOI is reordered
	 * as well.
	 */
	Vector<SubCategoryPOIDao> vecPOI;
	int catId, subCatId;
	ListView lvBonnesAdd;
	boolean isFirst = true;

	@Override
	public void initialize() {
		llMain = (LinearLayout) inflater.inflate(R.layout.boone_add, null);
		llMiddle.addView(llMain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		initializeControls();
		// The extras and "from" must be present, since both are dereferenced without checks.
		// "travel" loads by category and subcategory, "inDate" or "inBook" reuse
		// PlanActivity.vecPOI, and any other value shows the single serialized POI in "data".
		strFrom = getIntent().getExtras().getString("from");
		if (strFrom.equalsIgnoreCase("travel")) {
			catId = getIntent().getExtras().getInt("catId");
			subCatId = getIntent().getExtras().getInt("subCatId");
			vecPOI = new VDMCategoryBL().getSubCategoryPOI(catId, subCatId);
			tvBonTitle.setText(getIntent().getExtras().getString("title"));
		} else if(strFrom.equalsIgnoreCase("inDate") || strFrom.equalsIgnoreCase("inBook")){
			vecPOI = PlanActivity.vecPOI;
		}
		else{
			SubCategoryPOIDao obj = (SubCategoryPOIDao) getIntent()
					.getSerializableExtra("data");
			vecPOI = new Vector<SubCategoryPOIDao>();
			vecPOI.add(obj);
		}
		// This must come before setAdapter, because BonnesAdapter shows a rubric only when it
		// differs from the row above, and unsorted data would repeat headers.
		sortVecPOIDao();
		lvBonnesAdd.setAdapter(new BonnesAdapter(vecPOI));

		btnPlan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation swipe = AnimationUtils.loadAnimation(
						BonnesAddress.this, R.anim.push_up_out11);
				swipe.setDuration(800);
				findViewById(R.id.flContainer).startAnimation(swipe);
				if (strFrom.equalsIgnoreCase("plan")) {
					// A delay of 0 only defers the launch to a later turn of the main message
					// queue, so PlanActivity starts without waiting for the 800 ms slide-out to
					// finish.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent in = new Intent(BonnesAddress.this,
									PlanActivity.class);
							in.putExtra("from", "bonnes");
							startActivity(in);
							overridePendingTransition(0, 0);
						}
					}, 0);
				} else {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent in = new Intent(BonnesAddress.this,
									PlanActivity.class);
							in.putExtra("from", "bonnes");
							startActivity(in);
							overridePendingTransition(0, 0);
						}
					}, 0);
				}
			}
		});
		AppConstants.listActivity.add(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 12345 together with result code 12 closes this screen; other results
		// are ignored.
		if(requestCode == 12345 && resultCode == 12)
		{
			LogUtils.errorLog("Result", "called");
			finish();
		}
	}

	/**
	 * Adds the cells to the main view, grouped by section
	 */
	private void addItemToSection() {
		sortVecPOIDao();
		for (final SubCategoryPOIDao objPOI : vecPOI) {
			// A header is made only when the rubric changes, so the sort above keeps each rubric
			// in one section. Cells go into llData of the latest header. Example: rubrics Bars,
			// Bars, Cafés give two sections, holding two cells and one cell.
			if (!objPOI.poiRub.equalsIgnoreCase(strRubrique)) {
				llSection = (LinearLayout) inflater.inflate(R.layout.sections,
						null);
				TextView tvRubrique = (TextView) llSection
						.findViewById(R.id.tvRubrique);
				tvRubrique.setTypeface(AppConstants.Roboto_Hinted_Normal);
				llData = (LinearLayout) llSection.findViewById(R.id.llData);
				tvRubrique.setText(objPOI.poiRub);
				llPOIData.addView(llSection);
				strRubrique = objPOI.poiRub;
			}
			LinearLayout llCell = (LinearLayout) inflater.inflate(
					R.layout.traval_cell, null);
			TextView tvTime = (TextView) llCell.findViewById(R.id.tvTime);
			TextView tvPOITitle = (TextView) llCell
					.findViewById(R.id.tvPlaceName);
			tvTime.setTypeface(AppConstants.Roboto_Hinted_Normal);
			tvPOITitle.setTypeface(AppConstants.Roboto_Hinted_Bold);
			tvPOITitle.setPadding(10, 0, 0, 0);
			tvTime.setVisibility(View.GONE);
			tvPOITitle.setText(objPOI.poiTitle);
			llCell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(BonnesAddress.this,
							InformationActivity.class);
					in.putExtra("from", "bonnes");
					in.putExtra("data", objPOI);
					startActivity(in);
				}
			});

			llData.addView(llCell);
		}

	}

	/**
	 * Initializes the controls
	 * 
	 */
	private void initializeControls() {
		llPOIData = (LinearLayout) llMain.findViewById(R.id.llPOIData);
		tvBonTitle = (TextView) llMain.findViewById(R.id.tvBonTitle);
		btnPlan = (Button) llMain.findViewById(R.id.btnPlan);
		lvBonnesAdd = (ListView) llMain.findViewById(R.id.lvBonnesAdd);
		lvBonnesAdd.setCacheColorHint(0);
		tvBonTitle.setTypeface(AppConstants.Roboto_Hinted_Bold);
		llTopTitle.setVisibility(View.GONE);
		tvTittle.setVisibility(View.GONE);
		llPlan.getChildAt(0).setBackgroundResource(
				R.drawable.btn_tabbar_carnet_off);
		llContact.getChildAt(0).setBackgroundResource(
				R.drawable.btn_tabbar_compte_on);
		llContact.setClickable(true);
		llContact.setEnabled(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the flag first makes the flip-in play once per request rather than on every
		// resume.
		if (AppConstants.forFlipAnimation == AppConstants.FLIP_ANIMATION) {
			AppConstants.forFlipAnimation = 0;
			ActivitySwitcher.animationIn(
					findViewById(R.id.flContainer), getWindowManager());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Each registered activity, this one included, is finished before the default back
		// handling; null entries are skipped.
		for(Activity actvity: AppConstants.listActivity) {
			if(actvity != null)
				actvity.finish();
		}
		super.onBackPressed();
		LogUtils.errorLog("call onback", "adj");
	}
	
	/**
	 * Method to sort the Vector of SubCategoryPOIDao
	 * 
	 */
	
	private void sortVecPOIDao() {
		// The sorted copy is written back into the same Vector rather than replacing the
		// reference, so any holder of it, such as the adapter or PlanActivity.vecPOI, sees the new
		// order. Collections.sort is stable, so POIs with equal rubrics keep their relative order.
		if(vecPOI != null) {
			ArrayList<SubCategoryPOIDao> arrayList = new ArrayList<SubCategoryPOIDao>();
			arrayList.addAll(vecPOI);
			Collections.sort(arrayList, new SortCatageroies());
			vecPOI.clear();
			vecPOI.addAll(arrayList);
		}
	}
	
	/**
	 * Comparator ordering SubCategoryPOIDao objects by their rubric
	 *
	 */
	
	private class SortCatageroies implements Comparator<SubCategoryPOIDao> {

		@Override
		public int compare(SubCategoryPOIDao lhs, SubCategoryPOIDao rhs) {
			// This is case-sensitive String.compareTo; a null poiRub throws NullPointerException
			// during the sort.
			return lhs.poiRub.compareTo(rhs.poiRub);
		}
		
	}

	/**
	 * inner class Adapter
	 * 
	 */
	class BonnesAdapter extends BaseAdapter {

		Vector<SubCategoryPOIDao> vecPOI;

		public BonnesAdapter(Vector<SubCategoryPOIDao> vecPOI) {
			this.vecPOI = vecPOI;
		}

		@Override
		public int getCount() {
			return vecPOI != null ? vecPOI.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is ignored and a new cell is inflated each time, so no recycled row
			// state carries over.
			View cell = inflater.inflate(R.layout.bonnes_cell,
					null);
			TextView tvRubrique = (TextView) cell.findViewById(R.id.tvRubrique);
			TextView tvPOITitle = (TextView) cell
					.findViewById(R.id.tvPlaceName);
			tvRubrique.setTypeface(AppConstants.Roboto_Hinted_Normal);
			tvPOITitle.setTypeface(AppConstants.Roboto_Hinted_Bold);
			tvRubrique.setText(vecPOI.get(position).poiRub);
			tvPOITitle.setText(vecPOI.get(position).poiTitle);
			// Row 0, and any row whose rubric differs from the row above (ignoring case), shows
			// the header. Example: rubrics Bars, bars, Cafés show it at rows 0 and 2.
			if(position != 0) {
				if(vecPOI.get(position-1).poiRub.equalsIgnoreCase(vecPOI.get(position).poiRub)) {
					tvRubrique.setVisibility(View.GONE);
					
				}
				else
					tvRubrique.setVisibility(View.VISIBLE);
			}
			else
				tvRubrique.setVisibility(View.VISIBLE);
			tvPOITitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(BonnesAddress.this,
							InformationActivity.class);
					in.putExtra("from", "bonnes");
					// position is final, so each listener opens InformationActivity with this
					// row's POI.
					in.putExtra("data", vecPOI.get(position));
					startActivity(in);
				}
			});
			return cell;
		}

	}

}
