/*
 * Keeps the name text and delete button of one history row for its recycled view.
 */
package valroza.com.widget.search;

import android.widget.ImageView;
import android.widget.TextView;

public class HistoryViewHolder {
	
	public TextView nameView;
	public ImageView deleteButton;

	final SearchPanel panel;

	public HistoryViewHolder(SearchPanel searchPanel) {
		panel = searchPanel;
	}
}
