/*
 * Builds a Rotate3dAnimation about the middle of the display and starts it on the given container.
 * By default animationIn turns from 88° to 0° while decelerating, and animationOut turns from 0°
 * to -88°, accelerates, holds its last frame and then calls the listener. The angles stop short of
 * 90°, so the screen never goes fully edge-on.
 */
package com.dralelix.animation;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * The 3D flip between two screens: animationOut turns the leaving screen edge-on, then its
 * listener starts the next screen, whose animationIn turns it back flat. The angles and the
 * duration are shared, so each caller sets them before a flip.
 */
public class ActivitySwitcher {

	/**
	 * Length of each half of the flip, in milliseconds.
	 */
	public static int DURATION = 400;
	public static float animInAngle1 = 88;
	public static float animInAngle2 = 0;
	public static float animOutAngle1 = 0;
	public static float animOutAngle2 = -88;

	public interface AnimationFinishedListener {
		public void onAnimationFinished();
	}

	public static void animationIn(View container, WindowManager windowManager) {
		flip(container, windowManager, animInAngle1, animInAngle2, false, null);
	}

	public static void animationOut(View container, WindowManager windowManager,
			AnimationFinishedListener listener) {
		flip(container, windowManager, animOutAngle1, animOutAngle2, true, listener);
	}

	private static void flip(View container, WindowManager windowManager, float start, float end,
			boolean out, final AnimationFinishedListener listener) {
		Display display = windowManager.getDefaultDisplay();
		// The pivot is the display's centre, not the container's, so a full-screen container turns
		// about its own middle; the depth of 100 pushes it away from the viewer as it turns.
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, display.getWidth() / 2.0f,
				display.getHeight() / 2.0f, 100.0f, out);
		rotation.setDuration(DURATION);
		// Only the leaving screen holds its final edge-on frame, so it does not snap back flat
		// before the next screen appears; the arriving screen ends flat anyway.
		rotation.setFillAfter(out);
		// Accelerate ends fast and decelerate starts fast, so the motion is quickest around the
		// moment one screen replaces the other.
		rotation.setInterpolator(out ? new AccelerateInterpolator() : new DecelerateInterpolator());
		if (listener != null) {
			rotation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					listener.onAnimationFinished();
				}
			});
		}
		// When a listener was given, it runs once the animation ends, about DURATION milliseconds
		// after this call.
		container.startAnimation(rotation);
	}
}
