/*
 * Lets broadcasts drive Main: the recommend action selects the first tab and records it as
 * current, the exit action finishes the activity, and other actions are ignored.
 */
package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播类
 * 接收推荐广播时切换到首个标签，接收退出广播时关闭界面
 */

class RecommendReceiver extends BroadcastReceiver {
	final Main main;

	RecommendReceiver(Main main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("valroza.com.RECOMMEND".equals(intent.getAction())) {
			main.selectTab(0);
			main.currentTab = 0;
		} else if ("valroza.com.exit".equals(intent.getAction())) {
			main.finish();
		}
	}
}
