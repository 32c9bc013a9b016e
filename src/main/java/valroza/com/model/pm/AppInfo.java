/*
 * Mutable record for one app's package data: name, package name, version name and code, size text,
 * file path, install time and several flags. Three constructors fill different subsets of these,
 * and the rest come in through setters. Size is kept as a String, and getAppSize substitutes "0"
 * when it is unset, so callers always receive a non-null size string.
 */
package valroza.com.model.pm;

import android.graphics.drawable.Drawable;

import valroza.com.model.BaseModel;

public class AppInfo extends BaseModel {
	/**
	 * versionflag starts at 0; the class stores whatever int is set and gives it no meaning of its
	 * own.
	 */
	private int versionflag = 0;
	private long installTime;
	private String appName;
	private String packageName;
	private int versionCode;
	private String versionName;
	private String appSize;
	private int id;
	/**
	 * isChecked and flag both start false; they are separate booleans with separate accessors.
	 */
	private boolean isChecked = false;
	private String filepath;
	private boolean flag = false;
	/**
	 * checkState is the stored _is_check value (0 or 1) and unrelated to the boolean isChecked;
	 * each has its own getter and setter.
	 */
	private int checkState;
	
	/**
	 * 只保存appName, packageName, appSize, versionName, versionCode；drawable不使用
	 */
	public AppInfo(Drawable drawable, String appName,
						String packageName, String appSize, String versionName, int versionCode) {
		super();
		this.appName = appName;
		this.packageName = packageName;
		this.appSize = appSize;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}
	public AppInfo() {
		super();
	}
	public String getAppName() {
		return appName;
	}
	
	/**
	 * Never returns null: an unset or null-set size reads as "0", while an empty string is
	 * returned as it is.
	 */
	public String getAppSize() {
		if (appSize == null) {
			return "0";
		}
		return appSize;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getVersionName() {
		return versionName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	/**
	 * No constructor takes an id, so it is only ever set through setId.
	 */
	public int getId() {
		return id;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	/**
	 * Fills only packageName and filepath; every other field keeps its default, so getAppSize
	 * returns "0" and versionCode is 0.
	 */
	public AppInfo(String packageName, String apkPath){
		this.packageName = packageName;
		this.filepath = apkPath;
	}
	public long getInstallTime() {
		return installTime;
	}
	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCheckState() {
		return checkState;
	}
	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	public void setVersionflag(int versionflag) {
		this.versionflag = versionflag;
	}
	public int getVersionflag() {
		return versionflag;
	}
}
