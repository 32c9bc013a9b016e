package com.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import valroza.com.content.ManageStub;

/**
 * FlashDownload.service is non-null only while bound. Info that arrived before the connection is
 * queued once it connects.
 */
class FlashDownloadConnection implements ServiceConnection {
	final FlashDownload flashDownload;

	public FlashDownloadConnection(FlashDownload flashDownload) {
		this.flashDownload = flashDownload;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		flashDownload.service = ManageStub.asInterface(binder);
		if (flashDownload.infoLoaded) {
			flashDownload.infoLoaded = false;
			flashDownload.onResult(1, 0);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		flashDownload.service = null;
	}

}
