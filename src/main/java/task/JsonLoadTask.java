/*
 * Fetches a URL with GET parameters through HttpManage and parses the result into the caller's
 * list using the given classes and page listener. The status and the request's resultCode are then
 * reported to a ResultListener on the main thread.
 */
package task;

import java.util.ArrayList;
import java.util.HashMap;

import com.net.http.HttpManage;
import json.PageListener;

public class JsonLoadTask extends BackgroundTask {

	private String url;
	private HashMap params;
	private ArrayList items;
	private int resultCode = -1;
	private Class targetClass;
	private Class[] extraClasses;

	private PageListener pageListener;
	private ResultListener resultListener;

	/**
	 * resultCode is passed to getAndParse and echoed to the listener; the other constructor leaves
	 * it at -1.
	 */
	public JsonLoadTask(String url, HashMap params, ArrayList items,
			int resultCode, PageListener pageListener,
			ResultListener resultListener, Class targetClass,
			Class... extraClasses) {
		this.url = url;
		this.params = params;
		this.items = items;
		this.resultCode = resultCode;
		this.pageListener = pageListener;

		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.resultListener = resultListener;
	}

	public JsonLoadTask(String url, HashMap params, ArrayList items,
			PageListener pageListener, ResultListener resultListener,
			Class targetClass, Class... extraClasses) {
		this.url = url;
		this.params = params;
		this.items = items;
		this.pageListener = pageListener;
		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.resultListener = resultListener;
	}

	protected Integer parse(Integer... p) {
		try {
			return HttpManage.getAndParse(url, params, items, resultCode,
					pageListener, targetClass, extraClasses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception from fetching or parsing is printed and turned into status 3.
		return 3;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arguments given to execute are ignored; every input comes from the constructor.
		return parse();
	}

	protected void notifyResult(Integer stat) {
		if (resultListener != null) {
			resultListener.onResult(stat, resultCode);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
}
