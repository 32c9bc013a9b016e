/*
 * Shows a first-run list of recommended apps loaded from CommendAppDao, keeping only those for
 * which the management service reports status 6. The list has no adapter until
 * onManageServiceConnected filters the items, because the filter needs the service. From the
 * bottom bar the user either queues downloads for every listed app or skips. Both paths record the
 * first run as done in the "settin" preferences and open Main. Download broadcasts update progress
 * on the visible rows.
 */
package com.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import valroza.com.R;
import com.app.management.BaseActivity;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.dao.CommendAppDao;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.ImageCache;
import valroza.com.tools.PercentFormatter;
import valroza.com.model.OneStartItem;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.holder.TitleViewHolder;
import valroza.com.widget.holder.ViewHolder;
import task.BitmapLoadTask;

/**
 * 首次运行页
 * 
 */
public class First extends BaseActivity implements DownloadListener,ViewProvider{

	/**
	 * Shared by the adapter, the filter and the install-all loop; created in initViews.
	 */
	protected ArrayList startItems;

	/**
	 * 内容ListView
	 */
	private ListView listView;

	/** listview的适配器 */
	protected DelegatingAdapter adapter;

	private DownloadReceiver receiver;// 监听下载行为状态

	/** 通过广播监听下载数据变化后触发执行该方法刷新ListView */
	@Override
	public void onDownloadProgress(String fileUrl, int type, long position,
			long length) {
		// Type 13 redraws the whole list. Any other type updates only the visible row whose
		// TitleViewHolder.fileUrl equals fileUrl, and the button percentage is left alone while
		// holder.status is 8.
		if (listView != null) {
			int count = listView.getChildCount();
			if (type == 13) {
				if (listView.getAdapter() != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				for (int i = 0; i < count; i++) {
					LinearLayout view=(LinearLayout)listView.getChildAt(i);
					if (view != null) {
						Object tag = view.getTag();

						if (tag != null & tag instanceof TitleViewHolder) {
							TitleViewHolder holder = (TitleViewHolder) tag;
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

	@Override
	public int getViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			int viewType) {
		
		TitleViewHolder holder;
		// The holder is created once per row view and set as the tag of both the row and its
		// button, so onClick can reach the app data from either.
		if (convertView == null) {
			holder = new TitleViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.list_item,
					null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.titleText=(TextView) convertView.findViewById(R.id.size);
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
			holder = (TitleViewHolder) convertView.getTag();
		}
		// Every field is rebound because a recycled row keeps the previous app's values.
		OneStartItem item = (OneStartItem) startItems.get(position);
		holder.position = position;
		holder.appId = item.getId();
		holder.type = item.getType();
		holder.packageName = item.getPackname();
		holder.versionCode = item.getVersioncode();
		holder.version = item.getVersion();
		holder.size = item.getSize();
		holder.iconUrl = item.getIcon();
		holder.md5 = item.getMd5();
		holder.fileUrl = item.getFile();
		holder.attach = item.getAttach();
		// 查询并添加当前的下载状态
		DownloadStateUi.queryAndShowState(holder, manageService);
		
		holder.position = position;
		holder.nameText.setText("" + item.getName());
		// Each bind resets the icon to the placeholder before the load starts, so a recycled row
		// does not show another app's icon in the meantime.
		holder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_load));
		new BitmapLoadTask(item.getIcon(),holder, position, false).execute(new Integer[]{0});
		
		holder.titleText.setText(FileSizeFormatter.formatSizeTruncated(item.getSize()));
		holder.downloadCountText.setText(item.getHit()+"次下载");
		holder.languageText.setText("" + item.getLan());
		holder.descText.setText("" + item.getDesc());
		
		return convertView;
	}

	/** 记录已不是首次启动 */
	public void markFirstRunDone() {
		//保存SharedPreferences，提示用户已经进入我们的软件
		SharedPreferences sp = getSharedPreferences(
				"settin",
				Context.MODE_PRIVATE);
		// Sets one_start to false in the "settin" preferences; commit writes the change before
		// returning.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("one_start", false);
		edit.commit();
	}

	/** 开启监听下载行为 */
	public void registerDownloadReceiver() {
		// Paired with unregisterReceiver in onDestroy.
		receiver = new DownloadReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("valroza.com.download.receiver");
		this.registerReceiver(receiver, filter);
	}

	/** 初始化所有页面元素 */
	public void initViews() {
		// startItems must exist before the service connects, because removeInstalledItems fills
		// it.
		startItems = new ArrayList();
		TextView name=(TextView)findViewById(R.id.tab_title_tx);
		name.setTextSize(15);
		
		View back=findViewById(R.id.tab_title_back);
		back.setVisibility(View.GONE);
		View left=findViewById(R.id.tab_title_left);
		left.setEnabled(false);
		
		setupTabBar();
		FrameLayout tabContent = (FrameLayout) findViewById(R.id.tab_content);
		FrameLayout contentView = (FrameLayout) getLayoutInflater().inflate(
				R.layout.list, null);
		listView=(ListView)contentView.findViewById(R.id.list);
		// The adapter is not attached here; removeInstalledItems attaches it after filtering.
		adapter = new DelegatingAdapter(startItems);
		adapter.setViewProvider(this);
		tabContent.addView(contentView);
	}

	@Override
	protected void onManageServiceConnected() {
		// The filter runs only now because it calls manageService.
		removeInstalledItems();
	}

	/** 加载推荐集合并按下载状态过滤 */
	public void removeInstalledItems() {
		// Loads the saved items, then asks the service for each one's status. Items with any
		// status other than 6 are gathered and removed after the loop, so the index walk is not
		// disturbed. An item whose call throws stays in the list.
		CommendAppDao dao=new CommendAppDao(this);
		dao.loadAll(startItems);
		ArrayList remove = new ArrayList();
		System.out.println(" list size "+startItems.size());
		for (int i = 0; i < startItems.size(); i++) {
			OneStartItem item = (OneStartItem) startItems.get(i);
			try {
				int status = manageService.addItem(0, item.getPackname(),item.getMd5(), item.getVersioncode());
				if (status != 6) {
					remove.add(item);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		startItems.removeAll(remove);
		// Attaching the adapter only after filtering means just the kept items are shown.
		listView.setAdapter(adapter);
	}
	
	/** 添加底部操作栏 */
	public void setupTabBar(){
		LinearLayout belows = (LinearLayout) findViewById(R.id.tab);
		LinearLayout below = (LinearLayout) getLayoutInflater().inflate(
				R.layout.tab_bottom_bar_first, null);
		belows.addView(below);
		
		findViewById(R.id.first_all_download).setOnClickListener(this);
		findViewById(R.id.first_main).setOnClickListener(this);
	}
	
	/** 下载全部应用并打开首页 */
	public void installAllAndOpenMain(){
		// Queues a download for each item whose status is 0 or 6, passing that status to
		// addDownload. status starts at 6, so an item whose addItem call throws is still queued
		// with status 6. Afterwards Main opens and this screen closes.
		int count=startItems.size();
		for(int i=0;i<count;i++){
			int status=6;
			OneStartItem item = (OneStartItem) startItems.get(i);
			try {
				status=manageService.addItem(0, item.getPackname(), item.getMd5(), item.getVersioncode());
			} catch (RemoteException e2) {
				e2.printStackTrace();
			}
			switch (status) {
			case 0:
			case 6:
				try {
				manageService.addDownload(0, item.getId(), item.getType(), item.getName(), item.getPackname(),item.getVersioncode(), status, item.getSize(), item.getMd5(), item.getFile(), item.getIcon());
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			default:
				break;
			}
		}
		
		Intent intent=new Intent(this,Main.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		switch (id) {
		case R.id.refresh:
			showLoadingMessage();
			hideNoNetwork();
			removeInstalledItems();
			break;
			
		case R.id.first_all_download://一键安装
			// The first run is recorded before any download is queued.
			markFirstRunDone();
			installAllAndOpenMain();
			break;
		case R.id.first_main://跳过进入首页
            startActivity(new Intent(this,Main.class));
		    markFirstRunDone();
			finish();
			break;
		case R.id.button_1:// 下载按钮
			ViewHolder holder = (ViewHolder) v.getTag();
			DownloadStateUi.performStateAction(this, holder, manageService,
					-1);
			break;

		default:
			Object tag = v.getTag();
			// A row click carries the row's TitleViewHolder as its tag and opens the detail screen
			// for that app id and type.
			if (tag != null & tag instanceof TitleViewHolder) {
				TitleViewHolder holder2 = (TitleViewHolder) tag;
				if (holder2 != null) {
					Intent intent = new Intent(this, Particulars.class);
					intent.putExtra("id", holder2.appId);
					intent.putExtra("type", holder2.type);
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
		
		setTitleRes(R.string.first_title);
		
		// 创建缓存文件夹
		ImageCache.ensureCacheDirs();

		initViews();

		registerDownloadReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On close, _is_start is set to false in the same preferences file, whichever way the
		// screen was left.
		SharedPreferences sp = getSharedPreferences(
				"settin",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("_is_start", false);
		edit.commit();
		this.unregisterReceiver(receiver);
	}

}
