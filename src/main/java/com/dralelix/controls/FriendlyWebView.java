/*
 * A WebView that reports whether its content can still scroll horizontally in a given direction.
 */
package com.dralelix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FriendlyWebView extends WebView{

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	public FriendlyWebView(Context context) {
		super(context);
	}
	public FriendlyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendlyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * A negative direction asks about scrolling left and any other value about scrolling right. It
	 * returns false when the content fits, with range 0. The last pixel counts as the end: with
	 * range 300, offsets 0 to 298 can still scroll right.
	 */
	public boolean canScrollHor(int direction) {
		final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
	}
	
}
