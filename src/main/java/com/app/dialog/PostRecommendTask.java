/*
 * AsyncTask that posts a recommendation on behalf of RecommendDialog. The network call runs in
 * doInBackground, and the result is handled on the UI thread, where the task closes the owner's
 * progress dialog and decides whether to close the owner dialog.
 */
package com.app.dialog;

import android.os.AsyncTask;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import com.net.http.HttpRequest;
import valroza.com.tools.RandomStringGenerator;

class PostRecommendTask extends AsyncTask<String, Integer, String> {
	final RecommendDialog owner;

	PostRecommendTask(RecommendDialog owner) {
		super();
		this.owner = owner;
	}

	protected String postRecommend(String... fields) {
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> form = new HashMap<String, String>();

		StringBuffer buffer = new StringBuffer();
		// Fields 2 to 4 (score, version, model) are joined, so 5, 1.0 and a model X give 5|1.0|X
		// before encoding.
		buffer.append(fields[2]).append("|").append(fields[3]).append("|")
				.append(fields[4]);

		// 校验码：随机前缀 + Base64(评分|版本|机型) + 随机后缀
		String code = RandomStringGenerator.randomAlphanumeric(2)
				+ Base64.encodeToString(buffer.toString().getBytes(), Base64.DEFAULT)
				+ RandomStringGenerator.randomAlphanumeric(3);

		// Type, id and code go into the query string, while nick and content go into the form
		// body.
		query.put("type", fields[0]);
		query.put("aid", fields[1]);
		query.put("code", code + "");
		form.put("nick", fields[5]);
		form.put("content", fields[6]);
		return HttpRequest.postForm("http://api.market.example/comment.php", query, form);
	}

	protected void handleResult(String result) {
			// Cleared here; RecommendDialog creates a new progress dialog on each send.
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		// The success text closes the dialog, and -1 shows a generic failure and also closes it.
		// Any other reply is shown as it is, and the dialog stays open for another try.
		if (!"发布评论成功".equals(result)) {
			if (!"-1".equals(result)) {
				owner.showToast(result);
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
	protected String doInBackground(String... params) {
		return postRecommend(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
