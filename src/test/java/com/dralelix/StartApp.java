/*
 * Runs the app rather than checking it: nothing is asserted, and the result is reported only on
 * standard output and in the PNG file.
 */
package com.dralelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: with the agency stand-in started (AppTestCase does it), launches the
 * manifest's launcher activity, lets its 2 s pass, prints the activity on top and saves what the
 * screen shows as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		// Asks the package manager for the launch intent, so the manifest decides which activity
		// starts, not a class named in the test.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dralelix");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so it has a window whose
		// decor view can be drawn.
		Activity top = Robolectric.buildActivity(launcher, launch).setup().get();
		idle(2000);
		// After the first 2 s, follow is given the launched activity so the screen the splash
		// hands over to is the one drawn.
		top = follow(top);
		idle(2500);
		System.out.println("Activity on top: " + top.getClass().getName());

		View screen = top.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create missing
		// folders.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/screen.png");
	}
}
