/*
 * Connects an activity to its manage service: on connect it wraps the binder with
 * ManageStub.asInterface, stores it in the activity's manageService field and then calls
 * onManageServiceConnected; on disconnect it clears that field.
 */
package com.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import valroza.com.content.ManageStub;

class ActivityServiceConnection implements ServiceConnection {
	final BaseServiceActivity activity;

	public ActivityServiceConnection(BaseServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.manageService = ManageStub.asInterface(service);
		// Runs only after manageService has been set, so the callback can use the service straight
		// away.
		activity.onManageServiceConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.manageService = null;
	}
}
