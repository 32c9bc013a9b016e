/*
 * Holds a related article's title and url behind getters only.
 */
package valroza.com.model.app.info;

import valroza.com.model.BaseModel;

/**
 * A related article of an app.
 */
public class News extends BaseModel {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
