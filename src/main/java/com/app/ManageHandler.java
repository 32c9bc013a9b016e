/*
 * Turns messages from background tasks into toasts and task-state changes, on the looper it was
 * created on. Unzip results 23 and 25 set the state to 23 or 24, save it through updateTaskState
 * and broadcast 13. Install failure 104 sets state 17 with the same save and broadcast, while 103
 * only shows a toast. Codes 16, 13, 22 and 26 only show toasts, and any other code is ignored.
 */
package com.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import valroza.com.model.manager.ManageAppInfo;

class ManageHandler extends Handler {
	final ManageService service;

	ManageHandler(ManageService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		ManageAppInfo item;
		switch (msg.what) {
		case 16:
			Toast.makeText(service, msg.obj + " - 重新下载任务",
					Toast.LENGTH_SHORT).show();
			break;

		case 13:
			Toast.makeText(service, msg.obj + " - 下载完成", Toast.LENGTH_SHORT)
					.show();
			break;

		case 22:
			if ((item = (ManageAppInfo) msg.obj) != null) {
				Toast.makeText(service, "正在解压,请稍等……", Toast.LENGTH_SHORT).show();
			}
			break;

		case 26:
			if ((item = (ManageAppInfo) msg.obj) != null) {
				Toast.makeText(service, "已经解压完毕", Toast.LENGTH_SHORT).show();
			}
			break;

		case 23:
			// Cases 23 and 25 need obj to be a non-null ManageAppInfo, which is what UnzipThread
			// sends.
			item = (ManageAppInfo) msg.obj;
			item.setState(23);
			service.updateTaskState(item);
			Toast.makeText(service, "解压 " + item.getAppName() + " 成功",
					Toast.LENGTH_LONG).show();
			service.sendDownloadBroadcast(null, 13, 0,
					0);
			break;

		case 25:
			item = (ManageAppInfo) msg.obj;
			item.setState(24);
			service.updateTaskState(item);
			Toast.makeText(service, "解压 " + item.getAppName() + " 失败",
					Toast.LENGTH_LONG).show();
			service.sendDownloadBroadcast(null, 13, 0,
					0);
			break;

		case 103:
			// Install results are checked with instanceof, so a missing or foreign obj is skipped
			// rather than cast.
			item = (msg.obj instanceof ManageAppInfo) ? (ManageAppInfo) msg.obj
					: null;
			if (null != item) {
				Toast.makeText(service, "安装 " + item.getAppName() + " 成功",
						Toast.LENGTH_LONG).show();
			}
			break;

		case 104:
			item = (msg.obj instanceof ManageAppInfo) ? (ManageAppInfo) msg.obj
					: null;
			if (null != item) {
				item.setState(17);
				service.updateTaskState(item);
				service.sendDownloadBroadcast(null,
						13, 0, 0);
				Toast.makeText(
						service,
						"安装 " + item.getAppName() + " 失败" + "，请手动安装！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
