/*
 * A Gallery with no spacing, a transparent background, no fading edges and no fling momentum. It
 * asks an optional listener to clear images half a second after each touch is released. Both
 * constructors apply the same settings.
 */
package com.dralelix.controls;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FriendlyGallery extends Gallery
{
	public boolean isToFling = true;
	public FriendlyGallery(Context context)
	{
		super(context);
		super.setSpacing(0);
		super.setBackgroundColor(Color.TRANSPARENT);
		super.setAnimationCacheEnabled(true);
		super.setCallbackDuringFling(true);
		super.setUnselectedAlpha(100);
		super.setFadingEdgeLength(0);
	}

	public FriendlyGallery(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		super.setSpacing(0);
		super.setBackgroundColor(Color.TRANSPARENT);
		super.setAnimationCacheEnabled(true);
		super.setCallbackDuringFling(true);
		super.setUnselectedAlpha(100);
		super.setFadingEdgeLength(0);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Returning false without calling super skips Gallery's fling handling, whatever isToFling
		// holds.
		return false;
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l,t,oldl,oldt);
	}
	
	public void setFlingOn(boolean isFling){
		isToFling = isFling;
	}

	private OnUpdateListener listener;
	public boolean isFired;

	/**
	 * The listener may be null, and touches then trigger no clearing.
	 */
	public void setListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			// The Handler binds to the calling thread's looper, so clearImages runs on the touch
			// thread 500 ms after the finger lifts. The event is still passed on to Gallery below.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.clearImages();
				}
			}, 500);
		}
		return super.onTouchEvent(event);
	}

	public interface OnUpdateListener {
		public void clearImages();
	}
}
