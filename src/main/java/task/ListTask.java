/*
 * Fetches a URL through HttpManage.getAndParseGbk and fills the caller's list with parsed objects.
 * The status and resultCode go to an IndexedResultListener on the main thread. Unlike the other
 * loaders, it extends AsyncTask directly.
 */
package task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import com.net.http.HttpManage;
import json.PageListener;

public class ListTask extends AsyncTask {

	private String url;
	private HashMap params;
	private ArrayList items;
	private int resultCode = -1;
	private Class targetClass;
	private Class[] extraClasses;

	private PageListener pageListener;
	private IndexedResultListener listener;

	/**
	 * The resultCode given here is passed to the parse call and returned with the status; the
	 * shorter constructor keeps -1.
	 */
	public ListTask(String url, HashMap params, ArrayList items,
			int resultCode, PageListener pageListener,
			IndexedResultListener listener, Class targetClass,
			Class... extraClasses) {
		this.url = url;
		this.params = params;
		this.items = items;
		this.resultCode = resultCode;
		this.pageListener = pageListener;

		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.listener = listener;
	}

	public ListTask(String url, HashMap params, ArrayList items,
			PageListener pageListener, IndexedResultListener listener,
			Class targetClass, Class... extraClasses) {
		this.url = url;
		this.params = params;
		this.items = items;
		this.pageListener = pageListener;
		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.listener = listener;
	}

	protected Integer fetch(Integer... p) {
		try {
			return HttpManage.getAndParseGbk(url, params, items, resultCode,
					pageListener, targetClass, extraClasses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception during fetch or parse is printed and reported as status 3.
		return 3;
	}

	protected void notifyResult(Integer stat) {
		if (listener != null) {
			listener.onIndexedResult(stat, resultCode);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arguments passed to execute are ignored.
		return fetch();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
}
