/*
 * Fetches the start list into HotApps' shared items list off the UI thread, then filters and shows
 * it on the UI thread. Each item is checked with the management service by package name, MD5 and
 * version code, and only items that return 6 are kept. An exception during the fetch becomes state
 * 3.
 */
package com.app.management;

import android.os.AsyncTask;
import android.os.RemoteException;

import java.util.ArrayList;

import valroza.com.model.OneStartItem;
import com.net.http.HttpManage;
import json.PagedJsonParser;

class LoadStartAppsTask extends AsyncTask {

	final HotApps hotApps;

	LoadStartAppsTask(HotApps hotApps) {
		this.hotApps = hotApps;
	}


	protected Integer loadStartList(Integer[] params) {
		Integer retVal = 0;
		try {
			retVal = HttpManage.getAndParse("http://api.appmarket.example/start.php", null, hotApps.items, 0, null, PagedJsonParser.class, OneStartItem.class);
		} catch (Exception e) {
			e.printStackTrace();
			retVal = 3;
		}
		return retVal;
	}

	protected void handleResult(Integer state) {
		hotApps.hideLoading();
		// Only state 1 filters and attaches the list; -1 shows the no-network view, and any other
		// value, 3 included, only hides the loading view.
		if (state == 1) {
			int count = hotApps.items.size();
			//临时列表，记录要从 hotApps 列表中剔除的应用
			//不能在循环里删除，所以先记录
			ArrayList excluded = new ArrayList();
			for (int i = 0; i < count; i++) {
				OneStartItem item = (OneStartItem)hotApps.items.get(i);
				try {
					//按包名、MD5、版本号向后台服务查询状态，不为 6 的剔除
					if (hotApps.manageService.addItem(0, item.getPackname(), item.getMd5(), item.getVersioncode()) != 6)
						excluded.add(item);
				} catch (RemoteException e) {
					// An item whose query throws is not recorded, so it stays in the list.
					e.printStackTrace();
				}
			}
			//剔除记录的应用
			hotApps.items.removeAll(excluded);
			hotApps.listView.setAdapter(hotApps.adapter);
			
		} else if (state == -1) {
			hotApps.showNoNetwork();
		}


	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadStartList(null);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}



}
