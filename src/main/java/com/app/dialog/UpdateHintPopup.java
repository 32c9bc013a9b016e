/*
 * Shows a hint bubble below an anchor view; a tap on it dismisses the popup and starts the
 * Download activity from the activity kept at construction.
 */
package com.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.management.Download;

/**
 * Points at the title icon to say that finished downloads wait to be installed; a tap opens the
 * download manager.
 */
public class UpdateHintPopup extends PopupWindow implements View.OnClickListener {
	private final Activity activity;

	public UpdateHintPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		TextView text = new TextView(activity);
		text.setText("有下载完成的应用等待安装，点击查看");
		text.setTextColor(Color.WHITE);
		text.setPadding(16, 12, 16, 12);
		// The text is the popup's whole content, so every tap on the bubble reaches onClick.
		text.setOnClickListener(this);
		setContentView(text);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touchability takes effect with a background drawable set, so a touch outside
		// dismisses the bubble.
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc333333")));
		setOutsideTouchable(true);
	}

	public void showAt(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		activity.startActivity(new Intent(activity, Download.class));
	}
}
