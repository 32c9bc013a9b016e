/*
 * Shows a pull-to-refresh list of recommended apps, fetched by a JsonLoadTask that parses the
 * response with PagedJsonParser into Recomment items and sends the user tag under the key "r".
 * initView wires the list and the adapter, then calls loadData. The task fills loadedResults, and
 * onResult moves those entries into recommends, which backs the adapter. The loaded flag, set on
 * the first success, switches later loads from the full-screen loading view to silent refreshes,
 * and switches failures from the no-network panel to a toast. updateDownloadProgress updates
 * matching visible rows, and onClick handles refresh, action-button and row clicks.
 */
package valroza.com.widget.applist.recommend;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.R;
import com.app.Find;
import com.app.Particulars;
import json.PagedJsonParser;
import task.BitmapLoadTask;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.PercentFormatter;
import valroza.com.model.find.Recomment;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.holder.BasicViewHolder;
import valroza.com.widget.holder.ViewHolder;
import valroza.com.widget.pull.PullListView;
import valroza.com.widget.pull.PullRefreshListener;

public class RecommendListView implements View.OnClickListener, ResultListener,
		ViewProvider, PullRefreshListener {

	protected String query;
	protected Find activity;
	protected FrameLayout container;

	private boolean loaded = false;

	protected PullListView listView;
	protected DelegatingAdapter adapter;
	protected ArrayList recommends;
	/**
	 * Kept apart from recommends so the shown rows stay intact while a request is in flight; only
	 * a successful onResult replaces them.
	 */
	protected ArrayList loadedResults;

	private LinearLayout loadingView;
	private AnimationDrawable loadingAnim;
	private LinearLayout noNetworkView;

	public RecommendListView() {}

	public RecommendListView(String query, Find activity, FrameLayout container) {
		this.query = query;
		this.activity = activity;
		this.container = container;
		initView();
	}

	/**
	 * 初始化界面和适配器
	 * */
	private void initView() {
		recommends = new ArrayList();
		loadedResults = new ArrayList();
		listView = (PullListView) container.findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		// Backed by recommends; new data reaches the screen only by refilling that list and then
		// notifying the adapter.
		adapter = new DelegatingAdapter(recommends);
		adapter.setViewProvider(this);
		loadData();
	}
	
	/**
	 * 显示加载框
	 * */
	private void showLoading(){
		// The view is created and added to container once, then reused; each call makes it visible
		// and restarts the animation.
		if(loadingView==null){
			loadingView=(LinearLayout)activity.getLayoutInflater().inflate(R.layout.dialog_download, null);
			container.addView(loadingView);
			loadingAnim=(AnimationDrawable)activity.getResources().getDrawable(R.drawable.dialog_download);
			loadingView.findViewById(R.id.dialog_download_img).setBackgroundDrawable(loadingAnim);
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingAnim.start();
	}
	
	/**
	 * 隐藏加载框
	 * */
	private void hideLoading(){
		// Safe to call before showLoading, since it then does nothing.
		if(loadingView!=null){
			loadingAnim.stop();
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			int type) {
		// position indexes recommends, the list built from the last successful load.
		Recomment app = (Recomment) adapter.getItems().get(position);
		BasicViewHolder holder;
		// New rows route clicks on the action button and on the item area to onClick, and tag both
		// views and the row with one shared holder.
		if (convertView == null) {
			holder = new BasicViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.sizeText = (TextView) convertView.findViewById(R.id.size);
			holder.downloadCountText = (TextView) convertView
					.findViewById(R.id.download_count);
			holder.languageText = (TextView) convertView
					.findViewById(R.id.languange);
			holder.descText = (TextView) convertView.findViewById(R.id.desc);
			holder.actionButton = convertView
					.findViewById(R.id.button_1);
			holder.actionButton.setOnClickListener(this);
			holder.actionButton.setTag(holder);
			LinearLayout item = (LinearLayout) convertView
					.findViewById(R.id.item);
			item.setOnClickListener(this);
			item.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (BasicViewHolder) convertView.getTag();
		}

		holder.position = position;
		holder.position = position;
		// Refilled on every call because recycled rows carry the previous app's holder; fileUrl
		// must be current for progress matching to find the right row.
		holder.appId = app.getId();
		holder.type = app.getType();
		holder.packageName = app.getPackname();
		holder.versionCode = app.getVersioncode();
		holder.version = app.getVersion();
		holder.size = app.getSize();
		holder.iconUrl = app.getIcon();
		holder.fileUrl = app.getFile();
		holder.md5 = app.getMd5();
		// 更新状态按钮
		DownloadStateUi.queryAndShowState(holder, activity.manageService);
		if (recommends.isEmpty()) { // 第一次显示加载动画
			holder.iconView.setImageDrawable(DownloadStateUi
					.getLoadingIcon(activity));
		}
		// 开始加载图标
		new BitmapLoadTask(app.getIcon(), holder, position, false)
				.execute(0);
		// 名称、大小、下载次数、语言、描述
		holder.nameText.setText(""+app.getName());
		holder.sizeText.setText(FileSizeFormatter.formatSizeTruncated(app.getSize()));
		holder.downloadCountText.setText(app.getHit()+"次下载");
		holder.languageText.setText(""+app.getLan());
		holder.descText.setText(""+app.getDesc());
		return convertView;
	}

	// 载入数据
	@Override
	public void loadData() {
		// Only the very first load shows the loading view; once a result has succeeded, reloads
		// run without it.
		if(!loaded){
			showLoading();
		}
		// Emptied before the request so a new result never contains leftovers from the previous
		// one.
		loadedResults.clear();
		HashMap<String, String> options = new HashMap<String, String>();
		options.put("r", AppSettings.getUserTag());
		new JsonLoadTask(query, options, loadedResults, 0, null,
				this, PagedJsonParser.class, Recomment.class).execute(0);
	}

	// 读取完成后
	@Override
	public void onResult(int result, int code) {
		// Both indicators end whatever the result, even for values other than 1 and -1, which
		// otherwise change nothing.
		hideLoading();
		listView.onRefreshComplete();
		switch (result) {
		case 1:
			loaded=true;
			recommends.clear();
			recommends.addAll(loadedResults);
			// The first non-empty result attaches the adapter; until then an empty result only
			// notifies the unattached adapter, and once attached every result just notifies.
			if (!recommends.isEmpty() & listView.getAdapter() == null) {
				listView.attachAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case -1:
			// A failure before any data shows the no-network panel; after data is shown, a failure
			// keeps the list and shows a toast.
			if(!loaded){
				showNoNetwork();
			}else{
				Toast.makeText(activity, "没有网络", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void updateDownloadProgress(String fileUrl, int status,
			long bytesReceived, long contentLength) {
		if (listView == null) {
			return;
		}
		int childCount = listView.getChildCount();
		// status 13: refresh the whole list instead of single rows
		if (status == 13) {
			if (listView.getAdapter() != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			for (int i = 0; i < childCount; i++) {
				LinearLayout childView = (LinearLayout) listView.getChildAt(i);
				if (childView == null)
					continue;
				Object tagObject = childView.getTag();
				if (tagObject == null | !(tagObject instanceof ViewHolder))
					continue;
				ViewHolder holder = (ViewHolder) tagObject;
				// Only visible rows whose fileUrl matches fileUrl are updated; a null fileUrl
				// matches none.
				if (fileUrl != null && fileUrl.equals(holder.fileUrl)) {
					// Each progress view is optional and checked for null on its own.
					final ProgressBar progress = (ProgressBar) childView
							.findViewById(R.id.progress);
					final TextView percentText = (TextView) childView
							.findViewById(R.id.text);
					final TextView progressText = (TextView) childView
							.findViewById(R.id.progress_pro);
					if (progress != null) {
						// Sizes are cast from long to int; for example, 300 received of 1200 gives
						// max 1200 and progress 300.
						progress.setMax((int) contentLength);
						progress.setProgress((int) bytesReceived);
					}
					if (progressText != null) {
						progressText
								.setText(FileSizeFormatter
										.formatSizeTruncated(bytesReceived)
										+ "/"
										+ FileSizeFormatter
												.formatSizeTruncated(contentLength));
					}
					// Rows whose holder status is 8 keep their percent text unchanged.
					if (percentText != null & holder.status != 8) {
						percentText.setText(PercentFormatter.formatPercent(
								(int) contentLength, (int) bytesReceived) + "%");
					}
				}
			}
		}
	}

	public void showNoNetwork() {
		if(noNetworkView==null){
			noNetworkView=(LinearLayout)activity.getLayoutInflater().inflate(R.layout.dialog_no_network, null);
			// The inflated layout's third child gets this class as its click listener; its id then
			// picks the onClick branch.
			View refreshIcon=noNetworkView.getChildAt(2);
			refreshIcon.setOnClickListener(this);
			container.addView(noNetworkView);
		}
		noNetworkView.setVisibility(View.VISIBLE);
	}

	public void hideNoNetwork() {
		if(noNetworkView!=null){
			noNetworkView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Refresh hides the no-network panel and shows the loading view, but reloads only while
		// recommends is empty. button_1 passes the row holder to DownloadStateUi, and any other
		// tagged view opens Particulars with the holder's app id and type.
		switch(v.getId()){
		case R.id.refresh:
			hideNoNetwork();
			showLoading();
			if(recommends.isEmpty()){
				loadData();
			}
			break;
		case R.id.button_1:
			ViewHolder holder=(ViewHolder)v.getTag();
			DownloadStateUi.performStateAction(activity, holder, activity.manageService, -1);
			break;
		default:
			Object tag=v.getTag();
			if(tag!=null){
				BasicViewHolder appHolder=(BasicViewHolder)v.getTag();
				if(appHolder!=null){
					Intent intent=new Intent(activity,Particulars.class);
					intent.putExtra("id", appHolder.appId);
					intent.putExtra("type", appHolder.type);
					activity.startActivity(intent);
				}else{
					Toast.makeText(activity, "应用不存在！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

}
