/*
 * A ViewPager that asks each FriendlyWebView it meets whether it can still scroll sideways; while
 * it can, the drag goes to the web view, and only then does the pager change page.
 */
package com.dralelix.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that lets a zoomed FriendlyWebView scroll sideways before the page changes.
 */
public class WebViewPager extends ViewPager {

	public WebViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof FriendlyWebView) {
			// dx is negated before asking, so a finger moving left (negative dx) asks about
			// scrolling toward the positive side; super is skipped, so the web view's own children
			// are not searched.
			return ((FriendlyWebView) v).canScrollHor(-dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
