/*
 * Turns package broadcasts into listener calls: the package name is cut from the intent's data
 * URI, an added package is looked up and converted through an AppScanner subclass, and a removed
 * one is passed on by name alone.
 */
package valroza.com.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import task.AppScanner;
import valroza.com.model.manager.ManageAppInfo;

/**
 * Tells its listener of an app installed (PACKAGE_ADDED) or removed (PACKAGE_REMOVED).
 */
public class PackageReceiver extends BroadcastReceiver {
	private final AppChangeListener listener;

	public PackageReceiver(Context context, AppChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getDataString();
		// The data string has the form package:<name>, so everything after the first colon is the
		// name.
		String packageName = data.substring(data.indexOf(':') + 1);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
				listener.onAppAdded(new AppScanner() {
					// The subclass hands the scanner the receiving context before calling its
					// toAppInfo.
					ManageAppInfo read(Context receiving, PackageInfo pi) {
						this.context = receiving;
						return toAppInfo(pi);
					}
				}.read(context, pi));
			} catch (PackageManager.NameNotFoundException e) {
				// removed again before it could be read
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			listener.onAppRemoved(packageName);
		}
	}
}
