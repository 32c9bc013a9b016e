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

	private boolean keyHandled = false;
	private Context context;
	private Dialog dialog;
	TextView titleView;
	private TextView bodyView;
	private TextView button1;
	private TextView button2;
	private TextView button3;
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
		button1 = (TextView) dialog.findViewById(R.id.dialog_bt1);
		button1.setOnClickListener(this);
		button2 = (TextView) dialog.findViewById(R.id.dialog_bt2);
		button2.setOnClickListener(this);
		button3 = (TextView) dialog.findViewById(R.id.dialog_bt3);
		button3.setOnClickListener(this);
		dialog.setOnKeyListener(this);
	}

	public InstallDialog() {
	}

	public void resetButtons() {
		dialog.dismiss();
		if (!button1.isEnabled()) {

			button1.setTextColor(Color.parseColor("#ffffff"));
			button1.setEnabled(true);
		}
		if (!button2.isEnabled()) {

			button2.setTextColor(Color.parseColor("#ffffff"));
			button2.setEnabled(true);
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
					button2.setEnabled(false);
					v.setEnabled(false);
					listener.onButton1Clicked(data);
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
					button1.setEnabled(false);
					v.setEnabled(false);
					listener.onButton2Clicked(data);
					data = null;
				}
			}
			break;
		case R.id.dialog_bt3:
			resetButtons();
			if (listener != null) {
				listener.onButton3Clicked();
			}
			break;
		default:
			break;
		}
	}

	public void setListener(InstallDialogListener listener) {
		this.listener = listener;
	}

	public void setButton3Enabled(boolean checked) {
		button3.setEnabled(checked);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyHandled;
	}
}
