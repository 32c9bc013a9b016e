package com.app.management;

import android.os.Message;

import valroza.com.shell.RootShell;
import valroza.com.widget.adapter.InstallItemHolder;

/**
 * Installs one package through the root shell off the UI thread. It reports 2 on success, or 3
 * with the app name on failure.
 */
class RootInstallThread extends Thread {

	final InstalltionPackage installer;
	private final String packageName;
	private final InstallItemHolder packageInfo;

	RootInstallThread(InstalltionPackage installer, String packageName, InstallItemHolder packageInfo) {
		this.installer = installer;
		this.packageName = packageName;
		this.packageInfo = packageInfo;
	}

	@Override
	public void run() {
		if (RootShell.installPackage(packageName)) {
			installer.handler.sendEmptyMessage(2);
		} else {
			Message errorMsg = new Message();
			errorMsg.what = 3;
			errorMsg.obj = packageInfo.appName.getText().toString();
			installer.handler.sendMessage(errorMsg);
		}
	}



}
