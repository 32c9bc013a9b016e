/*
 * Supplies row types and views for DelegatingAdapter, receiving the adapter's listTag unchanged.
 */
package valroza.com.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ViewProvider {
	public int getViewType(int position);
	public View getView(int position, View view,
			ViewGroup parent,int listTag);
}
