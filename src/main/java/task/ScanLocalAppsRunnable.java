/*
 * Walks all installed packages on its own thread and converts each non-system one through
 * AppScanner.toAppInfo. Each result goes into the owner's appMap and packageList. When the walk
 * ends it signals onLocalScanDone and starts the remote sync.
 */
package task;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

import valroza.com.model.manager.ManageAppInfo;

class ScanLocalAppsRunnable implements Runnable {
	final AppScanner owner;
	ScanLocalAppsRunnable(AppScanner owner){
		this.owner=owner;
	}
	@Override
	public void run() {
		Log.e("valroza.com.os.ScanNativeAppUpdate", "开始扫描本地应用……");
		// 获得系统包管家
		PackageManager pm = owner.context.getPackageManager();
		// 获得本地所有已安装应用程序
		List<PackageInfo> list = pm.getInstalledPackages(0);
		for (int i = 0; i < list.size(); i++) {
			ManageAppInfo info = null;
			PackageInfo packageInfo = list.get(i);
			// 是否是系统应用
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				// /如果是系统应用，跳过本次循环，继续查找下一个
				continue;
			}
			info = owner.toAppInfo(packageInfo);
			// This app's own package is left out of both the map and the request list.
			if ((info.getPackageName() != null & info.getPackageName().equals("valroza.com")==false)) {

				owner.packageList.append(info.getPackageName()).append("-")
						.append(info.getVersionCode()).append("|");
				owner.appMap.put(info.getPackageName(), info);
			}
		}
		// Removes the trailing | after the last entry; an empty list stays empty.
		if (owner.packageList.length() >= 1)
			owner.packageList.deleteCharAt(owner.packageList.length() - 1);

		owner.listener.onLocalScanDone();
		try {
			// The sync is started only after the list is complete, because it posts packageList as
			// it stands.
			new Thread(new SyncUpdatesRunnable(owner)).start();
		} catch (Exception e) {
			Log.e("valroza.com.os.ScanNativeAppUpdate", "异步任务：开启远程匹配更新"
					+ e.toString());

		}

	}


}
