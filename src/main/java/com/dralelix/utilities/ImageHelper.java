/*
 * Makes a centred square thumbnail by scaling the shorter side to size and cropping the longer one
 * equally on both ends.
 */
package com.dralelix.utilities;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class ImageHelper {
	ThumbnailUtils utils;
	
	public ImageHelper() {
		utils = new ThumbnailUtils();
	}
	
	public Bitmap getThumbNailBitmap(Bitmap bitmap, int size) {
		Bitmap useThisBitmap;
		int h;
		int w;

		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();

		System.gc();

		// E.g. 400x200 with size 100 scales to 200x100 and crops from x 50; a square image takes
		// the else branch with no crop.
		if (imageWidth > imageHeight) {

			h = size;
			w = bitmap.getWidth() * size / bitmap.getHeight();

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
			int xCropping = (w - size) / 2;
			useThisBitmap = Bitmap.createBitmap(scaledBitmap, xCropping, 0,size, size);

		} else {

			w = size;
			h = bitmap.getHeight() * size / bitmap.getWidth();

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);

			int yCropping = (h - size) / 2;
			useThisBitmap = Bitmap.createBitmap(scaledBitmap, 0, yCropping,size, size);
		}
		LogUtils.infoLog("imageWidth "+ imageWidth , "imageHeight"+imageHeight);
		return useThisBitmap;
	}

}
