/*
 * Receives one download's state and byte progress, keyed by its URL.
 */
package valroza.com.content;

public interface DownloadListener {
	void onDownloadProgress(String url, int state, long progress, long fileLength);
}
