/*
 * Posts the owner's packageList as parameter t and lets HttpManage parse the reply into
 * owner.updates as Info objects. On result 1 it rewrites the stored updates and then signals
 * onSyncDone.
 */
package task;

import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.dao.ManageAppDao;
import com.net.http.HttpManage;
import valroza.com.model.app.info.Info;

class SyncUpdatesRunnable implements Runnable {
	final AppScanner owner;
	SyncUpdatesRunnable(AppScanner owner)
	{
		this.owner=owner;
	}
	@Override
	public void run() {

		HashMap params = new HashMap<Object, Object>();
		params.put("t", owner.packageList.toString());
		try {
			if (HttpManage.postAndParse(owner.context, owner.url, params, owner.updates,
					Info.class) == 1) {
				ManageAppDao dao = new ManageAppDao(owner.context);
				// Rows matched by deleteByCategory(0,0) are removed first, and packages already
				// found by existsByPackage(...,0,2) are skipped, so a package is not inserted
				// twice.
				dao.deleteByCategory(0,0);
				for (Info update : (ArrayList<Info>) owner.updates) {
                   if(!dao.existsByPackage(update.getPackname(),0,2))
					dao.insert(update.getId(), update.getType(), 0,
							update.getName(), update.getPackname(), update.getVersioncode(),
							update.getVersion(), update.getStar(), update.getMd5().toUpperCase(),
							update.getSize(), update.getLastupdate(), update.getIcon(),
							update.getFile(), update.getUpdate(), 0, 0);
				}
				owner.listener.onSyncDone();
			}
		} catch (Exception e) {
			// Any exception ends the sync without calling onSyncDone.
			e.printStackTrace();
		}

	}
}
