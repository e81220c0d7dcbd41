/*
 * Stand-in for the MuPDF reader's page adapter: one plain page view per opened document, showing
 * its file name, with no rendering.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {

	private final Context context;
	private final MuPDFCore[] cores;

	public MuPDFPageAdapter(Context context, MuPDFCore[] cores) {
		this.context = context;
		this.cores = cores;
	}

	public int getCount() {
		return cores.length;
	}

	public Object getItem(int position) {
		return cores[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView page = new TextView(context);
		page.setText(cores[position] == null ? "" : cores[position].getFileName());
		return page;
	}
}
