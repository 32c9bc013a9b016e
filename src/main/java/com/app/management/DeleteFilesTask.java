/*
 * Deletes the files behind a list of app entries on a background thread and then reports how many
 * were removed in a toast. doInBackground takes the list as its first parameter and turns each
 * entry's file path into a bare file name. onPostExecute receives that count as a string.
 */
package com.app.management;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import valroza.com.model.manager.ManageAppInfo;
import task.BackgroundTask;
import valroza.com.tools.ImageCache;
import valroza.com.tools.StringTools;

class DeleteFilesTask extends BackgroundTask {

	int deletedCount;

	final Download owner;

	DeleteFilesTask(Download owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ArrayList apps = (ArrayList)params[0];
		File storageDir = Environment.getExternalStorageDirectory();
		
		//下载App路径
		final File downloadDir = new File(storageDir.toString() + "//AnRuan//" + "Download");  
		// The loop holds the list's lock so other code synchronized on it cannot change it
		// mid-walk; the size is read once, before the loop starts.
		synchronized (apps) {
			for (int i = 0, count = apps.size(); i < count; i++) {
				ManageAppInfo app = (ManageAppInfo)apps.get(i);
				if (app == null) continue;
				String name = StringTools.getLastSegment(app.getFilepath()); //由下载地址取得文件名
				File file;   //文件路径
				// A date type of 0 looks in the download folder, and any other value looks
				// directly in the storage root.
				if (app.getDateType() == 0){  
					file = new File(downloadDir, name); // 获取App路径
					Log.e("删除APK 单个任务",  " 路径 ："+file.toString());
					if (ImageCache.deleteFile(file)) deletedCount++;
				}else{
					file = new File(storageDir, name);     //存储根目录下的文件
					Log.e("删除ZIP 单个任务", " 路径 ："+file.toString());
					if (ImageCache.deleteFile(file)) deletedCount++;
				}
				
			}
			return (deletedCount + "");
		}
		
	}

	@Override
	protected void onPostExecute(Object result) {
		Toast.makeText(owner, "共删除 " + result + " 个任务成功", Toast.LENGTH_SHORT).show();
	}

	
	
}
