/*
 * Plain holder for one queued download: its URL, target file, app info, and the numeric state that
 * DownloadManager reads when choosing tasks.
 */
package task;

import java.io.File;

public class DownloadTask {
	private String url;
	private File file;
	private Object appInfo;
	private int state;
	private int index;

	public String getUrl() {
		return url;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setFile(File file) {
		this.file = file;
	}

	public void setAppInfo(Object appInfo) {
		this.appInfo = appInfo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public File getFile() {
		return file;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Object getAppInfo() {
		return appInfo;
	}

	public int getState() {
		return state;
	}
}
