/*
 * Holds one recommended app's store fields behind getters only: the same identity, package,
 * version, file and display fields as the paged-list item, without attach.
 */
package valroza.com.model.find;

import valroza.com.model.BaseModel;

/**
 * An app of the 猜你喜欢 list.
 */
public class Guess extends BaseModel {
	/**
	 * id and type together are the pair a details request sends as aid and type.
	 */
	private int id;
	private int type;
	private String name;
	private String packname;
	private int versioncode;
	private String version;
	private long size;
	private String md5;
	private String icon;
	private String file;
	private String hit;
	private String lan;
	private String desc;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPackname() {
		return packname;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public String getVersion() {
		return version;
	}

	public long getSize() {
		return size;
	}

	public String getMd5() {
		return md5;
	}

	public String getIcon() {
		return icon;
	}

	public String getFile() {
		return file;
	}

	public String getHit() {
		return hit;
	}

	public String getLan() {
		return lan;
	}

	public String getDesc() {
		return desc;
	}
}
