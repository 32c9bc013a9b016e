package valroza.com.model.app.info;

import valroza.com.model.BaseModel;

/**
 * A user comment on an app.
 */
public class Comment extends BaseModel {
	private String nick;
	private String content;
	private String version;
	private String time;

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
}
