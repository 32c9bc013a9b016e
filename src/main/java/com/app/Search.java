/*
 * Runs the app search screen, made up of an input field, a history panel driven by SearchPanel, a
 * hot-keyword list and a result panel. onCreate builds the views and then starts a JsonLoadTask
 * that fills trends. onResult either caches the fresh list in SearchTrendDao or falls back to the
 * cached one, then shows it through the delegating adapter, whose rows come from getView. Every
 * way of submitting a keyword (editor action, search button, trend row, history pick, launch
 * extra) goes through search(). That method saves history and hands the keyword to a lazily
 * created AppSearchPanel, which also receives download progress.
 */
package com.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import valroza.com.R;
import com.app.management.BaseActivity;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.dao.SearchHistoryDao;
import valroza.com.dao.SearchTrendDao;
import json.TrendJsonParser;
import valroza.com.model.search.Trend;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.tools.AppSettings;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.search.AppSearchPanel;
import valroza.com.widget.search.SearchListener;
import valroza.com.widget.search.SearchPanel;

public class Search extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, ResultListener, 
DownloadListener,ViewProvider, SearchListener{

	//加载出来的列表
	protected ListView list, hotList;
	//不管加载那个列表，都用它来盛放
	protected FrameLayout listContainer; 
	protected DelegatingAdapter adapter;
	protected SearchPanel historyController;
	protected AppSearchPanel resultController;
	protected LinearLayout hotContainer;
	
	protected SearchHistoryDao historyDb;
	
	protected ArrayList trends;
	
	LinearLayout historyLayout;
	//用户搜索的关键字
	EditText input;
	LinearLayout searchButton;

	private DownloadReceiver downloadReceiver;
	
	/**
	 * Runs when the input is clicked. It creates the result panel if needed and marks it for
	 * refresh, then shows the history panel filtered by the current text.
	 */
	final void showSuggestions()
	{
		if(resultController == null)
		{
			resultController = new AppSearchPanel(resultUrl,this,listContainer);
		}
		
		resultController.markNeedRefresh();
		
		if (historyLayout.getVisibility() == View.GONE)
		{
			historyLayout.setVisibility(View.VISIBLE);
			
		}
		//初始化搜索历史面板
		initHistory();
		
		historyController.search(""+input.getText().toString());
	}
	
	protected String resultUrl = "http://api.appmarket.example/searchlist.php";
	/**
	 * Built once, when the activity object is constructed, using the user tag current at that
	 * moment.
	 */
	private String trendUrl = "http://api.appmarket.example/search.php?r="+AppSettings.getUserTag();
		
	@Override
	public int getViewType(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent, int viewType)
	{
		SearchViewHolder holder;
		
    	// Rows are recycled. A new row gets a holder stored as its tag and this activity as its
    	// click listener, so onClick's default branch can read the keyword back from the tag.
    	if(view == null)
    	{
    		holder = new SearchViewHolder(this);
    		view = getLayoutInflater().inflate(R.layout.list_item_search_trend, null);	
   		 	holder.title = (TextView)view.findViewById(R.id.name);
   		 	holder.icon = (ImageView)view.findViewById(R.id.search_trend);   		 	
   		 	view.setTag(holder);
   		 	//设置监听器
   		 	view.setOnClickListener(this);
    	}
    	else
    	{
    		holder = (SearchViewHolder)view.getTag();
    	}
    	
    	Trend trend = (Trend)trends.get(position);
    	
    	// The click handler below searches for this keyword.
    	holder.keyword = trend.getName();
    	// Example: the entry at position 0 named "abc" is shown as "1.abc".
    	holder.title.setText((position+1)+"."+trend.getName());
    	holder.icon.setBackgroundResource(trendIcon(trend.getTrend()));
    	
		return view;
	}
	
	/**
	 * Maps trend codes 1, 2 and 3 to the up, smooth and down icons. Any other code yields 0, which
	 * setBackgroundResource treats as removing the background.
	 */
	public int trendIcon(int trend)
	{
		int icon;
		
			switch(trend)
			{
				case 1:
					icon = R.drawable.search_up;
					break;
				case 2:
					icon = R.drawable.search_smooth;
					break;
				case 3:
					icon = R.drawable.search_down;
					break;
				default:
					icon = 0;
					break;
			}
		
		return icon;
	}
	
	//加载搜索热键的返回函数
	@Override
	public void onResult(int result, int count)
	{
		SearchTrendDao trendDao = new SearchTrendDao(this);
		
		// Results -1, 0 and 5 reload the cached keywords into trends. A result of 1 means trends
		// holds fresh data, which replaces the whole cache. Any other result leaves trends as it
		// is.
		switch(result)
		{
		case -1:
		case 0:
		case 5:
			trendDao.loadAll(trends);
			break;
		case 1:
		{
			//用新加载的热键替换本地保存的热键
			trendDao.clear();
			int size = trends.size();
			for(int i = 0; i < size; i++)
			{
				Trend trend = (Trend)trends.get(i);
				ContentValues values = new ContentValues();
				values.put("_name", trend.getName());
				values.put("_trend", Integer.valueOf(trend.getTrend()));
				trendDao.insert(values);
			}
			break;
		}
		}
		
		// The adapter is attached on the first result and only refreshed afterwards.
		if(hotList.getAdapter() == null)
		{
			hotList.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		Log.e("", " list count : "+trends.size());
		Log.e("", " result : "+result);
	}

	@Override
	public void onDownloadProgress(String fileUrl, int status, long completed,
			long total) {
		if(resultController != null)
		{
			resultController.onDownloadProgress(fileUrl,status,completed,total);
		}
	}
	
	//在字符串发生变化之前
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	//字符串正在发生变化时	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{

	}
	
	//字符串变化之后
	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, including setText from setInputText, filters the history panel, so
		// historyController must exist before any text is set.
		if(s != null)
		{
			historyController.search(s.toString());
		}
	}
	
	public void setInputText(String text)
	{
		// This fires afterTextChanged, which reads historyController.
		input.setText(text);
		//把光标移动到文本的最后面
		input.setSelection(text.length());
	}
	
	public void search(String keyword)
	{
		// The hot list and history are hidden on every submit, including an empty one.
		if(hotContainer.getVisibility() == View.VISIBLE)
			hotContainer.setVisibility(View.GONE);
		historyLayout.setVisibility(View.GONE);
		
		//隐藏输入法
		hideKeyboard();
		
		// A keyword of spaces alone counts as empty; history stores the trimmed form.
		if(keyword.trim().length() > 0)
		{
			if(historyDb == null)
			{
				historyDb = new SearchHistoryDao(this);
			}
			//保存
			historyDb.saveOrUpdate(keyword.trim());
			
			if(resultController == null)
			{
				resultController = new AppSearchPanel(resultUrl,this,listContainer); 
			}
			
			// The untrimmed keyword goes to the result panel; only the history entry is trimmed.
			resultController.search(keyword);
			
		}else
		{
			// Before any successful search there is no result panel, so the hot list is shown
			// again instead of an empty screen.
			if(resultController == null)
			{
				hotContainer.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, "关键字不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	//当onKeywordSelected方法执行的时候，说明用户选择了关键字，所以去应用程序搜索它的应用。
	@Override
	public void onKeywordSelected(String keyword) {
		setInputText(keyword);
		search(keyword);
	}
	
	public void registerDownloadReceiver()
	{
		downloadReceiver = new DownloadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("valroza.com.download.receiver");
		//注册收听器
		registerReceiver(downloadReceiver, filter);
	}
	
	public void initViews()
	{
		// Created before the adapter, so the adapter, the JsonLoadTask started in onCreate and
		// onResult all share this one list.
		trends = new ArrayList();
		
		FrameLayout root = (FrameLayout)findViewById(R.id.tab_content);
		View searchContent = getLayoutInflater().inflate(R.layout.search_tab, null);
		
		root.addView(searchContent);
		
		searchButton = (LinearLayout)findViewById(R.id.search_start);
		historyLayout = (LinearLayout)findViewById(R.id.search_history);
		
		list = (ListView)findViewById(R.id.list);
		hotContainer = (LinearLayout) findViewById(R.id.list_parent_key);
		hotList = (ListView) hotContainer.findViewById(R.id.list_key_hot);
		adapter = new DelegatingAdapter(trends);
		adapter.setViewProvider(this);
		
		
		listContainer = (FrameLayout) findViewById(R.id.list_parent);
		
		input = (EditText)findViewById(R.id.search_input);
		//editText 事件回调，事件是editor动作
		input.setOnEditorActionListener(this);
		input.addTextChangedListener(this);
		input.setOnClickListener(this);
		input.setOnFocusChangeListener(new SearchFocusListener(this));
		searchButton.setOnClickListener(this);
		
		String keyword = getIntent().getStringExtra("keyword");
		// Called before setInputText below, because setting text triggers a history search.
		initHistory();
		
		if(keyword != null) {
			setInputText(keyword);
			//隐藏输入法
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// A keyword passed in the launching intent is searched at once, with the keyboard kept
			// hidden.
			search(""+input.getText().toString());
		}
	}
	
	public void initHistory()
	{
		if(historyController == null) 
		{
			historyController = new SearchPanel(this,historyLayout);
			historyController.setListener(this);
		}
	}
	
	public void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(input.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onMarginClick() {
		historyLayout.setVisibility(View.GONE);
		hideKeyboard();
	}
	
	//监听手指的滑动
	 @Override
	 public void onFirstScroll()
	 {
		 hideKeyboard();
	 }
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//输入法动作时搜索输入的关键字
		search(""+v.getText().toString());
		// Any editor action submits the text and is reported as handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes the history panel when it is open, and finishes only when it is not.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(historyLayout.getVisibility() == View.VISIBLE)
			{
				historyLayout.setVisibility(View.GONE);
				hideKeyboard();
			}else
			{
				finish();
			}
		}
		// Returns false for every key, so no key event is marked as handled here.
		return false;
	}
	
	@Override
	public void onClick(View view) {
		// BaseActivity's own click handling runs before these cases.
		super.onClick(view);
		
		switch(view.getId())
		{
		case R.id.search_input:
			showSuggestions();
		break;
		
		case R.id.search_start:
			search(""+input.getText().toString());
		break;
		
		default:
			// Any other clicked view is treated as a trend row. Views without a SearchViewHolder
			// tag are ignored.
			SearchViewHolder holder = (SearchViewHolder)view.getTag();
			
			if(holder != null)
			{
				setInputText(holder.keyword+"");
				search(holder.keyword+"");
			}
			break;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.search);
		initViews();
		new JsonLoadTask(trendUrl,null,trends,null,this,TrendJsonParser.class,Trend.class)
			.execute(new Integer[]{0});
		registerDownloadReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered during onCreate.
		unregisterReceiver(downloadReceiver);
	}
}
