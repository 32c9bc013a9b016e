/*
 * Wraps one search keyword in a settable name field.
 */
package valroza.com.model.search;

import valroza.com.model.BaseModel;

/**
 * A keyword of the search history.
 */
public class SearchHistory extends BaseModel {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
