package com.app.management;

import android.os.Message;

import java.util.List;

import valroza.com.model.pm.AppInfo;
import valroza.com.shell.RootShell;

/**
 * Installs the first count apps one by one, so count must not exceed the list size. It then
 * reports how many succeeded.
 */
class InstallPackagesThread extends Thread {

	final InstalltionPackage installer;
	private final int count;
	private final List apps;

	InstallPackagesThread(InstalltionPackage installer, int count, List apps) {
		this.installer = installer;
		this.count = count;
		this.apps = apps;
	}

	@Override
	public void run() {
		int completed = 0;
		// installStopped is checked before each package, so setting it skips the rest. It is reset
		// afterwards so the next batch can run.
		for (int i = 0; (!installer.installStopped) & (i < count); i++) {
			AppInfo app = (AppInfo)apps.get(i);
			Message message = new Message();
			message.what = 4;
			// The step is 1-based, e.g. the second of five shows "2/5".
			message.obj = "正在安装 " + app.getAppName() + " ……" + (i + 1) + "/" + count;
			installer.handler.sendMessage(message);
			if (RootShell.installPackage(app.getFilepath()))
				completed++;
		}
		installer.installStopped = false;
		Message finishedMsg = new Message();
		finishedMsg.what = 5;
		finishedMsg.obj = "安装成功 " + completed + " 个应用。";
		installer.handler.sendMessage(finishedMsg);
	}



}
