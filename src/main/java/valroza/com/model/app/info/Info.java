/*
 * Flat mutable record with one private field per attribute, each with a getter and setter that
 * store and return the value unchanged. No validation or conversion happens, so star, state, type
 * and the other int fields accept any int, and strings may be null or empty. An instance from the
 * default constructor has every numeric field at 0 and every String at null until it is set.
 */
package valroza.com.model.app.info;

import valroza.com.model.BaseModel;

public class Info extends BaseModel {
	/**
	 * down is a long, like size, so large totals fit without int overflow; the other counters are
	 * plain ints.
	 */
	private long down;

	private String file;

	private String icon;

	private int id;

	private int ifgms;

	private String intro;

	private String language;

	/**
	 * lastupdate and update are both kept as text and nothing here parses them, unlike Category,
	 * where lastupdate is a long.
	 */
	private String lastupdate;

	/**
	 * Stored exactly as given; this class neither computes nor compares any digest.
	 */
	private String md5;

	private String name;

	private String packname;

	private String permission;

	private int permissionno;

	private long size;

	private int star;

	private int state;

	private int type;

	private String update;

	/**
	 * version (text) and versioncode (int) are independent fields, and setting one does not change
	 * the other.
	 */
	private String version;

	private int versioncode;

	private String xiaobian;

	public Info() {
	}

	public long getDown() {
		return down;
	}

	public String getFile() {
		return file;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public int getIfgms() {
		return ifgms;
	}

	public String getIntro() {
		return intro;
	}

	public String getLanguage() {
		return language;
	}

	public String getLastupdate() {
		return lastupdate;
	}

	public String getMd5() {
		return md5;
	}

	public String getName() {
		return name;
	}

	public String getPackname() {
		return packname;
	}

	public String getPermission() {
		return permission;
	}

	public int getPermissionno() {
		return permissionno;
	}

	public long getSize() {
		return size;
	}

	public int getStar() {
		return star;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public String getUpdate() {
		return update;
	}

	public String getVersion() {
		return version;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public String getXiaobian() {
		return xiaobian;
	}

	public void setDown(long down) {
		this.down = down;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIfgms(int ifgms) {
		this.ifgms = ifgms;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setPermissionno(int permissionno) {
		this.permissionno = permissionno;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public void setXiaobian(String xiaobian) {
		this.xiaobian = xiaobian;
	}

}
