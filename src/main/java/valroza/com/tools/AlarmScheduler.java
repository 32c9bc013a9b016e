/*
 * Schedules a one-shot broadcast to RecommendationReceiver at a random evening minute on the next
 * day, and can cancel it. scheduleReminder and cancelReminder build an equal PendingIntent
 * (request code 0, the same explicit intent, flags 0), so cancel removes the alarm that schedule
 * set, and scheduling again replaces a pending one.
 */
package valroza.com.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import valroza.com.content.RecommendationReceiver;

/**
 * AlarmScheduler
 */
public class AlarmScheduler {

	/**
	 * Only day, hour and minute are changed, so seconds and milliseconds keep their current
	 * values: called at 10:15:42 on day 100 with hour 20 and minute 7, it returns day 101 at
	 * 20:07:42; a lenient Calendar rolls day 366 of a common year into the next year.
	 */
	private static long nextTriggerTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		int oldDay = cal.get(Calendar.DAY_OF_YEAR);
		//下次开启的时间是明天
		cal.set(Calendar.DAY_OF_YEAR, (oldDay + 1));
		//随机生成开启广播的时间
		int hour = TimeUtils.randomInRange(19, 22);
		int minute = TimeUtils.randomInRange(0, 59);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		Log.e("valroza.com.tools.AlarmManagerUtil", "下次的时间是："+format.format(cal.getTimeInMillis()));
		return cal.getTimeInMillis();
	}

	/**
	 * 获取AlarmManager
	 * @param context
	 * @return
	 */
	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	/**
	 * 添加下次更新广播
	 * @param context
	 */
	public static void scheduleReminder(Context context) {
		long delay = 5000;
		Log.e("score", "send to start update broadcase,delay time :" + delay);
		AlarmManager alarmManager = getAlarmManager(context);
		Intent intent = new Intent(context, RecommendationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		
		// RTC uses wall-clock time and does not wake the device, so the broadcast goes out when
		// the device is next awake after that time.
		alarmManager.set(AlarmManager.RTC, nextTriggerTime(), pendingIntent);
	}
	
	/**
	 * 取消广播
	 * @param context
	 */
	public static void cancelReminder(Context context) {
		AlarmManager alarmManager = getAlarmManager(context);
		Intent intent = new Intent(context, RecommendationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		alarmManager.cancel(pendingIntent);
	}

}
