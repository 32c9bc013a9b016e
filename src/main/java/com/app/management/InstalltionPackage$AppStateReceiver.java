package com.app.management;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import valroza.com.model.pm.AppInfo;

/**
 * 对APP状态的监听
 */
public class InstalltionPackage$AppStateReceiver extends BroadcastReceiver {

	final InstalltionPackage activity;

	protected InstalltionPackage$AppStateReceiver(InstalltionPackage activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only additions are handled. Removals match the same filter and are ignored.
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			String data = intent.getDataString();
			// The data looks like "package:com.example.app", and the text after the first colon is
			// the package name.
			int index = data.indexOf(":");
			try {
				PackageManager pm = activity.getPackageManager();
				PackageInfo pinfo = pm.getPackageInfo(data.substring(index+1).trim(),
						PackageManager.GET_ACTIVITIES);
				AppInfo appInfo = activity.buildAppInfo(pinfo);
				Toast.makeText(activity, "安装 " + appInfo.getAppName() + " 成功。", Toast.LENGTH_SHORT).show();
				
			} catch (PackageManager.NameNotFoundException e) {
				// If the package cannot be found, no toast is shown.
				e.printStackTrace();
			}
		}
	}

}
