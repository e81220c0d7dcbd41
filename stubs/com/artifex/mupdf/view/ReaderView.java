/*
 * Stand-in for the MuPDF reader's page view: it shows one child of its adapter at a time;
 * moveToNext and moveToPrevious change the child, then call onMoveToChild once the new page is
 * laid out.
 */
package com.artifex.mupdf.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

	private Adapter adapter;
	private int current;

	public ReaderView(Context context) {
		super(context);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = 0;
		show();
	}

	public void moveToNext() {
		if (current + 1 < adapter.getCount()) {
			current++;
			show();
		}
	}

	public void moveToPrevious() {
		if (current > 0) {
			current--;
			show();
		}
	}

	private void show() {
		removeAllViews();
		if (adapter.getCount() == 0) {
			return;
		}
		final View child = adapter.getView(current, null, this);
		final int index = current;
		addView(child);
		post(new Runnable() {
			public void run() {
				onMoveToChild(child, index);
			}
		});
	}

	protected void onMoveToChild(View view, int i) {
	}

	/**
	 * Always returns false and scrolls nothing, whereas MuPDF's ReaderView moves the page by the
	 * distances and returns true.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
}
