/*
 * A list adapter that holds only an item list and hands row types and row views to a ViewProvider,
 * passing its listTag along so one provider can serve several lists. The row count is the item
 * list's size, and each count request first notifies an optional CountListener. getViewTypeCount
 * returns the configured number of types, one by default, which must cover every value the
 * provider returns. Null observers are ignored on register and unregister.
 */
package valroza.com.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class DelegatingAdapter extends BaseAdapter {

	protected int listTag;
	private ViewProvider viewProvider;
	private CountListener countListener;
	private ArrayList items;
	private int viewTypes =1;

	public DelegatingAdapter() {
		;
	}

	public DelegatingAdapter(ArrayList items) {
		this.items = items;
	}

	public DelegatingAdapter(ArrayList items, int listTag) {
		this.listTag = listTag;
		this.items = items;
	}

	public DelegatingAdapter(ArrayList items,
			int listTag, int viewTypes) {
		this.listTag = listTag;
		this.items = items;
		this.viewTypes = viewTypes;
	}
	public ArrayList getItems() {
		return items;
	}

	public void setCountListener(CountListener countProvider) {
		this.countListener = countProvider;
	}

	public void setViewProvider(ViewProvider viewProvider) {
		this.viewProvider = viewProvider;
	}

	public int getCount() {
		// The listener runs before the size is read, so any change it makes to the list is already
		// counted.
		if (countListener != null) {
			countListener.onCountRequested();
		}
		// items is null after the no-argument constructor, so one of the list-taking constructors
		// must be used before the list asks for a count.
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A ViewProvider must be set before the list binds rows, since both type and view calls go
		// straight to it.
		return viewProvider.getViewType(position);
	}
	public View getView(int position, View view, ViewGroup parent) {
		return viewProvider.getView(position, view, parent,listTag);
				
	}

	@Override
	public int getViewTypeCount() {
		return viewTypes;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer!=null) {
			super.unregisterDataSetObserver (observer);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observer!=null) {
			super.registerDataSetObserver (observer);
		}
	}


}
