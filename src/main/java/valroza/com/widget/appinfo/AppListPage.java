/*
 * Shows a paged list of apps, fetched as JSON, in a ListView inside the given container. It also
 * manages a loading animation, a no-network panel with a retry button, and a footer row that
 * reports the load-more state. The constructor calls loadApps, which builds the adapter through
 * initList and requests page 1 into apps. This object is passed to JsonLoadTask as its listeners,
 * so onPageLoaded records the page counters and onResult handles the outcome code. Scrolling to
 * the footer while idle requests the next page into moreApps, and onResult appends that page to
 * apps. getView stores each row's app data in a BasicViewHolder, which onDownloadProgress and
 * onClick later read.
 */
package valroza.com.widget.appinfo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import valroza.com.R;
import com.app.BaseServiceActivity;
import com.app.Particulars;
import json.PageListener;
import json.PagedJsonParser;
import task.BitmapLoadTask;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.PercentFormatter;
import valroza.com.model.app.AppInfo;
import valroza.com.widget.adapter.FooterAdapter;
import valroza.com.widget.adapter.ItemViewProvider;
import valroza.com.widget.holder.BasicViewHolder;
import valroza.com.widget.holder.ViewHolder;

public class AppListPage implements OnClickListener, OnScrollListener, PageListener, ResultListener, ItemViewProvider
{

	/**
	 * Loading overlay, inflated and added to container on the first showLoading call and reused
	 * after that.
	 */
	private LinearLayout		downloadDialog;
	private AnimationDrawable	downloadAnim;
	/**
	 * Keeps load-more requests to one at a time: cleared when a next-page request starts and set
	 * again by every onResult.
	 */
	private boolean canLoadMore = true;

	//网络请求
	private String				url;

	//布局相关
	protected BaseServiceActivity		activity;
	private FrameLayout			container;
	private LinearLayout		noNetworkView;

	//列表信息
	protected ArrayList			apps;
	/**
	 * currentPage and totalPages come from onPageLoaded; appCount is the number of app rows, so
	 * any position at or past it is the footer.
	 */
	private int					currentPage, totalPages, appCount;
	/**
	 * Filled by next-page requests and appended to apps in onResult. It stays empty for page 1, so
	 * the first success adds nothing here and apps already holds the results.
	 */
	protected ArrayList			moreApps;
	protected int				type;
	/**
	 * -1 means no scroll event since the last data change; getView starts icon loads only in this
	 * state or during touch scrolling.
	 */
	protected int				scrollState	= -1;
	private FooterAdapter		adapter;
	private ListView			listView;
	/**
	 * While false, rebound rows show a placeholder icon first; onResult and status-13 progress set
	 * it true so refreshed rows keep their current image, and any scroll state change clears it.
	 */
	private boolean				imagesLoaded = false;

	/**
	 * Starts the first load at once, so url, activity and container must already be assigned, as
	 * they are above.
	 */
	public AppListPage(String url, BaseServiceActivity activity, FrameLayout container, int type)
	{
		this.activity = activity;
		this.type = type;
		this.container = container;
		this.url = url;
		loadApps();
	}

