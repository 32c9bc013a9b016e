/*
 * Scans device storage for APK files and lists them in three tabs, sorted by name, by size and by
 * modification time, with each row stored through an InstallPackageDao. startScan clears the DAO
 * and runs ScanStorageRunnable on a background thread; scanApkDir walks directories recursively
 * and sends each readable APK's AppInfo to the handler as a message. Checked state lives in the
 * DAO, and every change calls markTabsStale and then refreshList, which reloads only the stale
 * lists while holding the packageDao lock. The bottom bar's delete and install buttons open a
 * ConfirmDialog, and onConfirm either runs ApkDeleteTask or installs the checked entries. Single
 * rows go through InstallDialog, and a receiver shows a toast when a package is added.
 */
package com.app.management;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valroza.com.R;
import valroza.com.dao.InstallPackageDao;
import valroza.com.tools.AppSettings;
import valroza.com.tools.ChineseTextUtil;
import valroza.com.model.pm.AppInfo;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmListener;
import com.app.dialog.InstallDialog;
import com.app.dialog.InstallDialogListener;
import app.widget.PageSelectListener;
import app.widget.PagerManager;
import app.widget.ViewProvider;
import valroza.com.widget.adapter.InstallPackageAdapter;
import valroza.com.widget.adapter.InstallItemHolder;
import valroza.com.widget.adapter.ItemListener;

/**
 * 安装包管理
 * 
 */
