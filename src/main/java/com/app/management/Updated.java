/*
 * Shows two swipeable pages of managed apps, one for apps with updates and one for ignored apps.
 * Both pages are loaded through ManageAppDao into lists that two DelegatingAdapters draw by
 * calling back getView with the tab index. onCreate runs setupTitleBar, which creates the DAO,
 * builds both pages, fills them through refreshLists and only then creates the pager. Row buttons
 * and the bottom bars pass download, ignore and unignore actions to DownloadStateUi along with
 * manageService, which starts out null. Download broadcasts reach onDownloadProgress, which either
 * patches visible update rows or reloads both lists.
 */
package com.app.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import valroza.com.R;
import com.app.ManageService;
import com.app.Particulars;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.content.IManage;
import valroza.com.dao.ManageAppDao;
import valroza.com.model.manager.ManageAppInfo;
import task.BitmapLoadTask;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.PercentFormatter;
import app.widget.PageViewProvider;
import app.widget.PagerManager;
import valroza.com.widget.adapter.CountListener;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.holder.ManageViewHolder;
import valroza.com.widget.holder.ViewHolder;

public class Updated extends Activity implements View.OnClickListener, DownloadListener, CountListener, ViewProvider, PageViewProvider {

	public static String PAGER_STATE = "pager_state";

	/**
	 * The number of pages passed to pagerManager.setData; createView returns them for 0 and 1.
	 */
	private int pageCount = 2;
	/**
	 * The tab index serves as the adapter type passed back to getView and as the page position
	 * answered by createView.
	 */
	private final int UPDATE_TAB = 0;
	private final int IGNORED_TAB = 1;
	private PagerManager pagerManager;
	
	/**
	 * Starts null. onUpdateAllClick returns and onCountRequested skips its query while it is null,
	 * but getView and onClick pass it on as it is.
	 */
	public IManage manageService;
	private UpdateServiceConnection serviceConnection;
	private ManageAppDao manageAppDao; //待更新和忽略的相同表ApdapterLoader
	
	private TextView titleText;
	private FrameLayout updateContainer; 	//第一个LISTVIEW ListView 第一个容器
	private FrameLayout ignoredContainer;	//第二个LISTVIEW ListView 第二个容器
	private ListView updateList;			//记录第一个 Updated ListView 
	private ListView ignoredList;			//记录第二个 Ignored  ListView 
	private DelegatingAdapter updateAdapter;	//代理第一个 Update Adapter  调用getView getViewType 
	private DelegatingAdapter ignoredAdapter;	//代理第二个 Ignored Adapter  调用getView getViewType 
	private TextView updateAllButton;		//更新全部  更新忽略的 按钮
	private TextView ignoreAllButton;		//全部取消忽略 按钮
	private LinearLayout noUpdateView;		//无更新 忽略 布局
	private LinearLayout noIgnoredView;
	private ArrayList updateApps;			// 记录第一个 updated 显示的数据
	private ArrayList ignoredApps;			//记录第二个 ignored 显示的数据
	private DownloadReceiver downloadReceiver;//下载的广播接收器

	/**
	 * Styles a row's ignore button. Enabled gives a green label on the normal background; disabled
	 * greys it and turns off clicks. The label text is written on every call, whichever state is
	 * chosen.
	 */
	private void setIgnoreEnabled(ManageViewHolder holder, boolean enabled) {
		View layout = holder.topView;
		ImageView iconView = (ImageView)layout.findViewById(R.id.icon);
		TextView itemText = (TextView)layout.findViewById(R.id.text);
		itemText.setText("忽略");
		if (enabled) {
			layout.setEnabled(true);
			iconView.setBackgroundResource(R.drawable.item_bt);
			itemText.setTextColor(Color.parseColor("#05c300"));
			return;
		}
		layout.setEnabled(false);
		iconView.setBackgroundResource(R.drawable.item_bt_);
		itemText.setTextColor(Color.parseColor("#a5a5a5"));
	}

