/*
 * Receives 0 when SelfUpdateTask found a newer version and 1 otherwise.
 */
package task;

public interface UpdateCheckCallback {
	void onResult(int state);
}
