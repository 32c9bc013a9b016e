/*
 * Shows a three-tab ranking screen whose pages are built lazily and kept in step with download
 * progress. onCreate sets the title, builds the pager through setupTabs and registers a download
 * receiver, which onDestroy unregisters. The PagerManager calls createView for each tab position.
 * On the first request for a tab, createView makes one AppListPage for it against the ranking URL,
 * then returns that tab's pre-inflated frame. Download broadcasts reach onDownloadProgress, which
 * passes them on to every page created so far.
 */
package com.app;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import valroza.com.R;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import app.widget.PageSelectListener;
import app.widget.PagerManager;
import app.widget.ViewProvider;
import valroza.com.widget.appinfo.AppListPage;

public class TabRanking extends BaseActivity implements DownloadListener,ViewProvider,PageSelectListener {

	
    private  PagerManager tabLayoutController;
    public static String PAGER_STATE_KEY="pager_state";
    private DownloadReceiver downloadReceiver;
    
   private FrameLayout firstTabView;
	private FrameLayout secondTabView;
	private FrameLayout thirdTabView;
    private AppListPage firstTabLoader;
    private AppListPage secondTabLoader;
    private AppListPage thirdTabLoader;
    private String  rankingUrl="https://api.appmarket.example/paihang.php";

    private int tabCount=3;
    /**
     * Pages are inflated before the pager gets its data, because createView returns these frames
     * and would otherwise hand back null.
     */
    private void setupTabs(Bundle savedInstanceState) {
        inflatePages();
        FrameLayout  container=(FrameLayout) findViewById(R.id.tab_content);
        tabLayoutController=new PagerManager(this,savedInstanceState);
        tabLayoutController.setViewProvider(this);
        tabLayoutController.setListener(this);
        container.addView(tabLayoutController.createContainer());
        // Three labels, matching tabCount and the three cases handled in createView.
        String tabs[] = new String[]{"软件","游戏","网游"};
        tabLayoutController.setData(tabs,tabCount);
    }
	private void inflatePages() {
         firstTabView =(FrameLayout) getLayoutInflater().inflate(R.layout.list, null);
         secondTabView =(FrameLayout) getLayoutInflater().inflate(R.layout.list, null);
         thirdTabView =(FrameLayout) getLayoutInflater().inflate(R.layout.list, null);

	}
	/**
	 * Tabs that have never been shown have no page yet, so they are skipped; every existing page
	 * gets the same event.
	 */
	@Override
	public void onDownloadProgress(String fileUrl, int status,long progress, long total) {
		if(firstTabLoader!=null){
			firstTabLoader.onDownloadProgress(fileUrl,status, progress, total);
		}
		if(secondTabLoader!=null){
			secondTabLoader.onDownloadProgress(fileUrl,status, progress, total);
		}
		if(thirdTabLoader!=null){
			thirdTabLoader.onDownloadProgress(fileUrl,status, progress, total);
		}
		
	}

    

	@Override
	public void onItemSelected(int pos) {
          
	}
    
	/**
	 * Positions outside 0 to 2 return null. Each tab's page is built only on its first request and
	 * kept in its field, so returning to a tab never creates a second page.
	 */
	@Override
	public View createView(int pos) {
		 
		View view = null;
		switch(pos){
		case 0:
			if(firstTabLoader==null){
				firstTabLoader=new AppListPage(rankingUrl,this,firstTabView,pos);
				}
			view=firstTabView;
			break;
		case 1:
			if(secondTabLoader==null){
				secondTabLoader=new AppListPage(rankingUrl,this,secondTabView,pos);
				}
			view=secondTabView;
			break;
		case 2:
			if(thirdTabLoader==null){
				thirdTabLoader=new AppListPage(rankingUrl,this,thirdTabView,pos);
				}
			view=thirdTabView;
			break;
		}
		return view;
	}
	
  

	public void registerDownloadReceiver() {
		downloadReceiver = new DownloadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("valroza.com.download.receiver");
		registerReceiver(downloadReceiver, filter);
	}
    /**
     * super.onClick runs first for every click; here the refresh button only hides the no-network
     * view.
     */
    @Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.refresh:
			hideNoNetwork();
			break;
	    
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.navigat_ranking);
		setupTabs(savedInstanceState);
		registerDownloadReceiver();
	  }

    @Override
    protected void onDestroy() {
    	// Pairs with registerDownloadReceiver in onCreate; the receiver field must be set before
    	// this runs.
    	super.onDestroy();
    	unregisterReceiver(downloadReceiver);
    }
 

	

    
 
}
