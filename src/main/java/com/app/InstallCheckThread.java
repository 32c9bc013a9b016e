/*
 * Tries a root install of the downloaded APK on a background thread. It reports the outcome to the
 * service's message handler as what 103 on success or 104 on failure, with the app info as obj.
 */
package com.app;

import android.os.Environment;
import android.os.Message;

import java.io.File;

import valroza.com.model.manager.ManageAppInfo;
import valroza.com.shell.RootShell;
import valroza.com.tools.StringTools;

class InstallCheckThread extends Thread {
	final ManageService service;

	private final ManageAppInfo info;

	private final String path;

	InstallCheckThread(ManageService service, String path, ManageAppInfo info) {
		this.service = service;
		this.path = path;
		this.info = info;
	}

	@Override
	public void run() {
		// The file is looked up in the download folder on external storage, using the segment that
		// getLastSegment takes from path.
		File file = new File(Environment.getExternalStorageDirectory()
				.toString() + "//AnRuan//Download//" + StringTools.getLastSegment(path));
		Message message = new Message();
		message.obj = info;

		// 尝试静默安装
		if (RootShell.installPackage(file.getPath())) {
			message.what = 103;
			service.messageHandler.sendMessage(message);
		} else {
			message.what = 104;
			service.messageHandler.sendMessage(message);
		}
	}

}
