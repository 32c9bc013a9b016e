/*
 * Connects Main to the management service. On connect it stores the proxy, triggers a refresh and
 * passes the current count to onCountChanged; on disconnect it clears the proxy.
 */
package com.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import valroza.com.content.ManageStub;

class MainServiceConnection implements ServiceConnection {
	final Main main;

	public MainServiceConnection(Main main) {
		this.main = main;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		main.service = ManageStub.asInterface(service);
		
		// A RemoteException is only logged, so the count is not updated if either remote call
		// fails.
		try {
			main.service.refresh();
			main.onCountChanged(main.service.getCount());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		main.service = null;
	}

}
