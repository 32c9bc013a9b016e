/*
 * Checks on an AsyncTask worker whether a newer version of this app exists and, on the main
 * thread, offers it in an UpdateDialog. checkUpdate sends the app's package name and current
 * versionCode and turns a JSON reply into a ManageAppInfo. onUpdateChecked reports the outcome to
 * the optional callback and decides whether to show the dialog. A Context is required, since both
 * steps use it.
 */
package task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import com.app.dialog.UpdateDialog;
import valroza.com.content.PackageManage;
import com.net.http.HttpManage;
import valroza.com.model.manager.ManageAppInfo;

/**
 * 检查自身升级
 */
public class SelfUpdateTask extends AsyncTask {

	private Context context;
	private UpdateCheckCallback listener;


	public SelfUpdateTask() {
	}

	public SelfUpdateTask(Context context) {
		this.context = context;
	}

	public SelfUpdateTask(Context context, UpdateCheckCallback listener) {
		this(context);
		this.listener = listener;
	}

	/**
	 * 自检查更新
	 */
	protected ManageAppInfo checkUpdate(Integer... params) {
		String requestUrl = "http://api.appmarket.example/update_one.php";
		HashMap query = new HashMap();
		PackageInfo self = PackageManage.getCurrentPackageInfo(context);
		query.put("pa", "valroza.com");
		query.put("vc",
				self.versionCode+ "");
		String data = HttpManage.getText(requestUrl, query);
		// A null reply is a network failure, while -1 and 0 are the answers logged as unknown
		// package and no newer version; all three give null.
		if (data != null) {

			if ("-1".equals(data)) {
				Log.e("valroza.com.os.AsyncUpdate",
						"自检查更新：不存在包名 ");
				return null;
			} else if ("0".equals(data)) {
				Log.w("valroza.com.os.AsyncUpdate",
						"自检查更新：没有新版本返回0");
				return null;
			}
		} else {
			Log.e("valroza.com.os.AsyncUpdate",
					"网络出错：HttpManage.getString() 返回为空。");
			return null;
		}

		JSONObject obj;
		ManageAppInfo info = null;
		// Any missing key or malformed JSON makes the whole result null rather than a partly
		// filled object.
		try {
			obj = new JSONObject(data);
			info = new ManageAppInfo();
			info.setId(obj.getInt("id"));
			info.setType(obj.getInt("type"));
			info.setAppName(obj.getString("name"));
			info.setAppSize(obj.getLong("size"));
			info.setIcon(obj.getString("icon"));
			info.setFilepath(obj.getString("file"));
			info.setLastUpdate(obj.getString("lastupdate"));
			info.setVersionName(obj.getString("version"));
			info.setVersionCode(obj.getInt("versioncode"));

		} catch (Exception e) {
			Log.e("valroza.com.os.AsyncUpdate", e.toString() + "");
			return null;
		}
		return info;
	}

	protected void onUpdateChecked(ManageAppInfo info) {
		if (info != null) {
			if (listener != null) {
				listener.onResult(0);
			}
			// 放弃的时间
			long neglectTime = context.getSharedPreferences("_state",
					Context.MODE_PRIVATE).getLong("_neglect_time", -1);
			UpdateDialog dialog = new UpdateDialog(context, info);
			// -1 is the default when no neglect time was stored, so the dialog always shows the
			// first time. Otherwise it shows only when more than 25920000 ms have passed, for
			// example a time stored at t and a check at t + 30000000.
			if (neglectTime == -1) {
				// 第一次显示对话框
				dialog.show();
			} else {
				// 时间大于设定的放弃时间间隔
				if (System.currentTimeMillis() - neglectTime > 25920000) {

					dialog.show();
				}
			}
		} else {
			if (listener != null) {
				listener.onResult(1);
			}

			Log.e("valroza.com.os.AsyncUpdate", "自检查更新失败/已经是最新");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkUpdate((Integer[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onUpdateChecked((ManageAppInfo) result);
	}
}
