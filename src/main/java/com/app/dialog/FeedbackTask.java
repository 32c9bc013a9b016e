/*
 * Sends feedback in the background and reports the outcome through the owning FeedbackDialog.
 * Params are user tag, nick, content, device model and version code. Model and version form the
 * encoded code value, the tag goes in the r query parameter, and nick and content go in the form
 * body. On completion the progress dialog is cleared. If the feedback dialog is still open, a
 * toast reports the result and the dialog is closed either way.
 */
package com.app.dialog;

import android.os.AsyncTask;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import com.net.http.HttpRequest;
import valroza.com.tools.RandomStringGenerator;

class FeedbackTask extends AsyncTask<String, Integer, String> {
	private final FeedbackDialog owner;

	FeedbackTask(FeedbackDialog dialog) {
		this.owner = dialog;
	}

	protected String postFeedback(String... params) {
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> form = new HashMap<String, String>();
		StringBuffer buffer = new StringBuffer();

		// E.g. model "X1" and version "7" give "X1|7" before encoding and padding.
		buffer.append(params[3]).append("|").append(params[4]);
		// Base64 payload wrapped in random padding
		String prefix = RandomStringGenerator.randomAlphanumeric(2);
		String suffix = RandomStringGenerator.randomAlphanumeric(3);
		String code = prefix
				+ Base64.encodeToString(buffer.toString().getBytes(),
						Base64.DEFAULT) + suffix;

		query.put("r", params[0]);
		query.put("code", code + "");
		form.put("nick", params[1]);
		form.put("content", params[2]);

		return HttpRequest.postForm(
				"http://api.appstore.example/suggest.php",
				query, form);

	}

	protected void onFeedbackResult(String result) {
		// Assumes progress is still set; FeedbackDialog creates it on every send tap before
		// starting this task.
		owner.progress.dismiss();
		owner.progress = null;
		// The user closed the dialog while the request ran.
		if (owner.dialog == null) {
			return;
		}
		// Only this exact reply counts as success; any other string shows the failure toast.
		if ("反馈成功".equals(result)) {
			owner.showToast("反馈成功！");
			owner.dialog.dismiss();
			owner.dialog = null;
		} else {
			owner.showToast("无法发送意见！");
			owner.dialog.dismiss();
			owner.dialog = null;
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return postFeedback(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onFeedbackResult(result);
	}
}
