/*
 * Receives FileDownloader's numeric status codes and byte progress, tagged with the app info.
 */
package task;

public interface DownloadListener {
	public void onStatusChanged(Object appInfo, int status);
	public void onProgress(long progress, long total, Object appInfo);
}
