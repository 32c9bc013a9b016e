/*
 * A mutable bean for one notice: the server's fields go in through setters as given, and the
 * loaded image is stored beside them in bitmap.
 */
package valroza.com.model.recommend;

import android.graphics.Bitmap;
import valroza.com.model.BaseModel;

/**
 * A notice of market.php; bitmap is its loaded image.
 */
public class Recommendation extends BaseModel {
	/**
	 * Every field is a String, numeric ones included, so versionCode and sdkCode must be parsed
	 * before any comparison; an unset field reads as null.
	 */
	private String id;
	private String type;
	private String name;
	private String appType;
	/**
	 * appType and appId are kept as text, so any numeric use parses them first.
	 */
	private String appId;
	private String icon;
	private String intro;
	private String url;
	private String packageName;
	private String md5;
	private String ourself;
	private String noticeCancel;
	private String versionCode;
	private String sdkCode;
	/**
	 * bitmap stays null until the image is loaded and set, so a reader must allow null.
	 */
	private Bitmap bitmap;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getAppType() {
		return appType;
	}

	public String getAppId() {
		return appId;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntro() {
		return intro;
	}

	public String getUrl() {
		return url;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getMd5() {
		return md5;
	}

	public String getOurself() {
		return ourself;
	}

	public String getNoticeCancel() {
		return noticeCancel;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getSdkCode() {
		return sdkCode;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setOurself(String ourself) {
		this.ourself = ourself;
	}

	public void setNoticeCancel(String noticeCancel) {
		this.noticeCancel = noticeCancel;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setSdkCode(String sdkCode) {
		this.sdkCode = sdkCode;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
