/*
 * Pairs a data pack's server fields, read-only, with a state the client sets through setState.
 */
package valroza.com.model.app.info;

import valroza.com.model.BaseModel;

/**
 * A data pack of a game; state is its download state, kept by the client.
 */
public class Attach extends BaseModel {
	private String name;
	/**
	 * The details list matches download broadcasts against this url to find the pack's row.
	 */
	private String url;
	private long size;
	private int state;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
