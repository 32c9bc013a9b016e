/*
 * Shows paged app search results in a ListView inside a container, along with a loading overlay, a
 * no-network overlay and a footer row that reports paging state. search() clears the list and
 * starts a ListTask for page 1. ListTask reports page numbers through onPageLoaded and the outcome
 * through onIndexedResult, which appends rows and updates the footer. onScrollStateChanged loads
 * icons for the visible rows; when the footer is reached while idle and pages remain, it requests
 * the next page into pageItems. Rows are built by getView as the adapter's view provider, and
 * onDownloadProgress pushes download progress into visible rows.
 */
package valroza.com.widget.search;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.app.BaseServiceActivity;
import com.app.Compilations;
import com.app.Particulars;
import task.BitmapLoadTask;
import task.IndexedResultListener;
import task.ListTask;
import json.PageListener;
import json.PagedJsonParser;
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

public class AppSearchPanel implements View.OnClickListener,
		AbsListView.OnScrollListener, PageListener, IndexedResultListener,
		ItemViewProvider {

	protected BaseServiceActivity activity;
	
	private FrameLayout container;
	private ListView listView;
	private TextView promptView;
	private FooterAdapter adapter;

	private LinearLayout noNetworkLayout;
	private LinearLayout loadingLayout;
	private AnimationDrawable loadingAnimation;
	
	/**
	 * Number of real result rows; positions at or past it belong to the footer, so with 20 results
	 * the footer sits at position 20.
	 */
	private int loadedCount;
	
	/**
	 * Holds every result shown; search hands this list itself to ListTask for page 1, while later
	 * pages arrive through pageItems.
	 */
	protected ArrayList items;
	/**
	 * Blocks a second next-page request until onIndexedResult reports the pending one.
	 */
	private boolean canLoadMore;
	/**
	 * True after a data refresh, so that getView keeps each row's current icon instead of
	 * resetting it to the loading placeholder; a new search or any scroll state change clears it.
	 */
	private boolean needRefresh;
	
	protected int category;
	
	/**
	 * Target list for each later page; onIndexedResult appends its contents to items.
	 */
	protected ArrayList pageItems;
	/**
	 * Set by onPageLoaded; next pages are requested only while currentPage is below totalPages.
	 */
	private int currentPage;
	private int totalPages;
	private String requestUrl;
	/** The keyword of the last search, sent again for its retry and its next pages. */
	private String keyword;

	/**
	 * -1 means no scroll since the last reset, which lets getView start icon loads itself.
	 */
	protected int scrollState;
	
	public AppSearchPanel(String requestUrl,
			BaseServiceActivity activity,
			FrameLayout container) {
		
		this.canLoadMore = true;
		this.scrollState = -1;
		
		this.needRefresh = false;
		
		this.activity = activity;
		this.container = container;
		this.requestUrl = requestUrl;
		
		this.resetItems();
	}
	
	/**
	 * The overlay is inflated and added to the container only on first use; later calls just show
	 * it and restart the animation.
	 */
	private void showLoading(){
		
		//生成加载图标
		if (loadingLayout == null) {
			loadingLayout = (LinearLayout) this.activity.getLayoutInflater()
					.inflate(R.layout.dialog_download, null);
			container.addView(loadingLayout);

			// 加载动画
			loadingAnimation = (AnimationDrawable) this.activity.getResources()
					.getDrawable(R.drawable.dialog_download);
			loadingLayout.findViewById(R.id.dialog_download_img)
					.setBackgroundDrawable(loadingAnimation);
		}

		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}
	
	/**
	 * Does nothing until showLoading has created the overlay, so it may be called before any load.
	 */
	private void hideLoading(){
		
		//停止加载动画
		if(loadingLayout != null){
			loadingAnimation.stop();
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getViewType(int position) {
		// Type 0 for result rows, 1 for the footer at position loadedCount and beyond.
		return position < loadedCount ? 0 : 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent, int viewType) {
		
		View listFooter;
		AppInfo appInfo;
		BasicViewHolder basicHolder;

		if(position < loadedCount){
			
			appInfo = (AppInfo) items.get(position);
			
			// A new row stores its holder as the tag of both the row and its action button, so
			// onClick can reach the holder from either view.
			if(view == null){
				basicHolder = new BasicViewHolder();
				view = activity.getLayoutInflater().inflate(R.layout.list_item, null);
				
				basicHolder.iconView = (ImageView) view.findViewById(R.id.icon);
				basicHolder.nameText = (TextView) view.findViewById(R.id.name);
				basicHolder.sizeText = (TextView) view.findViewById(R.id.size);
				basicHolder.downloadCountText = (TextView) view.findViewById(R.id.download_count);
				basicHolder.languageText = (TextView) view.findViewById(R.id.languange);
				basicHolder.descText = (TextView) view.findViewById(R.id.desc);
				
				basicHolder.actionButton = view.findViewById(R.id.button_1);

				basicHolder.actionButton.setOnClickListener(this);
				basicHolder.actionButton.setTag(basicHolder);
				
				view.setTag(basicHolder);
				view.setOnClickListener(this);
			}else{
				basicHolder = (BasicViewHolder) view.getTag();
			}
			
			// Recycled holders are rewritten on every bind, so their fields always describe the
			// row now shown; the download state query below reads these fields.
			basicHolder.position = position;
			
			/**需要传递的参数*/
			basicHolder.appId = appInfo.getId();
			basicHolder.type = appInfo.getType();
			basicHolder.packageName = appInfo.getPackname();
			basicHolder.versionCode = appInfo.getVersioncode();
			basicHolder.version = appInfo.getVersion();
			basicHolder.size = appInfo.getSize();
			basicHolder.md5 = appInfo.getMd5();
			//图片链接
			basicHolder.iconUrl = appInfo.getIcon();
			//下载地址
			basicHolder.fileUrl = appInfo.getFile();
			basicHolder.attach = appInfo.getAttach();
			
			// Result rows are apps (date type 0).
			basicHolder.dateType = 0;
			
			/**需要传递的参数end*/
			
			//状态按钮显示
			DownloadStateUi.queryAndShowState(basicHolder,
					activity.manageService);
            
            // After a refresh the old icon stays until the new load replaces it; otherwise the
            // placeholder is shown first.
            if(!needRefresh){
                //加载图标和处理规则
                basicHolder.iconView.setImageDrawable(DownloadStateUi
                        .getLoadingIcon(activity));
            }
			
			//异步加载图片
			if(scrollState == -1
					|| scrollState == SCROLL_STATE_TOUCH_SCROLL){
				
				// Icons load here only before any scroll or during touch scrolling; in the other
				// states onScrollStateChanged starts the loads for visible rows.
				new BitmapLoadTask(appInfo.getIcon(),basicHolder.iconView,false).execute(new Integer[]{0});
			}
			
			//应用名称
			basicHolder.nameText.setText(appInfo.getName() + "");
			
			basicHolder.packageName = appInfo.getPackname();
			
			//应用大小
			basicHolder.sizeText.setText(FileSizeFormatter
					.formatSizeTruncated(appInfo.getSize()));
			
			//下载次数
			basicHolder.downloadCountText.setText(appInfo.getHit() + "\u6b21\u4e0b\u8f7d");
			
			//应用语言
			basicHolder.languageText.setText(appInfo.getLan() + "");
			
			//应用描述
			basicHolder.descText.setText(appInfo.getDesc() + "");
		}else{
			// The footer is inflated anew on every call and never reuses the recycled view.
			listFooter = activity.getLayoutInflater().inflate(R.layout.list_more, null);
			view = listFooter;
		}
		
		return view;
	}
	
	/**
	 * Both lists are replaced and initViews builds a new adapter around the new items list, so the
	 * adapter never points at an old list.
	 */
	public void resetItems() {
		items = new ArrayList();
		pageItems = new ArrayList();
		
		this.initViews();
	}

	/**
	 * Every result, success or not, hides the overlay and re-arms canLoadMore so the next idle
	 * scroll may request again; 1 adds data, 0 and 5 mark the end, -1 means network failure.
	 */
	@Override
	public void onIndexedResult(int result, int requestType) {

		//隐藏加载动画
		this.hideLoading();
		
		//记录可执行的一次加载
		canLoadMore = true;
		
		if(items.isEmpty())
			promptView.setText("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u5e94\u7528...");
		
		switch (result) {
		case 1:
			
			//加入新获得的数据
			items.addAll(pageItems);
			
			// After page 1, pageItems is still empty because search cleared it and gave items to
			// ListTask; after a next page, 20 rows plus 20 give loadedCount 40.
			loadedCount = items.size();
			
			// The first success attaches the adapter and shows the list; later ones reset
			// scrollState to -1 and set needRefresh, so rebound rows reload icons without flashing
			// the placeholder.
			if (listView.getAdapter() == null) {
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(adapter);
			}else{
				//由adapter重新初始化图片加载
				scrollState = -1;
				needRefresh = true;
				adapter.notifyDataSetChanged();
			}
			
			break;
		// Both 0 and 5 put the footer in its finished state; 5 does so only when rows exist.
		case 0:
			setFooterState(listView, 1);
			break;
		case 5:
			
			if(!items.isEmpty()){
				//通知没有了下一页数据
				setFooterState(listView, 1);
			}
			
			break;
		// With no rows the full no-network overlay appears; otherwise only the footer shows the
		// failure state.
		case -1:
			if (items.isEmpty()) {
				this.showNoNetwork();
			}
			
			if(!items.isEmpty())
				setFooterState(listView, 2);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageLoaded(int currentPage, int totalPages, int what) {
		this.currentPage = currentPage;
		this.totalPages = totalPages;
	}

	/**
	 * 
	 * @param listView
	 * @param state
	 *            0正在等待加载, 1 停止加载，2网络错误
	 */
	public void setFooterState(ListView listView, int state) {
		
		ProgressBar progressBar;
		TextView promptText;
		LinearLayout footer;
		
		View footerView = listView
				.getChildAt(listView.getChildCount() - 1);
		
		if(!(footerView instanceof LinearLayout))  return;
	
		footer = (LinearLayout) footerView;
		
		if(footer == null) return;
		
		footer.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) footer.findViewById(R.id.progress);
		promptText = (TextView) footer.findViewById(R.id.prompt);
		
		//避免view尚未创建空指针
		if(!(promptText != null & progressBar != null)) return;

		switch (state) {
		case 0:
			
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
				promptText.setText("\u6b63\u5728\u52a0\u8f7d\u66f4\u591a...");
			}
			break;
		case 1:
			progressBar.setVisibility(View.GONE);
			promptText.setText("\u5df2\u7ecf\u5168\u90e8\u52a0\u8f7d\uff01");
			break;
		case 2:
			
			progressBar.setVisibility(View.GONE);
			promptText.setText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
			
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索
	 */
	public void search(String text) {
		
		//显示加载动画
		this.showLoading();
		
		//停止图片刷新
		needRefresh = false;
		
		//清空数据
		items.clear();
		// The rows and loadedCount are reset before the adapter is notified, so the redraw shows
		// no stale rows and only the footer at position 0.
		pageItems.clear();
		loadedCount = 0;
		
		//通知adapter数据变更
		if(listView.getAdapter() != null)
			adapter.notifyDataSetChanged();
		
		promptView.setText(null);
		
		// The page 1 request sends user tag, keyword and page; unlike the retry and next-page
		// requests it sends no type and uses the ListTask constructor without category.
		HashMap params = new HashMap();
		params.put("r", "" + AppSettings.getUserTag());
		keyword = text;
		params.put("key", keyword);
		params.put("page", "1");
		
		new ListTask(requestUrl, 
				params, 
				items, 
				this,
				this, 
				PagedJsonParser.class, 
				AppInfo.class).execute(0);
	}
	
	/**
	 * Status 13 rebinds every row through the adapter; any other status updates only visible rows
	 * whose holder fileUrl matches. Example: 512 KB of 2 MB sets bar max to the total bytes and
	 * progress to the downloaded bytes, the size text to downloaded/total, and the percent text
	 * through PercentFormatter, which is skipped when holder.status is 8.
	 */
	public void onDownloadProgress(String fileUrl, int status, long downloaded, long total) {

		//监听下载进度并显示
		if (listView != null) {

			int visibleCount = listView.getChildCount();

			LinearLayout layout;
			ProgressBar progressBar;
			TextView proProgressText;
			TextView progressText;

			Object tag;
			
			if(status == 13){
				if(listView.getAdapter() != null){
					//由adapter重新初始化图片加载
					needRefresh = true;
					adapter.notifyDataSetChanged();
				}
			}else{
				for (int i = 0; i < visibleCount; i++) {

					// Every visible child, footer included, is cast to LinearLayout here.
					layout = (LinearLayout) listView.getChildAt(i);
					
					if (layout != null) {
						
						tag = layout.getTag();
						
						if (tag != null & tag instanceof ViewHolder) {
						
							ViewHolder holder = (ViewHolder) tag;
							
							if(fileUrl != null && fileUrl.equals(holder.fileUrl)){
								
								progressBar = (ProgressBar) layout
										.findViewById(R.id.progress);
								proProgressText = (TextView) layout
										.findViewById(R.id.progress_pro);
								progressText = (TextView) layout
										.findViewById(R.id.text);

								if (progressBar != null) {
									progressBar.setMax((int) total);
									progressBar.setProgress((int) downloaded);
								}

								if (proProgressText != null) {
									proProgressText.setText(FileSizeFormatter
											.formatSizeTruncated(downloaded)
											+ "/"
											+ FileSizeFormatter
													.formatSizeTruncated(total));
								}

								if (progressText != null & holder.status != 8) {
									progressText.setText(PercentFormatter
											.formatPercent((int) total, (int) downloaded)
											+ "%");
								}
							}
						}
					}
				}
				
			}
		}
	}

	/**
	 * Builds a fresh FooterAdapter over the current items and looks up the list and prompt in the
	 * container; the adapter is attached to the list only on the first successful result.
	 */
	public void initViews() {
		
		this.adapter = new FooterAdapter(items,
				0,
				2);
		
		this.adapter.setViewProvider(this);
		
		listView = (ListView) container.findViewById(R.id.list);
		promptView = (TextView) container.findViewById(R.id.search_prompt);
		
		listView.setOnScrollListener(this);
	}
	
	/**
	 * 执行重新刷新
	 */
	public void markNeedRefresh() {
		// Same state as after a successful refresh: the next binds load icons and keep the old
		// drawables meanwhile.
		scrollState = -1;
		needRefresh = true;
	}

	/**
	 * Created and added once; the third child of the inflated layout is wired to this panel's
	 * onClick.
	 */
	public void showNoNetwork() {
		if (noNetworkLayout == null) {
			noNetworkLayout = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.dialog_no_network, null);
			noNetworkLayout.getChildAt(2).setOnClickListener(this);
			
			container.addView(noNetworkLayout);
		}

		noNetworkLayout.setVisibility(View.VISIBLE);
	}

	public void hideNoNetwork() {
		if (noNetworkLayout != null)
			noNetworkLayout.setVisibility(View.GONE);
	}

	/**
	 * Dispatches on view id: the action button runs the download state action for its holder,
	 * refresh retries page 1, and any other view opens a detail screen chosen by its tag type.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		
		switch (view.getId()) {
		
		case R.id.button_1:
			//下载，打开管理按钮
			ViewHolder tag = (ViewHolder) view.getTag();
			
			DownloadStateUi.performStateAction(activity,
					tag,
					activity.manageService,
					-1);
			break;
		case R.id.refresh:
			//网络加载异常，刷新事件
			this.hideNoNetwork();

			// 显示加载动画
			this.showLoading();
			
			// 重新开始加载列表
			if (items.isEmpty()) {
				// The retry repeats page 1 with the saved keyword and sends type as category plus
				// one, so category 0 sends "1".
				HashMap params = new HashMap();
				params.put("r", "" + AppSettings.getUserTag());
				params.put("type", (category + 1) + "");
				params.put("key", keyword);
				params.put("page", "1");
				
				new ListTask(requestUrl, 
						params, 
						items,
						category, 
						this,
						this, 
						PagedJsonParser.class,
						AppInfo.class).execute(0);
			}
			break;
		default:
            Object obj=view.getTag();
            // A Spec tag opens Compilations with name and id; a BasicViewHolder tag, set on result
            // rows, opens Particulars with the app id and type.
            if(obj instanceof Spec){
            	Spec spec=(Spec) obj;
				 intent = new Intent(
						 activity,
						 Compilations.class);
						 intent.putExtra("name", spec.getName());
						 intent.putExtra("sid", spec.getId());
						activity.startActivity(intent);	
            }else
			if(obj instanceof BasicViewHolder){
				BasicViewHolder holder=(BasicViewHolder) obj;
				if(holder!=null){
					intent = new Intent(
							 activity,
				             Particulars.class);
				     intent.putExtra("id",holder.appId);
		             intent.putExtra("type",holder.type);
				    activity.startActivity(intent);	
				}else{
					Toast.makeText(activity, "\u5e94\u7528\u4e0d\u5b58\u5728\uff01",
							Toast.LENGTH_SHORT).show();
					}
				}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		//记录最新的滚动状态，初始化图片加载相关
		this.scrollState = scrollState;
		// Clearing needRefresh makes later binds show the placeholder until each icon load
		// finishes.
		needRefresh = false;
		
		switch (scrollState) {
		// All three states load icons for the visible rows, passing holder.position so each load
		// is tied to its row.
		case SCROLL_STATE_IDLE:    //停止滚动     自由滚动状态
		case SCROLL_STATE_FLING:   //滚屏
		case SCROLL_STATE_TOUCH_SCROLL:	 //触摸滚动
			
			//异步加载图片
			int childCount = listView.getChildCount();
			
			Object tag;
			ViewHolder holder;

			//加载显示部分的图片
			for (int i = 0; i < childCount; i++) {

				tag = listView.getChildAt(i).getTag();
				
				//图片加载
				if (tag != null & tag instanceof ViewHolder) {
					
					holder = (ViewHolder) tag;
					new BitmapLoadTask(holder.iconUrl,
							holder,
							holder.position,
							false).execute(new Integer[]{0});
				}
			}
		
			// The next page is fetched only when idle, no request is pending, pages remain and the
			// last visible position equals loadedCount, meaning the footer is on screen. Example:
			// 20 rows on page 1 of 3 with the footer at 20 visible requests page 2 into pageItems.
			if (currentPage < totalPages
					&& canLoadMore
					&& view.getLastVisiblePosition() == loadedCount
					&& scrollState == SCROLL_STATE_IDLE) {
					
				setFooterState(listView, 0);
				
				//开始执行下一页的加载
				canLoadMore = false;
				
				HashMap params = new HashMap();
				params.put("r", "" + AppSettings.getUserTag());
				params.put("type", (category + 1) + "");
				params.put("key", keyword);
				params.put("page", (currentPage + 1) + "");
				
				// Cleared so that onIndexedResult appends only this page.
				pageItems.clear();

				new ListTask(requestUrl, params, 
						pageItems,
						category, 
						this, 
						this,
						PagedJsonParser.class, 
						AppInfo.class).execute(0);
			} else if (canLoadMore) {
				// With no request pending but the next-page conditions unmet, even when the user
				// merely scrolls without reaching the footer, the footer shows its finished state.
				setFooterState(listView, 1);
			} else {
				// While a request is pending the footer keeps its loading state.
				setFooterState(listView, 0);
			}
			
			break;
		}
	}
}
