/*
 * Binds Find to the management service. On connect it stores the proxy, reads the installed
 * package names and builds the recommendation list view; on disconnect it clears the proxy.
 */
package com.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import valroza.com.content.ManageStub;
import valroza.com.tools.AppSettings;
import valroza.com.widget.applist.recommend.GuessListView;

class FindConnection implements ServiceConnection {
	final Find find;

	public FindConnection(Find find) {
		this.find = find;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		find.manageService = ManageStub.asInterface(service);
		find.installedPackages = find.getInstalledPackageNames();
		// The view is built only on the first connect that yields a non-null package list, so
		// later reconnects keep the existing view.
		if (null == find.likePage && null != find.installedPackages) {
			find.likePage = new GuessListView("http://api.appmarket.example/fx_xihuan.php?r="
					+ AppSettings.getUserTag(), find, find.likeView, find.installedPackages);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		find.manageService = null;
	}

}
