/*
 * Sets the view's layout width on each frame and asks for a new layout, so the neighbouring views
 * reflow instead of the view merely being drawn elsewhere. For example, with width 480 at a
 * quarter of the time, the view is 120 wide when isLeft is true and 360 when it is false.
 */
package com.dralelix.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Widens a day page from 0 to the given width, or narrows it from that width to 0 when isLeft is
 * false, so the next day slides in while the last one slides out.
 */
public class PushLeftRight extends Animation {

	private final View view;
	private final int width;
	private final boolean isLeft;

	public PushLeftRight(View view, int width, boolean isLeft) {
		this.view = view;
		this.width = width;
		this.isLeft = isLeft;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float shown = isLeft ? interpolatedTime : 1.0f - interpolatedTime;
		// The cast truncates, and the view needs layout params, so it must already have a parent
		// when the animation runs.
		view.getLayoutParams().width = (int) (width * shown);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
