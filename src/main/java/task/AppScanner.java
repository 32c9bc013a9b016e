/*
 * Collects the installed non-system apps on a background thread and then asks a remote service
 * which of them have updates. The constructor starts the scan at once. ScanLocalAppsRunnable fills
 * appMap and packageList, calls onLocalScanDone and starts SyncUpdatesRunnable. That runnable
 * posts packageList, fills updates and calls onSyncDone. The package-private fields are the state
 * that both runnables read and write.
 */
package task;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.model.manager.ManageAppInfo;
import valroza.com.tools.Md5Util;

/**
 * 远程API查询Json格式的升级、精品推荐
 */
public class AppScanner {
	String url="http://api.appmarket.example/update.php";
	/**
	 * Built as package-versionCode pairs joined by |, for example a.b-3|c.d-12.
	 */
	StringBuffer packageList=new StringBuffer();	
	protected Context context;
	ScanCallback listener;
	HashMap appMap;
	private HashMap pendingMap;
	ArrayList updates ;
	public AppScanner(){}
	public  AppScanner(Context context,HashMap appMap,HashMap pendingMap,ArrayList updates,ScanCallback listener)
	{
		this.context=context;
		this.appMap=appMap;
		this.pendingMap=pendingMap;
	    this.updates=updates;
       	this.listener=listener;
       	scanLocalApps();
	}
	protected ManageAppInfo toAppInfo(PackageInfo packageInfo) {

		ManageAppInfo info = new ManageAppInfo();
		// 设置应用程序的名称
		info.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager())
				.toString());
		// 设置应用程序的包名
		info.setPackageName(packageInfo.packageName);
		info.setVersionName(packageInfo.versionName);
		info.setVersionCode(packageInfo.versionCode);

		String sourceDir = packageInfo.applicationInfo.publicSourceDir;
		if (sourceDir != null) {
			info.setAppSize(new File(sourceDir).length());
			// Size and upper-case MD5 are taken from the APK file only when its path is known.
			info.setMd5(Md5Util.fileMd5(sourceDir).toUpperCase());
		}
		info.setdIcon(packageInfo.applicationInfo.loadIcon(context
				.getPackageManager()));
		info.setState(19);
		return info;
	}
		public void fetchUpdates()
	{
		// A new sync starts only while no updates have been parsed yet.
		if(updates.isEmpty())
		{
	    new Thread(new SyncUpdatesRunnable(this)).start();
		}
	}
	public void scanLocalApps() {
		// 扫描本地应用，完成后匹配远程更新
		new Thread(new ScanLocalAppsRunnable(this)).start();
	}
}
