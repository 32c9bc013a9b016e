package task;

import java.util.ArrayList;
import java.util.HashMap;

import com.net.http.HttpManage;
import json.PageListener;

public class JsonLoadTask extends BackgroundTask {

	private String keyword;
	private HashMap params;
	private ArrayList items;
	private int resultCode = -1;
	private Class targetClass;
	private Class[] extraClasses;

	private PageListener parserListener;
	private ResultListener pageListener;

	public JsonLoadTask(String keyword, HashMap params, ArrayList items,
			int resultCode, PageListener parserListener,
			ResultListener pageListener, Class targetClass,
			Class... extraClasses) {
		this.keyword = keyword;
		this.params = params;
		this.items = items;
		this.resultCode = resultCode;
		this.parserListener = parserListener;

		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.pageListener = pageListener;
	}

	public JsonLoadTask(String keyword, HashMap params, ArrayList items,
			PageListener parserListener, ResultListener pageListener,
			Class targetClass, Class... extraClasses) {
		this.keyword = keyword;
		this.params = params;
		this.items = items;
		this.parserListener = parserListener;
		this.targetClass = targetClass;
		this.extraClasses = extraClasses;
		this.pageListener = pageListener;
	}

	protected Integer parse(Integer... p) {
		try {
			return HttpManage.getAndParse(keyword, params, items, resultCode,
					parserListener, targetClass, extraClasses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 3;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return parse();
	}

	protected void notifyResult(Integer stat) {
		if (pageListener != null) {
			pageListener.onResult(stat, resultCode);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
}
