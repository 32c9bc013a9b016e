/*
 * A list adapter that reports one extra row after its items and delegates every row's type and
 * view, the extra row included, to an ItemViewProvider along with its listTag. An empty item list
 * reports zero rows, so the extra row appears only once data exists. Null observers are ignored on
 * register and unregister.
 */
package valroza.com.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class FooterAdapter extends BaseAdapter implements OnClickListener{


	ItemViewProvider viewProvider;
	private int listTag;
	private ArrayList items;
	private int viewTypes;

	public FooterAdapter() {
		;
	}

	public FooterAdapter(ArrayList items, int listTag,int viewTypes) {
		this.items = items;
		this.listTag = listTag;
		this.viewTypes = viewTypes;
	}
	public void setViewProvider(ItemViewProvider viewProvider) {
		this.viewProvider = viewProvider;
	}

	public int getCount() {
		boolean isValid = !items.isEmpty();
		// 列表末尾多出一项用于“加载更多”
		int extraItem = 1;
		int count = 0;
		if(isValid) {
			// For example, 20 items give 21 rows: positions 0 to 19 for items and 20 for the extra
			// row.
			count = items.size() + extraItem;
		}
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Without a provider, the row type falls back to BaseAdapter's default.
		return (viewProvider!=null)? viewProvider.getViewType(position) : super.getItemViewType(position);
	}
	public View getView(int position, View view, ViewGroup parent) {
		return viewProvider.getView(position, view, parent,listTag);

	}

	public void onClick(View view) {
		;
	}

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
