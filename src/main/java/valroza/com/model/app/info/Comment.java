/*
 * Holds one app comment's author nick, text, version, time and star rating, readable only.
 */
package valroza.com.model.app.info;

import valroza.com.model.BaseModel;

/**
 * A user comment on an app, with its rating of 1 to 5 stars.
 */
public class Comment extends BaseModel {
	private String nick;
	private String content;
	private String version;
	private String time;
	/**
	 * The details list doubles star before handing it to the star view.
	 */
	private int star;

	public String getNick() {
		return nick;
	}

	public String getContent() {
		return content;
	}

	public String getVersion() {
		return version;
	}

	public String getTime() {
		return time;
	}

	public int getStar() {
		return star;
	}
}
