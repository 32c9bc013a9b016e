/*
 * Shows the search tab: a search box that opens the Search screen, and a list of trending
 * keywords. onCreate builds the views and the adapter, and every onResume requests the trend list
 * again into trendList. On success the fetched trends replace the rows stored through
 * SearchTrendDao. On failure or the other listed codes, the list is filled from that store
 * instead. Tapping a trend opens Search with its keyword.
 */
package com.app;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import valroza.com.R;
import valroza.com.dao.SearchTrendDao;
import json.TrendJsonParser;
import valroza.com.model.search.Trend;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.tools.AppSettings;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;

public class TabSearch extends BaseActivity implements ResultListener,ViewProvider {
  
    protected ArrayList trendList;
    protected  ListView  listView;
    protected DelegatingAdapter trendAdapter;
    /**
     * The user tag is read once, when the activity object is created, and is not refreshed later.
     */
    private String searchUrl="http://api.appmarket.example/search.php?r="+AppSettings.getUserTag();
   @Override
	public int getViewType(int pos) {
		return 0;
	}
   /**
    * Rows are numbered from 1: position 0 holding the name "abc" shows "1.abc". Each row also gets
    * the icon for its trend value.
    */
   @Override
	public View getView(int position, View convertView, ViewGroup parent,
			int id) {

		if(convertView==null){
			TabSearchViewHolder holder =  new TabSearchViewHolder(this);
			convertView = getLayoutInflater().inflate(
					R.layout.list_item_search_trend, null);
			holder.title =  (TextView) convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.search_trend);
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
		}
		TabSearchViewHolder holder = (TabSearchViewHolder) convertView.getTag();
		Trend trend = (Trend) trendList.get(position);
		holder.keyword = trend.getName();
		holder.title.setText((position+1)+"."+trend.getName());
		holder.icon.setBackgroundResource(getTrendIconRes(trend.getTrend()));
                  
		return convertView;
	}
	@Override
	public void onResult(int resultCode, int error) {

        // Result 1 means trendList already holds the fetched trends, so they overwrite the stored
        // copy. Codes 5, -1 and 0 load the stored copy into trendList instead.
        final SearchTrendDao  dao =  new SearchTrendDao(this);
		switch(resultCode){
		case 1:
			dao.clear();
			int size = trendList.size();
			for(int i=0;i<size;i++){
				Trend trend = (Trend) trendList.get(i);
				final ContentValues values =  new ContentValues();
				values.put("_name", trend.getName());
				values.put("_trend", trend.getTrend());
				dao.insert(values);
			}
			break;
		case 5:
		case -1:
		case 0:
			dao.loadAll(trendList);
			break;
		}
		// The adapter is attached on the first result and only refreshed on later ones.
		if (listView.getAdapter() == null) {
			listView.setAdapter(trendAdapter);
		}else{
			trendAdapter.notifyDataSetChanged();
		}
		Log.e("", " list count : "+trendList.size());
		Log.e("", " result : "+resultCode);
	}
     
	/**
	 * Trend 1, 2 and 3 map to the up, steady and down drawables. Any other value returns 0, which
	 * setBackgroundResource treats as no background.
	 */
	public int getTrendIconRes(int trend){
		
		switch(trend){
		    case 1 :
		    	return R.drawable.search_up;
		    case 2 :
		    	return R.drawable.search_smooth;
		    case 3 :
		    	return R.drawable.search_down;
		}
		return 0;
	}
	

	/**
	 * Must run before onResume starts its load, since it creates the trendList and adapter that
	 * onResult uses.
	 */
	public void initViews() {
		trendList = new ArrayList();
		LinearLayout content = (LinearLayout) getLayoutInflater().inflate(R.layout.search_content,null);
		
		FrameLayout container = (FrameLayout) findViewById(R.id.tab_content);
		container.addView(content);
		
		LinearLayout searchLayout= (LinearLayout) findViewById(R.id.search);
		searchLayout.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		trendAdapter =  new DelegatingAdapter(trendList);
		trendAdapter.setViewProvider(this);
		
	}
     
	/**
	 * Listener for the search box
	 */
	 @Override
	 public void onClick(View v)
	  {
		 super.onClick(v);
	    Intent localIntent = new Intent(this,Search.class);
	    switch(v.getId()){
	    case R.id.search:
	       startActivity(localIntent);
	       break;
	    default:
	    	// Trend rows carry their holder as tag, and its keyword is passed to Search; a click
	    	// on a view with no holder opens nothing.
	    	TabSearchViewHolder  holder = (TabSearchViewHolder) v.getTag();
	    	if(holder!=null){
	    		localIntent.putExtra("keyword", holder.keyword+"");
	    		startActivity(localIntent);
	    	}
	    }
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText(R.string.navigat_search);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new JsonLoadTask(searchUrl,null,trendList,null,this,TrendJsonParser.class,Trend.class).execute(new Integer[]{0});
	}	
    
}
