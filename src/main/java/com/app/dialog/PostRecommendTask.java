package com.app.dialog;

import android.os.AsyncTask;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import com.net.http.HttpRequest;
import valroza.com.tools.RandomStringGenerator;

class PostRecommendTask extends AsyncTask {
	final RecommendDialog owner;

	PostRecommendTask(RecommendDialog owner) {
		super();
		this.owner = owner;
	}

	protected String postRecommend(String... arg0) {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> data = new HashMap<String, String>();

		StringBuffer sb = new StringBuffer();
		sb.append(arg0[2]).append("|").append(arg0[3]).append("|")
				.append(arg0[4]);

		// 校验码：随机前缀 + Base64(评分|版本|机型) + 随机后缀
		String id = RandomStringGenerator.randomAlphanumeric(2)
				+ Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT)
				+ RandomStringGenerator.randomAlphanumeric(3);

		params.put("type", arg0[0]);
		params.put("aid", arg0[1]);
		params.put("code", id + "");
		data.put("nick", arg0[5]);
		data.put("content", arg0[6]);
		return HttpRequest.postForm("http://api.market.example/comment.php", params, data);
	}

	protected void handleResult(String arg0) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		if (!"发布评论成功".equals(arg0)) {
			if (!"-1".equals(arg0)) {
				owner.showToast(arg0);
			} else {
				owner.showToast("无法发表评论！");
				owner.dialog.dismiss();
				owner.dialog = null;
			}
		} else {
			owner.showToast("推荐成功！");
			owner.dialog.dismiss();
			owner.dialog = null;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return postRecommend((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
}
