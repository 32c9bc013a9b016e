/*
 * Drives the history and suggestion list of the search screen. search() with empty text loads
 * saved history in mode 0; any other text switches to mode 1 and starts a SearchTask for keyword
 * suggestions. HistoryAdapter reads mode, history and keywords from this object on each refresh.
 * Clicks on rows, delete buttons, the clear row and the margin go through onClick to the DAO or
 * the SearchListener, and the first scroll after each search is reported once.
 */
package valroza.com.widget.search;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import valroza.com.R;
import com.app.dialog.ConfirmDialog;
import valroza.com.dao.SearchHistoryDao;

public class SearchPanel implements View.OnClickListener, AbsListView.OnScrollListener {
	
	protected Activity activity;
	protected LinearLayout historyLayout;
	
	/**
	 * 0 shows history, 1 shows suggestions; HistoryAdapter renders nothing for other values.
	 */
	protected int mode;
	String searchUrl = "http://api.example/searchreal.php";
	protected ArrayList keywords;
	protected ArrayList history;
	
	protected String keyword = "";
	SearchHistoryDao historyDao;
	
	protected ListView listView;
	HistoryAdapter adapter;
	
	protected SearchListener listener;
	
	protected boolean firstScroll = true;
	
	/**
	 * Leaves every view, list and DAO unset; initViews runs only from the other constructor.
	 */
	public SearchPanel(){
	}
	
	public SearchPanel(Activity activity,LinearLayout historyLayout){
		
		this.activity = activity;
		this.historyLayout = historyLayout;
		
		this.initViews();
	}
	
	private void initViews(){
		
		this.historyDao = new SearchHistoryDao(activity);
		this.keywords = new ArrayList();
		this.history = new ArrayList();
		
		this.listView = (ListView) activity.findViewById(R.id.search_history_list);
		this.listView.setOnScrollListener(this);
		
		//空白区域点击
		activity.findViewById(R.id.search_margin).setOnClickListener(this);
	}
	
	/**
	 * The first call attaches a new HistoryAdapter; later calls only notify it.
	 */
	public void refreshAdapter(){
		if(listView.getAdapter() == null){
			adapter = new HistoryAdapter(this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setListener(SearchListener listener){
		this.listener = listener;
	}
	
	public void search(String text){
		
		//记录关键字
		keyword = text;
		
		//标记滚动未开始
		firstScroll = true;
		
		// Old suggestions are cleared and the list redrawn before the mode changes.
		if(!keywords.isEmpty()){
			keywords.clear();
			refreshAdapter();
		}
		
		if(text.length() == 0){
			
			//恢复历史记录模式
			mode = 0;
			
			//读取历史记录
			historyDao.loadAll(history);
			
			//刷新适配器
			refreshAdapter();
			
		}else{
			mode = 1;
			refreshAdapter();
			// Runs off the main thread; SearchTask refreshes only if its query is still the current
			// keyword.
			new SearchTask(this).execute(new String[]{text});
		}
	}

	@Override
	public void onClick(View v) {
		
		Object tag = v.getTag();
		
		switch(v.getId()){
		case R.id.button_1:
			if(tag instanceof HistoryViewHolder){
				HistoryViewHolder holder = (HistoryViewHolder) tag;
				
				// A positive row count means an entry was deleted; history is then reloaded, and
				// once it is empty the whole history layout is hidden.
				long result = historyDao.deleteByName(holder.nameView.getText().toString() + "");
				
				if(result > 0){
					//重新读取查询结果
					historyDao.loadAll(history);
					
					//刷新适配器
					refreshAdapter();
					
					//隐藏历史纪录
					if(history.size() == 0)
						historyLayout.setVisibility(View.GONE);
				}	
			}
			break;
		case R.id.search_history_clear:
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setListener(new ClearHistoryCallback(this,dialog));
			dialog.show("\u786e\u5b9a\u5220\u9664\u6240\u6709\u641c\u7d22\u8bb0\u5f55\uff1f","",true);

			break;
		case R.id.search_margin:
			listener.onMarginClick();
			break;
		default:
			if(tag instanceof HistoryViewHolder){
				HistoryViewHolder holder = (HistoryViewHolder) tag;
				listener.onKeywordSelected(holder.nameView.getText().toString());
			}else if(tag instanceof KeywordViewHolder){
				KeywordViewHolder holder = (KeywordViewHolder) tag;
				listener.onKeywordSelected(holder.nameView.getText().toString());
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reported once per search, since search() sets firstScroll back to true.
		if(firstScroll){
			firstScroll = false;
			listener.onFirstScroll();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}

}
