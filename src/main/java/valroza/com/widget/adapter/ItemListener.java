/*
 * Receives row clicks and checkbox clicks along with the list's view type.
 */
package valroza.com.widget.adapter;

import android.view.View;

public interface ItemListener {
	public boolean onItemClick(View view, int ViewType);
	public boolean onItemCheck(View view, int ViewType);

}
