/*
 * Keeps Welcome.manage in step with the bound service: it holds the ManageStub.asInterface wrapper
 * after connect and null after disconnect, so readers must expect null.
 */
package valroza.com;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import valroza.com.content.ManageStub;

class ManageServiceConnection implements ServiceConnection {
	final Welcome welcome ;
	
	public ManageServiceConnection(Welcome welcome) {
		this.welcome = welcome;
		System.out.println("ManageServiceConnect()");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		welcome.manage = ManageStub.asInterface(service);
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		welcome.manage= null;
	}
}
