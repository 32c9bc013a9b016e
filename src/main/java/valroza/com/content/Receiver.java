/*
 * Reports the network type, queried afresh from NetworkUtil on each broadcast, to the listener.
 */
package valroza.com.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valroza.com.net.NetworkUtil;

/**
 * Tells its listener the network type whenever the connection changes.
 */
public class Receiver extends BroadcastReceiver {
	private final NetworkListener listener;

	public Receiver(Context context, NetworkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's own extras are not read; the type comes from the current connection state.
		listener.onNetworkChanged(NetworkUtil.getNetworkType(context));
	}
}
