package com.app;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

class ServiceHandler extends Handler {
	final TabManagement management;

	ServiceHandler(TabManagement management) {
		this.management = management;
	}

	@Override
	public void handleMessage(Message msg) {
		// The count is read once the service is bound. Until then, a retry is rescheduled after
		// 100 ms, at most 10 times.
		if (management.manageService != null) {
			try {
				management.onCountChanged(management.manageService.getCount());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (management.countRetries < 10) {
			// 后台服务延时读取
			management.countHandler.sendMessageDelayed(new Message(), 100);
			management.countRetries++;
		}
	}
}
