/*
 * Implements the service's remote interface over ManageService's shared state. The add calls wrap
 * their arguments in a ManageAppInfo and hand it to dispatchTask. addItem answers a state by
 * looking in the service's maps. refresh and getCount query the download database, and refresh
 * also posts the update notification. setRunning and isRunning write and read the service's
 * initialized flag.
 */
package com.app;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import valroza.com.content.ManageStub;
import valroza.com.model.manager.ManageAppInfo;
import valroza.com.tools.AppSettings;

class ManageBinder extends ManageStub {
	final ManageService service;

	ManageBinder(ManageService service) {
		this.service = service;
	}

	@Override
	public int addDownload(int dateType, int id, int type, String appName,
			String packageName, int versionCode, int state, long appSize,
			String md5, String filepath, String icon) {
		ManageAppInfo item = new ManageAppInfo();

		item.setId(id);
		item.setType(type);
		item.setAppName(appName);
		item.setPackageName(packageName);
		item.setVersionCode(versionCode);
		item.setFilepath(filepath);
		item.setIcon(icon);
		item.setState(state);
		// addItem upper-cases md5 the same way before its tasksByMd5 lookup.
		item.setMd5(md5.toUpperCase());
		item.setAppSize(appSize);
		item.setDateType(dateType);

		return service.dispatchTask(item);
	}

	@Override
	public int addRecord(int id, int type, String appName, String filepath,
			String md5, int state) {

		// Records are dispatched with date type 1 and with no package, version, md5 or size set.
		// The result of dispatchTask is dropped, and 6 is always returned.
		ManageAppInfo item = new ManageAppInfo();

		item.setId(id);
		item.setAppName(appName);
		item.setType(type);
		item.setFilepath(filepath);
		item.setState(state);
		item.setDateType(1);
		
		service.dispatchTask(item);
		return 6;
	}

	/**
	 * For type 0, packageName is looked up in appsByPackage; for type 1, it is the key into
	 * attachTasksByPath. Any other type, or no match, returns 6.
	 */
	@Override
	public int addItem(int type, String packageName, String md5, int versionCode) {
		// For type 0 a matching task record wins. Otherwise the version code decides: lower than
		// the known app's gives 6, higher gives 0, and equal gives the app's own state. Example:
		// known version 5, query 7 and no record returns 0.
		if (type == 0) {
			ManageAppInfo item = (ManageAppInfo) service.appsByPackage.get(packageName);

			if (item != null) {
				ManageAppInfo record = (ManageAppInfo) service.tasksByMd5.get(md5
						.toUpperCase());
				if (record != null) {
					return record.getState();
				} else if (versionCode < item.getVersionCode()) {
					return 6;
				} else if (versionCode > item.getVersionCode())
					return 0;

				return item.getState();
			}
		} else if (type == 1) {
			ManageAppInfo item = (ManageAppInfo) service.attachTasksByPath.get(packageName);
			if (item != null) {
				return item.getState();
			}
		}
		return 6;
	}

	@Override
	public void setRunning(boolean running) {
		service.initialized = running;

	}

	@Override
	public boolean isRunning() {
		return service.initialized;
	}

	@Override
	public List getItems() {
		List list = new ArrayList();
		// The entries are copied into a separate list while the map is locked, so later changes to
		// the map do not alter the returned list.
		synchronized (service.appsByPackage) {
			Iterator iter = service.appsByPackage.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();

				ManageAppInfo item = (ManageAppInfo) entry.getValue();

				list.add(item);
			}
			return list;
		}
	}

	@Override
	public void refresh() {
		List<ManageAppInfo> list = new ArrayList<ManageAppInfo>();
		synchronized (service.downloadDatabase) {
			// getCount loads with the same arguments, so the count shown in the notification
			// matches the count it returns.
			service.downloadDatabase.loadByCategory(list, 0, 0, -1);
		}
		int applications = list.size();
		
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < applications; i++) {
			buffer.append(list.get(i).getAppName()).append(",");
		}
		// The notification appears only with at least one entry and the notify-update setting on.
		// The trailing comma is then removed, so names A and B give "A,B".
		if ((applications > 0) & AppSettings.getNotifyUpdate()) {
			buffer.deleteCharAt(buffer.length() - 1);
			service.notificationHelper.showUpdated("共有 " + applications
					+ " 个可更新应用", buffer.toString());
		}
	}

	@Override
	public void reset() {
		service.notificationHelper.cancelUpdate();
	}

	@Override
	public int getCount() {
		// Counts by loading the full list with the same query that refresh uses.
		List<ManageAppInfo> list = new ArrayList<ManageAppInfo>();
		synchronized (service.downloadDatabase) {
			service.downloadDatabase.loadByCategory(list, 0, 0, -1);
		}
		return list.size();
	}

}
