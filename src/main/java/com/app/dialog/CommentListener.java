/*
 * Callback that receives a submitted comment's nick, text, version and time strings.
 */
package com.app.dialog;

public interface CommentListener {
	void onCommentSubmit(String nick, String content, String version,
			String time);
}
