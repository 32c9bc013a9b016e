/*
 * Two static package-manager lookups: whether a path parses as an APK, and this app's own
 * PackageInfo.
 */
package valroza.com.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageManage {

	/**
	 * True when the package manager can read the file as an APK.
	 */
	public static boolean isApkFile(Context context, String path) {
		// getPackageArchiveInfo returns null for a missing or unparsable file, which becomes false
		// here.
		return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	/**
	 * This app's own package, or null when it can't be read.
	 */
	public static PackageInfo getCurrentPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
