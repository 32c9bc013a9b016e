/*
 * Holds two strings, b and s, each read and written through its own accessor with no checks.
 */
package valroza.com.model.app;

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
