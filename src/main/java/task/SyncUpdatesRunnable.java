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

		HashMap map = new HashMap<Object, Object>();
		map.put("t", owner.packageList.toString());
		try {
			if (HttpManage.postAndParse(owner.context, owner.url, map, owner.updates,
					Info.class) == 1) {
				ManageAppDao dao = new ManageAppDao(owner.context);
				dao.deleteByCategory(0,0);
				for (Info up : (ArrayList<Info>) owner.updates) {
                   if(!dao.existsByPackage(up.getPackname(),0,2))
					dao.insert(up.getId(), up.getType(), 0,
							up.getName(), up.getPackname(), up.getVersioncode(),
							up.getVersion(), up.getStar(), up.getMd5().toUpperCase(),
							up.getSize(), up.getLastupdate(), up.getIcon(),
							up.getFile(), up.getUpdate(), 0, 0);
				}
				owner.listener.onSyncDone();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
}
