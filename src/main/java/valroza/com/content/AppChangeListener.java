/*
 * Receives added apps as a ManageAppInfo and removed apps by package name only.
 */
package valroza.com.content;

import valroza.com.model.manager.ManageAppInfo;

public interface AppChangeListener {
	void onAppAdded(ManageAppInfo info);

	void onAppRemoved(String packageName);
}
