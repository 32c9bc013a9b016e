/*
 * One-button notice dialog: show sets the title and keeps a data object. The confirm tap closes
 * the dialog and returns that object to a SingleDialogListener. Each instance can be used only
 * once, because the tap also sets dialog to null.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import valroza.com.R;

public class SingleButtonDialog implements View.OnClickListener {

	private boolean keyHandled = false;
	Context context;
	Dialog dialog;
	TextView titleView;
	TextView bodyView;
	TextView confirmButton;
	private Object data;
	private SingleDialogListener listener;

	public SingleButtonDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_single);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (300 * context.getResources().getDisplayMetrics().density);
		dialog.setCanceledOnTouchOutside(false);
		titleView = (TextView) dialog.findViewById(R.id.dialog_content_title);
		bodyView = (TextView) dialog.findViewById(R.id.dialog_content_body);
		confirmButton = (TextView) dialog.findViewById(R.id.dialog_confirm);
		confirmButton.setOnClickListener(this);
	}

	public void show(String title, Object data) {
		this.data = data;
		((TextView) dialog.findViewById(R.id.dialog_content_title))
				.setText(title);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_confirm:
			dialog.dismiss();
			if (listener != null) {
				listener.onConfirm(data);
			}
			// Cleared after the listener runs, so a new instance is needed to show the dialog
			// again.
			dialog = null;
			break;
		default:
			break;
		}
	}

	public void setListener(SingleDialogListener listener) {
		this.listener = listener;
	}
}
