/*
 * Receives the latest count of apps with an update available.
 */
package valroza.com.content;

public interface UpdateCountListener {
	void onCountChanged(int count);
}
