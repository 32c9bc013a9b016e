/*
 * Scans external storage for APK files on a worker thread, then clears the installer's running
 * flag and sends message 1 to end the scan.
 */
package com.app.management;

import android.os.Environment;

import java.io.File;

class ScanStorageRunnable implements Runnable {

	final InstalltionPackage installer;

	ScanStorageRunnable(InstalltionPackage installer) {
		this.installer = installer;
	}

	@Override
	public void run() {
		File dir = Environment.getExternalStorageDirectory();
		installer.scanApkDir(dir); //扫描外部存储中的APK
		installer.running = false;
		installer.handler.sendEmptyMessage(1);
	}


}
