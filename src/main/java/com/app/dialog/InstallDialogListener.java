package com.app.dialog;

public interface InstallDialogListener {
	void onButton3Clicked();

	void onButton1Clicked(Object data);

	void onButton2Clicked(Object data);
}