	/**
	 * Looks up title views in the layout that onCreate has just set, so it must run after
	 * setContentView. The back button's click reaches onClick, where its id finishes the activity.
	 */
	private void setupTitleBar(Bundle state) {
		findViewById(R.id.tab_title_back).setVisibility(View.VISIBLE);
		LinearLayout returnButton = (LinearLayout)findViewById(R.id.tab_title_left);
		returnButton.setEnabled(true);
		returnButton.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.tab_title_tx);
		titleText.setText(R.string.management_updated);
		manageAppDao = new ManageAppDao(this);
		initTabs(state);
	}

	// 初始化视图
	//三层布局  list 布局 + tab_bottom_manage_bar布局 RelativeLayout 根布局
		// updateAllButton 是一个TextView tab_bottom_bar_bt
		// ignoreAllButton 是一个TextView tab_bottom_bar_bt
	private void initViews() {
		
		// Both pages inflate the same list layout, so each gets its own ListView, and later its
		// own bottom bar.
		updateContainer = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null); // 第一个 ListView 列表
		ignoredContainer = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null); // 第二个 ListView 列表
		
		LinearLayout updateLayout = (LinearLayout)updateContainer.getChildAt(0);
		LinearLayout ignoredLayout = (LinearLayout)ignoredContainer.getChildAt(0);
		
		RelativeLayout updateBar = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab_bottom_manage_bar, null); // 第一个底部栏
		RelativeLayout ignoredBar = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab_bottom_manage_bar, null); // 第二个底部栏
		
		updateLayout.addView(updateBar);  //设置二层布局添加 布局 addView 第一个已完成布局
		ignoredLayout.addView(ignoredBar);//设置二层布局添加 布局 addView 第二个已完成布局
		
		updateAllButton = (TextView)updateBar.findViewById(R.id.tab_bottom_bar_bt);  //更新全部
		ignoreAllButton = (TextView)ignoredBar.findViewById(R.id.tab_bottom_bar_bt);  //取消忽略
		
		// The two bar buttons come from the same layout and share one id. Giving each a distinct
		// id is what lets onClick tell "update all" apart from "cancel all ignores".
		updateAllButton.setId(R.id.tab_bottom_bar_bt_1);
		ignoreAllButton.setId(R.id.tab_bottom_bar_bt_2);
		
		updateAllButton.setOnClickListener(this);
		ignoreAllButton.setOnClickListener(this);
		
		updateAllButton.setText("全部更新");
		ignoreAllButton.setText("全部取消忽略");
		
		updateList = (ListView)updateContainer.findViewById(R.id.list); // 第一个 ListView 列表
		ignoredList = (ListView)ignoredContainer.findViewById(R.id.list);
		
		// 数据
		updateApps = new ArrayList();
		ignoredApps = new ArrayList();
		// Adapter
		updateAdapter = new DelegatingAdapter(updateApps, UPDATE_TAB);
		updateAdapter.setViewProvider(this);
		updateAdapter.setCountListener(this);
		ignoredAdapter = new DelegatingAdapter(ignoredApps, IGNORED_TAB);
		ignoredAdapter.setViewProvider(this);

		// Needs manageAppDao, so setupTitleBar must create it before initTabs. pagerManager is
		// still null here, so the page switch in refreshLists is skipped.
		refreshLists();
	}

	/**
	 * Every row uses a single view type; the page is told apart by the type argument that getView
	 * receives.
	 */
	@Override
	public int getViewType(int position) {
		return 0;
	}

	/**
	 * Builds a new row or reuses one for either page, chosen by the type argument. A reused view
	 * takes back the holder stored in its tag, and every holder field and text is written again so
	 * nothing from the row's previous app remains.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent, int type) {
		ManageViewHolder holder;
		if (type == UPDATE_TAB) {
			if (convertView == null) {
				holder = new ManageViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item_update, null);
				holder.iconView = (ImageView)convertView.findViewById(R.id.icon); //图像
				holder.nameText = (TextView)convertView.findViewById(R.id.name);  //name
				holder.titleText = (TextView)convertView.findViewById(R.id.size);  //长度
				holder.progressText = (TextView)convertView.findViewById(R.id.date);  //日期
				holder.percentText = (TextView)convertView.findViewById(R.id.text_update);  //更新说明
				holder.infoText = (TextView)convertView.findViewById(R.id.version_name);  //版本号
				holder.actionButton = convertView.findViewById(R.id.button_1);
				// The holder is set as the tag of the row and of both buttons, so onClick can read
				// it from whichever of them was clicked.
				holder.topView = convertView.findViewById(R.id.button_2);  //忽略
				holder.actionButton.setOnClickListener(this);
				holder.topView.setOnClickListener(this);
				holder.actionButton.setTag(holder);
				holder.topView.setTag(holder);
				convertView.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ManageViewHolder)convertView.getTag();
			}
			ManageAppInfo app = (ManageAppInfo)updateApps.get(position);
			holder.position = position;
			holder.appId = app.getId();
			holder.type = app.getType();
			holder.packageName = app.getPackageName();
			holder.versionCode = app.getVersionCode();
			holder.version = app.getVersionName();
			holder.md5 = app.getMd5();
			holder.size = app.getAppSize();
			holder.iconUrl = app.getIcon();
			holder.fileUrl = app.getFilepath();
			
			// queryAndShowState draws the download state into the row. Only a result of 0 leaves
			// ignoring enabled; any other value disables the ignore button.
			int state = DownloadStateUi.queryAndShowState(holder, manageService);
			if (state != 0)
				setIgnoreEnabled(holder, false);
			else
				setIgnoreEnabled(holder, true);
			
			new BitmapLoadTask(app.getIcon(), holder, position, false).execute(new Integer[] { 0 });
			
			holder.nameText.setText("" + app.getAppName());
			holder.titleText.setText(FileSizeFormatter.formatSizeDecimal(app.getAppSize()));
			holder.infoText.setText("v" + app.getVersionName());
			holder.progressText.setText("" + app.getLastUpdate());
			//解析updateIntro
			
			String intro = "";
			
			// Keeps the intro only up to the second "<br />". The search starts at index 2 and +6
			// skips the tag's length. Example: "x1<br />x2<br />x3" gives first=2 and second=10,
			// so the text becomes "x1<br />x2". With no second break the whole text is kept, and
			// intro stays empty when the app has none.
			if(app.getUpdateIntro()!=null)
			{
				int first = app.getUpdateIntro().indexOf("<br />", 2);
				System.out.println("===firs  "+first);
				if(first!=-1)
				{
					int second = 	app.getUpdateIntro().indexOf("<br />", first+6); //有第二个
					System.out.println("===second  "+second);
					if(first!=-1)
					{
						if(second==-1)
						{
							intro =  app.getUpdateIntro();
						}
						else
						{
							intro =  app.getUpdateIntro().substring(0,second);
							System.out.println(""+intro);
						}
					}
					else
					{
						intro =  app.getUpdateIntro();
					}
					
					
				}
				else
				{
					intro =  app.getUpdateIntro();
				}
				
			}
		
			// Html.fromHtml turns the kept <br /> tags into line breaks. An empty intro gives
			// empty text.
			holder.percentText.setText(Html.fromHtml(intro));
		}   //忽略列表页面
		else {
			if (convertView == null) {
				holder = new ManageViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item_update_ignore, null);
				holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
				holder.nameText = (TextView)convertView.findViewById(R.id.name);
				holder.titleText = (TextView)convertView.findViewById(R.id.size);
				holder.progressText = (TextView)convertView.findViewById(R.id.date);
				holder.infoText = (TextView)convertView.findViewById(R.id.version_name);
				holder.percentText = (TextView)convertView.findViewById(R.id.text_update);
				// Ignored rows have only the unignore button, which carries the holder as its tag;
				// the row itself gets no click listener.
				holder.bottomView = convertView.findViewById(R.id.button_3);
				holder.bottomView.setOnClickListener(this);
				holder.bottomView.setTag(holder);
				convertView.setTag(holder);
			} else {
				holder = (ManageViewHolder)convertView.getTag();
			}
			
			ManageAppInfo app = (ManageAppInfo)ignoredApps.get(position);
			holder.appId = app.getId();
			holder.type = app.getType();
			holder.md5 = app.getMd5();
			holder.position = position;
			holder.packageName = app.getPackageName();
			holder.iconUrl = app.getIcon();
			holder.fileUrl = app.getFilepath();
			// Ignored rows are apps (date type 0).
			holder.dateType = 0;
			new BitmapLoadTask(app.getIcon(), holder, position, false).execute(new Integer[] { 0 });
			holder.nameText.setText("" + app.getAppName());
			holder.titleText.setText(FileSizeFormatter.formatSizeDecimal(app.getAppSize()));
			holder.infoText.setText("v" + app.getVersionName());
			holder.progressText.setText("" + app.getLastUpdate());
			// Ignored rows show the full intro without trimming, and nothing when there is none.
			holder.percentText.setText(Html.fromHtml(app.getUpdateIntro() == null ? "" : app.getUpdateIntro()));
		}
		
		
	
		return convertView;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The receiver is registered before the lists exist, and onDownloadProgress returns while
		// updateList is null. Binding completes asynchronously, so rows can be bound before
		// manageService is set.
		setContentView(R.layout.tab_content);
		registerDownloadReceiver();
		setupTitleBar(bundle);
		bindManageService();
	}

	/**
	 * Registers a DownloadReceiver built with this activity for the download action. onDestroy
	 * unregisters it.
	 */
	public void registerDownloadReceiver() {
		downloadReceiver = new DownloadReceiver(this);
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("valroza.com.download.receiver");
		registerReceiver(downloadReceiver, downloadFilter);
	}

	/**
	 * initViews runs first, so both page containers exist before the pager, which uses this
	 * activity as its view provider, can ask for them through createView.
	 */
	public void initTabs(Bundle bundle) {
		initViews();
		FrameLayout container = (FrameLayout)findViewById(R.id.tab_content);
		pagerManager = new PagerManager(this, bundle);
		pagerManager.setViewProvider(this);
		container.addView(pagerManager.createContainer());
		pagerManager.setData(new String[] { "可更新", "已忽略"}, pageCount);
	}

	/**
	 * For any status other than 13, only the rows currently on screen are checked: each row's
	 * holder file URL is matched against the event's, and its bar, byte text and percentage are
	 * updated. Status 13 instead reloads both lists, but only once the update list has an adapter.
	 */
	@Override
	public void onDownloadProgress(String fileUrl, int status, long current, long max) {
		if (updateList == null)
			return;
		
		int count = updateList.getChildCount();
		if (status == 13) {
			if (updateList.getAdapter() != null)
				refreshLists();
			
		} else {
			
			for (int i = 0; i < count; i++) {
				LinearLayout layout = (LinearLayout)updateList.getChildAt(i);
				if (layout == null)
					continue;
				
				Object tag = layout.getTag();
				if (!(tag != null & tag instanceof ViewHolder))
					continue;
				
				ViewHolder holder = (ViewHolder)layout.getTag();
				if (fileUrl != null && fileUrl.equals(holder.fileUrl)) {
					ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progress);
					TextView progressText = (TextView)layout.findViewById(R.id.progress_pro);
					TextView percentText = (TextView)layout.findViewById(R.id.text);
					
					if (progressBar != null) {
						progressBar.setMax((int)max);
						progressBar.setProgress((int)current);
					}
					
					if (progressText != null)
						progressText.setText(FileSizeFormatter.formatSizeTruncated(current) +
											 "/" + FileSizeFormatter.formatSizeTruncated(max));
					
					// The percentage is left as it is while the holder's status is 8; the bar and
					// byte text still update.
					if ((percentText != null) & (holder.status != 8))
						percentText.setText(PercentFormatter.formatPercent((int)max, (int)current) + "%");
				}
			}
		}
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. The connection object is kept so
	 * that onDestroy can unbind with it.
	 */
	public void bindManageService() {
		serviceConnection = new UpdateServiceConnection(this);
		bindService(new Intent(this, ManageService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Takes 1 for the update page and 2 for the ignored page, not the 0-based tab indices; any
	 * other value does nothing. Each empty view is inflated and added to its container once, and
	 * later calls only make it visible again.
	 */
	public void showEmptyView(int position) {
		if (position == 1) {
			if (noUpdateView == null) {
				noUpdateView = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_no_content_update, null);
				noUpdateView.findViewById(R.id.no_content_bt).setOnClickListener(this);
				updateContainer.addView(noUpdateView);

			} else {
				noUpdateView.setVisibility(View.VISIBLE);
			}

		} else if (position == 2) {
			if (noIgnoredView == null) {
				noIgnoredView = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_no_content_update, null);
				noIgnoredView.findViewById(R.id.no_content_bt).setOnClickListener(this);
				ignoredContainer.addView(noIgnoredView);
			} else {
				noIgnoredView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Reloads both lists through the DAO into the same ArrayLists the adapters were built on. Each
	 * adapter is attached the first time its list is non-empty and only notified after that.
	 * Example: if the update list is empty on the first call, it has no adapter, so a status 13 in
	 * onDownloadProgress does not reload.
	 */
	public void refreshLists() {
		boolean isListSet;
		// 更新ListView
		manageAppDao.loadByCategory(updateApps, 0, 0, -1);
		// The DAO calls differ only in their third argument, 0 here and 2 for the ignored list.
		// Because & binds more loosely than ==, this reads "list not empty and no adapter yet".
		isListSet = !updateApps.isEmpty() & updateList.getAdapter() == null;
		if (isListSet)
			updateList.setAdapter(updateAdapter);
		else
			updateAdapter.notifyDataSetChanged();

		// 忽略ListView
		manageAppDao.loadByCategory(ignoredApps, 0, 2, -1);
		isListSet = (!ignoredApps.isEmpty() & ignoredList.getAdapter() == null);
		if (isListSet)
			ignoredList.setAdapter(ignoredAdapter);
		else
			ignoredAdapter.notifyDataSetChanged();

		// 忽略列表为空时切回第一页
		if (ignoredApps.isEmpty() && pagerManager != null)
			pagerManager.getPager().setCurrentItem(0);

		// 当前视图更新与忽略列表底部按钮更新
		// 列表为空的时候，显示空视图
		// 当更新列表为空，禁用“全部更新”
		// 当忽略列表为空，禁用“全部取消忽略”
		if (updateApps.isEmpty()) {
			showEmptyView(1);
			// 禁用“全部更新”
			updateAllButton.setEnabled(false);
		} else {
			updateAllButton.setEnabled(true);
			if (noUpdateView != null)
				noUpdateView.setVisibility(View.GONE);
		}

		if (ignoredApps.isEmpty()) {
			showEmptyView(2);
			// 禁用“全部取消忽略”
			ignoreAllButton.setEnabled(false);
		} else {
			ignoreAllButton.setEnabled(true);
			if (noIgnoredView != null)
				noIgnoredView.setVisibility(View.GONE);
		}
	}

	// 返回每个分页的容器
	@Override
	public View createView(int position) {
		// Any position other than 0 or 1 returns null.
		View retView = null;
		switch (position) {
			case 0:
				retView = updateContainer;
				break;
			case 1:
				retView = ignoredContainer;
				break;
		}
		return retView;
	}

	/**
	 * Enables "update all" as soon as one app reports state 0, and disables it otherwise. state
	 * carries over from one app to the next, so a throwing call reuses the previous result. With
	 * the service null it stays -1, and an empty list also ends disabled.
	 */
	@Override
	public void onCountRequested() {
		int state = -1;
		for (ManageAppInfo app : (ArrayList<ManageAppInfo>)updateApps) {
			if (manageService != null)
				try {
					state = manageService.addItem(app.getDateType(), app.getPackageName(), app.getMd5(), app.getVersionCode());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			if (state == 0) {
				updateAllButton.setEnabled(true);
				return;
			}
		}
		updateAllButton.setEnabled(false);
	}

	public void onUpdateAllClick() {
		// Starts at 6 and keeps the previous app's value if addItem throws. States 0 and 6 queue a
		// download, and that state is passed on to addDownload. Nothing is queued before the
		// service is bound.
		if (manageService == null)
			return;
		int state = 6;
		for (int i = 0, count = updateApps.size(); i < count; i++) {
			ManageAppInfo app = (ManageAppInfo)updateApps.get(i);
			try {
				// Always queries with date type 0, while onCountRequested passes each app's own
				// date type.
				state = manageService.addItem(0, app.getPackageName(), app.getMd5(), app.getVersionCode());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			switch (state) {
				case 0:
				case 6:
					try {
						manageService.addDownload(0, app.getId(), app.getType(), app.getAppName(), app.getPackageName(), app.getVersionCode(), state, app.getAppSize(), app.getMd5(), app.getFilepath(), app.getIcon());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
			}

		}
	}

	/**
	 * Rows and their buttons carry their ManageViewHolder as tag. The title, bottom bar and
	 * empty-view branches never read holder.
	 */
	@Override
	public void onClick(View view) {
		ManageViewHolder holder = (ManageViewHolder)view.getTag();
		int viewId = view.getId();
		Intent intent;
		
		
		switch(viewId)
		{
			case R.id.tab_title_left:   //返回按钮
				finish();
				break;
			case R.id.tab_bottom_bar_bt_1: // 全部更新
				onUpdateAllClick();
				break;
			case R.id.tab_bottom_bar_bt_2: // 取消全部忽略
				// Sends state update 5 with no holder, so the change applies to the whole ignored
				// list rather than to a single row.
				DownloadStateUi.sendStateUpdate(null, manageService, 5, 1);
				break;
			case R.id.no_content_bt:
				// The empty-view button on either page sends the recommend broadcast and closes
				// this screen.
				sendBroadcast(new Intent("valroza.com.RECOMMEND"));
				finish();
				break;
			case R.id.button_1: // 触发更新
				// As in getView, any nonzero state returned after the action disables the row's
				// ignore button, and 0 enables it.
				int status = DownloadStateUi.performStateAction(this, holder, manageService, -1);
				if (status != 0) { //禁用UI
					setIgnoreEnabled(holder, false);
					break;
				}
				setIgnoreEnabled(holder, true);
				break;
			case R.id.button_2:  //忽略某项任务
				if (holder != null) {
					DownloadStateUi.sendStateUpdate(holder, manageService, 2, 0);
				}
				break;
			case R.id.button_3: //取消忽略
				if (holder != null) {
					DownloadStateUi.sendStateUpdate(holder, manageService, 4, 1);
				}
				break;
			// A click on the row itself lands here because its id matches no case; it opens the
			// details screen with the row's app id and type.
			default:  //打开应用详细页面
				if (holder != null) {
					intent = new Intent(this, Particulars.class);
					intent.putExtra("id", holder.appId);
					intent.putExtra("type", holder.type);
					startActivity(intent);
				}
				break;	
		}
	}
	/**
	 * Undoes the receiver registration and the service binding made in onCreate, using the objects
	 * stored then.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
		unbindService(serviceConnection);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	
	
}
