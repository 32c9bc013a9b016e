/*
 * Handles a finished download on a background thread. On a rooted device it opens the
 * DialogAutoHint activity with the file path and app name as extras. Otherwise it asks the service
 * to install the APK, but only when the flip-install setting is on.
 */
package com.app;

import android.content.Intent;

import com.app.dialog.DialogAutoHint;
import valroza.com.model.manager.ManageAppInfo;
import valroza.com.shell.RootShell;
import valroza.com.tools.AppSettings;

class AutoInstallThread extends Thread {
	final ManageService service;

	private final ManageAppInfo info;

	AutoInstallThread(ManageService service, ManageAppInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public void run() {
		if (RootShell.isRooted()) {
			System.out
					.println("------------ 提示root自动安装 PMHelp.getRootAhth() --------------");
			Intent intent = new Intent(service, DialogAutoHint.class);
			// The service is not an activity, so starting one from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("_file", info.getFilepath());
			intent.putExtra("_name", info.getAppName());
			service.startActivity(intent);
		} else {
			System.out.println("------------ 自动弹出安装 --------------");
			// 调用安装APK程序
			if (AppSettings.getFlipInstall())
				service.installApk(info.getFilepath());
		}
	}

}
