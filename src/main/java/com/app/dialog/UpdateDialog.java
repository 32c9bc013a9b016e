/*
 * Shows an update offer for one ManageAppInfo: version name, formatted size, last update date, and
 * an icon loaded in the background. Confirm starts an ApkDownloadTask for the info's file path.
 * Cancel stores the current time in the "_state" preferences. Either tap dismisses the dialog and
 * nulls it, so each instance is shown once.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import valroza.com.R;
import valroza.com.model.manager.ManageAppInfo;
import task.ApkDownloadTask;
import task.BitmapLoadTask;
import valroza.com.tools.FileSizeFormatter;

public class UpdateDialog implements View.OnClickListener {
	private Dialog dialog;
	private ManageAppInfo appInfo;
	private boolean keyHandled = false;
	private Context context;

	public UpdateDialog(Context context, ManageAppInfo appInfo) {
		this.appInfo = appInfo;
		this.context = context;

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_update);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (300 * context.getResources().getDisplayMetrics().density);
		dialog.setCanceledOnTouchOutside(false);
		// Also ignores the back key, leaving the two buttons as the only way to close the dialog.
		dialog.setCancelable(false);


		populate();

	}

	private void populate() {
		TextView version = (TextView) dialog.findViewById(R.id.version_name);
		TextView size = (TextView) dialog.findViewById(R.id.size);
		TextView date = (TextView) dialog.findViewById(R.id.date);
		ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
		dialog.findViewById(R.id.dialog_confirm).setOnClickListener(this);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		size.setText(FileSizeFormatter.formatSizeDecimal(appInfo.getAppSize()));
		date.setText(appInfo.getLastUpdate());
		version.setText(appInfo.getVersionName());
		new BitmapLoadTask(appInfo.getIcon(), icon, true)
				.execute(new Integer[] { 0 });

	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Fetched on every tap, though only cancel writes to them.
		SharedPreferences preferences = context.getSharedPreferences("_state",
				Context.MODE_PRIVATE);
		switch (v.getId()) {
		case R.id.dialog_confirm:
			new ApkDownloadTask(appInfo.getFilepath(), context)
					.execute(0);
			break;
		case R.id.dialog_cancel:
			// Remember when the user skipped this update
			SharedPreferences.Editor editor = preferences.edit();
			// Stored as epoch milliseconds; commit writes synchronously on the UI thread.
			editor.putLong("_neglect_time", System.currentTimeMillis());
			editor.commit();
			break;

		default:
			break;
		}
		// Runs for both buttons, after the download has been started or the time saved.
		dialog.dismiss();
		dialog = null;
	}

}
