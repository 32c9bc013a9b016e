/*
 * Two-button confirm dialog that forwards taps to a ConfirmListener2. The constructor fixes the
 * width at 300dp and registers this object as both click and key listener. show stores an opaque
 * data object and fills the title and HTML body. A confirm tap hands that object back. Both
 * buttons dismiss before calling the listener, and a released back key reports onDismiss.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import valroza.com.R;

public class ConfirmDialog2 implements DialogInterface.OnKeyListener, View.OnClickListener {

	private boolean keyHandled = false;
	Context context;
	Dialog dialog;
	TextView titleView;
	TextView bodyView;
	TextView confirmButton;
	TextView cancelButton;
	private Object data;
	private ConfirmListener2 listener;

	/**
	 * Delegating to the one-argument constructor first ensures the buttons exist before their
	 * labels are replaced.
	 */
	public ConfirmDialog2(Context context, String confirmText, String cancelText) {
		this(context);
		if (confirmButton != null) {
			confirmButton.setText(confirmText);
		}
		if (cancelButton != null)
			cancelButton.setText(cancelText);

	}

	public ConfirmDialog2(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog);
		LayoutParams params = dialog.getWindow().getAttributes();
		// Scales 300 density-independent pixels to pixels, e.g. 600 px at density 2.0.
		params.width = (int) (300 * context.getResources().getDisplayMetrics().density);
		dialog.setCanceledOnTouchOutside(false);
		titleView = (TextView) dialog.findViewById(R.id.dialog_content_title);
		bodyView = (TextView) dialog.findViewById(R.id.dialog_content_body);
		confirmButton = (TextView) dialog.findViewById(R.id.dialog_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel);
		cancelButton.setOnClickListener(this);
		dialog.setOnKeyListener(this);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setContent(String title, String content) {
		titleView.setText(title);
		// The body is rendered from HTML markup, while the title is set as plain text.
		bodyView.setText(Html.fromHtml(content));
	}

	public void show(String title, String content, Object data) {
		this.data = data;
		setContent(title, content);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// In both branches the dialog is dismissed before the listener runs, so a listener that
		// reopens it finds it already closed.
		switch (v.getId()) {
		case R.id.dialog_confirm:
			dismiss();
			if (listener != null) {
				listener.onConfirm(data);
			}
			break;
		case R.id.dialog_cancel:
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			break;
		default:
			break;
		}
	}

	public void setListener(ConfirmListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only a back press, once it is released, dismisses; other keys pass.
		if (listener != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			listener.onDismiss();
		// Returning false leaves the event to the dialog's default handling, so back still closes
		// the dialog after onDismiss runs.
		return false;
	}
}
