/*
 * Keeps the name text of one keyword suggestion row for recycling.
 */
package valroza.com.widget.search;

import android.widget.TextView;

public class KeywordViewHolder {

	public TextView nameView;
	final SearchPanel panel;

	public KeywordViewHolder(SearchPanel searchPanel) {
		panel = searchPanel;
	}
}
