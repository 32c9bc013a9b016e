/*
 * Runs the recommend tab. It fetches the home feed and shows a mixed list: a banner, collections
 * and apps. When the user scrolls to the end it pages in more apps, and it updates download
 * progress in the visible rows. onCreate reads the saved one-time download settings, then calls
 * loadFirstPage and registers the download receiver. Each JsonLoadTask reports back through
 * onResult, which merges pendingList into recommendList. The list view is built on the first
 * success, and later results only refresh the adapter. getViewType stores the item in currentItem,
 * which getView then reads, so the adapter must call them in that order for each position.
 */
package com.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.R;
import com.app.management.Download;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.dao.ManageAppDao;
import json.HomeItemJson;
import json.PageListener;
import json.PagedJsonParser;
import valroza.com.model.Spec;
import valroza.com.model.app.AppInfo;
import valroza.com.model.home.Tuijian;
import task.BitmapLoadTask;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FieldDumper;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.PercentFormatter;
import app.widget.BannerRotator;
import app.widget.ListView;
import app.widget.ObjectList;
import valroza.com.widget.adapter.FooterAdapter;
import valroza.com.widget.adapter.ItemViewProvider;
import valroza.com.widget.holder.ViewHolder;

public class TabRecommend extends BaseActivity implements OnClickListener,
		OnScrollListener, PageListener, ResultListener, DownloadListener,
		ItemViewProvider {

	/**
	 * All rows shown in the list; after each successful load, itemCount is set to its size.
	 */
	protected ObjectList recommendList;

	/**
	 * Receives each further page of apps; onResult then appends it to recommendList.
	 */
	protected ObjectList pendingList;

	/**
	 * Written by getViewType and read by getView for the same position.
	 */
	protected Object currentItem;

	/**
	 * Page numbers come from the parser through onPageLoaded; scrolling asks for another page only
	 * while currentPage is below totalPages.
	 */
	private int currentPage;

	private int totalPages;

	/**
	 * Number of real items; any position at or past this value is the footer row.
	 */
	private int itemCount;

	private FrameLayout listContainer;

	private ListView listView;

	private LinearLayout flowIndicatorView;

	private FooterAdapter listAdapter;

	private BannerRotator bannerRotator;

	private DownloadReceiver downloadReceiver;
	ManageAppDao manageAppDao;

	ArrayList itemList = new ArrayList();

	private SharedPreferences preferences;
	/**
	 * Type and id of an app to download once together with the home feed. They are read from
	 * preferences in onCreate and reset to empty strings once the app is queued.
	 */
	private String flashDownType;
	private String flashDownId;
	private final String className = "valroza.com.app.TabRecommend";

	/**
	 * Returns 0 for the banner (an ArrayList) or an unknown item, 1 for a Spec collection, 2 for
	 * an AppInfo and 3 for the footer. With itemCount 10, position 10 returns 3.
	 */
	@Override
	public int getViewType(int pos) {

		if (pos < this.itemCount) {
			currentItem = recommendList.get(pos);
			if (currentItem instanceof ArrayList<?>) {
				return 0;
			} else if (currentItem instanceof Spec) {
				return 1;
			} else if (currentItem instanceof AppInfo) {
				return 2;
			} else {
				return 0;
			}
		} else {

			return 3;
		}

	}

	/**
	 * Given to BannerRotator, and sent message 0 once the list is first built.
	 */
	private Handler handler = new RecommendHandler(this);

	/**
	 * Builds the row for the type that getViewType just chose; positions past itemCount get a
	 * fresh "more" footer layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			int viewType) {

		AppInfo info = null;
		Spec spec = null;
		View view = null;
		// 图标
		ImageView iconImageView = null;
		ImageView superscriptImageView = null;
		// 专题名称
		TextView nameTextView = null;
		// 专题数量
		TextView countTextView = null;
		// 专题更新日期
		TextView dateTextView = null;
		if (position < this.itemCount) {

			if (currentItem instanceof ArrayList<?>) {
				// The banner view and its rotator are made once, from the first list item, and
				// reused every time that row is requested again.
				if (flowIndicatorView == null) {
					flowIndicatorView = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.list_flow_indicator, null);
					bannerRotator = new BannerRotator(this,
							flowIndicatorView, ((ArrayList) currentItem),
							handler);
				}
				view = flowIndicatorView;
			} else if (currentItem instanceof Spec) {
				spec = (Spec) currentItem;

				// Collection rows are inflated fresh on every call and tagged with their Spec, so
				// a tap on the row opens that collection.
				LinearLayout specView = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.list_item_compilation, null);
				view = specView;
				iconImageView = (ImageView) specView
						.findViewById(R.id.icon);
				superscriptImageView = (ImageView) specView
						.findViewById(R.id.icon_superscript);
				nameTextView = (TextView) specView
						.findViewById(R.id.name);
				countTextView = (TextView) specView
						.findViewById(R.id.count);
				dateTextView = (TextView) specView
						.findViewById(R.id.date);
				// 专题加载图标
				new BitmapLoadTask(spec.getIcon(), iconImageView, true)
						.execute(new Integer[] { 0 });
				superscriptImageView.setVisibility(View.VISIBLE);
				nameTextView.setText("" + spec.getName());
				countTextView.setText("" + spec.getCount());
				dateTextView.setText("更新日期 " + spec.getLastupdate());
				specView.setOnClickListener(this);
				specView.setTag(spec);
			} else if (currentItem instanceof AppInfo) {
				info = (AppInfo) currentItem;
				ViewHolder holder = null;
				// App rows reuse convertView through a ViewHolder. The button and the row both
				// carry the holder, so onClick can tell which app was tapped.
				if (convertView == null) {

					holder = new ViewHolder();

					convertView = getLayoutInflater().inflate(
							R.layout.list_item, null);
					holder.iconView = (ImageView) convertView
							.findViewById(R.id.icon);
					holder.nameText = (TextView) convertView
							.findViewById(R.id.name);
					holder.sizeText = (TextView) convertView
							.findViewById(R.id.size);
					holder.downloadCountText = (TextView) convertView
							.findViewById(R.id.download_count);
					holder.languageText = (TextView) convertView
							.findViewById(R.id.languange);
					holder.descText = (TextView) convertView
							.findViewById(R.id.desc);
					holder.actionButton = convertView
							.findViewById(R.id.button_1);
					holder.actionButton.setOnClickListener(this);

					holder.actionButton.setTag(holder);

					convertView.setTag(holder);
					convertView.setOnClickListener(this);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Every holder field is rewritten on each bind, because a recycled row may have
				// shown a different app before.
				holder.position = position;
				holder.appId = info.getId();
				holder.type = info.getType();
				holder.packageName = info.getPackname();
				holder.versionCode = info.getVersioncode();
				holder.version = info.getVersion();
				holder.size = info.getSize();
				holder.md5 = info.getMd5();
				holder.iconUrl = info.getIcon();
				holder.fileUrl = info.getFile();
				holder.dateType = 0;
				holder.attach = info.getAttach();

				// Gives the holder and manageService to DownloadStateUi, which sets the row's
				// download-state display.
				DownloadStateUi.queryAndShowState(holder, manageService);

				// While a data refresh is pending, the icon already in place is kept; otherwise it
				// is reset to the loading icon before the real one loads.
				if (!refreshPending) {
					holder.iconView
							.setImageDrawable(DownloadStateUi.getLoadingIcon(this));
				}
				// -1: list was just refreshed and has not been scrolled since
				if (scrollState == -1
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// Icons load here only right after a refresh (scrollState -1) or while the
					// user is dragging; in the other states, onScrollStateChanged loads icons for
					// the visible rows.
					new BitmapLoadTask(info.getIcon(), holder,
							position, false).execute(new Integer[] { 0 });
				}

				holder.nameText.setText("" + info.getName());
				holder.sizeText
						.setText(FileSizeFormatter.formatSizeTruncated(info
								.getSize()));
				holder.downloadCountText.setText(info.getHit() + "次下载");
				holder.languageText.setText("" + info.getLan());
				holder.descText.setText("" + info.getDesc());
				view = convertView;
			}
		} else {

			view = getLayoutInflater().inflate(R.layout.list_more, null);
		}

		return view;
	}

	/**
	 * False while a next-page request is running, so only one such load is in flight; every
	 * onResult sets it back to true.
	 */
	private boolean loadingMore = true;

	/**
	 * Set when the adapter is told about new data, and cleared on the next scroll state change.
	 */
	private boolean refreshPending = false;

	/**
	 * Result 1 is a successful load. Results 5 and -1 only change the footer, or show the
	 * no-network view for -1 when the list is empty. Every result code hides the loading view and
	 * re-enables paging.
	 */
	@Override
	public void onResult(int resultCode, int error) {
		hideLoading();
		loadingMore = true;
		switch (resultCode) {
		case 1:
			// recommendList.tag holds the app to download automatically, when the home response
			// includes one.
			if (recommendList.tag != null) {
				SharedPreferences.Editor editor = preferences.edit();

				// one-time download of the app delivered with the home page
				if ((flashDownType.length() > 0)
						&& (flashDownId.length() > 0)
						|| !preferences.getBoolean("_is_one_flash_down", false)) {
					// The preferences are cleared and committed before the download is queued, so
					// later loads do not repeat this one-time download.
					editor.putString("flash_down_type", "");
					editor.putString("flash_down_id", "");
					flashDownType = "";
					flashDownId = "";
					editor.putBoolean("_is_one_flash_down", true);
					editor.commit();
					AppInfo info = (AppInfo) recommendList.tag;
					System.out.println("调用打印");
					FieldDumper.dumpFields(info);

					try {

						// Queues the app in the manage service. A return value of 12 shows a
						// "download started" toast, and the download screen opens whatever value
						// comes back.
						int ret = manageService.addDownload(0, info.getId(),
								info.getType(), info.getName(),
								info.getPackname(), info.getVersioncode(), 6,
								info.getSize(), info.getMd5(), info.getFile(),
								info.getIcon());
						switch (ret) {
						case 12:
							Toast.makeText(this, "开始下载 " + info.getName(),
									Toast.LENGTH_SHORT).show();
							break;
						}
						startActivity(new Intent(this, Download.class));

					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
			}

			// For the first page pendingList is still empty, because that request writes straight
			// into recommendList.
			recommendList.addAll(pendingList);
			itemCount = recommendList.size();

			// The list view is created on the first successful load. Later loads set scrollState
			// to -1, so the rebound rows load their icons at once, and then notify the adapter.
			if (listView == null & listAdapter == null) {
				initListView();

				handler.sendEmptyMessage(0);
			} else {
				scrollState = -1;
				refreshPending = true;
				
				listAdapter.notifyDataSetChanged();
			}
			break;

		case 5:
			if (!recommendList.isEmpty()) {
				updateFooterState(listView, 1);
			}
			break;

		case -1:
			if (recommendList.isEmpty()) {
				showNoNetwork();
			}

			if (!recommendList.isEmpty()) {
				updateFooterState(listView, 2);
			}

			break;
		}
	}

	/**
	 * Stores the paging figures that onScrollStateChanged checks before it asks for another page.
	 */
	@Override
	public void onPageLoaded(int page, int totalPage, int what) {
		currentPage = page;
		totalPages = totalPage;
	}

	/**
	 * Status 13 rebinds every row through the adapter. Any other status updates only the visible
	 * rows whose holder fileUrl equals the broadcast URL. For example, progress 524288 with total
	 * 1048576 sets the bar's max to 1048576 and its progress to 524288.
	 */
	@Override
	public void onDownloadProgress(String fileUrl, int status, long progress,
			long total) {
		if (listView != null) {
			int changedBound = listView.getChildCount();
			if (status == 13) {
				if (listView.getAdapter() != null) {
					refreshPending = true;
					listAdapter.notifyDataSetChanged();
				}
			} else
				for (int j = 0; j < changedBound; j++) {
					LinearLayout subView = (LinearLayout) listView
							.getChildAt(j);
					if (subView != null) {

						Object tag = subView.getTag();
						if (tag != null & tag instanceof ViewHolder) {
							ViewHolder holder = (ViewHolder) tag;
							// 更新进度条

							if (fileUrl != null && fileUrl.equals(holder.fileUrl)) {

								ProgressBar progressBar = (ProgressBar) subView
										.findViewById(R.id.progress);
								TextView progressText = (TextView) subView
										.findViewById(R.id.progress_pro);
								TextView btnText = (TextView) subView
										.findViewById(R.id.text);
								if (progressBar != null) {
									progressBar.setMax((int) total);
									progressBar.setProgress((int) progress);
								}
								if (progressText != null) {
									progressText.setText(FileSizeFormatter
											.formatSizeTruncated(progress)
											+ "/"
											+ FileSizeFormatter
													.formatSizeTruncated(total));
								}
								// While the holder's status is 8, the button text is not replaced
								// by the percentage.
								if (holder.status != 8 & btnText != null) {

									btnText.setText(PercentFormatter
											.formatPercent((int) total,
													(int) progress)
											+ "%");
								}

							}

						}
					}
				}
		}

	}

	/**
	 * Creates fresh lists and requests page 1 of the home feed. Until the one-time download has
	 * happened, the request also carries screen width and height, OS release and device model. The
	 * type and aid parameters are added only when both saved values are non-empty.
	 */
	public void loadFirstPage() {
		recommendList = new ObjectList();
		pendingList = new ObjectList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("r", AppSettings.getUserTag() + "");
		params.put("page", "1");
		System.out.println("==========================================="); 
		System.out.println("type "+flashDownType+" aid "+flashDownId);
		System.out.println("==========================================="); 
		if (!preferences.getBoolean("_is_one_flash_down", false)) {
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics=new DisplayMetrics();
			wm.getDefaultDisplay().getRealMetrics(metrics);
			String sdk = Build.VERSION.RELEASE;
			String model = Build.MODEL;
			params.put("width", "" + metrics.widthPixels);
			params.put("height", "" + metrics.heightPixels);

			params.put("sdk", sdk);
			params.put("model", model);
		}
		if ((flashDownType.length() > 0) && (flashDownId.length() > 0)) {

			params.put("type", flashDownType);
			params.put("aid", flashDownId);
		}

		// HomeItemJson parses the response into recommendList, using the Tuijian, Spec and AppInfo
		// item types; the outcome comes back through onResult and onPageLoaded.
		new JsonLoadTask("https://api.appmarket.example/home.php", params,
				recommendList, this, this, HomeItemJson.class, Tuijian.class,
				Spec.class, AppInfo.class).execute(new Integer[] { 0 });
	}

	/**
	 * The receiver stored here is the one that onDestroy unregisters.
	 */
	public void registerDownloadReceiver() {
		downloadReceiver = new DownloadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("valroza.com.download.receiver");
		registerReceiver(downloadReceiver, filter);

	}

	/**
	 * Creates the recommend list and adds it to the tab content.
	 */
	public void initListView() {
		listContainer = (FrameLayout) getLayoutInflater().inflate(
				R.layout.list_recommend, null);

		listAdapter = new FooterAdapter(recommendList, 0, 4);
		listAdapter.setViewProvider(this);

		listView = (ListView) listContainer.findViewById(R.id.list);

		listView.setAdapter(listAdapter);
 
    	
		// Scroll callbacks drive both icon loading and next-page requests.
		listView.setOnScrollListener(this);

		// Added to the tab content only once, because onResult calls initListView only while
		// listView and listAdapter are both null.
		FrameLayout content = (FrameLayout) findViewById(R.id.tab_content);
		content.addView(listContainer);
	}

	/**
	 * A tap on the action button passes the row's holder to DownloadStateUi. Refresh repeats the
	 * first-page request only when nothing has loaded yet. Any other tap opens Compilations for a
	 * Spec tag or Particulars for a ViewHolder tag.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_1:
			ViewHolder holder = (ViewHolder) v.getTag();

			DownloadStateUi.performStateAction(this, holder, manageService,
					-1);
			break;
		case R.id.refresh:

			hideNoNetwork();
			this.showLoadingMessage();
			if (recommendList.isEmpty()) {

				// Builds the same request as loadFirstPage, but it fills the existing
				// recommendList instead of new lists.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("r", AppSettings.getUserTag() + "");
				params.put("page", "1");
				if (!preferences.getBoolean("_is_one_flash_down", false)) {

					WindowManager wm = (WindowManager) this
							.getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics dm=new DisplayMetrics();
					wm.getDefaultDisplay().getRealMetrics(dm);
					String sdk = Build.VERSION.RELEASE;
					String model = Build.MODEL;

					params.put("width", "" + dm.widthPixels);
					params.put("height", "" + dm.heightPixels);

					params.put("sdk", sdk);
					params.put("model", model);
				}
				if ((flashDownType.length() > 0)
						&& (flashDownId.length() > 0)) {

					params.put("type", flashDownType);
					params.put("aid", flashDownId);
				}

				new JsonLoadTask("https://api.appmarket.example/home.php",
						params, recommendList, this, this, HomeItemJson.class,
						Tuijian.class, Spec.class, AppInfo.class)
						.execute(new Integer[] { 0 });
			}
			break;

		default:
			Object tag = v.getTag();
			if (tag instanceof Spec) {
				Spec item = (Spec) tag;
				Intent intent = new Intent(this, Compilations.class);
				intent.putExtra("name", item.getName());
				intent.putExtra("sid", item.getId());
				startActivity(intent);
			} else if (tag instanceof ViewHolder) {
				ViewHolder vh = (ViewHolder) tag;
				Intent intent = new Intent(this, Particulars.class);
				intent.putExtra("id", vh.appId);
				intent.putExtra("type", vh.type);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.navigat_recommend);
		this.showLoadingMessage();
		manageAppDao = new ManageAppDao(this);
		// The one-time download settings must be read before loadFirstPage, which uses them to
		// build the request.
		preferences = this.getSharedPreferences("settin", Context.MODE_PRIVATE);
		flashDownType = preferences.getString("flash_down_type", "");
		flashDownId = preferences.getString("flash_down_id", "");
		loadFirstPage();
		registerDownloadReceiver();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner exists only after the first load, so the rotation is reset on resume only
		// once it has been built.
		if (bannerRotator != null) {
			bannerRotator.resetRotation();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
         
	}    
	/**
	 * -1 marks a list that was just refreshed and not yet scrolled; getView then loads icons
	 * immediately.
	 */
	protected int scrollState = -1;
      
	/**
	 * On every state change, icons are requested for each visible row. A next page is then
	 * requested when the list is idle, the footer row at position itemCount is the last visible
	 * one, more pages exist and no load is running. For example, currentPage 2, totalPages 5,
	 * itemCount 40 and last visible position 40 requests page 3.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.setMode(scrollState);
		this.scrollState = scrollState;
		refreshPending = false;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			int changedBound =listView.getChildCount();
			for (int j = 0; j < changedBound; j++) {
				Object tag = listView.getChildAt(j).getTag();
				if (tag != null & tag instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder) tag;
					
					// 加载图标
					
					new BitmapLoadTask(holder.iconUrl, holder,
							holder.position, false).execute(new Integer[] { 0 });
				}

			}
			// 判断当前页是否是本组数据的最后一页,且列表是否已经拖到最后,且没有在运行线程
			if (currentPage < totalPages && loadingMore
					&& view.getLastVisiblePosition() == itemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// 线程状态控制
				loadingMore = false;

				// 开始新的线程
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("r", AppSettings.getUserTag() + "");
				params.put("page", (currentPage + 1) + "");
				updateFooterState(listView, 0);
				// Cleared first so that onResult appends only the newly fetched page.
				pendingList.clear();
				new JsonLoadTask("https://api.appmarket.example/home.php", params,
						pendingList, this, this, PagedJsonParser.class,
						AppInfo.class).execute(new Integer[] { 0 });
			} else if (loadingMore) {

					// Footer state 1 when no load was started and none is running; state 0 while a
					// load is still under way.
					updateFooterState(listView, 1);
				
			} else {
                updateFooterState(listView, 0);
			}
			break;

		}
	}

}
