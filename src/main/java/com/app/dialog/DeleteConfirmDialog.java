/*
 * Asks the user to confirm deleting an item, with a checkbox whose state travels with the answer.
 * The listener, data object and deleteAll flag are fixed at construction, and show only sets the
 * question text. A confirm tap passes data, the checkbox state and deleteAll to the
 * DeleteListener. Every button tap then ends in reset.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.TextView;

import valroza.com.R;

public class DeleteConfirmDialog implements View.OnClickListener {

	Context context;

	Dialog dialog;
	private DeleteListener listener;
	TextView titleView;
	private Object data;
	private CheckBox checkBox;
	private boolean deleteAll;
	TextView confirmButton;

	public DeleteConfirmDialog(Context context, DeleteListener listener,
			Object data, boolean deleteAll) {
		this.context = context;
		this.listener = listener;
		this.data = data;
		this.deleteAll = deleteAll;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_delete);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (300 * context.getResources().getDisplayMetrics().density);
		dialog.setCanceledOnTouchOutside(false);
		titleView = (TextView) dialog.findViewById(R.id.dialog_content_title);
		// Read at tap time, so the user's last choice is what reaches onDeleteConfirm.
		checkBox = (CheckBox) dialog.findViewById(R.id.dialog_check);
		confirmButton = (TextView) dialog.findViewById(R.id.dialog_confirm);
		confirmButton.setOnClickListener(this);
		((TextView) dialog.findViewById(R.id.dialog_cancel))
				.setOnClickListener(this);
	}

	/**
	 * Closes the dialog. A confirm button that is disabled gets white text and is enabled again;
	 * this class never disables it itself.
	 */
	public void reset() {
		dialog.dismiss();
		if (!confirmButton.isEnabled()) {

			confirmButton.setTextColor(Color.parseColor("#ffffff"));
			confirmButton.setEnabled(true);
		}
	}

	public void show(String title) {
		// The title is embedded in a fixed question sentence.
		titleView.setText("确定要删除 " + title + " 吗？");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_confirm:
			if (listener != null) {

				listener.onDeleteConfirm(data, checkBox.isChecked(), deleteAll);
			}
			break;
		default:
			break;
		}
		// Runs for both confirm and cancel, and on confirm only after the listener call.
		reset();
	}
}
