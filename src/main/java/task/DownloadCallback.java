/*
 * Receives download progress and status changes for an app info object.
 */
package task;

public interface DownloadCallback {
		public void onProgress(long progress, long total, Object appInfo);
		public void onStatusChanged(Object appInfo, int status);
}
