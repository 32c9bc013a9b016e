/*
 * Hosts three tabbed list pages in a PagerManager: recommendations, a guess list and a download
 * activity feed. Their container views are inflated before the pager asks for them. createView
 * attaches a page controller to each container the first time its tab is requested. The activity
 * binds the management service through the application context and passes download broadcasts to
 * whichever page controllers exist.
 */
package com.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import valroza.com.R;
import app.widget.PagerManager;
import app.widget.ViewProvider;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.model.manager.ManageAppInfo;
import valroza.com.tools.AppSettings;
import valroza.com.widget.applist.recommend.GuessListView;
import valroza.com.widget.applist.recommend.RecommendListView;
import valroza.com.widget.applist.recommend.RecommendPage;

public class Find extends BaseFindActivity implements DownloadListener, ViewProvider {

	public static String PAGER_STATE_KEY = "pager_state";

	private PagerManager tabPager;

	/**
	 * Must match the three tab names passed with it in setupTabPager.
	 */
	private int pageCount = 3;

	private FindConnection serviceConnection;

	private FrameLayout recommendView;

	private RecommendListView recommendPage;
	
	FrameLayout likeView;

	GuessListView likePage;

	private FrameLayout activeView;

	private RecommendPage activePage;

	/**
	 * Pager positions of the tabs, in the same order as the names array.
	 */
	private final int TAB_RECOMMEND = 0,
	
	TAB_LIKE = 1,
	
	TAB_ACTIVE = 2;

	private DownloadReceiver receiver;//监听下载行为状态
	
	/**
	 * The guess page is built only once this holds a value; until then its tab shows the empty
	 * container.
	 */
	String installedPackages = null;

	/**
	 * Initializes the tab pager.
	 * 
	 * @param state
	 *            Saved state
	 */
	private void setupTabPager(Bundle state) {
		// Runs first because createView returns these views and may be called as soon as the pager
		// has its data.
		inflatePages();
		FrameLayout container = (FrameLayout) findViewById(R.id.tab_content);
		tabPager = new PagerManager(this, state);
		tabPager.setViewProvider(this);
		container.addView(tabPager.createContainer());
		String[] names = { "大家推荐", "猜你喜欢", "下载动态" };
		tabPager.setData(names, pageCount);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText(R.string.find_title);
			
		setupTabPager(savedInstanceState);
		
		serviceConnection = new FindConnection(this);
		bindManageService();

		registerDownloadReceiver();//开启监听
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds through the application context, the same context bindService used, since a
		// connection must be unbound from the context that bound it.
		this.getApplicationContext().unbindService(serviceConnection);
		this.unregisterReceiver(receiver);
	}

	private void bindManageService() {
		Intent intent = new Intent(this, ManageService.class);
		this.getApplicationContext().bindService(intent, serviceConnection,
				BIND_AUTO_CREATE);
	}

	@Override
	public void onDownloadProgress(String fileUrl, int type, long position,
			long length) {
		// A page gets the event only if its tab has been built.
		if (recommendPage != null) {
			recommendPage.updateDownloadProgress(fileUrl, type,
					position, length);
		}
		if (likePage != null) {
			likePage.updateDownloadProgress(fileUrl, type,position,
					length);
		}
		if(activePage!=null){
			activePage.onDownloadProgress(fileUrl, type, position, length);
		}
	}

	/**
	 * Builds each page controller once, then always returns the same container view; an unknown
	 * position returns null.
	 */
	@Override
	public View createView(int position) {
		 switch (position) {
		 case TAB_RECOMMEND:
			if (recommendPage == null) {
				recommendPage = new RecommendListView("http://api.appstore.example/fx_tuijian.php", this,
						recommendView);
			}
			return recommendView;
		 case TAB_LIKE:
			if (likePage == null) {
				if(installedPackages!=null){
				likePage = new GuessListView("http://api.appstore.example/fx_xihuan.php?r="+AppSettings.getUserTag(), this,likeView,installedPackages);
				}
			}
			return likeView;
		 case TAB_ACTIVE:
			if (activePage == null) {
				activePage = new RecommendPage("http://api.appstore.example/fx_active.php", this,activeView);
			}
			return activeView;
		}
		return null;
	}

	/** 开启监听下载行为 */
	public void registerDownloadReceiver() {
		receiver=new DownloadReceiver(this);
      
		IntentFilter filter=new IntentFilter();
		filter.addAction("valroza.com.download.receiver");
		this.registerReceiver(receiver, filter);
	}

	/** 创建三个分页的内容布局 */
	public void inflatePages() {
		recommendView = (FrameLayout) getLayoutInflater().inflate(
				R.layout.list_pull, null);
		likeView = (FrameLayout) getLayoutInflater().inflate(
				R.layout.list_pull, null);
		activeView = (FrameLayout) getLayoutInflater().inflate(
				R.layout.list_pull, null);
	}
	/** 获取本地所有已经下载应用应用的包名 */
	public String getInstalledPackageNames() {
		// Joins the package names of the service's items with "|"; for example a and b give
		// "a|b|", trimmed to "a|b". An empty list makes deleteCharAt receive -1 and throw, and the
		// catch then leaves the result as the empty string, as it does when the service call
		// fails.
		String names="";
		try {
			List list=manageService.getItems();
			if(list!=null){
				int count= list.size();
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<count;i++){
					ManageAppInfo info=(ManageAppInfo)list.get(i);
					sb.append(info.getPackageName()).append("|");
				}
				sb.deleteCharAt(sb.length()-1);
				names= sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return names;
	}
}
