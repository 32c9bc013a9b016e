/*
 * Shows a pull-to-refresh list of recommended apps in a PullListView, fetched as JSON in a single
 * unpaged request. The constructor runs init, which creates the lists and the adapter, registers
 * this as the refresh listener, and calls loadData. Each request fills newApps. Only a success
 * copies newApps into apps, which the adapter wraps, so a failed refresh keeps the current rows.
 * Rows store their app data in a BasicViewHolder, which onDownloadProgress uses to match downloads
 * by file URL and onClick uses to open details.
 */
package valroza.com.widget.applist.recommend;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RecommendPage implements OnClickListener, ResultListener, ViewProvider, PullRefreshListener
{
	protected PullListView listView;
	protected DelegatingAdapter adapter;
	/**
	 * Loading overlay, inflated and added to container on first use and reused afterwards.
	 */
	private LinearLayout loadingDialog;
	private AnimationDrawable loadingAnim;
	private LinearLayout		noNetworkView;

	protected String url;
	protected Find activity;
	protected FrameLayout container;
	/**
	 * apps is the list the adapter shows; newApps receives each response and is copied into apps
	 * only on result 1.
	 */
	protected ArrayList apps, newApps;
	/**
	 * Set after the first success; from then on loads skip the overlay and a network failure shows
	 * a toast instead of the panel.
	 */
	private boolean loaded=false;

	/**
	 * Leaves every field null and does not run init, so nothing is loaded.
	 */
	public RecommendPage()
	{
	}
	
	public RecommendPage(String url, Find activity, FrameLayout container)
	{
		this.url = url;
		this.activity = activity;
		this.container = container;
		init();
	}

	private void init()
	{
		apps = new ArrayList();
		newApps = new ArrayList();
		listView = (PullListView)container.findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		// The adapter wraps apps itself, so the clear and addAll in onResult change what it
		// displays.
		adapter = new DelegatingAdapter(apps);
		adapter.setViewProvider(this);
		loadData();
	}

	private void showLoading()
	{
		if (loadingDialog == null)
		{
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			loadingDialog = (LinearLayout) layoutInflater.inflate(R.layout.dialog_download, null);
			container.addView(loadingDialog);
			loadingAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.dialog_download);
			View viewLoading = loadingDialog.findViewById(R.id.dialog_download_img);
			viewLoading.setBackgroundDrawable(loadingAnim);
		}
		loadingDialog.setVisibility(View.VISIBLE);
		loadingAnim.start();
	}

	private void hideLoading()
	{
		if (loadingDialog != null)
		{
			loadingAnim.stop();
			loadingDialog.setVisibility(View.GONE);
		}
	}

	@Override
	public int getViewType(int i)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, int viewType)
	{
		// The row's item is read from the adapter's own list, which is apps.
		Recomment app = (Recomment) adapter.getItems().get(position);

		BasicViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new BasicViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
			viewHolder.downloadCountText = (TextView) convertView.findViewById(R.id.download_count);
			viewHolder.languageText = (TextView) convertView.findViewById(R.id.languange);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.desc);
			
			viewHolder.actionButton = convertView.findViewById(R.id.button_1);
			viewHolder.actionButton.setOnClickListener(this);
			viewHolder.actionButton.setTag(viewHolder);

			LinearLayout item = (LinearLayout) convertView.findViewById(R.id.item);
			// The inner item layout, not the root view, receives row clicks, so it carries the
			// holder for the default branch of onClick.
			item.setOnClickListener(this);
			item.setTag(viewHolder);

			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (BasicViewHolder) convertView.getTag();

		viewHolder.position = position;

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

		DownloadStateUi.queryAndShowState(viewHolder, activity.manageService);
		if(apps.isEmpty())
			viewHolder.iconView.setImageDrawable(DownloadStateUi.getLoadingIcon(activity));
		// Unlike a paged list, every bind starts an icon load, with no check on the scroll state.
		new BitmapLoadTask(app.getIcon(), viewHolder, position, false).execute(new Integer[] { 0 });

		viewHolder.nameText.setText(app.getName() + "");
		viewHolder.sizeText.setText(FileSizeFormatter.formatSizeTruncated(app.getSize()));
		viewHolder.downloadCountText.setText(app.getHit() + "次下载");
		viewHolder.languageText.setText(app.getLan() + "");
		viewHolder.descText.setText(app.getDesc() + "");

		return convertView;
	}

	/**
	 * Also reached through the refresh listener. It clears newApps before each request and sends
	 * only the "r" user tag; this object is given only as the result listener.
	 */
	@Override
	public void loadData()
	{
		if(!loaded)
			showLoading();
		newApps.clear();
		HashMap params = new HashMap();
		params.put("r", AppSettings.getUserTag());
		new JsonLoadTask(url, params, newApps, 0, null, this, PagedJsonParser.class, Recomment.class)
				.execute(new Integer[] { 0 });
	}

	@Override
	public void onResult(int result, int errCode)
	{
		// Every result hides the overlay and ends the pull-refresh indicator, even for codes not
		// handled below.
		hideLoading();
		listView.onRefreshComplete();
		switch (result)
		{
		case 1:
			loaded=true;
			apps.clear();
			apps.addAll(newApps);
			// The adapter is attached on the first non-empty success; any other success only
			// notifies the adapter of the change.
			if (!apps.isEmpty() & listView.getAdapter() == null)
			{
				listView.attachAdapter(adapter);
			}
			else
				adapter.notifyDataSetChanged();
			break;
		// A failure before any success shows the retry panel; after a success only a short "no
		// network" toast appears.
		case -1:
			if(!loaded)
				showNoNetwork();
			else{
				Toast.makeText(activity, "没有网络", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void onDownloadProgress(String fileUrl, int status, long amount, long total)
	{
		if (listView == null)
			return;
		int childCount = listView.getChildCount();

		// Status 13 rebinds every row. Otherwise each visible row whose holder fileUrl matches
		// gets its progress bar, an "amount/total" size text and, unless the holder status is 8, a
		// percentage.
		if (status == 13)
		{
			if (listView.getAdapter() != null)
				adapter.notifyDataSetChanged();
			return;
		}
		for (int i = 0; i < childCount; i++)
		{
			LinearLayout cellView = (LinearLayout) listView.getChildAt(i);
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
					sb.append(FileSizeFormatter.formatSizeTruncated(amount)).append("/").append(FileSizeFormatter.formatSizeTruncated(total));
					progressTextView.setText(sb.toString());
				}
				if (text != null & viewHolder.status != 8)
					text.setText(PercentFormatter.formatPercent((int)total, (int)amount) + "%");
			}
		}
	}
	
	public void showNoNetwork()
	{
		if (noNetworkView == null)
		{
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			noNetworkView = (LinearLayout) layoutInflater.inflate(R.layout.dialog_no_network, null);
			// The retry button is the panel's third child, and its clicks reach the R.id.refresh
			// case of onClick.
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
		case R.id.refresh:
			hideNoNetwork();
			showLoading();
			// After the panel is hidden and the overlay shown, a reload happens only while apps is
			// empty.
			if (apps.isEmpty())
				loadData();
			break;
		case R.id.button_1:
			ViewHolder viewHolder = (ViewHolder)v.getTag();
			DownloadStateUi.performStateAction(activity, viewHolder, activity.manageService, -1);
			break;
		default:
			// Views without a tag are ignored; a tagged view is expected to hold a
			// BasicViewHolder, whose id and type are passed to the details screen.
			Object tag = v.getTag();
			if(tag == null)
				break;
			BasicViewHolder holder = (BasicViewHolder)tag;
			if (holder != null)
			{
				Intent intent = new Intent(activity, Particulars.class);
				intent.putExtra("id", holder.appId);
				intent.putExtra("type", holder.type);
				activity.startActivity(intent);
			}
			else
				Toast.makeText(activity, "应用不存在！", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
