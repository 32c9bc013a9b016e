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

	LoginThread(Welcome welcome2) {
		this.welcome = welcome2;
	}

	@Override
	public void run() {
		String nettype = null;
		int network = NetworkUtil.getNetworkType(welcome);
		switch (network) {
		// 无网络:直接提示跳出应用
		case 0:
			welcome.startAllowed = false;
			welcome.loginAllowed = false;
			welcome.messageHandler.sendEmptyMessage(1);
			return;
		case 1:
		case 2:
		case 4:
			nettype = "1";
			break;
		case 3:
			nettype = "3";
		}

		while (true) {
			Log.e("用户 R : ", "----" + AppSettings.getUserTag());
			if (AppSettings.getUserTag() == null) {// -- 用户注册
				welcome.messageHandler.sendEmptyMessage(2);
				// NETTYPE:设备连接网络类型
				// SDKCODE:系统版本编号
				for (int i = 0; i < 3; i++) {
					HashMap<String, String> f = new HashMap<String, String>();
					f.put("code", ActivityRegisterInfoBuilder.buildRegisterCode(welcome));
					f.put("nettype", nettype);
					f.put("sdkcode", "" + Build.VERSION.SDK_INT );
					int flag = HttpRegister.httpGet("http://api.appstore.example/regi.php", f, welcome);
					if (flag == 8) { // 注册成功
						ArrayList<OneStartItem> list = new ArrayList<OneStartItem>();
						if (1 == HttpManage.getAndParse("http://api.appstore.example/start.php", null, list, 0, null, PagedJsonParser.class, OneStartItem.class)) {
							if (list.size() > 0) {
								CommendAppDao dao = new CommendAppDao(welcome);
								dao.clear();
								for (int ij = 0; ij < list.size(); ij++) {
									OneStartItem value2 = list.get(ij);
									dao.insert(value2.getId(), value2.getType(), -1, value2.getName(), value2.getPackname(), value2.getVersioncode(), value2.getVersion(), value2.getStar(), value2.getMd5(),
											value2.getSize(), "", value2.getIcon(), value2.getFile(), "", -1, -1, value2.getDesc(), value2.getHit(), value2.getLan());
								}
							}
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
							OneStartItem value = list.get(i);
							dao.insert(value.getId(), value.getType(), -1, value.getName(), value.getPackname(), value.getVersioncode(), value.getVersion(), value.getStar(), value.getMd5(), value.getSize(), "",
									value.getIcon(), value.getFile(), "", -1, -1, value.getDesc(), value.getHit(), value.getLan());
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
