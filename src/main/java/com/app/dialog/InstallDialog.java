/*
 * Three-button dialog offering delete, install or cancel for the data object passed to show. With
 * a listener set, a delete or install tap disables both action buttons, hands the stored data to
 * InstallDialogListener once, and clears it. Cancel closes the dialog, restores the buttons and
 * notifies the listener. Keys are left to the dialog's default handling, because onKey returns
 * keyHandled, which stays false.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import valroza.com.R;

public class InstallDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

	/**
	 * Never changes, so onKey always lets the dialog handle keys itself.
	 */
	private boolean keyHandled = false;
	private Context context;
	private Dialog dialog;
	TextView titleView;
	private TextView bodyView;
	private TextView deleteButton;
	private TextView installButton;
	private TextView cancelButton;
	private boolean inProgress = false;
	private InstallDialogListener listener;
	private Object data;

	public InstallDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_installtion_package);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (300 * context.getResources().getDisplayMetrics().density);
		dialog.setCanceledOnTouchOutside(false);
		titleView = (TextView) dialog.findViewById(R.id.dialog_content_title);
		bodyView = (TextView) dialog.findViewById(R.id.dialog_content_body);
		deleteButton = (TextView) dialog.findViewById(R.id.dialog_bt1);
		deleteButton.setOnClickListener(this);
		installButton = (TextView) dialog.findViewById(R.id.dialog_bt2);
		installButton.setOnClickListener(this);
		cancelButton = (TextView) dialog.findViewById(R.id.dialog_bt3);
		cancelButton.setOnClickListener(this);
		dialog.setOnKeyListener(this);
	}

	public InstallDialog() {
	}

	/**
	 * Closes the dialog and turns each disabled action button white and enabled again, so the next
	 * show starts with both buttons usable.
	 */
	public void resetButtons() {
		dialog.dismiss();
		if (!deleteButton.isEnabled()) {

			deleteButton.setTextColor(Color.parseColor("#ffffff"));
			deleteButton.setEnabled(true);
		}
		if (!installButton.isEnabled()) {

			installButton.setTextColor(Color.parseColor("#ffffff"));
			installButton.setEnabled(true);
		}
	}

	public void setContent(String title, String content) {
		titleView.setText(title);
		bodyView.setText(Html.fromHtml(content));
	}

	public void show(String title, String content, Object data) {
		this.data = data;
		setContent(title, content);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_bt1:

			if (inProgress) {
				inProgress = false;
				resetButtons();
			} else {
				if (listener != null) {
					// Both action buttons are disabled before the listener call, which blocks a
					// second delete or install while it works. data is then cleared, so it must be
					// set again by show.
					installButton.setEnabled(false);
					v.setEnabled(false);
					listener.onDeleteClicked(data);
					data = null;
				}
			}
			break;
		case R.id.dialog_bt2:

			if (inProgress) {
				inProgress = false;
				resetButtons();
			} else {
				if (listener != null) {
					// Mirrors the delete branch with the two buttons' roles swapped.
					deleteButton.setEnabled(false);
					v.setEnabled(false);
					listener.onInstallClicked(data);
					data = null;
				}
			}
			break;
		case R.id.dialog_bt3:
			// Restores the buttons even when no listener is set.
			resetButtons();
			if (listener != null) {
				listener.onCancelClicked();
			}
			break;
		default:
			break;
		}
	}

	public void setListener(InstallDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Affects only the cancel button; the delete and install buttons are enabled and disabled by
	 * onClick and resetButtons.
	 */
	public void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyHandled;
	}
}
