/*
 * Runs one root install on its own thread and reports through installer.handler, so the outcome is
 * handled on the handler's thread rather than here.
 */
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
	private final String path;
	private final InstallItemHolder holder;

	RootInstallThread(InstalltionPackage installer, String path, InstallItemHolder holder) {
		this.installer = installer;
		this.path = path;
		this.holder = holder;
	}

	@Override
	public void run() {
		if (RootShell.installPackage(path)) {
			installer.handler.sendEmptyMessage(2);
		} else {
			// A Message is built by hand because the failure carries the app name in obj, which
			// sendEmptyMessage cannot.
			Message errorMsg = new Message();
			errorMsg.what = 3;
			errorMsg.obj = holder.appName.getText().toString();
			installer.handler.sendMessage(errorMsg);
		}
	}



}
