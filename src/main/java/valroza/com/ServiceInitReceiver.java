/*
 * Waits for the service-init broadcast; on the matching action it marks Welcome's service ready
 * and lets checkServiceReady enter the app if login already finished. The log shows whole seconds
 * since startTime.
 */
package valroza.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ServiceInitReceiver extends BroadcastReceiver {

	final Welcome welcome;

	ServiceInitReceiver(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("valroza.com.Welcome", "收到服务初始化广播："+(System.currentTimeMillis() - welcome.startTime)/1000);
		if ("valroza.com.app.initservice".equals(intent.getAction())) {
			welcome.serviceReady = true;
			welcome.checkServiceReady();
		}
	}
}
