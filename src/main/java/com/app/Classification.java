/*
 * Shows one category as three tabbed lists, titled Latest, Hot and Chinese, inside a PagerManager.
 * Each list is run by a PagedListController built from catelistUrl and the type, tid and net
 * values read from the launching intent. onCreate shows the no-content view when type or tid is
 * missing. Otherwise it builds the pages and only the Latest controller. PagerManager then asks
 * createView for each position, which lazily builds the Hot and Chinese controllers or restores
 * ones that already exist. A DownloadReceiver registered in onCreate passes download progress to
 * every controller built so far, and onDestroy unregisters it.
 */
package com.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import valroza.com.R;
import valroza.com.content.DownloadReceiver;
import valroza.com.content.DownloadListener;
import app.widget.PagerManager;
import app.widget.PageSelectListener;
import app.widget.ViewProvider;
import valroza.com.widget.appinfo.PagedListController;

public class Classification extends com.app.management.BaseActivity implements DownloadListener,ViewProvider,PageSelectListener{
	public static String PAGER_STATE_KEY = "pager_state";
	private DownloadReceiver downloadReceiver;
	protected PagedListController loaderAll;
	protected PagedListController loaderChinese;
	protected PagedListController loaderLatest;
	protected PagedListController loaderHot;
	/**
	 * These three are copied from the intent extras in onCreate, with -1 meaning the extra was
	 * absent.
	 */
	protected int net;
	protected int nameIndex;
	protected int tid;
	protected int type;
	private FrameLayout pageLatestView;
	private FrameLayout pageChineseView;
	private FrameLayout pageHotView;
	/**
	 * Matches the three titles passed to setData and the three positions handled in createView.
	 */
	private int pageCount = 3;
	private PagerManager tabs;
	private String catelistUrl = "http://api.catalog.example/catelist.php";
	private void initPages(Bundle savedInstanceState){
		// The page views must exist before PagerManager can ask createView for them.
		inflatePages();
		FrameLayout tabContent = (FrameLayout)findViewById(R.id.tab_content);
		tabs = new PagerManager(this,savedInstanceState);
		tabs.setViewProvider(this);
		tabs.setListener(this);
		tabContent.addView(tabs.createContainer());
		// Title order fixes the positions: 0 Latest, 1 Hot, 2 Chinese, matching the cases in
		// createView.
		tabs.setData(new String[]{"最新","热门","中文"},pageCount);
		
		// Only this controller is built up front, on pageLatestView. The other pages build theirs in
		// createView.
		loaderLatest = new PagedListController(catelistUrl,type,tid,net,this,pageLatestView,2);
	}

	@Override
	public void onDownloadProgress(String uri,int code,long readSize,long fileSize){
		// Each controller built so far gets the same progress update. Pages not yet displayed have
		// null controllers and are skipped.
		if (loaderLatest != null){
			loaderLatest.updateDownloadProgress(uri,code,readSize,fileSize);
		}

		if (loaderHot != null){
			loaderHot.updateDownloadProgress(uri,code,readSize,fileSize);
		}

		if (loaderChinese != null){
			loaderChinese.updateDownloadProgress(uri,code,readSize,fileSize);
		}
	}

	@Override
	public void onItemSelected(int index){
		
	}

	@Override
	public View createView(int position){
		// Any position outside 0 to 2 returns null.
		FrameLayout page = null;
		// Position 0 reuses loaderLatest and restores it only when it already holds items. Positions
		// 1 and 2 build their controller on first display and restore it afterwards.
		switch (position) {
		case 0:
			if (this.loaderLatest != null && !this.loaderLatest.getItems().isEmpty()){
				this.loaderLatest.restoreState();
			}
			page = this.pageLatestView;
			break;
		case 1:
			if (this.loaderHot == null){
				this.loaderHot = new PagedListController(catelistUrl,this.type,this.tid,this.net,this,this.pageHotView,1);
			}else {
				this.loaderHot.restoreState();
			}
			page = this.pageHotView;
			break;
		case 2:
			if (this.loaderChinese == null){
				this.loaderChinese = new PagedListController(catelistUrl,this.type,this.tid,this.net,this,this.pageChineseView,3);
			} else {
				this.loaderChinese.restoreState();
			}
			page = this.pageChineseView;
			break;
		}

		return page;
	}
	
	public void registerDownloadReceiver(){
		downloadReceiver = new DownloadReceiver(this);
		IntentFilter downloadFilter = new IntentFilter();
		// The receiver is fed only broadcasts with this action.
		downloadFilter.addAction("valroza.com.download.receiver");
		this.registerReceiver(downloadReceiver,downloadFilter);
	}
	
	public void inflatePages(){
		// All three pages use the same list layout, inflated separately so each has its own views.
		this.pageLatestView = (FrameLayout)this.getLayoutInflater().inflate(R.layout.list,null);
		this.pageHotView = (FrameLayout)this.getLayoutInflater().inflate(R.layout.list,null);
		this.pageChineseView = (FrameLayout)this.getLayoutInflater().inflate(R.layout.list,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		this.type = intent.getIntExtra("type",-1);
		this.tid = intent.getIntExtra("tid",-1);
		this.net = intent.getIntExtra("net",-1);
		setTitleText(intent.getStringExtra("name"));
		// A missing type or tid (the -1 default) shows the no-content view instead of any pages.
		if ((this.type != -1) & (this.tid != -1) & (this.nameIndex != -1)){
			initPages(savedInstanceState);
		}
		else {
			showNoContent();
		}
		// Registered on both branches, so the unregister in onDestroy always has a receiver to
		// remove.
		registerDownloadReceiver();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(this.downloadReceiver);
	}
}
