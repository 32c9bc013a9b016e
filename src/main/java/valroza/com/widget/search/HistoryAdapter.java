/*
 * Supplies the search panel's list from the panel's own state: in mode 0 the history entries
 * followed by one clear row, in mode 1 the keyword suggestions, and nothing in any other mode.
 * getCount stores historyCount, which getItemViewType and getView then use to tell history rows
 * from the clear row.
 */
package valroza.com.widget.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valroza.com.R;
import valroza.com.model.search.SearchHistory;

class HistoryAdapter extends BaseAdapter {

	/**
	 * Set on each getCount, so it matches the history size at the latest count.
	 */
	int historyCount;
	final SearchPanel panel;


	HistoryAdapter(SearchPanel searchPanel) {
		panel = searchPanel;
	}

	@Override
	public int getCount() {
		
		int count = 0;
		
		// Example: 3 history entries give 4 rows, positions 0 to 2 for history and 3 for the clear
		// row; no entries give 0 rows and no clear row.
		if(panel.mode == 0){
			historyCount = panel.history.size();
			if(historyCount != 0){
				count ++;
				count += historyCount;
			}
		}else if(panel.mode == 1){
			count = panel.keywords.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		
		// One type per row kind: 0 history, 1 clear row, 2 keyword, matching the count of 3 below.
		if(panel.mode == 0) return (position < historyCount ? 0 : 1);
		
		return 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		HistoryViewHolder historyHolder;
		KeywordViewHolder keywordHolder;
		
		//历史记录模式
		if(panel.mode == 0){
			
			if(position < historyCount){
				
				if(view == null){
					historyHolder = new HistoryViewHolder(panel);
					view = panel.activity.getLayoutInflater().inflate(R.layout.list_item_search_history, null);
					
					historyHolder.nameView = (TextView) view.findViewById(R.id.name);
					historyHolder.deleteButton = (ImageView) view.findViewById(R.id.button_1);

					// Row and delete button both report clicks to the panel, which tells them
					// apart by view id.
					historyHolder.deleteButton.setOnClickListener(panel);
					historyHolder.deleteButton.setTag(historyHolder);
					
					view.setOnClickListener(panel);
					view.setTag(historyHolder);
				}else{
					historyHolder = (HistoryViewHolder) view.getTag();
				}
				SearchHistory searchHistory = (SearchHistory) panel.history.get(position);
				historyHolder.nameView.setText("" + searchHistory.getName());
			}else{
				// The clear row is inflated anew on every call, ignoring the recycled view.
				view =  (LinearLayout) panel.activity.getLayoutInflater().inflate(R.layout.list_item_search_history_clear, null);
				view.setOnClickListener(panel);
			}
		//搜索关键字模式
		}else if(panel.mode == 1){

			if(view == null){
				keywordHolder = new KeywordViewHolder(panel);
				view = panel.activity.getLayoutInflater().inflate(R.layout.list_item_search_keyword, null);
				
				keywordHolder.nameView = (TextView) view.findViewById(R.id.name);
				
				view.setOnClickListener(panel);
				view.setTag(keywordHolder);
			}else{
				keywordHolder = (KeywordViewHolder) view.getTag();
			}
			keywordHolder.nameView.setText("" + panel.keywords.get(position));
			
		}else{
			view = null;
		}
		
		return view;
	}

}
