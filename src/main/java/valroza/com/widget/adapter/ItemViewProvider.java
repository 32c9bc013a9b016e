package valroza.com.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies row types and views for FooterAdapter. The list tag given to the adapter is passed
 * through unchanged.
 */
public interface ItemViewProvider {
	public int getViewType(int position);
	public View getView(int position, View view, ViewGroup parent, int listTag);
}
