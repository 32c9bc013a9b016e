/*
 * Shows one compilation of apps, chosen by the "sid" extra, as a paged list made of an intro text
 * row, the app rows and a footer row. The first page is fetched straight into items. Later pages
 * are fetched into pendingItems when scrolling stops with the footer in view, and onResult appends
 * them to items. The activity itself builds row views for a FooterAdapter and redraws progress on
 * visible rows when download broadcasts arrive. hasMore, appCount, page and pages are shared
 * between the scroll handler and the load callbacks, and together they decide when the next
 * request may start.
 */
package com.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.R;
import com.app.management.BaseActivity;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.PercentFormatter;
import valroza.com.model.Spec;
import valroza.com.model.app.AppInfo;
import valroza.com.widget.adapter.FooterAdapter;
import valroza.com.widget.adapter.ItemViewProvider;
import valroza.com.widget.holder.BasicViewHolder;
import valroza.com.widget.holder.ViewHolder;
import json.IntroItemJson;
import json.PageListener;
import json.PagedJsonParser;
import task.BitmapLoadTask;
import task.JsonLoadTask;
import task.ResultListener;

public class Compilations extends BaseActivity implements View.OnClickListener,
		OnScrollListener, PageListener,ResultListener,DownloadListener,ItemViewProvider{

	/** 页面布局 */

	private FrameLayout contentView;

	/** 分页加载 */
	private int lastVisibleIndex;
	/**
	 * Cleared when a page request starts and set again in onResult, so only one page request is in
	 * flight at a time.
	 */
	private boolean hasMore = true;

	/** 内容ListView，内存缓存列表 */
	protected ArrayList items, pendingItems;
	private ListView listView;
	/**
	 * appCount equals items.size() after each successful load, intro entry included; positions at
	 * or past it are the footer.
	 */
	private int appCount, specId;

	/** listview的适配器 */
	private FooterAdapter adapter;

	/**
	 * When true, getView keeps the current icon instead of resetting it to the loading
	 * placeholder, so a refresh caused by new data or a download event does not blink every icon;
	 * any scroll state change clears it.
	 */
	private boolean suppressIcons = false;

	/** 列表滚动状态 */
	protected int scrollState = -1;
	
	private DownloadReceiver receiver;//监听下载行为状态

	/** 页面 */
	private int page, pages;

	/**
	 * Maps a position to a row kind. Example with appCount 21: position 0 is TITLE, 1 to 20 are
	 * LIST, and 21 is FOOTER.
	 */
	@Override
	public int getViewType(int position) {
		int type = LIST;
		if (position == 0) {
			type = TITLE;
		} else if (position < appCount) {
			type = LIST;
		} else {
			type = FOOTER;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			int viewType) {
		View view = null;
		BasicViewHolder holder;
		// Entry 0 is shown as plain intro text; this row is inflated anew on every call and never
		// reuses convertView.
		if(position==0){
			LinearLayout introView=(LinearLayout)getLayoutInflater().inflate(R.layout.list_item_compilation_intro, null);
			view=introView;
			TextView introText= (TextView) introView.findViewById(R.id.text);
			introText.setText("         "+items.get(0));
		}else if (position < appCount) {
			final AppInfo info = (AppInfo) items.get(position);
			// Only app rows get a holder; it is the tag of both the row and its action button, so
			// onClick and the progress updates can reach the row's data from either view.
			if (convertView == null) {
				holder = new BasicViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item,
						null);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.sizeText = (TextView) convertView.findViewById(R.id.size);
				holder.downloadCountText = (TextView) convertView
						.findViewById(R.id.download_count);
				holder.languageText = (TextView) convertView
						.findViewById(R.id.languange);
				holder.descText = (TextView) convertView.findViewById(R.id.desc);
				holder.actionButton = convertView.findViewById(R.id.button_1);
				holder.actionButton.setOnClickListener(this);
				holder.actionButton.setTag(holder);

				convertView.setTag(holder);
				      
                convertView.setOnClickListener(this);
			} else {
				holder = (BasicViewHolder) convertView.getTag();
			}

			// Every field is rebound because a recycled row still carries the previous app's
			// values; fileUrl in particular is what onDownloadProgress matches against.
			holder.position = position;
			holder.appId=info.getId();
			holder.type=info.getType();
			holder.packageName = info.getPackname();
			holder.versionCode = info.getVersioncode();
			holder.version =info.getVersion();
			holder.size =info.getSize(); 
			holder.iconUrl =info.getIcon(); 
			holder.md5 =info.getMd5(); 
			holder.fileUrl =info.getFile(); 
			holder.attach =info.getAttach();
			// 查询并添加当前的下载状态
			DownloadStateUi.queryAndShowState(holder, manageService);
			
			if (!suppressIcons) {
		        holder.iconView.setImageDrawable(DownloadStateUi.getLoadingIcon(this));
			}

			holder.iconUrl =info.getIcon(); 
			// Icons load at once only before any scroll event or while the finger drags; during a
			// fling they wait for onScrollStateChanged, which loads icons for all visible rows.
			if (scrollState==-1||scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				new BitmapLoadTask(info.getIcon(),holder , position, false)
						.execute(new Integer[]{0});
			}

			holder.nameText.setText(info.getName() + "");
			holder.sizeText.setText(FileSizeFormatter.formatSizeTruncated(info
					.getSize()));
			holder.downloadCountText.setText(info.getHit() + "次下载");
			holder.languageText.setText(info.getLan() + "");
			holder.descText.setText(info.getDesc() + "");

			view = convertView;
		} else {
			System.out.println("=====");
			view = getLayoutInflater().inflate(R.layout.list_more, null);
		}
		return view;
	}

	private static final int TITLE = 0;
	private static final int LIST = 1;
	private static final int FOOTER = 2;
	
	/**
	 * Handles the end of a JsonLoadTask. State 1 appends whatever the page request put in
	 * pendingItems (nothing after the first load, which fills items directly), recounts appCount,
	 * and either builds the list or refreshes it. State -1 shows the no-network view if nothing is
	 * loaded yet, otherwise re-arms hasMore. State 5 changes only the footer.
	 */
	@Override
	public void onResult(int state, int extra) {
		hideLoading();
		switch (state) {
		case 1:
			items.addAll(pendingItems);
			hasMore = true;
			appCount = items.size();
			// The list is built on the first success, so the no-network view can take its place if
			// the first request fails.
			if (listView == null & adapter == null) {
				initListView();
			} else {
				// Setting scrollState back to -1 lets getView load icons for the newly bound rows
				// without waiting for a scroll.
				scrollState = -1;
				suppressIcons = true;
				adapter.notifyDataSetChanged();
			}
			break;
		case -1:
			if (items.isEmpty()) {
				showNoNetwork();
			}
			if (!items.isEmpty()) {
				// The failed page is asked for again on the next scroll to the end.
				hasMore = true;
				updateFooterState(listView, 2);
			}
			break;
		case 5:
			if (!items.isEmpty()) {
				updateFooterState(listView, 1);
			}
			break;
		}
	}

	/**
	 * These values drive the paging check in onScrollStateChanged, which allows another request
	 * only while page < pages.
	 */
	@Override
	public void onPageLoaded(int page, int pageCount, int what) {
		this.page = page;
		this.pages = pageCount;
	}
	
	/**
	 * Type 13 redraws the whole list. Any other type updates only the visible row whose
	 * holder.fileUrl equals fileUrl: it sets the bar, the "done/total" size text and, unless
	 * holder.status is 8, the percentage on the button. Off-screen rows pick up their state later
	 * in getView.
	 */
	@Override
	public void onDownloadProgress(String fileUrl, int type, long position,
			long length) {
		if (listView != null) {
			int count = listView.getChildCount();
			if (type == 13) {
				if (listView.getAdapter() != null) {
					suppressIcons = true;
					adapter.notifyDataSetChanged();
				}
			} else {
				for (int i = 0; i < count; i++) {
					LinearLayout view = (LinearLayout) listView.getChildAt(i);			
					if (view != null) {
						Object tag = view.getTag();
						if (tag != null & tag instanceof ViewHolder) {
							ViewHolder holder = (ViewHolder) tag;
							if (fileUrl != null && fileUrl.equals(holder.fileUrl)) {
								
								ProgressBar bar = (ProgressBar) view
										.findViewById(R.id.progress);
								TextView progressText = (TextView) view
										.findViewById(R.id.progress_pro);
								TextView buttonText = (TextView) view
										.findViewById(R.id.text);
								if (bar != null) {
									bar.setMax((int) length);
									bar.setProgress((int) position);
								}
								if (progressText != null) {
									progressText.setText(FileSizeFormatter
											.formatSizeTruncated(position)
											+ "/"
											+ FileSizeFormatter
													.formatSizeTruncated(length));
								}
								if (buttonText != null
										& holder.status != 8) {
									buttonText.setText(PercentFormatter
											.formatPercent((int) length,
													(int) position)
											+ "%");
								}
							}
						}
					}
				}
			}
		}
	}
	/** 开启监听下载行为 */
	public void registerDownloadReceiver() {
		// Paired with unregisterReceiver in onDestroy; the receiver forwards broadcasts with this
		// action to onDownloadProgress.
		receiver=new DownloadReceiver(this);
       
		IntentFilter filter=new IntentFilter();
		filter.addAction("valroza.com.download.receiver");
		this.registerReceiver(receiver, filter);
	}

	
	
	/** 
	 * 从网络API下载数据 
	 */
	public void loadFirstPage() {
		// Both lists are created anew here. The task fills items itself, and getView treats the
		// entry at index 0 as the intro text and the rest as AppInfo.
		items = new ArrayList();
		pendingItems = new ArrayList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("r", AppSettings.getUserTag()+"");
		params.put("sid", this.specId+"");
		new JsonLoadTask("http://api.appstore.example/speclist.php", params, items,
				this, this, IntroItemJson.class, AppInfo.class).execute(new Integer[]{0});
		
	}

	/**
	 * 初始化ListView
	 */
	public void initListView() {
		// The adapter wraps the same items list that later pages are appended to, so afterwards
		// notifyDataSetChanged alone shows new rows.
		contentView = (FrameLayout) getLayoutInflater().inflate(R.layout.list,
				null);
		adapter = new FooterAdapter(items, 0, 3);
		adapter.setViewProvider(this);
		listView = (ListView) contentView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		FrameLayout tabContent = (FrameLayout) findViewById(R.id.tab_content);
		tabContent.addView(contentView);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		switch (id) {
		case R.id.refresh:
			hideNoNetwork();
			showLoadingMessage();
			// Retry sends the first-page request again only when nothing has loaded; otherwise the
			// click just swaps the no-network view for the loading message.
			if (items.isEmpty()) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("r", AppSettings.getUserTag()+"");
				params.put("sid", this.specId+"");
				new JsonLoadTask("http://api.appstore.example/speclist.php", params, items,
						this, this, IntroItemJson.class, AppInfo.class)
						.execute(new Integer[]{0});
			}
			break;
		case R.id.no_content_bt:
			hideNoContent();
			this.sendBroadcast(new Intent("valroza.com.RECOMMEND"));
			finish();
			break;
		// The button's tag is the row holder set in getView.
		case R.id.button_1:// 下载按钮
			ViewHolder holder=(ViewHolder)v.getTag();
			DownloadStateUi.performStateAction(this, holder,
					manageService, -1);
			break;
		default:
			Object tag = v.getTag();
			// A Spec tag opens another instance of this screen for that compilation; a row holder
			// opens the detail screen for that app id and type.
			if (tag instanceof Spec) {
				Spec spec = (Spec) tag;
				Intent intent = new Intent(this, Compilations.class);
				intent.putExtra("name", spec.getName());
				intent.putExtra("sid", spec.getId());
				this.startActivity(intent);
			}else if(tag instanceof BasicViewHolder){
				BasicViewHolder holders=(BasicViewHolder)tag;
				if (holders!= null) {
					Intent intent = new Intent(this, Particulars.class);
					intent.putExtra("id", holders.appId);
					intent.putExtra("type", holders.type);
					this.startActivity(intent);
				} else {
					Toast.makeText(this, "应用不存在！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
       Intent intent=getIntent();
       String name=intent.getStringExtra("name");
       
       setTitleText(name);
       
       // Without a "sid" extra the default -1 shows the no-content view and sends no request.
       this.specId = intent.getIntExtra("sid", -1);
       if(specId==-1){
    	   showNoContent();  
       }else{
    	   showLoadingMessage();
           loadFirstPage();   
       }
		// Registered in both branches, so onDestroy always has a receiver to unregister.
		registerDownloadReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index just past the last visible row; onScrollStateChanged compares it with appCount +
		// 1.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every state change restarts the icon loads for the visible rows, then decides about the
		// next page.
		this.scrollState=scrollState;
		suppressIcons = false;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_FLING:
			
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = listView.getChildAt(i);
				Object tag = v.getTag();
				if (tag != null & tag instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder) tag;
					new BitmapLoadTask(holder.iconUrl,holder, holder.position, false).execute(new Integer[]{0});
				}
			}
			// The next page loads only when pages remain, no request is pending, scrolling is idle
			// and the footer is the last visible row. Example: with appCount 21 the footer sits at
			// position 21, so firstVisibleItem 15 with 7 visible rows gives 22, which is appCount
			// + 1.
			if (page < pages && hasMore
					&& lastVisibleIndex == appCount + 1
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Cleared before the request, so further idle events start no duplicate; onResult
				// sets it again.
				hasMore = false;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("r", AppSettings.getUserTag()+"");
				params.put("sid", this.specId+"");
				params.put("page", (page + 1) + "");
				updateFooterState(listView, 0);
				// pendingItems is reused, so it is emptied first; otherwise onResult would append
				// the previous page again.
				pendingItems.clear();
				new JsonLoadTask("http://api.appstore.example/speclist.php", params, pendingItems,
						this, this, PagedJsonParser.class, AppInfo.class).execute(new Integer[]{0});
			} else if (hasMore) {
				updateFooterState(listView, 1);
			} else {
				updateFooterState(listView, 0);
			}
			break;
		}

	}


}
