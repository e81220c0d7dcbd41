/*
 * Stand-in for the MuPDF reader's document view: the ReaderView with the two callbacks that its
 * users fill in.
 */
package com.artifex.mupdf.view;

import android.content.Context;

public abstract class DocumentReaderView extends ReaderView {

	public DocumentReaderView(Context context) {
		super(context);
	}

	protected abstract void onBuy(String path);

	protected abstract void onContextMenuClick();
}
