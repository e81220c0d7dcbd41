/*
 * Builds a modal message dialog with a title, a message and optional OK and Cancel buttons, and
 * reports the user's choice to a DialogClickListeners callback. The constructor stores the
 * callback, the button visibility, an operation code and a payload object. setTitleMsg then builds
 * the dialog, and show displays it. Each button dismisses the dialog and hands the stored code and
 * object back, so one listener can tell several dialogs apart.
 */
package com.dralelix.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelix.R;
import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.listeners.DialogClickListeners;

public class CustomDialog 
{
	String strTitle, strMessage;
	Context context;
	Dialog dialog;
	DialogClickListeners dialogListener;
	float px;
	boolean isOkVisible, isCancelVisible;
	Object object;
	int operation;
	
	public CustomDialog(Context context, DialogClickListeners listner, boolean isOkVisible, boolean isCancelVisible, int op, Object obj)
	{
		this.context = context;
		dialogListener = listner;
		this.isOkVisible = isOkVisible;
		this.isCancelVisible = isCancelVisible;
		object = obj;
		operation = op;
		// Pixels per density-independent pixel, used to size the dialog on any screen density.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
	}

	public void setTitleMsg(String title, String msg)
	{
		this.strTitle = title;
		this.strMessage = msg;
		// show relies on the dialog built here, so setTitleMsg must run before show; calling it
		// again builds a fresh dialog.
		initialize();
	}
	private void initialize()
	{
		dialog = new Dialog(context, R.style.Dialog);
		// The context must be an Activity, because the layout is inflated through its inflater;
		// any other Context fails this cast.
		LinearLayout layout = (LinearLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.dialog, null);
		
		// The width is the device width minus 50dp: at 2 pixels per dp, a 720-pixel screen gives
		// 720 - 100 = 620. The height wraps the content.
		dialog.setContentView(layout, new ViewGroup.LayoutParams(VoyageursPreferences.getDeviceWidth(context) - (int)((50 * px)), ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);			//deals the events assigned to the OK Button.
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);	//deals the events assigned to the Cancel Button.

		tvTitle.setTypeface(AppConstants.Roboto_Hinted_Bold);
		tvMsg.setTypeface(AppConstants.Roboto_Hinted_Normal);

		tvTitle.setText(strTitle);
		tvMsg.setText(strMessage);

		if (!isOkVisible)
			btnOk.setVisibility(View.GONE);

		if (!isCancelVisible)
		{
			btnCancel.setVisibility(View.GONE);
			// With Cancel gone, the lone OK button gets the wide background.
			btnOk.setBackgroundResource(R.drawable.ok_big_click);
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so it is closed whatever the
				// listener does next.
				dialog.dismiss();
				dialogListener.onOk(operation, object);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogListener.onCancel(operation, object);
			}
		});

	}
	public void show()
	{
		dialog.show();
	}
	
}
