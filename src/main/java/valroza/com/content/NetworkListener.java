/*
 * Receives the current network type as an integer status code.
 */
package valroza.com.content;

public interface NetworkListener {
	void onNetworkChanged(int status);
}
