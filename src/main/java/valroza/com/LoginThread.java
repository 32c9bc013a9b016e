/*
 * Runs launch registration or login on a background thread and reports each stage to Welcome's
 * handler by message code. It first maps the network type to a nettype parameter and stops at once
 * when there is no network. Without a stored user tag it registers, with up to three tries; with a
 * tag it logs in with it. On success both paths fetch the start list, replace the cached
 * recommended apps with it, wait out the splash delay and send message 0. Failures clear Welcome's
 * startAllowed and loginAllowed flags, so a later network change can start a fresh thread.
 */
package valroza.com;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.dao.CommendAppDao;
import json.PagedJsonParser;
import valroza.com.model.OneStartItem;
import valroza.com.net.NetworkUtil;
import com.net.http.HttpManage;
import com.net.http.HttpRegister;
import valroza.com.tools.ActivityRegisterInfoBuilder;
import valroza.com.tools.AppSettings;

class LoginThread extends Thread {

	final Welcome welcome;

	LoginThread(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void run() {
		String nettype = null;
		int network = NetworkUtil.getNetworkType(welcome);
		// Only the listed types set nettype; any other connected type leaves it null for the
		// requests below.
		switch (network) {
		// 无网络:直接提示跳出应用
		case NetworkUtil.NETWORK_TYPE_INVALID:
			welcome.startAllowed = false;
			welcome.loginAllowed = false;
			welcome.messageHandler.sendEmptyMessage(1);
			return;
		case NetworkUtil.NETWORK_TYPE_CMWAP:
		case NetworkUtil.NETWORK_TYPE_CMNET:
		case NetworkUtil.NETWORK_TYPE_UNIWAP:
			nettype = "1";
			break;
		case NetworkUtil.NETWORK_TYPE_WIFI:
			nettype = "3";
		}

		// Loops only when login returns -1, which retries with no delay or limit; every other
		// outcome returns.
		while (true) {
			Log.e("用户 R : ", "----" + AppSettings.getUserTag());
			if (AppSettings.getUserTag() == null) {// -- 用户注册
				welcome.messageHandler.sendEmptyMessage(2);
				// NETTYPE:设备连接网络类型
				// SDKCODE:系统版本编号
				for (int i = 0; i < 3; i++) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("code", ActivityRegisterInfoBuilder.buildRegisterCode(welcome));
					params.put("nettype", nettype);
					params.put("sdkcode", "" + Build.VERSION.SDK_INT );
					int flag = HttpRegister.httpGet("http://api.appstore.example/regi.php", params, welcome);
					if (flag == 8) { // 注册成功
						ArrayList<OneStartItem> list = new ArrayList<OneStartItem>();
						if (1 == HttpManage.getAndParse("http://api.appstore.example/start.php", null, list, 0, null, PagedJsonParser.class, OneStartItem.class)) {
							if (list.size() > 0) {
								CommendAppDao dao = new CommendAppDao(welcome);
								// Clearing before inserting makes the table mirror this response;
								// an empty list leaves the old rows in place.
								dao.clear();
								for (int j = 0; j < list.size(); j++) {
									OneStartItem item = list.get(j);
									dao.insert(item.getId(), item.getType(), -1, item.getName(), item.getPackname(), item.getVersioncode(), item.getVersion(), item.getStar(), item.getMd5(),
											item.getSize(), "", item.getIcon(), item.getFile(), "", -1, -1, item.getDesc(), item.getHit(), item.getLan());
								}
							}
							// waitSplash sleeps this background thread, not the UI thread, before
							// the handler moves on.
							welcome.waitSplash();
							welcome.messageHandler.sendEmptyMessage(0);
						} else {
							welcome.messageHandler.sendEmptyMessage(1);
						}
						return;
					} else if (flag == 0) {
						continue;
					} else if (flag == 7) {
						welcome.loginAllowed = false;
						welcome.startAllowed = false;
						welcome.messageHandler.sendEmptyMessage(1);
						return;
					}
				}
				welcome.messageHandler.sendEmptyMessage(0);
				return;
			}
			welcome.messageHandler.sendEmptyMessage(3);
			int flag;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("r", AppSettings.getUserTag());
			paramsMap.put("nettype", nettype);
			paramsMap.put("sdkcode", Build.VERSION.SDK_INT + "");

			flag = HttpRegister.httpGet("http://api.appstore.example/regi.php", paramsMap, welcome);
			if (flag == 1) {
				ArrayList<OneStartItem> list = new ArrayList<OneStartItem>();
				if (1 == HttpManage.getAndParse("http://api.appstore.example/start.php", null, list, 0, null, PagedJsonParser.class, OneStartItem.class)) {
					if (list.size() > 0) {
						CommendAppDao dao = new CommendAppDao(welcome);
						dao.clear();
						for (int i = 0; i < list.size(); i++) {
							OneStartItem item = list.get(i);
							dao.insert(item.getId(), item.getType(), -1, item.getName(), item.getPackname(), item.getVersioncode(), item.getVersion(), item.getStar(), item.getMd5(), item.getSize(), "",
									item.getIcon(), item.getFile(), "", -1, -1, item.getDesc(), item.getHit(), item.getLan());
						}
					}
					welcome.waitSplash();
					welcome.messageHandler.sendEmptyMessage(0);
					return;
				}
				welcome.messageHandler.sendEmptyMessage(1);
				return;
			} else if (-1 == flag) {
				continue;
			} else if (flag == 7) {
				// Message 5 only updates the status text; message 1 then opens the
				// exit-or-settings dialog.
				welcome.messageHandler.sendEmptyMessage(5);
				welcome.loginAllowed = false;
				welcome.startAllowed = false;
				welcome.messageHandler.sendEmptyMessage(1);
				return;
			} else {
				welcome.messageHandler.sendEmptyMessage(0);
				return;
			}
		}
	}
}
