package valroza.com.widget.search;

import android.os.AsyncTask;

import java.util.HashMap;

import com.net.http.HttpManage;

/**
 * Fetches keyword suggestions for one query into panel.keywords on a background thread.
 */
class SearchTask extends AsyncTask {

	/**
	 * Kept so the result can be compared with the panel's latest keyword.
	 */
	private String query;

	final SearchPanel panel;


	SearchTask(SearchPanel searchPanel) {
		panel = searchPanel;
	}

	// 后台请求关键字列表
	protected Integer doSearch(String param[]) {
		
		//记录关键字
		this.query = param[0];
		
		HashMap paramMap = new HashMap();
		paramMap.put("key", this.query+"");
		
		// A return of 1 counts as success; the list refreshes only when this query is still
		// panel.keyword.
		return HttpManage.fetchListGbk(panel.searchUrl, paramMap, panel.keywords);
	}

	// 运行后
	protected void onSearchResult(Integer result) {
		
		//只对最新关键字进行结果响应
		if(result.intValue() == 1 && this.query.equals(panel.keyword))
			panel.refreshAdapter();
	}

	@Override
	protected Object doInBackground(Object ...param) {
		return this.doSearch((String[]) param);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.onSearchResult((Integer) result);
	}
}
