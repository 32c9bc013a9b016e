/*
 * Unpacks one download broadcast's extras and passes them straight to the listener given at
 * construction.
 */
package valroza.com.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands ManageService's download broadcasts (valroza.com.download.receiver) to a screen.
 */
public class DownloadReceiver extends BroadcastReceiver {
	private final DownloadListener listener;

	public DownloadReceiver(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras arrive as a null url and zeros, so a listener must allow a null url.
		listener.onDownloadProgress(intent.getStringExtra("url"), intent.getIntExtra("state", 0),
				intent.getLongExtra("progress", 0L), intent.getLongExtra("file_length", 0L));
	}
}
