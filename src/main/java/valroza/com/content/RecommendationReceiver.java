/*
 * Each alarm builds a RecommendManager for the context, then schedules the next reminder.
 */
package valroza.com.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valroza.com.tools.AlarmScheduler;
import valroza.com.tools.RecommendManager;

/**
 * The recommendation alarm: asks the store for a recommended app, then sets the next alarm.
 */
public class RecommendationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new RecommendManager(context);
		// Scheduling is unconditional, so the alarm chain continues only through this call.
		AlarmScheduler.scheduleReminder(context);
	}
}
