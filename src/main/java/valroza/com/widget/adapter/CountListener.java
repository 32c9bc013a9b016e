/*
 * Callback that a DelegatingAdapter fires each time its row count is read.
 */
package valroza.com.widget.adapter;

public interface CountListener {
	public void onCountRequested();
}
