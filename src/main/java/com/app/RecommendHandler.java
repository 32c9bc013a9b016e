/*
 * On any message it reloads the tab's item list from the task database. If the list is not empty,
 * it shows an update hint popup anchored at the tab title icon.
 */
package com.app;

import android.os.Handler;
import android.os.Message;

import valroza.com.R;
import com.app.dialog.UpdateHintPopup;

class RecommendHandler extends Handler {
	final TabRecommend recommend;

	RecommendHandler(TabRecommend recommend) {
		this.recommend = recommend;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// 查询任务，有结果时在标题图标处弹出提示
		recommend.manageAppDao.loadByCategory(recommend.itemList,
				6, 13, -1);
		if (recommend.itemList.size() > 0) {
			new UpdateHintPopup(recommend)
					.showAt(recommend.findViewById(R.id.tab_title_icon));
		}
	}
}
