/*
 * A Gallery whose scroll and fling gestures are gated by one flag. While the flag is false, both
 * return false without reaching Gallery, so the shelf stays still; taps and long presses are not
 * affected.
 */
package com.dralelix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The book shelf of the home screen: a Gallery whose scrolling can be locked while a book is
 * being downloaded.
 */
public class CoverFlow extends Gallery {

	private boolean isScrollingEnabled = true;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		isScrollingEnabled = enabled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The && short-circuits, so Gallery's own handler is not called at all while scrolling is
		// off.
		return isScrollingEnabled && super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return isScrollingEnabled && super.onFling(e1, e2, velocityX, velocityY);
	}
}
