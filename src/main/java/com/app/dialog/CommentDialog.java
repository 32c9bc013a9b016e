/*
 * Collects a nickname, a rating and up to 150 characters of text for one app described by an Info,
 * then posts them through CommentPostTask. The constructor builds a fixed-width dialog, and
 * bindViews fills the app header, restores the saved nick and attaches the text watcher and the
 * rating listener. The send button saves the nick, checks both fields, shows a progress dialog and
 * starts the task with this dialog as its owner. The cancel button dismisses the dialog and sets
 * it to null.
 */
package com.app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import valroza.com.R;
import valroza.com.model.app.info.Info;
import task.BitmapLoadTask;
import valroza.com.tools.AppSettings;
import valroza.com.tools.FileSizeFormatter;

public class CommentDialog implements TextWatcher, View.OnClickListener {
	Dialog dialog;
	RatingBar ratingBar;
	ProgressDialog progressDialog;
	Context context;
	Info info;
	TextView contentView;
	private TextView nickView;
	private TextView countView;

	/**
	 * Character limit used both for the remaining-count label and for trimming in
	 * afterTextChanged.
	 */
	private int maxLength = 150;
	/**
	 * Rating sent with the comment; it starts at 3 and is passed as a string among the posted
	 * fields.
	 */
	int rating = 3;
	private boolean submitting = false;
	CommentListener callback;

	public CommentDialog(Context ctx, Info info, CommentListener callback) {
		super();
		this.callback = callback;
		context = ctx;
		this.info = info;
		dialog = new Dialog(ctx, R.style.MyDialog);
		dialog.setContentView(R.layout.comment);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		float density = ctx.getResources().getDisplayMetrics().density;
		params.width = (int) (320 * density);
		dialog.setCanceledOnTouchOutside(false);
		bindViews();
	}

	public void bindViews() {
		dialog.findViewById(R.id.button_left).setOnClickListener(this);
		dialog.findViewById(R.id.button_right).setOnClickListener(this);
		TextView name = (TextView) dialog.findViewById(R.id.name);
		TextView size = (TextView) dialog.findViewById(R.id.size);
		TextView version = (TextView) dialog.findViewById(R.id.version_name);
		nickView = (TextView) dialog.findViewById(R.id.nick);
		contentView = (TextView) dialog.findViewById(R.id.content);
		contentView.addTextChangedListener(this);
		countView = (TextView) dialog.findViewById(R.id.dialog_content_body_count);
		countView.setText("剩余" + maxLength + "字");
		nickView.setText(AppSettings.getNick());
		// When a nick is already saved, focus goes straight to the comment body.
		if (nickView.getText().length() > 0) {
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			contentView.requestFocus();
		}
		ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
		// The icon loads asynchronously, so the header text below is filled in before the image
		// arrives.
		new BitmapLoadTask(info.getIcon(), icon, false).execute(new Integer[]{0});
		name.setText(info.getName());
		size.setText(FileSizeFormatter.formatSizeTruncated(info.getSize()));
		version.setText(info.getVersion());

		ratingBar = (RatingBar) dialog.findViewById(R.id.rating);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
	}

	public void showToast(String msg) {
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.comment_toast, (ViewGroup) dialog
				.findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);
		// Custom-view toast, centred vertically and shown for the long duration.
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Changing the Editable here makes Android call afterTextChanged again. A paste that
		// reaches 160 characters first shows -10; the text is then cut to 150, and the recursive
		// call sets the label to 0.
		countView.setText("剩余" + (maxLength - s.length()) + "字");
		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
			Toast.makeText(context, "只能输入" + maxLength + "个字符。",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_left:
			dialog.dismiss();
			dialog = null;
			break;
		case R.id.button_right: {
			progressDialog = new ProgressDialog(context);
			// The nick is saved before validation, so an empty nick is stored as well.
			AppSettings.setNick(context, nickView.getText().toString());
			if (nickView.getText().length() == 0) {
				showToast("请输入昵称！");
				nickView.setFocusable(true);
				nickView.setFocusableInTouchMode(true);
				nickView.requestFocus();
				return;
			}
			if (contentView.getText().length() == 0) {
				showToast("请输入评论内容！");
				contentView.setFocusable(true);
				contentView.setFocusableInTouchMode(true);
				contentView.requestFocus();
				return;
			}
			// Shown only after both checks pass; nothing in this class dismisses it.
			progressDialog.show();
			// Fields in order are type, id, rating, version, device model, nick and body, all as
			// strings.
			new CommentPostTask(this).execute(new String[]{info.getType() + "", info.getId() + "", rating + "",
					info.getVersion() + "", Build.MODEL, nickView.getText().toString(),
					contentView.getText().toString()});

		}
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
