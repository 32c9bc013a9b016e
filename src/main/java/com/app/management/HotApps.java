/*
 * Shows a scrollable list of apps with icons and live download progress. onCreate builds the list
 * page, starts LoadStartAppsTask with argument 1 and registers a DownloadReceiver for one
 * broadcast action. The receiver reports through onDownloadProgress, which either rebinds every
 * row or updates the progress widgets of visible rows whose file URL matches. getView binds each
 * OneStartItem from the shared items list into a TitleViewHolder and starts an icon load.
 * onDestroy clears a start flag and unregisters the receiver registered in onCreate.
 */
package com.app.management;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import valroza.com.R;
import com.app.Particulars;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.ImageCache;
import valroza.com.tools.PercentFormatter;
import task.BitmapLoadTask;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.holder.TitleViewHolder;
import valroza.com.widget.holder.ViewHolder;
import valroza.com.model.OneStartItem;

public class HotApps extends BaseActivity implements DownloadListener ,ViewProvider{

		/**
		 * Built over the same items list that getView reads, and hands row creation back to this
		 * activity through ViewProvider.
		 */
		protected DelegatingAdapter adapter;
		ListView listView;
		/**
		 * Kept so onDestroy can unregister the exact instance registered in
		 * registerDownloadReceiver.
		 */
		private DownloadReceiver receiver;
		/**
		 * Raw list whose elements getView casts to OneStartItem, so any other element type throws
		 * ClassCastException.
		 */
		ArrayList items;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		
			// Cache directories are created before initViews starts the first load, which
			// also fetches icons.
			ImageCache.ensureCacheDirs();
			initViews();
			registerDownloadReceiver();
			
		}
			
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Resets "_is_start" in the "settin" preferences to false, and commit writes it
			// synchronously before the receiver is unregistered.
			SharedPreferences prefs = getSharedPreferences("settin",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("_is_start", false);
			editor.commit();
			
			unregisterReceiver(receiver);
			
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch(v.getId()){
			// Refresh repeats the first load from initViews, with the loading message shown and
			// the no-network view hidden.
			case R.id.refresh:
				showLoadingMessage();
				hideNoNetwork();
				new LoadStartAppsTask(this).execute(1);
				break;
			case R.id.button_1:
				// The button's tag is the row holder set in getView, so the state action acts on
				// that row's data.
				DownloadStateUi.performStateAction(this, (ViewHolder)v.getTag(), manageService, -1);
				break;
			default:
				Object tag = v.getTag();
				// The non-short-circuit & still evaluates instanceof, which is false for null, so
				// only TitleViewHolder rows open Particulars with their id and type.
				if(tag != null & tag instanceof TitleViewHolder){
					Intent intent =new Intent(this,Particulars.class);
					TitleViewHolder holder = (TitleViewHolder)tag;
				
					if(holder != null){
						intent.putExtra("id", holder.appId);
						intent.putExtra("type",holder.type);
						startActivity(intent);
					}else{
						Toast.makeText(this,
								"应用不存在！", Toast.LENGTH_SHORT).show();
					}
					
			}
	}
		}
		
		 public void initViews() {
			 // A fresh list on every call, and the new adapter is built over it.
			 items = new ArrayList();
			 
				findViewById(R.id.tab_title_back).setVisibility(View.VISIBLE);
				
				setTitleText("装机必备");
								
				FrameLayout contentView = (FrameLayout) findViewById(R.id.tab_content);

				FrameLayout listPage = (FrameLayout) getLayoutInflater().inflate(
						R.layout.list, null);
				listView = (ListView) listPage.findViewById(R.id.list);
				adapter = new DelegatingAdapter(items);
				adapter.setViewProvider(this);
				contentView.addView(listPage);
				showLoadingMessage();
				new LoadStartAppsTask(this).execute(1);
			}

		public void registerDownloadReceiver() {
		    receiver = new  DownloadReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("valroza.com.download.receiver");
			registerReceiver(receiver, intentFilter);
		}

		@Override
		public void onDownloadProgress(String url, int status, long downloaded,
				long total) {
			// Only visible child views are checked, so off-screen rows get their state when
			// getView binds them again.
			int count = 0;
			
			if (listView != null) {
				count = listView.getChildCount();
				
				// Status 13 rebinds all rows, which reruns queryAndShowState in getView, but only
				// once the ListView has an adapter.
				if (status == 13) {
					ListAdapter listAdapter = listView.getAdapter();
					if(listAdapter != null) {
						adapter.notifyDataSetChanged();
						}
				} else {
					for (int i = 0; i < count; i++) {
						// Assumes each row's root view is a LinearLayout carrying the holder as
						// its tag.
						LinearLayout child = (LinearLayout)listView.getChildAt(i);
						if(null != child){
							Object tag = child.getTag();
							if (tag != null & tag instanceof TitleViewHolder) {
					
							TitleViewHolder holder = (TitleViewHolder) tag;
							// Rows match on file URL, so every visible row with the same URL is
							// updated.
							if (url != null && url.equals(holder.fileUrl)) {
								ProgressBar progress = (ProgressBar) child
										.findViewById(R.id.progress);
								TextView progressText = (TextView) child
										.findViewById(R.id.progress_pro);
								TextView actionBtn = (TextView) child
										.findViewById(R.id.text);

								if (progress != null) {
									// The (int) casts wrap sizes above Integer.MAX_VALUE, and the
									// bar shows downloaded out of total.
									progress.setMax((int) total);
									progress.setProgress((int) downloaded);
								}
								if (progressText != null) {
									progressText.setText( FileSizeFormatter
											.formatSizeTruncated(downloaded)+"/"+FileSizeFormatter.formatSizeTruncated(total));
								}
								// Percent text is written only while the holder's status is not 8.
								if (actionBtn != null
										& (holder.status != 8)) {
									actionBtn.setText(PercentFormatter
											.formatPercent((int) total,
													(int) downloaded)+"%");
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
			// One view type, so every row can reuse any recycled view.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent, int viewType) {
			TitleViewHolder holder;
			// A new row caches its child views in a holder, which is set as the tag of both the
			// row and its button so onClick can recover it.
			if(convertView == null){
				holder = new TitleViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item, null);
				holder.iconView = ((ImageView) convertView.findViewById(R.id.icon));
				holder.nameText= ((TextView) convertView.findViewById(R.id.name));
				holder.titleText= ((TextView) convertView.findViewById(R.id.size));
				holder.downloadCountText= ((TextView) convertView.findViewById(R.id.download_count));
				holder.languageText= ((TextView) convertView.findViewById(R.id.languange));
				holder.descText = ((TextView) convertView.findViewById(R.id.desc));
				holder.actionButton = (convertView.findViewById(R.id.button_1));
				holder.actionButton.setOnClickListener(this);
				holder.actionButton.setTag(holder);
				convertView.setTag(holder);
				convertView.setOnClickListener(this);
			}else{
				holder =  (TitleViewHolder) convertView.getTag();
			}
			OneStartItem item = (OneStartItem) items.get(index);
			holder.position = index;
			
			/*--- 从数据绑定信息到VIEW ---*/
			holder.appId = item.getId();
			holder.type = item.getType();
			holder.packageName = item.getPackname();
			holder.versionCode=item.getVersioncode();
			holder.version = item.getVersion();
			holder.size=item.getSize();
			holder.iconUrl=item.getIcon();
			holder.md5=item.getMd5();
			holder.fileUrl=item.getFile();
			holder.attach=item.getAttach();
			// Called once the holder carries this item's package, version, size and file fields.
			DownloadStateUi.queryAndShowState(holder, manageService);
			final Drawable placeholder = getResources().getDrawable(R.drawable.icon_load);
			holder.position = index;
			holder.nameText.setText("" + item.getName());
			// The placeholder replaces any icon left in a recycled view until BitmapLoadTask
			// finishes.
			holder.iconView.setImageDrawable(placeholder);
			new BitmapLoadTask(item.getIcon(), holder, index, false).execute(new Integer[]{0});
			holder.titleText.setText(FileSizeFormatter.formatSizeTruncated(item.getSize()));
			// Shows the hit count followed by a fixed suffix, for example 120 becomes "120次下载".
			holder.downloadCountText.setText(item.getHit()+"次下载");
			holder.languageText.setText("" + item.getLan());
			holder.descText.setText("" + item.getDesc());
			return convertView;
		}
}
