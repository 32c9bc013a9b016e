/*
 * Extracts an attachment archive on a background thread and shows a progress notification while it
 * runs. It reports to the given handler as what 23 on success or 25 on failure, with the app info
 * as obj. After a success the archive is deleted in the background when the attach-delete setting
 * is on; otherwise DialogAttachDelete is opened for the user to decide. The progress notification
 * is cleared before the result message is sent, whatever the result.
 */
package com.app;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.dialog.DialogAttachDelete;
import valroza.com.model.manager.ManageAppInfo;
import valroza.com.tools.AppSettings;
import valroza.com.tools.ArchiveExtractor;
import valroza.com.tools.StringTools;

/**
 * 附件解压线程
 * 将附件解压到SD卡根目录
 * 解压成功后删除附件或弹出附件删除窗口
 */
class UnzipThread extends Thread {
	final ManageService service;

	Context context;

	ManageAppInfo info;

	Handler handler;
	
	ProgressNotifier notifier;

	public UnzipThread(ManageService service, Context context, Handler handler, ManageAppInfo info, int id) {
		this.service = service;
		this.context = context;
		this.handler = handler;
		this.info = info;
		// The id is the notification slot, so extractions running at the same time need different
		// ids to keep separate progress entries.
		this.notifier = new ProgressNotifier(context, id);
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.obj = info;
		Log.e("valroza.com.app.ManageService", "------------------开始解压-------------------");

		// The archive is looked up in the external storage root by the segment getLastSegment
		// takes from the file path, and is extracted into that same root.
		String zipDir = Environment.getExternalStorageDirectory().toString();
		String zipName = StringTools.getLastSegment(info.getFilepath());
		
		notifier.showProgress("正在解压", info.getAppName());

		Log.e("valroza.com.app.ManageService", "from : " + zipDir + "/" + zipName + " to : "
				+ Environment.getExternalStorageDirectory().toString() + "/");
		if (ArchiveExtractor.extractArchive(zipDir + "/" + zipName, zipDir
				+ "/")) {
			msg.what = 23;
			Log.e("valroza.com.app.ManageService", "===解压完毕");
			
			//判断是否设置了自动删除
			if (AppSettings.getAttachDelete()) {
				//直接后台删除
				new DeleteFileThread(this, zipDir, zipName).start();
			} else {
				//弹出删除框
				Intent intent = new Intent(service, DialogAttachDelete.class);
				intent.putExtra("_file", zipDir + "/" + zipName);
				intent.putExtra("_name", info.getAppName());
				// The service is not an activity, so the dialog must be started in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
			}

		} else {
			msg.what = 25;
			Log.e("valroza.com.app.ManageService", "===解压失败");
		}
		Log.e("valroza.com.app.ManageService", "------------------解压完毕-------------------");
		
		notifier.cancelProgress();
		
		Log.e("valroza.com.app.ManageService", "from : " + zipDir + "/" + zipName + " to : "
				+ Environment.getExternalStorageDirectory().toString() + "/");

		//把信息传回Handler
		handler.sendMessage(msg);

	}

	
}