	/**
	 * The overlay is created only once; later calls just make it visible and restart its
	 * animation.
	 */
	private void showLoading()
	{
		if (downloadDialog == null)
		{
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			downloadDialog = (LinearLayout) layoutInflater.inflate(R.layout.dialog_download, null);
			container.addView(downloadDialog);
			downloadAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.dialog_download);
			View mImageView = downloadDialog.findViewById(R.id.dialog_download_img);
			mImageView.setBackgroundDrawable(downloadAnim);
		}
		downloadDialog.setVisibility(View.VISIBLE);
		downloadAnim.start();
	}

	private void hideLoading()
	{
		if (downloadDialog != null)
		{
			downloadAnim.stop();
			downloadDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * For example, with appCount 20, positions 0 to 19 are app rows (type 0) and position 20 is
	 * the footer (type 1).
	 */
	@Override
	public int getViewType(int i)
	{
		return (i >= appCount) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, int viewType)
	{
		View cellView = convertView;
		if(position < appCount)
		{
			AppInfo app = (AppInfo) apps.get(position);
			BasicViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new BasicViewHolder();
				cellView = activity.getLayoutInflater().inflate(R.layout.list_item, null);
				viewHolder.iconView = (ImageView) cellView.findViewById(R.id.icon);
				viewHolder.nameText = (TextView) cellView.findViewById(R.id.name);
				viewHolder.sizeText = (TextView) cellView.findViewById(R.id.size);
				viewHolder.downloadCountText = (TextView) cellView.findViewById(R.id.download_count);
				viewHolder.languageText = (TextView) cellView.findViewById(R.id.languange);
				viewHolder.descText = (TextView) cellView.findViewById(R.id.desc);
				
				// extraText is made visible here and later shows the 1-based rank of the row.
				viewHolder.extraText=(TextView) cellView.findViewById(R.id.line);
				viewHolder.extraText.setVisibility(View.VISIBLE);
				
				viewHolder.actionButton = cellView.findViewById(R.id.button_1);
				viewHolder.actionButton.setOnClickListener(this);
				// The button's tag is the holder, so onClick can tell which app the press belongs
				// to.
				viewHolder.actionButton.setTag(viewHolder);

				cellView.setTag(viewHolder);
				// Clicking the row itself falls to the default branch of onClick, which opens the
				// details screen.
				cellView.setOnClickListener(this);
			}
			else
			{
				viewHolder = (BasicViewHolder) cellView.getTag();
			}

			// Every bind rewrites the holder because recycled views still carry the previous row's
			// data; onDownloadProgress matches rows by fileUrl and onClick reads appId and type.
			viewHolder.position = position;
			viewHolder.appId = app.getId();
			viewHolder.type = app.getType();
			viewHolder.packageName = app.getPackname();
			viewHolder.versionCode = app.getVersioncode();
			viewHolder.version = app.getVersion();
			viewHolder.size = app.getSize();
			viewHolder.iconUrl = app.getIcon();
			viewHolder.fileUrl = app.getFile();
			viewHolder.md5 = app.getMd5();
			viewHolder.dateType = 0;

			DownloadStateUi.queryAndShowState(viewHolder, activity.manageService);
			if (!imagesLoaded)
				viewHolder.iconView.setImageDrawable(DownloadStateUi.getLoadingIcon(activity));

			// During a fling or at idle no load starts here; onScrollStateChanged instead starts
			// loads for all visible rows when the state changes.
			if (scrollState == -1 || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				new BitmapLoadTask(app.getIcon(), viewHolder, position, false).execute(new Integer[] { 0 });

			viewHolder.nameText.setText(app.getName() + "");
			// Rank text is position + 1, so position 0 shows "1".
			viewHolder.extraText.setText(position + 1 + "");
			viewHolder.sizeText.setText(FileSizeFormatter.formatSizeTruncated(app.getSize()));
			viewHolder.downloadCountText.setText(app.getHit() + "次下载");
			viewHolder.languageText.setText(app.getLan() + "");
			viewHolder.descText.setText(app.getDesc() + "");
		}
		else
		{
			// The footer row is inflated fresh each time and has no holder tag, which is why tag
			// checks elsewhere skip it.
			cellView=activity.getLayoutInflater().inflate(R.layout.list_more, null);
		}
		return cellView;
	}

	/**
	 * Replaces both lists and rebuilds the adapter over the new apps list, so the adapter and the
	 * first-page request share the same list object.
	 */
	public void loadApps()
	{
		apps = new ArrayList();
		moreApps = new ArrayList();

		initList();
		showLoading();

		HashMap params = new HashMap();
		params.put("r",AppSettings.getUserTag()+"");
		putType(params);
		params.put("page", "1");

		// The target list is apps itself, so first-page results go straight into what the adapter
		// shows.
		new JsonLoadTask(url, params, apps, type, this, this, PagedJsonParser.class, AppInfo.class)
				.execute(new Integer[] { 0 });
	}

	/**
	 * Type 2 sends type=2 plus net=1; any other type sends type + 1, e.g. 0 becomes "1" and 1
	 * becomes "2".
	 */
	private void putType(HashMap params)
	{
		if (type == 2)
		{
			params.put("type", "2");
			params.put("net", "1");
		}
		else
			params.put("type", (type + 1) + "");
	}

	@Override
	public void onResult(int result, int errCode)
	{
		// Re-enables load-more whatever the outcome, so a failed page can be requested again on
		// the next scroll.
		hideLoading();
		canLoadMore = true;
		switch (result)
		{
		// Result 1 appends moreApps and recounts; appCount must be updated here so the footer
		// moves past the new rows.
		case 1:
			apps.addAll(moreApps);
			appCount = apps.size();
			// The first success attaches the adapter. Later ones reset scrollState to -1 so the
			// rebind reloads icons, and set imagesLoaded so rows are not blanked to the
			// placeholder.
			if (listView.getAdapter() == null)
			{
				listView.setAdapter(adapter);
			}
			else{
				scrollState=-1;
				imagesLoaded = true;
				adapter.notifyDataSetChanged();
			}
			break;
		case 0:
			setFooterState(listView, 1);
			break;
		// Result -1 shows the full no-network panel when nothing has loaded yet, otherwise only
		// the footer's failure text.
		case -1:
			if (apps.isEmpty())
				showNoNetwork();
			if (!apps.isEmpty())
				setFooterState(listView, 2);
			break;
		case 5:
			if (!apps.isEmpty())
				setFooterState(listView, 1);
			break;
		}
	}

	@Override
	public void onPageLoaded(int page, int pageCount, int what)
	{
		this.currentPage = page;
		this.totalPages = pageCount;
	}

	/**
	 * Treats the last visible child as the footer and does nothing unless it is a LinearLayout
	 * holding both progress and prompt views. States: 0 loading, 1 no more results, 2 connection
	 * failed.
	 */
	public void setFooterState(ListView listView, int state)
	{
		int last = listView.getChildCount() - 1;
		View itemView = listView.getChildAt(last);
		if (!(itemView instanceof LinearLayout))
			return;
		LinearLayout contentView = (LinearLayout) itemView;
		if (contentView == null)
			return;
		contentView.setVisibility(View.VISIBLE);
		ProgressBar proBar = (ProgressBar) contentView.findViewById(R.id.progress);
		TextView textView = (TextView) contentView.findViewById(R.id.prompt);
		if (proBar == null | textView == null)
			return;

		switch (state)
		{
		case 0:
			//发出加载状态
			if (proBar.getVisibility() == View.GONE)
			{
				proBar.setVisibility(View.VISIBLE);
				textView.setText("正在加载更多...");
			}
			break;
		case 1:
			//无结果
			proBar.setVisibility(View.GONE);
			textView.setText("没有更多加载！");
			break;
		case 2:
			//无网络
			proBar.setVisibility(View.GONE);
			textView.setText("网络连接失败！");
			break;
		}
	}

	/**
	 * Status 13 rebinds the whole list. For any other status, each visible row whose holder
	 * fileUrl equals fileUrl gets its bar, an "amount/total" size text and, unless the holder
	 * status is 8, a percentage.
	 */
	public void onDownloadProgress(String fileUrl, int status, long amount, long total)
	{
		if (listView == null)
			return;

		int childCount = listView.getChildCount();
		if (status == 13)
		{
			if (listView.getAdapter() != null)
			{
				imagesLoaded = true;
				adapter.notifyDataSetChanged();
			}
			return;
		}
		for (int i = 0; i < childCount; i++)
		{
			LinearLayout cellView = (LinearLayout)listView.getChildAt(i);
			if (cellView == null)
				continue;

			Object tag = cellView.getTag();
			if (tag == null | !(tag instanceof ViewHolder))
				continue;
			ViewHolder viewHolder = (ViewHolder) tag;

			if (fileUrl != null && fileUrl.equals(viewHolder.fileUrl))
			{
				ProgressBar progressBar = (ProgressBar) cellView.findViewById(R.id.progress);
				TextView progressTextView = (TextView) cellView.findViewById(R.id.progress_pro);
				TextView text = (TextView) cellView.findViewById(R.id.text);
				if (progressBar != null)
				{
					progressBar.setMax((int) total);
					progressBar.setProgress((int) amount);
				}
				if (progressTextView != null)
				{
					StringBuilder sb = new StringBuilder();
					sb.append(FileSizeFormatter.formatSizeTruncated(amount)).append("/").append(
							FileSizeFormatter.formatSizeTruncated(total));
					progressTextView.setText(sb.toString());
				}
				if (text != null & viewHolder.status != 8)
				{
					text.setText(PercentFormatter.formatPercent((int)total, (int)amount) + "%");
				}
			}
		}
	}

	public void initList()
	{
		// The adapter wraps the current apps list and gets its row views from this object through
		// setViewProvider.
		adapter = new FooterAdapter(apps, 0, 2);
		adapter.setViewProvider(this);
		listView = (ListView) container.findViewById(R.id.list);
		// Registering as scroll listener lets onScrollStateChanged drive icon loading and paging.
		listView.setOnScrollListener(this);
	}

	public void showNoNetwork()
	{
		if (noNetworkView == null)
		{
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			noNetworkView = (LinearLayout) layoutInflater.inflate(R.layout.dialog_no_network, null);
			// The retry button is taken as the panel's third child, and its clicks reach the
			// R.id.refresh case of onClick.
			View refreshButton = noNetworkView.getChildAt(2);
			refreshButton.setOnClickListener(this);
			container.addView(noNetworkView);
		}
		noNetworkView.setVisibility(View.VISIBLE);
	}

	public void hideNoNetwork()
	{
		if (noNetworkView != null)
			noNetworkView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The page-1 request is sent again only while apps is still empty.
		case R.id.refresh:
			hideNoNetwork();
			showLoading();
			if (apps.isEmpty())
			{
				HashMap params = new HashMap();
				params.put("r",AppSettings.getUserTag()+"");
				putType(params);
				params.put("page", "1");
				new JsonLoadTask(url, params, apps, type, this, this, PagedJsonParser.class, AppInfo.class)
						.execute(new Integer[] { 0 });
			}
			break;
		case R.id.button_1:
			BasicViewHolder viewHolder = (BasicViewHolder)v.getTag();
			// The holder is read from the button's tag, set in getView.
			DownloadStateUi.performStateAction(activity, viewHolder, activity.manageService, -1);
			break;
		default:
			Object tag = v.getTag();
			// Only views tagged with a BasicViewHolder open the details screen, passing the app's
			// id and type.
			if(tag instanceof BasicViewHolder)
			{
				BasicViewHolder holder = (BasicViewHolder)tag;
				if (holder != null)
				{
					Intent intent = new Intent(activity, Particulars.class);
					intent.putExtra("id", holder.appId);
					intent.putExtra("type", holder.type);
					activity.startActivity(intent);
				}
				else
				{
					Toast.makeText(activity, "应用不存在！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Every state change clears imagesLoaded and restarts icon loads for the visible rows that
		// carry a ViewHolder tag.
		this.scrollState = scrollState;
		imagesLoaded=false;
		switch (scrollState)
		{
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				Object tag = listView.getChildAt(i).getTag();
				if (tag == null | !(tag instanceof ViewHolder))
					continue;
				ViewHolder viewHolder = (ViewHolder) tag;
				new BitmapLoadTask(viewHolder.iconUrl, viewHolder, viewHolder.position, false)
						.execute(new Integer[] { 0 });
			}
			// 判断是否滚动到底部
			if (currentPage < totalPages && canLoadMore && view.getLastVisiblePosition() == appCount
					&& scrollState == 0)
			{
				// 加载更多功能的代码 
				setFooterState(listView, 0);
				canLoadMore = false;
				HashMap params = new HashMap();
				params.put("r",AppSettings.getUserTag()+"");
				putType(params);
				params.put("page", (currentPage + 1) + "");
				// Cleared so that onResult appends only this page's items.
				moreApps.clear();
				new JsonLoadTask(url, params, moreApps, type, this, this, PagedJsonParser.class, AppInfo.class)
						.execute(new Integer[] { 0 });
				// Leaving here keeps the footer in its loading state until onResult.
				break;
			}
			// Otherwise the footer shows "no more" when no request is pending, or stays in the
			// loading state while one is pending.
			if (canLoadMore)
				setFooterState(listView, 1);
			else
				setFooterState(listView, 0);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

}
