/*
 * Same two-string holder as the Thumb in the app package, kept as a separate type here.
 */
package valroza.com.model.app.info;

import valroza.com.model.BaseModel;

public class Thumb extends BaseModel {
	private String b;

	private String s;

	public Thumb() {
	}

	public String getB() {
		return b;
	}

	public String getS() {
		return s;
	}

	public void setB(String b) {
		this.b = b;
	}

	public void setS(String s) {
		this.s = s;
	}
}
