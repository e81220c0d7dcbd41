/*
 * Static bitmap helpers; CopyStream only forwards to Download.CopyStream.
 */
package com.dralelix.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

	public static void CopyStream(InputStream is, OutputStream os) {
		Download.CopyStream(is, os);
	}

	/**
	 * A copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		// ARGB_8888 gives the copy an alpha channel, so the cut-off corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask, and only its pixels are opaque.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source only where the mask is drawn, so the corners outside the rounded
		// rectangle stay transparent; the source bitmap is not recycled here.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The bitmap scaled to width by height; the source is recycled.
	 */
	public static Bitmap getResizedBmp(Bitmap bitmap, int width, int height) {
		Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the same object when the size does not change; recycling
		// in that case would destroy the result.
		if (resized != bitmap) {
			bitmap.recycle();
		}
		return resized;
	}
}
