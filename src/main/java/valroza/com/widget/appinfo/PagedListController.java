/*
 * Drives a paged, endlessly scrolling app list inside a container: it builds a FooterAdapter over
 * its item list, requests page 1 on construction, and requests the next page when the list comes
 * to rest on the footer row. Each JsonLoadTask gets this object as page listener, which records
 * current and total pages, and as result listener, whose onResult merges pendingItems into items
 * and attaches or refreshes the adapter. canLoadMore keeps one next-page request in flight at a
 * time, while scrollState and needsRefresh decide when binds load icons or show placeholders. It
 * also manages a loading overlay, a no-network panel whose refresh control retries page 1, and
 * in-place download progress for visible rows.
 */
package valroza.com.widget.appinfo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.List;

import valroza.com.R;
import com.app.Compilations;
import com.app.Particulars;
import com.app.management.BaseActivity;
import json.PageListener;
import json.PagedJsonParser;
import task.BitmapLoadTask;
import task.JsonLoadTask;
import task.ResultListener;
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

public class PagedListController implements OnClickListener,
		OnScrollListener, PageListener, ResultListener,ItemViewProvider {

	protected int dataType;

	protected BaseActivity activity;
	/** Holds populated app info for display to the user. */
	protected ArrayList items;

	/**
	 * Cleared before each next-page request and appended to items on a successful result.
	 */
	protected ArrayList pendingItems;
	
	private String url;

	private ListView listView;
	private LinearLayout loadingView;
	private AnimationDrawable loadingAnimation;

	private LinearLayout noNetworkView;

	private FrameLayout container;

	private Parcelable listState;
	/**
	 * False while a next-page request is outstanding; onResult sets it back on success or on a
	 * failure with rows already shown.
	 */
	private boolean canLoadMore = true;
	/**
	 * True after new data, a restore or a whole-list refresh; while set, binds keep the row's
	 * current icon instead of the placeholder, and any scroll state change clears it.
	 */
	private boolean needsRefresh = false;
	/**
	 * -1 means no scroll yet or reset after new data; binds start icon loads only at -1 or during
	 * a touch scroll.
	 */
	protected int scrollState = -1;
	/**
	 * Set by onPageLoaded; a next page exists while currentPage is below totalPages.
	 */
	private int currentPage;
	private int totalPages;
	/**
	 * Item count at the last successful result; positions below it are app rows and the position
	 * equal to it is the footer.
	 */
	private int loadedCount;

	private FooterAdapter adapter;
	private int netType;
	private int topicId;
	private int whValue;
	private int typeId;

	public PagedListController(String url, int typeId, int topicId,
			int netType, BaseActivity activity, FrameLayout container,
			int dataType) {
		this.activity = activity;
		this.dataType = dataType;
		this.container = container;
		this.url = url;
		this.netType = netType;
		this.typeId = typeId;
		this.topicId = topicId;
		// For example, dataType 2 sends wh=3 with every request.
		this.whValue =dataType+1 ;

		// The first request starts here, so the container must already hold a ListView with id
		// list.
		load();
	}


	private void showLoading() {
		// The overlay is inflated and added to the container once, then only shown and hidden.
		if (loadingView == null) {
			loadingView = (LinearLayout) activity.getLayoutInflater().inflate(
					R.layout.dialog_download, null);
			container.addView(loadingView);
			loadingAnimation = (AnimationDrawable) activity.getResources()
					.getDrawable(R.drawable.dialog_download);
			loadingView.findViewById(R.id.dialog_download_img)
					.setBackgroundDrawable(loadingAnimation);
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingAnimation.stop();
			loadingView.setVisibility(View.GONE);
		}
	}
	public int getViewType(int position) {
		// Type 0 for app rows, 1 for the footer, matching the two types FooterAdapter is given in
		// initList.
		return (position < loadedCount)? 0 : 1;
	}

	public View getView(int position, View view, ViewGroup parent, int listTag) {
		// The footer row is inflated fresh on every call rather than recycled.
		if (position<loadedCount) {
			AppInfo item = (AppInfo) items.get(position);
			BasicViewHolder holder;
			if (view == null) {
				holder = new BasicViewHolder();
				LayoutInflater vi = activity.getLayoutInflater();
				view = vi.inflate(R.layout.list_item, null);
				holder.iconView = (ImageView) view.findViewById(R.id.icon);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.sizeText = (TextView) view.findViewById(R.id.size);
				holder.downloadCountText = (TextView) view
						.findViewById(R.id.download_count);
				holder.languageText = (TextView) view
						.findViewById(R.id.languange);
				holder.descText = (TextView) view.findViewById(R.id.desc);
				holder.actionButton = view.findViewById(R.id.button_1);
				holder.actionButton.setOnClickListener(this);
				holder.actionButton.setTag(holder);
				view.setTag(holder);
				view.setOnClickListener(this);
			} else {
				holder = (BasicViewHolder) view.getTag();
			}
			holder.position = position;
			holder.appId = item.getId();
			holder.type = item.getType();
			holder.packageName = item.getPackname();
			holder.versionCode = item.getVersioncode();
			holder.version = item.getVersion();
			holder.size = item.getSize();
			holder.iconUrl = item.getIcon();
			holder.fileUrl = item.getFile();
			holder.md5 = item.getMd5();
			holder.attach = item.getAttach();
			// Rows are apps (date type 0) when DownloadStateUi queries the current state.
			holder.dateType = 0;
			DownloadStateUi.queryAndShowState(holder, activity.manageService);
			// Only when no refresh is pending is the icon reset to the placeholder, so rebinding
			// after new data or a restore keeps the icon already shown.
			if (!needsRefresh) {
				holder.iconView.setImageDrawable(DownloadStateUi
						.getLoadingIcon(activity));
			}
			// During a fling no load starts here; onScrollStateChanged loads icons for every
			// visible row at each state change.
			if (scrollState == -1
					|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				new BitmapLoadTask(item.getIcon(), holder, position, false)
						.execute(0);
			}
			holder.nameText.setText("" + item.getName());
			holder.sizeText.setText(FileSizeFormatter
					.formatSizeTruncated(item.getSize()));
			holder.downloadCountText.setText(item.getHit() + "次下载");
			holder.languageText.setText("" + item.getLan());
			holder.descText.setText("" + item.getDesc());
		} else {

			LayoutInflater vi = activity.getLayoutInflater();
			view = vi.inflate(R.layout.list_more, null);
		}
		return view;
	}
	public void load() {
		// Fresh lists and a new adapter replace the old ones, so earlier rows are dropped.
		items = new ArrayList();
		pendingItems = new ArrayList();
		initList();
		showLoading();

		HashMap extraArgs = new HashMap();
		extraArgs.put("r", "" + AppSettings.getUserTag());
		System.out.println("====== net "+netType);
		putFilter(extraArgs);
		// Always page 1 here; later pages are requested from onScrollStateChanged.
		extraArgs.put("page", "1");
		new JsonLoadTask(url, extraArgs, items, dataType, this, this,
				PagedJsonParser.class, AppInfo.class).execute(0);

	}

	/** The list's type, topic, net and order; a negative netType omits the net parameter. */
	private void putFilter(HashMap extraArgs) {
		extraArgs.put("type", "" + typeId);
		extraArgs.put("tid", "" + topicId);
		if(netType>=0){
			extraArgs.put("net", "" + netType);
		}
		extraArgs.put("wh", "" + whValue);
	}

	@Override
	public void onResult(int resultCode, int extra) {
		// The overlay hides for every result code, including ones not handled below.
		hideLoading();
		int footerStatus;
		switch (resultCode) {
		case 1:
			// New rows become visible: the first success attaches the adapter, later ones reset
			// scrollState and set needsRefresh so rebinding reloads icons without placeholders.
			items.addAll(pendingItems);

			canLoadMore = true;
			loadedCount = items.size();
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			} else {
				scrollState = -1;
				needsRefresh = true;
				adapter.notifyDataSetChanged();
			}

			break;
		case 0:
			// Result 0 shows the all-loaded footer text.
			setFooterState(listView, 1);
			break;
		case -1:
			// A failure with no rows shows the no-network panel; with rows it keeps the list and
			// marks the footer instead.
			footerStatus = (items.isEmpty()) ? 2 : 1;
			if (footerStatus == 2) {
				// 连接失败
				showNoNetwork();
			}

			if (!items.isEmpty()) {
				// The failed page is asked for again at the next scroll to the end.
				canLoadMore = true;
				setFooterState(listView, 2);
			}
			break;
		case 5:
			// Result 5 changes the footer only when rows exist; otherwise it just hides the
			// overlay.
			if (!items.isEmpty()) {
				setFooterState(listView, 1);
			}
			break;
		}

	}

	@Override
	public void onPageLoaded(int page, int totalPages, int what) {
		this.currentPage = page;
		this.totalPages = totalPages;
		

	}

	/**
	 * Treats the last attached child as the footer and changes it only when that child is a
	 * LinearLayout holding both a progress bar and a prompt, so calls while the footer is off
	 * screen have no effect. State 0 shows the spinner and loading text only if the spinner was
	 * hidden, 1 shows all loaded, 2 shows a connection failure.
	 */
	public void setFooterState(ListView listView, int state) {
		// 获取列表的最后一个子视图
		int pos = listView.getChildCount() - 1;
		View view = listView.getChildAt(pos);
		if (view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			if (linearLayout != null) {
				linearLayout.setVisibility(View.VISIBLE);
				ProgressBar progress = (ProgressBar) linearLayout
						.findViewById(R.id.progress);
				TextView prompt = (TextView) linearLayout
						.findViewById(R.id.prompt);

				boolean isValid = (prompt != null) & (progress != null);
				if (isValid) {
					switch (state) {
					// 正在加载
					case 0:
						if (progress.getVisibility() == View.GONE) {
							progress.setVisibility(View.VISIBLE);
							prompt.setText("正在加载更多...");
						}
						break;
					// 全部加载完成
					case 1:
						progress.setVisibility(View.GONE);
						prompt.setText("已经全部加载！");
						break;
					// 网络连接失败
					case 2:
						progress.setVisibility(View.GONE);
						prompt.setText("网络连接失败！");
						break;
					}
				}
			}
		}

	}

	/**
	 * Status 13 rebinds the whole list. Any other status updates in place only the visible rows
	 * whose holder fileUrl equals the given one.
	 */
	public void updateDownloadProgress(String fileUrl, int status,
			long downloaded, long size) {

		if (listView != null) {
			int count = listView.getChildCount();
			// 此状态下整体刷新列表
			if (status == 13) {
				if (listView.getAdapter() != null) {
					needsRefresh = true;
					adapter.notifyDataSetChanged();
				}
			} else {
				// Only rows on screen are updated; rows bound later get their state from
				// DownloadStateUi in getView.
				for (int i = 0; i < count; ++i) {
					LinearLayout view = (LinearLayout) listView.getChildAt(i);
					if (view != null) {
						Object tag = view.getTag();
						if (tag != null & tag instanceof ViewHolder) {
							ViewHolder holder = (ViewHolder) tag;
							if ((fileUrl != null)
									&& fileUrl.equals(holder.fileUrl)) {
								ProgressBar progress = (ProgressBar) view
										.findViewById(R.id.progress);
								TextView progressPro = (TextView) view
										.findViewById(R.id.progress_pro);
								TextView text = (TextView) view
										.findViewById(R.id.text);
								if (progress != null) {
									// Byte counts are cast to int for the bar's max and progress.
									progress.setMax((int) size);
									progress.setProgress((int) downloaded);
								}
								if (progressPro != null) {
									progressPro.setText(FileSizeFormatter
											.formatSizeTruncated(downloaded)
											+ "/"
											+ FileSizeFormatter
													.formatSizeTruncated(size));
								}
								// Rows whose holder status is 8 keep their current text instead of
								// a percentage.
								boolean isValid = (text != null)
										& (holder.status != 8);
								if (isValid) {
									text.setText(PercentFormatter.formatPercent(
											(int) size, (int) downloaded)
											+ "%");
								}
							}
						}
					}
				}
			}
		}
	}

	public void initList() {
		
		// Two view types, item rows and the footer, with list tag 0.
		adapter = new FooterAdapter(items, 0, 2);
		// This object supplies every row, so its getViewType and getView must agree with the count
		// FooterAdapter reports.
		adapter.setViewProvider(this);
		listView = (ListView) container.findViewById(R.id.list);
		// Scroll events drive icon loading, position saving and next-page requests.
		listView.setOnScrollListener(this);
		
	}

	public void restoreState() {
		// Returns to the position saved in onScrollStateChanged, and the next binds keep existing
		// icons while loading them again.
		needsRefresh = true;
		scrollState = -1;
		if (listState != null) {
			listView.onRestoreInstanceState(listState);
		}
	}

	public List getItems() {
		return items;
	}

	public void showNoNetwork() {
		if (noNetworkView == null) {
			noNetworkView = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.dialog_no_network, null);
			// The refresh control is taken as the third child of the panel's root layout, and its
			// clicks come back to onClick.
			View refresh = noNetworkView.getChildAt(2);
			refresh.setOnClickListener(this);
			container.addView(noNetworkView);
		}
		noNetworkView.setVisibility(View.VISIBLE);
	}

	public void hideNoNetwork() {
		if (noNetworkView != null) {
			noNetworkView.setVisibility(View.GONE);
		}
	}

	public void onClick(View view) {
		int id = view.getId();
		ViewHolder record;
		BasicViewHolder holder;
		switch (id) {
		case R.id.refresh:
			hideNoNetwork();
			showLoading();
			// A page-1 request goes out only while the list is still empty.
			if (items.isEmpty()) {
				HashMap extraArgs = new HashMap();
				extraArgs.put("r", "" + AppSettings.getUserTag());
				putFilter(extraArgs);
				extraArgs.put("page", "1");
				new JsonLoadTask(url, extraArgs, items, dataType, this, this,
						PagedJsonParser.class, AppInfo.class).execute(0);
			}
			break;
		case R.id.button_1:
			// The action button's tag is the row holder set in getView; -1 is passed to
			// DownloadStateUi unchanged.
			record = (ViewHolder) view.getTag();
			DownloadStateUi.performStateAction(activity, record,
					activity.manageService, -1);
			break;
		default:
			// Other clicks are routed by the view's tag: a Spec opens Compilations with its name
			// and id, a BasicViewHolder opens Particulars for that app, and any other tag is
			// ignored.
			Object tag = view.getTag();
			if (tag instanceof Spec) {
				// Compilations
				Spec spec = (Spec) tag;
				Intent intent = new Intent(activity, Compilations.class);
				intent.putExtra("name", spec.getName());
				intent.putExtra("sid", spec.getId());
				activity.startActivity(intent);
			} else {
				if (tag instanceof BasicViewHolder) {
					holder = (BasicViewHolder) view.getTag();
					if (holder != null) {
						Intent intent = new Intent(activity, Particulars.class);
						intent.putExtra("id", holder.appId);
						intent.putExtra("type", holder.type);
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity,
								"应用不存在！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The position is saved on every state change so restoreState can return to it.
		listState = listView.onSaveInstanceState();

		this.scrollState = scrollState;
		// Clearing needsRefresh makes binds during scrolling show the placeholder until the icon
		// arrives.
		needsRefresh = false;

		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			int amount = listView.getChildCount();
			// Every visible row's icon is requested again at each state change, covering rows
			// bound during a fling when getView started no load.
			for (int i = 0; i < amount; ++i) {
				Object tag = listView.getChildAt(i).getTag();
				boolean isValid = (tag != null)
						& (tag instanceof ViewHolder);
				if (isValid) {
					ViewHolder holder = (ViewHolder) tag;
					new BitmapLoadTask(holder.iconUrl, holder, holder.position,
							false).execute(0);
				}
			}
			// 是否还有未加载的页
			boolean isLastPage = currentPage < totalPages;
			// 当滚动到最底部时
			boolean isLastItem = view.getLastVisiblePosition() == loadedCount;
			// 是否还能加载更多
			if (isLastPage && this.canLoadMore && isLastItem
					&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
				// Reached only when more pages remain, no request is in flight, and the list is
				// idle at the footer. For example, with 20 items the footer is at position 20.
				// canLoadMore stays false until a result with data or a failed page.
				setFooterState(listView, 0);
				canLoadMore = false;
				HashMap extraArgs = new HashMap();
				extraArgs.put("r", "" + AppSettings.getUserTag());
				putFilter(extraArgs);
				// For example, after page 2 has loaded this asks for page 3.
				extraArgs.put("page", "" + (currentPage + 1));
				// Emptied first so onResult does not add rows left from an earlier request.
				pendingItems.clear();
				new JsonLoadTask(url, extraArgs, items, dataType, this, this,
						PagedJsonParser.class, AppInfo.class).execute(0);

			} else {
				// When no request starts, the footer reads all loaded if none is in flight and
				// loading if one still is.
				if (canLoadMore) {
					setFooterState(listView, 1);
				} else {
					setFooterState(listView, 0);
				}
			}
			break;
		}
	}
}
