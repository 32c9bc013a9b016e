package task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import com.net.http.HttpManage;
import json.PageListener;

public class ListTask extends AsyncTask {

	private String keyword;
	private HashMap params;
	private ArrayList items;
	private int resultCode = -1;
	private Class targetClass;
	private Class[] extraClasses;

	private PageListener parserListener;
	private IndexedResultListener listener;

	public ListTask(String keyword, HashMap params, ArrayList items,
			int resultCode, PageListener parserListener,
			IndexedResultListener listener, Class targetClass,
			Class... extraClasses) {
		this.keyword = keyword;
		this.params = params;
		this.items = items;
		this.resultCode = resultCode;
		this.parserListener = parserListener;

		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.listener = listener;
	}

	public ListTask(String keyword, HashMap params, ArrayList items,
			PageListener parserListener, IndexedResultListener listener,
			Class targetClass, Class... extraClasses) {
		this.keyword = keyword;
		this.params = params;
		this.items = items;
		this.parserListener = parserListener;
		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.listener = listener;
	}

	protected Integer fetch(Integer... p) {
		try {
			return HttpManage.getAndParseGbk(keyword, params, items, resultCode,
					parserListener, targetClass, extraClasses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 3;
	}

	protected void notifyResult(Integer stat) {
		if (listener != null) {
			listener.onIndexedResult(stat, resultCode);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetch();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
}
