/*
 * Holds a banner's image, type and value; value means a different thing for each type, so read
 * type before using it.
 */
package valroza.com.model.home;

import valroza.com.model.BaseModel;

/**
 * A home banner: type 1 opens the app named by value ("...=<type>&aid=<id>"), type 2 the web page at value.
 */
public class Tuijian extends BaseModel {
	private String image;
	private int type;
	private String value;

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
