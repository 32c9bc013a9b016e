/*
 * Declares the calls the screens make on the management service's binder to queue downloads and
 * records, check and toggle running, and read, refresh or reset its items. ManageStub casts the
 * binder itself to this type, so calls run in-process although each declares RemoteException.
 */
package valroza.com.content;

import android.os.RemoteException;

import java.util.List;

/**
 * What the screens ask of ManageService through its binder.
 */
public interface IManage {

	int addDownload(int dateType, int id, int type, String appName, String packageName,
			int versionCode, int state, long appSize, String md5, String filepath, String icon)
			throws RemoteException;

	int addRecord(int id, int type, String appName, String filepath, String md5, int state)
			throws RemoteException;

	int addItem(int type, String packageName, String md5, int versionCode) throws RemoteException;

	void setRunning(boolean running) throws RemoteException;

	boolean isRunning() throws RemoteException;

	List getItems() throws RemoteException;

	void refresh() throws RemoteException;

	void reset() throws RemoteException;

	int getCount() throws RemoteException;
}
