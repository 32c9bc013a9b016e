/*
 * Hosts the five main tabs in a TabHost and drives them from a custom bottom navigation bar
 * instead of the tab widget. Each navigation item's index doubles as its view id and tab index, so
 * onClick, selectTab, updateTabIcons and tabTags all share one numbering. currentTab is the single
 * piece of selection state: it is saved and restored across recreation, and it tells
 * updateTabIcons which item to reset. Receivers and a ManageService binding are set up in onCreate
 * and torn down in onDestroy, along with the click flag that controls the update badge.
 */
package com.app;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import valroza.com.R;
import valroza.com.content.IManage;
import valroza.com.content.UpdateCountListener;
import valroza.com.content.UpdateReceiver;
import task.SelfUpdateTask;
import valroza.com.tools.AppSettings;
import valroza.com.tools.ImageCache;
import valroza.com.tools.StatCounters;

public class Main extends TabActivity implements View.OnClickListener,UpdateCountListener {
	public IManage service;
	private TabHost tabHost; 
	protected MainServiceConnection connection;
	
	// 表示当前是哪个tab
	int currentTab;

	// 内容页标识数组
	private String[] tabTags;

	// 声明与tab页对应的intent
	private Intent recommendIntent, classificationIntent, rankingIntent,
			findIntent, managementIntent;

	private int normalColor = Color.parseColor("#9d9d9d");

	// 声明用于存储导航栏按钮的对象
	private LinearLayout navigation;
	private ImageView[] icons;
	private TextView[] labels;
	private RelativeLayout updateBadge;

	/**
	 * Holds two drawables per tab, in tab order. updateTabIcons gives the entry at index*2 to the
	 * tab being left and the entry at index*2+1 to the tab being selected, so this array needs
	 * twice as many entries as there are navigation items.
	 */
	private int[] tabIcons = { 
		R.drawable.navigat_recommend_enable, 
		R.drawable.navigat_recommend_unenable,
		R.drawable.navigat_classification_enable, 
		R.drawable.navigat_classification_unenable,
		R.drawable.navigat_ranking_enable, 
		R.drawable.navigat_ranking_unenable, 
		R.drawable.navigat_find_enable, 
		R.drawable.navigat_find_unenable,
		R.drawable.navigat_management_enable, 
		R.drawable.navigat_management_unenable, };

	private int selectedColor = Color.parseColor("#5cb05a");

	// 实现对消息状态的接收操作
	private RecommendReceiver recommendReceiver = new RecommendReceiver(this);
	private UpdateReceiver updateReceiver = new UpdateReceiver(this);

