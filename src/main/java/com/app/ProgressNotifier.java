/*
 * Shows and clears one pinned notification while an archive is being extracted, under the id given
 * at construction; tapping it opens Download. Use the Context constructor, because the no-argument
 * one leaves manager null. showProgress and cancelProgress use the same notifyId, so each instance
 * replaces and clears only its own entry, and instances with different ids can show at once.
 */
package com.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import valroza.com.R;
import com.app.management.Download;

/**
 * 弹出进度提示图标 用于解压提示
 * 
 */
public class ProgressNotifier {
	public NotificationManager manager;

	public Context context;

	public int notifyId;

	public ProgressNotifier() {
	}

	public ProgressNotifier(Context context, int id) {
		this.context = context;
		this.manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notifyId = id;
	}

	/**
	 * Mirrors AppNotifier's builder with the extraction icon and no vibration settings. With
	 * autoCancel false, as showProgress passes it, the entry cannot be swiped away and stays until
	 * cancelProgress.
	 */
	private void showNotification(String title, String text, boolean autoCancel,
			boolean update, boolean newTask, int id, Class cls) {
		Notification notification = new Notification(R.drawable.icon_load_zip,
				title, System.currentTimeMillis());

		if (update) {
			notification.defaults = Notification.DEFAULT_ALL;
		}

		if (autoCancel) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}

		Intent intent = new Intent(this.context, cls);

		PendingIntent contentIntent = PendingIntent.getActivity(this.context,
				R.string.app_name, intent,
				newTask ? Intent.FLAG_ACTIVITY_NEW_TASK
						: PendingIntent.FLAG_ONE_SHOT);

		notification.setLatestEventInfo(this.context, title, text,
				contentIntent);

		this.manager.notify(id, notification);
	}

	public void cancelProgress() {
		this.manager.cancel(notifyId);
	}

	public void showProgress(String title, String text) {
		this.showNotification(title, text, false, false, true,
				notifyId, Download.class);
	}
}
