/*
 * Feedback form dialog with a nickname field, a text box capped at 150 characters with a live
 * remaining count, and send/close buttons. A send tap saves the typed nick into AppSettings and
 * validates both fields. It then starts one FeedbackTask with the user tag, saved nick, text,
 * device model and app version code. FeedbackTask reads the progress and dialog fields and calls
 * showToast on this object. Both FeedbackTask and the close button set dialog to null.
 */
package com.app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import valroza.com.R;
import valroza.com.content.PackageManage;
import valroza.com.tools.AppSettings;

public class FeedbackDialog implements TextWatcher, View.OnClickListener {

	Dialog dialog;
	private EditText contentView;
	Context context;
	private TextView countView;
	/**
	 * Enforced in afterTextChanged and echoed in the count text and the overflow toast.
	 */
	private int maxLength = 150;
	/**
	 * Never reset to false, so one instance sends at most once.
	 */
	private boolean sending = false;
	private TextView nickView;
	/**
	 * Replaced on every send tap; FeedbackTask dismisses and clears it when the request ends.
	 */
	ProgressDialog progress;

	public FeedbackDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.feedback);
		LayoutParams params = dialog.getWindow().getAttributes();
		// 320dp wide, e.g. 480 px at density 1.5.
		params.width = (int) (320 * context.getResources().getDisplayMetrics().density);
		dialog.setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		dialog.findViewById(R.id.button_left).setOnClickListener(this);
		dialog.findViewById(R.id.button_right).setOnClickListener(this);
		nickView = (TextView) dialog.findViewById(R.id.nick);
		contentView = (EditText) dialog.findViewById(R.id.content);
		contentView.addTextChangedListener(this);
		countView = (TextView) dialog
				.findViewById(R.id.dialog_content_body_count);
		countView.setText("剩余" + maxLength + "字");
		nickView.setText(AppSettings.getNick());
		// When a saved nickname is already filled in, focus goes straight to the content box.
		if (nickView.getText().length() > 0) {
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			contentView.requestFocus();
		}
		((ImageView) dialog.findViewById(R.id.icon))
				.setBackgroundResource(R.drawable.logo);

	}

	public void show() {
		dialog.show();
	}

	public void showToast(String str) {
		// Inflates a custom toast layout so the message shows centred vertically for the long
		// duration.
		View view = dialog.getLayoutInflater().inflate(R.layout.comment_toast,
				(ViewGroup) dialog.findViewById(R.id.toast_layout_root));
		((TextView) view.findViewById(R.id.text)).setText(str);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The count can show a negative number briefly. Pasting to 160 characters shows -10, then
		// the trim below runs this method again at 150.
		countView.setText("剩余" + (maxLength - s.length()) + "字");

		if (s.length() > maxLength) {
			// Deletes everything from index 150 on, keeping the first 150 characters.
			s.delete(maxLength, s.length());
			Toast.makeText(context, "只能输入" + maxLength + "个字符。",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:

			progress = new ProgressDialog(context);

			// The nick is saved before validation, so even an empty nick overwrites the stored
			// one.
			AppSettings.setNick(context, nickView.getText().toString());

			if (nickView.getText().length() == 0) {
				showToast("请输入昵称！");
				nickView.setFocusable(true);
				nickView.setFocusableInTouchMode(true);
				nickView.requestFocus();
			} else if (contentView.getText().length() == 0) {
				showToast("请输入意见内容！");
				contentView.setFocusable(true);
				contentView.setFocusableInTouchMode(true);
				contentView.requestFocus();
			} else if (!sending) {
				// One request per dialog: a second tap while it runs sends nothing more.
				sending = true;
				// The nick is read back from AppSettings, not from the view. The array order must
				// match FeedbackTask's params indices 0 to 4.
				new FeedbackTask(this).execute(new String[] {
						AppSettings.getUserTag(), AppSettings.getNick(),
						contentView.getText().toString(), Build.MODEL,
						PackageManage.getCurrentPackageInfo(context).versionCode
								+ "" });
			}
			break;
		case R.id.button_left:

			// Nulling dialog is what FeedbackTask checks to skip showing a late result.
			dialog.dismiss();
			dialog = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
