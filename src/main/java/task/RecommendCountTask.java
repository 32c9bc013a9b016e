/*
 * Sends one request through HttpManage.getText with the given URL and parameters on an AsyncTask
 * worker thread, then logs the server's reply on the main thread.
 */
package task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import com.net.http.HttpManage;

public class RecommendCountTask extends AsyncTask{
	private String url;
	private HashMap params;
	public RecommendCountTask(String url,HashMap params){
		this.url=url;
		this.params=params;
	}
	protected String sendRequest(Integer... p){
	   return HttpManage.getText(url, params);
	}
	protected void showResult(String str){
		// A null reply is treated as a network failure; replies 1, -1 and -3 are logged, and any
		// other string is ignored.
		if(str!=null){
			if("1".equals(str)){
				Log.e("valroza.com.os.AsyncRecommendationCount", "精品推荐统计成功");
			}else if("-1".equals(str)){
				Log.e("valroza.com.os.AsyncRecommendationCount", "userid参数不存在");
			}else if("-3".equals(str)){
				Log.e("valroza.com.os.AsyncRecommendationCount", "aid参数不存在");
			}
		}else{
			//网络访问出错
			Log.e("valroza.com.os.AsyncRecommendationCount", "网络访问出错");
		}
	}
	@Override
	protected Object doInBackground(Object... params) {

		 return 	sendRequest((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {

		showResult((String) result);
	}

}
