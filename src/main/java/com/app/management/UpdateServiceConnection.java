package com.app.management;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import valroza.com.content.ManageStub;

/**
 * Keeps Updated.manageService pointing at the bound service interface.
 */
class UpdateServiceConnection implements ServiceConnection {

    final Updated updated;

    public UpdateServiceConnection(Updated updated){
        this.updated = updated;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        updated.manageService = ManageStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect manageService is null again, so any use has to handle null.
        updated.manageService = null;
    }
}
