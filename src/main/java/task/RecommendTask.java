/*
 * Runs one of two recommend requests off the main thread. TYPE_FETCH loads items into the caller's
 * list, and TYPE_SAVE fetches text and stores it as the user id. The boolean outcome and the type
 * are passed to the listener on the main thread.
 */
package task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import com.net.http.HttpManage;
import valroza.com.tools.AppSettings;

public class RecommendTask extends BackgroundTask {

	public static int TYPE_SAVE = 0;
	public static int TYPE_FETCH = 1;

	private Context context;
	private HashMap params;
	private String url;
	private ArrayList items;
	private RecommendListener listener;
	private int type;
	private int resultCode = -1;

	public RecommendTask(Context context, String url, HashMap params,
			ArrayList items, RecommendListener listener, int type) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.items = items;
		this.listener = listener;
		this.type = type;
	}

	protected Boolean recommend(Integer... p) {
		Boolean result = false;
		// A type matching neither constant returns false without any request.
		if (type == TYPE_FETCH) {
			result = HttpManage.getToList(url, params, items);
		} else if (type == TYPE_SAVE) {
			String response = HttpManage.getText(url, params);
			// Responses -1 and 0 are logged and leave the result false; any other non-null text is
			// saved as the user id, and a null response also yields false.
			if ("-1".equals(response)) {
				Log.e("valroza.com.os.AsyncRecommedation",
						"如果product为00004等包名包名的表, 但不存在packname的值");
			} else if ("0".equals(response)) {
				Log.e("valroza.com.os.AsyncRecommedation", "注册精品推荐失败");
			} else if (response != null) {
				AppSettings.setUserId(context, response);
				result = true;
			}
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return recommend((Integer[]) params);
	}

	protected void notifyResult(Boolean stat) {
		if (listener != null) {
			listener.onRecommendResult(stat, type);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Boolean) result);
	}
}
