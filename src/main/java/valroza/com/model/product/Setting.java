/*
 * Holds three settings values, channel, product and type, each read and written through a plain
 * accessor pair with no checks.
 */
package valroza.com.model.product;

import valroza.com.model.BaseModel;

public class Setting extends BaseModel {
	private String channel;

	//产品线
	private String product;
	
	private int type;

	public Setting() {
		super();
	}
	
	public String getChannel() {
		return channel;
	}

	public String getProduct() {
		return product;
	}

	/**
	 * type stays 0 until setType is called.
	 */
	public int getType() {
		return type;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setType(int type) {
		this.type = type;
	}
}