public class InstalltionPackage extends BaseActivity implements
		ConfirmListener, InstallDialogListener, ItemListener, ViewProvider,
		PageSelectListener {

	/**
	 * Holds the scanned packages and their check flags. It is also the lock object for every DAO
	 * access, and startScan replaces it with a new instance.
	 */
	InstallPackageDao packageDao;
	private ListView nameList; // 名称列表
	private ListView sizeList; // 占用空间列表
	private ListView timeList; // 下载时间列表
	/**
	 * The three item lists are filled in place by packageDao.loadList and shared with their
	 * adapters, so notifyDataSetChanged shows the reloaded rows.
	 */
	private List nameItems; // 名称数据
	private List sizeItems; // 占用空间数据
	private List timeItems; // 下载时间数据
	private InstallPackageAdapter nameAdapter; // 名称适配器
	private InstallPackageAdapter sizeAdapter; // 占用空间适配器
	private InstallPackageAdapter timeAdapter; // 下载时间适配器
	private AppStateReceiver appStateReceiver; // 程序安装广播
	private HideSelectionBarRunnable hideSelectionBarTask; // 选中个数提示的延时任务
	InstallDialog installDialog; // 安装框
	ConfirmDialog confirmDialog; // 确认框
	LinearLayout selectionBar; //选中个数提示栏
	FrameLayout namePage; //名称页
	FrameLayout sizePage;//大小页
	FrameLayout timePage;//时间页
	int currentTab;//当前页
	private PagerManager tabWidget;
	/**
	 * deleteAllowed starts true and only onCancel sets it false, and only after onConfirm has set
	 * deleteConfirmed.
	 */
	boolean deleteAllowed = true;
	
	boolean deleteConfirmed = false;
	/**
	 * Cleared in onDestroy. scanApkDir's loop checks it so a scan in progress stops, and
	 * refreshList treats false running with zero rows as an empty result.
	 */
	public boolean running = true;
	/**
	 * Set by onCancelClicked and reset to false just before each InstallPackagesThread starts.
	 */
	public boolean installStopped = false;
	int scannedCount = 0;
	/**
	 * A list is reloaded only while its flag is true, and refreshList clears the flag afterwards.
	 * All three start true, so the first refresh fills every list.
	 */
	private boolean nameStale = true;
	private boolean sizeStale = true;
	private boolean timeStale = true;
	/**
	 * These indices match the order of the tab titles given to setData and the cases in
	 * createView.
	 */
	private final int nameTabIndex = 0;
	private final int sizeTabIndex = 1;
	private final int timeTabIndex = 2;
	private int pageCount = 3;
	/**
	 * Maps package name to icon. buildAppInfo and readApkInfo fill it, and all three adapters read
	 * it.
	 */
	private HashMap iconCache = new HashMap();
	/**
	 * Created during field initialisation, so it belongs to the thread that builds the activity;
	 * scan results and the delayed hide task are posted through it.
	 */
	Handler handler = new InstallMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setTitleRes(R.string.management_installation_package);//标题
		savedInstance = savedState;
		// addBottomBar and initDialogs create the checkbox and selection bar that refreshList
		// uses, and startScan creates the DAO it reads.
		addBottomBar();
		setupTabs(savedState);
		initDialogs();
		startScan();
		//get broadcast
		appStateReceiver = new AppStateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package-added and package-removed broadcasts carry a package: data URI, and an
		// IntentFilter with no data scheme does not match intents that have data, so the scheme is
		// needed for the receiver to fire.
		intentFilter.addDataScheme("package");
		registerReceiver(appStateReceiver, intentFilter);

	}

	/**
	 * 初始化列表和菜单
	 * @param savedState
	 */
	private void setupTabs(Bundle savedState) {
		initLists();
		FrameLayout content = (FrameLayout)findViewById(R.id.tab_content);
		tabWidget = new PagerManager(this, savedState);
		tabWidget.setViewProvider(this);
		tabWidget.setListener(this);
		content.addView(tabWidget.createContainer());
		tabWidget.setData(new String[] { "(A-Z)名称", "占用空间", "下载时间" }, pageCount);
	}

	protected Bundle savedInstance;

	@Override
	protected void onDestroy(){
		super.onDestroy();
		running = false;
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(appStateReceiver);
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	public View createView(int position) {
		// The lists are refreshed before the page is returned, so a newly shown tab has current
		// data. Position 0 gives the name page, 1 the size page and any other value the time page.
		refreshList(position);
		FrameLayout view;
		switch (position) {
		case 0:
			view = namePage;
			break;
		case 1:
			view = sizePage;
			break;
		default: // 2
			view = timePage;
			break;
		}
		return view;
	}
	
	/**
	 * 刷新数据
	 * @param position
	 */
	public void refreshList(int position) {
		synchronized (packageDao) {
			int size = packageDao.countAll();
			int selected = packageDao.countByCheck(true);
			if (selected == 0) {//如果为0则不显示选中个数
				CheckBox selectAll = (CheckBox) findViewById(R.id.tab_bottom_bar_check);
				selectAll.setChecked(false);
			} else {
				showSelectedCount(selected);
			}
			// When scanning has stopped and the DAO holds no rows, the tabs and bottom bar are
			// removed and the no-content view is shown instead of the lists.
			if (!running && size == 0) {
				setTitleText("安装包管理 ");
				FrameLayout content = (FrameLayout)findViewById(R.id.tab_content);
				content.removeAllViews();
				View bottomBar = findViewById(R.id.tab_bottom_bar);
				bottomBar.setVisibility(View.GONE);
				showNoContent();
			} else {
				// Otherwise the title shows the total row count, for example "( 12 )" with twelve
				// stored packages.
				setTitleText("安装包管理 ( " + size + " )");
				if (nameStale) {
					packageDao.loadList(nameItems, 0, false);
					nameAdapter.notifyDataSetChanged();
					nameStale = false;
				}
				if (sizeStale) {
					packageDao.loadList(sizeItems, 1, false);
					sizeAdapter.notifyDataSetChanged();
					sizeStale = false;
				}
				if (timeStale) {
					packageDao.loadList(timeItems, 3, true);
					timeAdapter.notifyDataSetChanged();
					timeStale = false;
				}
			}
		}
	}
	
	public void addBottomBar() {
		LinearLayout tab = (LinearLayout)findViewById(R.id.tab);
		LinearLayout bottomBar = (LinearLayout)getLayoutInflater()
				.inflate(R.layout.tab_bottom_bar_install_package, null);
		// The bar's children can be found with the activity's findViewById only after it is added
		// to the tab layout. All three controls send clicks to onClick, which dispatches on view
		// id.
		tab.addView(bottomBar);
		
		View selectAll = findViewById(R.id.tab_bottom_bar_check);
		TextView deleteButton = (TextView)findViewById(R.id.tab_bottom_bar_bt_1);
		TextView installButton = (TextView)findViewById(R.id.tab_bottom_bar_bt_2);
		selectAll.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		installButton.setOnClickListener(this);
		
	}

	public void startScan() {
		// Each scan gets a fresh DAO, which is cleared under its own lock before the loading text
		// appears. The directory walk then runs off the UI thread.
		packageDao = new InstallPackageDao(this);
		synchronized (packageDao) {
			packageDao.clear();
		}
		showLoadingText("正在扫描中...");
		new Thread(new ScanStorageRunnable(this)).start();
	}

	@SuppressWarnings("unchecked")
	protected AppInfo buildAppInfo(PackageInfo packageInfo) {
		AppInfo info = new AppInfo();
		info.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager())
				.toString());
		String packageName = packageInfo.packageName;
		info.setPackageName(packageName);
		info.setVersionName(packageInfo.versionName);
		File sourceFile = new File(packageInfo.applicationInfo.publicSourceDir);
		info.setAppSize(Long.valueOf(sourceFile.length()).toString());
		Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
		iconCache.put(packageName, icon);
		info.setInstallTime((Integer.parseInt(Build.VERSION.SDK) >= 9 ? packageInfo.lastUpdateTime : 0));
		return info;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_bottom_bar_check:
			// A CheckBox toggles itself before its click listener runs, so isChecked already gives
			// the new state here.
			if (!((CheckBox) v).isChecked()) {//如果没选中则全不选中
				synchronized (packageDao) {
					packageDao.updateAllCheck(false);
				}
			} else {//否则全部选中
				synchronized (packageDao) {
					packageDao.updateAllCheck(true);
				}
			}
			// Passing true marks all three lists stale, because check marks show on every tab.
			markTabsStale(currentTab, true);//当前list信息
			refreshList(currentTab);//刷新列表
			break;

		case R.id.tab_bottom_bar_bt_1://删除
			synchronized (packageDao) {
				int selectSize = packageDao.countByCheck(true);
				confirmDialog.setButtonTexts("删除", "取消");
				// The dialog's third argument is true only when at least one package is checked.
				if (selectSize > 0) {
					confirmDialog.show(
							"你共选中 " + selectSize + " 个安装包，确定要删除选中的安装包？", "", true);
				} else {
					confirmDialog.show("没有选中安装包，请选择要删除的安装包！",
							"", false);
				}
			}
			break;

		case R.id.tab_bottom_bar_bt_2: {
				int selectSize = packageDao.countByCheck(true);
				confirmDialog.setButtonTexts("安装", "取消");
				if (selectSize > 0) {
					// The Object given to showWithData is only a marker: onConfirm takes the
					// install branch for any non-null tag and the delete branch for null.
					confirmDialog.showWithData("你共选中 " + selectSize
									+ " 个安装包，确定要安装选中的安装包？", "",
							new Object());
				} else {
					confirmDialog.showWithData("没有选中安装包，请选择要安装的安装包！",
							"", new Object());
				}
			}
			break;
		case R.id.no_content_bt:
			hideNoContent();
			// Leaving the empty screen sends a custom broadcast and closes this activity.
			sendBroadcast(new Intent("valroza.com.RECOMMEND"));
			finish();
			break;

		}
	}

	/**
	 * Depth-first walk that ends early once running is false. listFiles returns null for an
	 * unreadable path or a non-directory, and that path is skipped.
	 */
	public void scanApkDir(File scanPath) {
		String fileSuffixName = "";
		File[] files = scanPath.listFiles();
		if (files != null) {
			for (int i = 0; running && i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					scanApkDir(file);
				} else {
					String fileName = file.getName();
					int extIndex = fileName.lastIndexOf(".");
					if (extIndex != -1) {
						fileSuffixName = fileName.substring(extIndex);
					} 
					// The comparison ignores case, so "game.apk" and "game.APK" both give the
					// suffix ".APK" and match.
					if (".APK".equals(fileSuffixName.toUpperCase())) {
						AppInfo appinfo = readApkInfo(file);
						// An archive that getPackageArchiveInfo cannot parse comes back as a blank
						// AppInfo with a null name. x is then 0, so (x & y) is 0 and nothing is
						// sent. A row is sent only with a name and a size that is not the empty
						// string.
						int x = (appinfo.getAppName() != null ? 1 : 0);
						int y = ("".equals(appinfo.getAppSize()) ? 0 : 1);
						if ((x & y) != 0) {
							Message m = new Message();
							m.obj = appinfo;
							m.what = 0;
							handler.sendMessage(m);
						}

						// The suffix is reset after each APK. Otherwise a following file name with
						// no dot would keep ".apk" from the previous file and be read as an
						// archive.
						fileSuffixName = "";
					}
				}
			}
		}
	}

	@Override
	public void onCancelClicked() {
		installStopped = true;
	}

	@Override
	public void onConfirm(Object tag) {
		// The batch list is loaded from the DAO under its lock with mode 4.
		List appInfolist = new ArrayList<AppInfo>();
		synchronized (packageDao) {
			packageDao.loadList(appInfolist, 4, false);
		}
		// Lets onCancel stop the delete batch once an action has been confirmed.
		deleteConfirmed = true;
		// The list is wrapped in an array so that execute receives it as its single parameter.
		Object[] objects = { appInfolist };
		if (tag == null) {
			new ApkDeleteTask(this).execute(objects);
		} else {
			int selectSize = appInfolist.size();
			// With auto-install on, a background thread installs the batch. Otherwise the dialog
			// closes and the system installer opens once for each entry.
			if (AppSettings.getAutoInstall()) {
				installStopped = false;
				new InstallPackagesThread(this, selectSize, appInfolist).start();
			} else {
				confirmDialog.dismiss();
				for (int i = 0; i < selectSize; i++) {
					AppInfo appInfo = (AppInfo) appInfolist.get(i);
					System.out.println("" + appInfo.getFilepath());
					openInstaller(appInfo.getFilepath());
				}
			}
		}
	}
	
	/**
	 * 保存文件信息
	 * @param appInfo
	 */
	public void saveAppInfo(AppInfo appInfo) {
		ContentValues values = new ContentValues();
		String appName = appInfo.getAppName();
		values.put("_app_name", appName);
		// The pinyin column is "~" followed by the name's upper-case pinyin initials when the
		// first character is Chinese, and the initials alone otherwise.
		if(appName != null){
			String  prefix = ChineseTextUtil.containsChinese(appName.substring(0, 1))?"~":"";
		
		String initials = ChineseTextUtil.getPinyinInitials(appName).toUpperCase();
		values.put("_app_name_pinyin", prefix + initials);
		}
		values.put("_app_package_name", appInfo.getPackageName());
		values.put("_version_name", appInfo.getVersionName());
		values.put("_size", appInfo.getAppSize());
		if(appInfo.getAppSize() != null){
			// The size string is also stored as an Integer in _size_sort. New rows start
			// unchecked.
			values.put("_size_sort", new Integer(appInfo.getAppSize()));
		}
		values.put("_last_modefied_time", Long
				.valueOf(appInfo.getInstallTime()).toString());
		values.put("_file_addr", appInfo.getFilepath());
		values.put("_is_check", 0);
		synchronized (packageDao) {
			packageDao.insert(values);
		}
	}

	@Override
	public boolean onItemCheck(View v, int position) {
		// The checkbox's tag is the row holder, and its id selects the DAO row. Because all is
		// true, every tab is marked stale whatever position is.
		InstallItemHolder holder = (InstallItemHolder) v.getTag();
		CheckBox cb = (CheckBox) v;
		synchronized (packageDao) {
			if (!cb.isChecked()) {
				packageDao.updateCheck(holder.id, false);
			} else {
				packageDao.updateCheck(holder.id, true);
			}
		}
		markTabsStale(position, true);
		refreshList(currentTab);
		return true;
	}

	public AppInfo readApkInfo(File filePath){
		AppInfo appInfo = new AppInfo();
		// Parses the archive without installing it. sourceDir and publicSourceDir are pointed at
		// the file so that loadLabel and loadIcon can read the archive's resources. If parsing
		// fails, a blank AppInfo is returned.
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath.getAbsolutePath(),
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if (applicationInfo != null) {
				applicationInfo.sourceDir = filePath.getAbsolutePath();
				applicationInfo.publicSourceDir = filePath.getAbsolutePath();
				appInfo.setAppName(applicationInfo.loadLabel(pm).toString());// get app name
				String packageName = packageInfo.packageName;
				appInfo.setPackageName(packageName);// get packagename
				appInfo.setVersionName(packageInfo.versionName);
				int versionCode =packageInfo.versionCode;
				appInfo.setVersionCode(versionCode);
				appInfo.setInstallTime((filePath.lastModified()));
				appInfo.setAppSize(Long.valueOf(filePath.length()).toString());
				appInfo.setFilepath(filePath.getPath());
				Drawable icon = applicationInfo.loadIcon(pm);
				iconCache.put(packageName, icon);
				try {
					// 与已安装的版本比较
					PackageInfo installed = pm.getPackageInfo(applicationInfo.packageName, 0);
					if(versionCode == installed.versionCode)
						appInfo.setVersionflag(1);
				    else if(versionCode > installed.versionCode)
				    	appInfo.setVersionflag(3);
				    else if(versionCode < installed.versionCode)
				    	appInfo.setVersionflag(2);
				} catch (Exception e) {
					appInfo.setVersionflag(0);
				}
			}
		}
	return appInfo;
}
	
	/**
	 * With all true, all three lists are marked. Otherwise every tab except position is marked;
	 * for example, position 1 marks name and time but not size.
	 */
	public void markTabsStale(int position, boolean all) {
		if (all || nameTabIndex != position) {
			nameStale = true;
		}
		if (all || sizeTabIndex != position) {
			sizeStale = true;
		}
		if (all || timeTabIndex != position) {
			timeStale = true;
		}
	}
	
	/**
	 * 初始列表
	 */
	private void initLists() {
		// The three pages are built the same way: each has its own item list and adapter, with the
		// shared iconCache, this activity as listener and its tab index.
		namePage = (FrameLayout)getLayoutInflater().inflate(
				R.layout.list, null);
		//按名称排序的list
		nameList = (ListView)namePage.findViewById(R.id.list);
		nameItems = new ArrayList();
		nameAdapter = new InstallPackageAdapter(
				nameItems, iconCache, this, nameTabIndex);
		nameAdapter.setListener(this);
		nameList.setAdapter(nameAdapter);
		
		sizePage = (FrameLayout)getLayoutInflater().inflate(
				R.layout.list, null);
		//按文件大小排序的list
		sizeList = (ListView)sizePage.findViewById(R.id.list);
		sizeItems = new ArrayList();
		sizeAdapter = new InstallPackageAdapter(
				sizeItems, iconCache, this, sizeTabIndex);
		sizeAdapter.setListener(this);
		sizeList.setAdapter(sizeAdapter);
		
		timePage = (FrameLayout)getLayoutInflater().inflate(
				R.layout.list, null);
		//按最后修改时间排序的list
		timeList = (ListView)timePage.findViewById(R.id.list);
		timeItems = new ArrayList();
		timeAdapter = new InstallPackageAdapter(
				timeItems, iconCache, this, timeTabIndex);
		timeAdapter.setListener(this);
		timeList.setAdapter(timeAdapter);
	}
	@Override
	public void onCancel() {
		// A cancel counts only after a confirm, so dismissing the dialog before confirming leaves
		// deleteAllowed unchanged.
		if (deleteConfirmed) {
			deleteAllowed = false;
		}
	}

	@Override
	public void onItemSelected(int index) {
		// The lists are refreshed before currentTab is updated to the newly selected index.
		refreshList(index);
		currentTab = index;
	}

	@Override
	public void onDeleteClicked(Object data) {
		// The data is the row holder that onItemClick passed as the dialog tag. The file must
		// exist and be a regular file. The DAO row is removed only after the file is deleted, and
		// the dialog buttons are reset in both outcomes.
		if (data != null) {
			InstallItemHolder holder = (InstallItemHolder) data;
			String path = holder.filePath;
			File file = new File(path.trim());
			if (!file.exists()) {
				Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
				return;
			} else if (!file.isFile()) {
				Toast.makeText(this, "不是文件", Toast.LENGTH_LONG).show();
				return;
			}
			if (file.delete()) {
				synchronized (packageDao) {
					packageDao.deleteByFilePath(path);
				}
				installDialog.resetButtons();
				markTabsStale(currentTab, true);
				refreshList(currentTab);
				Toast.makeText(this,
						"删除 " + holder.appName.getText() + " 成功", Toast.LENGTH_SHORT)
						.show();
				
			} else {
				installDialog.resetButtons();
				Toast.makeText(this, "删除 " + holder.appName.getText() + " 失败",
						Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	
	
	@Override
	public boolean onItemClick(View v, int position) {
		InstallItemHolder holder = (InstallItemHolder) v.getTag();
		// The holder is the dialog tag and comes back as the argument of onDeleteClicked or onInstallClicked.
		installDialog.show("删除/安装  " + holder.appName.getText() + " ？", "",
				holder);
		return true;
	}

	@Override
	public void onInstallClicked(Object data) {
		if (data != null) {
			InstallItemHolder holder = (InstallItemHolder) data;
			String path = holder.filePath;
			// With auto-install on, the dialog shows progress and RootInstallThread installs the
			// file. Otherwise the system installer opens and the buttons are reset at once.
			if (AppSettings.getAutoInstall()) {
				installDialog.setContent("正在安装 "
						+ holder.appName.getText().toString() + " ……", "");
				// The cancel button stays disabled while the install thread runs.
				installDialog.setCancelEnabled(false);
				new RootInstallThread(this, path, holder).start();
			} else {
				openInstaller(path);
				installDialog.resetButtons();
			}
		}
		
	}
	
	public void openInstaller(String path) {
		File file = new File(path);
			// ACTION_VIEW with the APK MIME type opens the platform package installer. NEW_TASK is
			// added to the intent's flags.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
	}
	
	private void showSelectedCount(int selectSize) {
		selectionBar.setVisibility(View.VISIBLE);
		TextView countText = (TextView)selectionBar
				.findViewById(R.id.dialog_download_tx);
		countText.setText("选中 " + selectSize + " 个");

		// One runnable is reused. Removing it before posting restarts the 1.5-second timer, so
		// three checks in a row hide the bar 1.5 s after the last one instead of after the first.
		if (hideSelectionBarTask == null) {
			hideSelectionBarTask = new HideSelectionBarRunnable(this);
		}
		handler.removeCallbacks(hideSelectionBarTask);
		handler.postDelayed(hideSelectionBarTask, 1500);
	}
	
	private void initDialogs() {
		installDialog = new InstallDialog(this);
		installDialog.setListener(this);
		confirmDialog = new ConfirmDialog(this);
		confirmDialog.setListener(this);
		// The selection bar is added on top of the tab content inside tab_content_parent, and
		// showSelectedCount shows it.
		selectionBar = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_installtion_package_sl_count, null);
		FrameLayout parent = (FrameLayout)findViewById(R.id.tab_content_parent);
		parent.addView(selectionBar);

	}
	

	/**
	 * 对APP状态的监听
	 */
	public static class AppStateReceiver extends BroadcastReceiver {

		final InstalltionPackage activity;

		protected AppStateReceiver(InstalltionPackage activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				String data = intent.getDataString();
				int index = data.indexOf(":");
				try {
					PackageManager pm = activity.getPackageManager();
					PackageInfo pinfo = pm.getPackageInfo(data.substring(index+1).trim(),
							PackageManager.GET_ACTIVITIES);
					AppInfo appInfo = activity.buildAppInfo(pinfo);
					Toast.makeText(activity, "安装 " + appInfo.getAppName() + " 成功。", Toast.LENGTH_SHORT).show();

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
