package com.app.management;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import valroza.com.content.ManageStub;

/**
 * Holds the Download activity's service reference. manageService is null before connecting and
 * again after a disconnect.
 */
class DownloadServiceConnection implements ServiceConnection {

	final Download download;

	public DownloadServiceConnection(Download download) {
		this.download = download;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		download.manageService = ManageStub.asInterface(service);
		try {
			// A failure here is only logged, and the reference stays set.
			download.manageService.setRunning(true); //通知正在运行的 Manage 服务
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		download.manageService = null;
	}

}
