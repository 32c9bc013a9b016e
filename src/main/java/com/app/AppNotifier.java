/*
 * Posts and clears the app's two status-bar notifications: a pinned download entry under id 0 that
 * opens Download, and a dismissable update entry under id 1 that opens Updated. Use the Context
 * constructor, because the no-argument one leaves manager and context null and every show or
 * cancel call goes through manager. Both show methods go through showNotification, which builds
 * the notification, attaches the tap intent and posts it. release clears both ids.
 */
package com.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import valroza.com.R;
import com.app.management.Download;
import com.app.management.Updated;

/**
 * 弹出应用下载和更新通知图标
 * 
 */
public class AppNotifier {
	public NotificationManager manager;

	public Context context;

	public AppNotifier() {
		
	}
	
	public AppNotifier(Context context) {
		this.context = context;
		this.manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * id picks the notification slot, so a second show with the same id replaces the first; cls is
	 * the activity the tap opens.
	 */
	private void showNotification(String title, String text, boolean autoCancel,
			boolean update, boolean newTask, int id, Class cls) {
		Notification notification = new Notification(R.drawable.logo, title,
				System.currentTimeMillis());

		// With autoCancel the notification clears when tapped; otherwise it is pinned with
		// FLAG_NO_CLEAR. An update also takes the default sound and lights.
		if (update) {
			notification.defaults = Notification.DEFAULT_ALL;
		}

		if (autoCancel) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}

		// The vibration pattern is four zero delays, set together with the default vibrate flag.
		long vibrate[] = { 0, 0, 0, 0 };
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.vibrate = vibrate;

		Intent intent = new Intent(this.context, cls);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// Both notifications use the app_name resource id as the request code. A new-task intent
		// gets flags 0; otherwise FLAG_ONE_SHOT lets the tap intent fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(this.context,
				R.string.app_name, intent, newTask ? 0 : PendingIntent.FLAG_ONE_SHOT);

		notification.setLatestEventInfo(this.context, title, text, contentIntent);

		this.manager.notify(id, notification);
	}

	public void cancelDownload() {
		this.manager.cancel(0);
	}
	
	public void showDownload(String title, String text) {
		this.showNotification(title, text, false, false, true, 0, Download.class);
	}

	public void cancelUpdate() {
		this.manager.cancel(1);
	}

	public void showUpdated(String title, String text) {
		this.showNotification(title, text, true, true, false, 1, Updated.class);
	}

	public void release() {
		cancelDownload();
		cancelUpdate();
	}
}
