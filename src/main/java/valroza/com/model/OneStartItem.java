/*
 * A plain bean for one starter app: store identity, package and version, file, icon and checksum,
 * and display text, with getters and setters and no logic.
 */
package valroza.com.model;

/**
 * A starter app of start.php, also kept in _commend_app.
 */
public class OneStartItem extends BaseModel {
	/**
	 * Together with type, the id names the app to the store, the same pair a details request sends
	 * as aid and type.
	 */
	private int id;
	private int type;
	private String name;
	private String packname;
	/**
	 * versioncode is the integer build number, version the text shown to users.
	 */
	private int versioncode;
	private String version;
	/**
	 * size is a long, so lengths beyond the int range fit.
	 */
	private long size;
	private String md5;
	private String icon;
	private String file;
	private int star;
	private int attach;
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

	public int getStar() {
		return star;
	}

	public int getAttach() {
		return attach;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setHit(String hit) {
		this.hit = hit;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
