/*
 * Posts one recommendation as a notification with a custom layout showing its icon, name and
 * intro. It always uses id 2, so a newer recommendation replaces the old one. Tapping opens
 * StartRecommendation with the recommendation id; APK recommendations also carry an app id and a
 * type, and others carry their URL instead.
 */
package com.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import valroza.com.R;
import valroza.com.model.recommend.Recommendation;

/**
 * 应用推荐提示类
 * 通过自定义Notification布局，将推荐内容显示在通知栏中
 * 推荐内容包括图标，名称，描述
 */
public class RecommendNotifier  {
	public NotificationManager manager;

	public Context context;

	public RecommendNotifier() {
	}

	public RecommendNotifier(Context context) {
		this.context = context;
		this.manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showRecommendation(Recommendation rcmd) {
		Notification notification = new Notification(R.drawable.logo, rcmd
				.getName(), System.currentTimeMillis());

		// The icon view is set only when a bitmap is present; otherwise the layout's own image
		// stays.
		RemoteViews rmv = new RemoteViews(context.getPackageName(), R.layout.notify_recommendation);

		notification.contentView = rmv;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (rcmd.getBitmap() != null){
			rmv.setImageViewBitmap(R.id.notify_icon, rcmd.getBitmap());
		}
		rmv.setTextViewText(R.id.notify_title, rcmd.getName());
		rmv.setTextViewText(R.id.notify_body, rcmd.getIntro());
		
		Intent intent = new Intent(context, StartRecommendation.class);
		intent.putExtra("_aid", rcmd.getId());
		
		// The type is upper-cased before comparing, so any letter case of apk matches. If the app
		// id is not a number, the parse throws, the error is logged and neither _id nor _TYPE is
		// added. Otherwise _TYPE is 1 for "soft" and 2 for any other app type.
		if ("APK".equals(rcmd.getType().toUpperCase())) {
			try {
				intent.putExtra("_id", Integer.parseInt(rcmd.getAppId()));
				intent.putExtra("_TYPE",
						"soft".equals(rcmd.getAppType()) ? 1 : 2);
			} catch (Exception e) {
				Log.e("valroza.com.app.NotifyRecommendation", "应用id 或 type 不合法");
			}
		} else {
			Log.e("valroza.com.app.NotifyRecommendation", rcmd.getUrl());
			intent.putExtra("_uri", rcmd.getUrl());
		}
		// Request code 0 with FLAG_ONE_SHOT means the tap intent can be used only once; FLAG_UPDATE_CURRENT
		// gives it this recommendation's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);		
		notification.contentIntent = contentIntent;
		
		manager.notify(2, notification);
	}
}
