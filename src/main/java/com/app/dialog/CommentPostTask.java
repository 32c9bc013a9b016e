/*
 * Posts a comment in the background and applies the reply to the owning CommentDialog.
 * doInBackground passes the varargs to postComment. postComment builds an encoded code query value
 * and a nick/content form and returns the reply string. onPostExecute hands that reply to
 * onCommentResult on the UI thread. onCommentResult closes the progress dialog, shows a toast, and
 * may close the comment dialog and notify the dialog's callback.
 */
package com.app.dialog;

import android.os.AsyncTask;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import com.net.http.HttpRequest;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DateFormatter;
import valroza.com.tools.RandomStringGenerator;

class CommentPostTask extends AsyncTask<String, Integer, String> {
	private final CommentDialog owner;

	CommentPostTask(CommentDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Expects at least seven params: type, aid, three values joined into code, then nick and
	 * content. Example: "a","b","c" join to "a|b|c". That string is Base64-encoded with DEFAULT
	 * flags, so the encoding ends with a newline. It then sits between 2 leading and 3 trailing
	 * random characters.
	 */
	protected String postComment(String... params) {
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> form = new HashMap<String, String>();
		StringBuffer buffer = new StringBuffer();

		buffer.append(params[2]).append("|").append(params[3]).append("|")
				.append(params[4]);
		// Base64 payload wrapped in random padding
		String prefix = RandomStringGenerator.randomAlphanumeric(2);
		String suffix = RandomStringGenerator.randomAlphanumeric(3);
		String code = prefix
				+ Base64.encodeToString(buffer.toString().getBytes(),
						Base64.DEFAULT) + suffix;

		query.put("type", params[0]);
		query.put("aid", params[1]);
		query.put("code", code + "");
		form.put("nick", params[5]);
		form.put("content", params[6]);

		return HttpRequest.postForm("http://api.appstore.example/comment.php",
				query, form);

	}

	/**
	 * Runs on the UI thread and assumes owner.progressDialog is still set. A "-1" reply closes the
	 * comment dialog with a fixed failure toast. Any other reply is shown as the toast text. Only
	 * the exact success string also closes the dialog and reports the comment through
	 * owner.callback, reading contentView after the dismiss.
	 */
	protected void onCommentResult(String result) {
		owner.progressDialog.dismiss();
		owner.progressDialog = null;
		if (!("-1".equals(result)))
			owner.showToast(result);
		else {
			owner.showToast("无法发表评论！");
			owner.dialog.dismiss();
			owner.dialog = null;
		}
		if ("发布评论成功".equals(result)) {
			owner.dialog.dismiss();
			owner.dialog = null;
			owner.callback.onCommentSubmit(AppSettings.getNick(),
					owner.contentView.getText().toString(),
					owner.info.getVersion(), DateFormatter.nowText());
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return postComment(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onCommentResult(result);
	}
}