	private TabHost.TabSpec createTabSpec(String tag, int resIndicator,
			int resIcon, Intent intent) {
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(resIndicator),getResources().getDrawable(resIcon))
				.setContent(intent);
	}

	/*
	 * 切换到指定的tab并更新导航栏
	 */
	final void selectTab(int index) {
		// Selecting the tab already shown does nothing. Restoring a saved index of 0 right after
		// onCreate is therefore a no-op.
		if (currentTab != index) {
			if (currentTab < index) 
			{
			}

			tabHost.setCurrentTabByTag(tabTags[index]);

			updateTabIcons(index);
			currentTab = index;
			
			// Index 4 is the "management" tag. The first visit clears the click flag and hides the
			// badge, and onCountChanged then keeps the badge hidden until onDestroy sets the flag
			// back to true.
			if(index == 4 & AppSettings.getClickManage())
			{
				AppSettings.setClickManage(this,false);
				updateBadge.setVisibility(View.GONE);
			}
		}
	}

	// 初始化5个tab的intent
	private void createIntents() {
		recommendIntent = new Intent(this, TabRecommend.class);
		classificationIntent = new Intent(this, TabClassification.class);
		rankingIntent = new Intent(this, TabRanking.class);
		findIntent = new Intent(this, Find.class);
		managementIntent = new Intent(this, TabManagement.class);
	}

	private void initExtras() {
	}

	// 初始化view，并在导航的按钮上做监听
	private void findViews() {
		navigation = (LinearLayout) findViewById(R.id.navigation);

		// 初始化所需变量的大小
		icons = new ImageView[navigation.getChildCount()];
		labels = new TextView[navigation.getChildCount()];
		// A value of -1 marks "no tab yet"; updateTabIcons turns it into 0.
		currentTab = -1;

		for (int i = 0; i < navigation.getChildCount(); i++) {
			RelativeLayout item = (RelativeLayout) navigation.getChildAt(i);
			item.setOnClickListener(this);
			// The child index becomes the view id, which onClick passes straight to selectTab as
			// the tab index. Each child must hold its icon at position 0 and its label at position
			// 1.
			item.setId(i);

			ImageView icon = (ImageView) item.getChildAt(0);
			icons[i] = icon;

			TextView label = (TextView) item.getChildAt(1);
			labels[i] = label;
		}
		
		updateBadge = (RelativeLayout)findViewById(R.id.update_count);
		
		// With currentTab at -1, tab 0 is first reset to its normal look and then given its
		// selected look, leaving currentTab at 0. This does not touch tabHost, which setupTabs has
		// not created yet.
		updateTabIcons(0);
	}
	
	public void registerReceivers()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("valroza.com.RECOMMEND");
		filter.addAction("valroza.com.exit");
		registerReceiver(recommendReceiver, filter);
		
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("valroza.com.update");
		registerReceiver(updateReceiver, updateFilter);
		
		//绑定管理服务
		connection = new MainServiceConnection(this);
		Intent serviceIntent = new Intent(this, ManageService.class);
		// Bound through the application object. onDestroy unbinds with the same object and
		// connection.
		getApplication().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	/*
	 * 更新tab的图标方法。当用户点击button是使用。把点击的背景改变为绿色
	 */
	public void updateTabIcons(int i) {

		if (currentTab == -1)
			currentTab = 0;

		// Example: moving from tab 0 to tab 2 sets icon 0 to tabIcons[0] and icon 2 to
		// tabIcons[5]. currentTab is not changed here; selectTab updates it afterwards.
		icons[currentTab].setBackgroundResource(tabIcons[currentTab * 2]);
		labels[currentTab].setTextColor(normalColor);

		icons[i].setBackgroundResource(tabIcons[i * 2 + 1]);
		labels[i].setTextColor(selectedColor);
	}

	/*
	 * 对按钮进行相应的配置
	 */
	public void setupTabs() {
		tabHost = getTabHost();

		// The tag order must match the navigation items, because selectTab looks up tabTags by the
		// clicked item's index.
		tabTags = new String[] { "recommend", "classification", "ranking",
				"search", "management" };

		createIntents();
		initExtras();
		addTabs();
	}
	
	//更新按钮的提示信息
	@Override
	public void onCountChanged(int count)
	{
		// Example: a count of 3 with the flag still true shows the badge with "3". A count of
		// zero, or a flag cleared by visiting the management tab, hides it.
		if(count > 0 & AppSettings.getClickManage())
		{
			updateBadge.setVisibility(View.VISIBLE);
			TextView badgeCount = (TextView)updateBadge.findViewById(R.id.count);
			badgeCount.setText(""+count);
		}
		else
		{
			updateBadge.setVisibility(View.GONE);
		}
	}

	// 把每个tab和所对应的intent和图标加入到主界面tab页中去
	public void addTabs() {
		tabHost.addTab(createTabSpec(tabTags[0], R.string.$null, R.drawable.logo,
				recommendIntent));
		tabHost.addTab(createTabSpec(tabTags[1], R.string.$null, R.drawable.logo,
				classificationIntent));
		tabHost.addTab(createTabSpec(tabTags[2], R.string.$null, R.drawable.logo,
				rankingIntent));
		tabHost.addTab(createTabSpec(tabTags[3], R.string.$null, R.drawable.navigat_ranking_enable,
				findIntent));
		tabHost.addTab(createTabSpec(tabTags[4], R.string.$null, R.drawable.logo,
				managementIntent));

	}

	@Override
	public void onClick(View v) {
		selectTab(v.getId());
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);

		findViews();
		// findViews runs first and only touches navigation views. setupTabs then creates tabHost,
		// which selectTab needs.
		setupTabs();
		
		ImageCache.ensureCacheDirs();
		registerReceivers();	
		
		//应用更新
		new SelfUpdateTask(this).execute(new Integer[]{0});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//注销广播接收器
		unregisterReceiver(recommendReceiver);
		unregisterReceiver(updateReceiver);
		
		// Setting the flag back to true lets the badge show again on the next launch.
		AppSettings.setClickManage(this,true);
		
		getApplication().unbindService(connection);
		ImageCache.clearMemoryCache();
		StatCounters.saveCounts(this);
		
		//重置程序的启动标记
		SharedPreferences prefs = getSharedPreferences(
				"settin",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the flag is stored before the activity is gone.
		editor.putBoolean("_is_start", false);
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the index that onSaveInstanceState wrote under the same key.
		selectTab(savedInstanceState
				.getInt("iCurrentTab"));
	}

	// 当activity又回到当前运行状态的时候，此方法调用，可以用于重置activity内参数
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 当activity处于paused状态或者destroy状态发生的时候，保存一些需要回滚的参数
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("iCurrentTab", currentTab);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
