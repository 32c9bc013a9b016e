/*
 * Mutable per-app record that carries both display data (name, Drawable icon, intro text, expand
 * flag) and file data (path, package name, md5, size, version). Values go in and out through plain
 * setters and getters with no checks. clone gives a field-by-field copy, so a caller can change
 * one instance's fields without touching another's, while object fields such as the Drawable and
 * the Strings stay shared between the two.
 */
package valroza.com.model.manager;

import android.graphics.drawable.Drawable;

import valroza.com.model.BaseModel;

public class ManageAppInfo extends BaseModel implements Cloneable {
	/**
	 * 应用程序id
	 */
	private int id;
	/**
	 * 通知id
	 */
	private int nId;
	/**
	 * 应用程序name
	 */
	private String appName;
	private String updateIntro;
	/**
	 * icon
	 */
	private Drawable dIcon;
	/**
	 * This String icon is kept alongside the Drawable dIcon; the two are set independently and
	 * nothing keeps them in step.
	 */
	private String icon;

	//版本相关
	private int versionCode = 1;
	private String versionName;
	private String filepath;
	//包名
	private String packageName;
	//md5
	private String md5;
	private int state;
	
	/**
	 * 文件大小
	 */
	private long appSize;
	/**
	 * 是否展开
	 */
	private boolean isExpand;
	/**
	 * 最后更新时间
	 */
	private String lastUpdate;
	
	private long ranged;
	
	//日期标题
	private int dateType;
	
	//星
	private int star;
	
	private int type;
	
	/**
	 * Object.clone copies every field into a new ManageAppInfo, so the copy points at the same
	 * Drawable and String objects; setting a field on the copy replaces only its own reference.
	 * Because the class implements Cloneable, super.clone returns the copy rather than throwing.
	 */
	@Override
	public Object clone() {
		ManageAppInfo o = null;
        try
        {
            o = (ManageAppInfo)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return o;
	}
	
	public String getAppName() {
		return appName;
	}
	public long getAppSize() {
		return appSize;
	}
	public int getDateType() {
		return dateType;
	}
	public String getFilepath() {
		return filepath;
	}
	public String getIcon() {
		return icon;
	}
	public int getId() {
		return id;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public String getMd5() {
		return md5;
	}
	public String getPackageName() {
		return packageName;
	}
	public long getRanged() {
		return ranged;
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
	public String getUpdateIntro() {
		return updateIntro;
	}
	/**
	 * Returns 1 for a new instance until setVersionCode is called, unlike the other int fields,
	 * which start at 0.
	 */
	public int getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	
	/**
	 * Accessor names follow the field names dIcon and nId as written, which gives getdIcon and
	 * getnId.
	 */
	public Drawable getdIcon() {
		return dIcon;
	}
	public int getnId() {
		return nId;
	}
	
	/**
	 * Backs the isExpand field; its setter is setExpand, not setIsExpand.
	 */
	public boolean isExpand() {
		return isExpand;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
	
	public void setDateType(int dateType) {
		this.dateType = dateType;
	}
	
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public void setRanged(long ranged) {
		this.ranged = ranged;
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
	
	public void setUpdateIntro(String updateIntro) {
		this.updateIntro = updateIntro;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public void setdIcon(Drawable dIcon) {
		this.dIcon = dIcon;
	}

	public void setnId(int nId) {
		this.nId = nId;
	}
	
	
}
