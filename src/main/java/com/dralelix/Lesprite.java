/*
 * Shows a menu screen with four rows; each tap opens ExtraThings with a "listNo" extra from 0 to
 * 3, in row order. The hardware back key sets the shared ActivitySwitcher animation values, plays
 * an out-animation on flContainer, and runs the normal back handling only when that animation
 * ends. onResume clears any animation left on that container when the shared forFlipAnimation flag
 * is 3.
 */
package com.dralelix;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.common.AppConstants;

public class Lesprite extends BaseActivity {

	LinearLayout llLesprite, llQuiSommes, llOuSommes, llNoServices, llApropos;
	TextView tvAprppos, tvNoservices,tvOuSommes,tvQuiSommes;

	@Override
	public void initialize() {
		llLesprite = (LinearLayout) inflater.inflate(R.layout.lesprite, null);
		llMiddle.addView(llLesprite, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		 // Must run before the listeners are attached, since it assigns the four row layouts.
		 initializeControls();
		llQuiSommes.setOnClickListener(click);
		llOuSommes.setOnClickListener(click);
		llNoServices.setOnClickListener(click);
		llApropos.setOnClickListener(click);
		// Empties the shared listActivityForCamera list each time this screen initializes.
		AppConstants.listActivityForCamera.clear();
		// setTextSize takes sp, so this multiplies 14 by the base class's px, e.g. 42 when px is
		// 3.
		tvTittle.setTextSize(14*px);
		tvTittle.setText(getResources().getString(R.string.LESPRIT_VOYAGEURS));
		llBon.setClickable(false);
	}

	private void initializeControls() {
		llQuiSommes = (LinearLayout) llLesprite.findViewById(R.id.llQuiSommes);
		llOuSommes = (LinearLayout) llLesprite.findViewById(R.id.llOuSommes);
		llNoServices = (LinearLayout) llLesprite.findViewById(R.id.llNoServices);
		llApropos = (LinearLayout) llLesprite.findViewById(R.id.llApropos);

		tvAprppos = (TextView) llLesprite.findViewById(R.id.tvAprppos);
		tvNoservices = (TextView) llLesprite.findViewById(R.id.tvNoservices);
		tvOuSommes = (TextView) llLesprite.findViewById(R.id.tvOuSommes);
		tvQuiSommes = (TextView) llLesprite.findViewById(R.id.tvQuiSommes);

		tvAprppos.setTypeface(AppConstants.Roboto_Hinted_Bold);
		tvNoservices.setTypeface(AppConstants.Roboto_Hinted_Bold);
		tvOuSommes.setTypeface(AppConstants.Roboto_Hinted_Bold);
		tvQuiSommes.setTypeface(AppConstants.Roboto_Hinted_Bold);
	}

	/**
	 * Picks listNo by comparing view ids; a view that matches no row still starts ExtraThings, but
	 * without the extra.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intListActivity = new Intent(Lesprite.this,
					ExtraThings.class);
			if (v.getId() == llQuiSommes.getId()) {
				intListActivity.putExtra("listNo", 0);
			} else if (v.getId() == llOuSommes.getId()) {
				intListActivity.putExtra("listNo", 1);

			} else if (v.getId() == llNoServices.getId()) {
				intListActivity.putExtra("listNo", 2);
			} else if (v.getId() == llApropos.getId()) {
				intListActivity.putExtra("listNo", 3);
			}
			startActivity(intListActivity);

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * For the back key, returns false at once and calls onBackPressed only after the out-animation
	 * finishes, with overridePendingTransition(0, 0) turning off the default transition; all other
	 * keys go to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * Flip animation is applied here when the hardware back key is
		 * pressed
		 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// These are shared static fields, so they are set again on every press: in from -88 to
			// 0, out from 0 to 88, over 400 ms.
			AppConstants.forFlipAnimation = AppConstants.FLIP_ANIMATION;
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
		// Here layout again used to replace its original position because
		// In some handset if move to other intent then it require to set
		// Animation location
		if (AppConstants.forFlipAnimation == 3) {
			findViewById(R.id.flContainer).clearAnimation();
		}
	}

}
