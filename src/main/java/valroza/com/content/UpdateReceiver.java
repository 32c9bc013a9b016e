/*
 * Passes the count extra of each update broadcast to the listener.
 */
package valroza.com.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the number of updatable apps (valroza.com.update) to a screen.
 */
public class UpdateReceiver extends BroadcastReceiver {
	private final UpdateCountListener listener;

	public UpdateReceiver(UpdateCountListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a count extra reports zero.
		listener.onCountChanged(intent.getIntExtra("count", 0));
	}
}
