/*
 * Sends a stat report through HttpManage on a background thread. The returned code is passed to
 * onRequestResult, which does nothing here unless a subclass overrides it.
 */
package task;

import android.os.AsyncTask;

import java.util.HashMap;

import com.net.http.HttpManage;

public class RequestTask extends AsyncTask {

	private String url;
	private HashMap params;

	public RequestTask(String url, HashMap params) {
		this.url = url;
		this.params = params;
	}

	protected Integer request(Integer... p) {
		return HttpManage.reportStat(url, params);
	}

	protected void onRequestResult(Integer stat) {

	}

	@Override
	protected Object doInBackground(Object... params) {
		return request((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRequestResult((Integer) result);
	}
}
