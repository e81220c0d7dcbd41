/*
 * An AbsoluteLayout holding public bitmap, title and y fields for other code to set and read; it
 * adds no drawing or layout of its own.
 */
package com.dralelix.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;

public class CustomView extends AbsoluteLayout {

	public Bitmap bitmap;
	
	private int left=0;
	private int top=0;
	private int right=60;
	private int bottom=20;
	
	public String titleName="new point";
	public int y=22;

	public CustomView(Context context) {
		super(context);
	}
}
