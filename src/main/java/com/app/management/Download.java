/*
 * Lists download tasks from the task store in two sections, in progress and finished, with a
 * delete dialog, a details screen and a link to recommendations. refreshList fills items with
 * section marker strings, each followed by its task records. For each row, getViewType records the
 * row kind and the task in viewMode and currentInfo, and getView then builds the row from those
 * two fields. Clickable child views carry their ManageViewHolder as tag, so onClick and
 * onDeleteConfirm recover the task from the clicked view. onDownloadProgress patches visible rows
 * in place and rebuilds the list when a download finishes.
 */
package com.app.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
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

import java.io.File;
import java.util.ArrayList;

import valroza.com.R;
import com.app.ManageService;
import com.app.Particulars;
import com.app.dialog.DeleteConfirmDialog;
import com.app.dialog.DeleteListener;
import valroza.com.content.DownloadListener;
import valroza.com.content.DownloadReceiver;
import valroza.com.content.IManage;
import valroza.com.dao.ManageAppDao;
import valroza.com.model.manager.ManageAppInfo;
import task.BitmapLoadTask;
import valroza.com.tools.DateFormatter;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.ImageCache;
import valroza.com.tools.PercentFormatter;
import valroza.com.tools.StringTools;
import valroza.com.tools.TimeUtils;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.holder.ManageViewHolder;
import valroza.com.widget.holder.ViewHolder;

/**
 * 管理界面下载图
 * */

public class Download extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener, DeleteListener, DownloadListener, ViewProvider {

    // 标题类
    private TextView titleText;
    /**
     * Outer container; showEmptyView adds the empty placeholder here, beside the list rather than
     * inside it.
     */
    private FrameLayout contentParent;
    /**
     * Created lazily by showEmptyView and null until the list is first found empty, so refreshList
     * checks it before hiding it.
     */
    LinearLayout emptyView;// 显示空元素
    private FrameLayout listContainer;// 布局视图
    private ListView listView;
    private DelegatingAdapter listAdapter;
    /**
     * Rows in display order: the strings "down" and "down_finish" mark section headers, and the
     * other entries are ManageAppInfo tasks.
     */
    private ArrayList items;
    /**
     * Also the lock held around each loadByCategory call.
     */
    private ManageAppDao taskStore;// 下载任务记录保存

    //正在下载和下载完成类
    LinearLayout downloadingBar;
    /**
     * Both header views are inflated once in initList and returned unchanged by getView for every
     * header row.
     */
    LinearLayout finishedBar;
    TextView downloadingBarText;
    TextView finishedBarText;

    /**
     * onDestroy skips it while null; getView and onClick pass it to DownloadStateUi as it is.
     */
    public IManage manageService;//下载服务类
    /**
     * Set by getViewType as a side effect and read by getView, which relies on them and not on its
     * own position and viewType arguments.
     */
    private ManageAppInfo currentInfo;
    /**
     * 0 in-progress task, 1 finished task, 2 in-progress header, 3 finished header, 4 no-task row.
     */
    int viewMode = 0;

    /**
     * Buffer reused by every loadByCategory call here; refreshList and onDeleteConfirm share the
     * same instance.
     */
    private ArrayList tasks = new ArrayList();
    /**
     * Lets onResume skip its reload on the first resume.
     */
    private boolean firstResume = true;//是否是第一次显示
    /**
     * The one detail panel currently open, and its task, so a click on another row can collapse it
     * first.
     */
    private LinearLayout expandedLayout;
    private ManageAppInfo expandedInfo;
    private DownloadReceiver downloadReceiver;//下载广播接收器
    private DownloadServiceConnection serviceConnection;//下载服务连接类

    //注册下载广播并绑定下载服务
    private void bindDownloadService() {
        // The receiver is built with this activity passed in and registered for the download
        // action; onDestroy unregisters it.
        downloadReceiver = new DownloadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("valroza.com.download.receiver");
        registerReceiver(downloadReceiver, filter);

        serviceConnection = new DownloadServiceConnection(this); // 绑定到下载服务上
        Intent intent = new Intent(this, ManageService.class);
        // Bound on the application context; onDestroy unbinds through getApplication, because an
        // unbind must go to the context that made the binding.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int getViewType(int position) {
        // Worked example: items [down, task A in state 9, down_finish, task B in state 13] give
        // types 2, 0, 3 and 1.
        Object item = items.get(position); // 视图类型对应选项类型
        if (item instanceof ManageAppInfo) {
            if (item != null) {
                currentInfo = (ManageAppInfo)item;
                int state = currentInfo.getState();//下载状态
                // State 13 is treated as finished throughout this class, as in refreshList's loads
                // and onDownloadProgress.
                if (state == 13) {//判断是否是下载完成状态
                    viewMode = 1;
                    return 1;
                } else {
                    viewMode = 0;
                    return 0;
                }
            }
        } else if ((item instanceof String)) {//判断是否是文字
            String str = (String) item;
            if ("down".equals(str)) {//正在下载
                viewMode = 2;
                return 2;
            }
            if ("down_finish".equals(str)) {//下载完成
                viewMode = 3;
                return 3;
            }
            if ("down_no".equals(str)) {//无下载任务
                viewMode = 4;
                return 4;
            }
        }
        // A string other than the three markers, or any other type, returns 0 but leaves viewMode
        // and currentInfo from the previous call.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent,
                        int viewType) {
        // Branches on viewMode, not viewType, so the row built depends on the most recent
        // getViewType call.
        ManageViewHolder holder;
        if (viewMode == 0) {//未下载完成布局
            // A new row registers this activity as click listener on the action button, details,
            // delete, delete-all and the row itself, each tagged with the holder so onClick can
            // find the task.
            if (convertView == null) {
                holder = new ManageViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_download, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

                holder.nameText = (TextView) convertView.findViewById(R.id.name);//下载文件名

                holder.titleText = (TextView) convertView.findViewById(R.id.progress_pro);//下载大小

                holder.progressText = (TextView) convertView
                        .findViewById(R.id.date);//日期

                holder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.progress);

                holder.contentLayout = (LinearLayout) convertView//动态布局
                        .findViewById(R.id.down_more);

                holder.actionButton = convertView.findViewById(R.id.button_1);//操作按钮
                holder.actionButton.setOnClickListener(this);
                holder.actionButton.setTag(holder);

                LinearLayout detailsView = (LinearLayout) convertView.findViewById(R.id.down_par);
                detailsView.setTag(holder);
                detailsView.setOnClickListener(this);

                LinearLayout deleteTaskView = (LinearLayout) convertView.findViewById(R.id.down_delete_task);
                deleteTaskView.setTag(holder);
                deleteTaskView.setOnClickListener(this);

                LinearLayout deleteAllView = (LinearLayout) convertView.findViewById(R.id.down_delete_all_task);
                deleteAllView.setTag(holder);
                deleteAllView.setOnClickListener(this);

                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ManageViewHolder) convertView.getTag();
            }
            // Recycled rows keep their old holder, so every task field is rewritten on each bind.
            holder.position = position;
            holder.appId = currentInfo.getId();
            holder.type = currentInfo.getType();
            holder.packageName = currentInfo.getPackageName();
            holder.versionCode = currentInfo.getVersionCode();
            holder.version = currentInfo.getVersionName();
            holder.iconUrl = currentInfo.getIcon();
            holder.md5 = currentInfo.getMd5();
            holder.fileUrl = currentInfo.getFilepath();
            holder.dateType = currentInfo.getDateType();

            DownloadStateUi.queryAndShowState(holder, manageService);//查询下载状态

            holder.manageInfo = currentInfo;

            // Expansion is stored on the task, so a recycled row shows the state last chosen for
            // that task.
            if (currentInfo.isExpand()) {//扩展布局
                holder.contentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.contentLayout.setVisibility(View.GONE);
            }
            if (currentInfo.getDateType() == 0) {
                // Icons for dateType 0 load asynchronously; any other type gets the fixed zip
                // icon.
                new BitmapLoadTask(currentInfo.getIcon(), holder, position, false).execute(0);//加载下载图片
            } else {
                holder.iconView.setBackgroundResource(R.drawable.icon_load_zip);
            }

            holder.nameText.setText("" + currentInfo.getAppName());

                /*显示已下载大小和进度*/
            long downloadedSize;
            // The bar shows the file's size on disk against getRanged as its maximum; both are
            // cast to int, so sizes past Integer.MAX_VALUE bytes wrap.
            if (currentInfo.getDateType() == 0) {
                downloadedSize = ImageCache.getFileSize(currentInfo.getFilepath(), 0);
                holder.titleText.setText(FileSizeFormatter.formatSizeTruncated(downloadedSize) + "/" + FileSizeFormatter.formatSizeDecimal(currentInfo.getAppSize()));
                holder.progressBar.setMax((int) currentInfo.getRanged());
                holder.progressBar.setProgress((int) downloadedSize);
            } else {
                downloadedSize = ImageCache.getFileSize(currentInfo.getFilepath(), 1);
                holder.titleText.setText(FileSizeFormatter.formatSizeTruncated(downloadedSize) + "/" + FileSizeFormatter.formatSizeTruncated(currentInfo.getAppSize()));
                holder.progressBar.setMax((int) currentInfo.getRanged());
                holder.progressBar.setProgress((int) downloadedSize);
            }
                /*下载中显示百分比*/
            if (currentInfo.getState() == 9) {
                TextView percentBar = (TextView) holder.actionButton.findViewById(R.id.text);// 显示百分比文字
                percentBar.setText(PercentFormatter.formatPercent((int) currentInfo.getAppSize(), (int) downloadedSize) + "%");
            }

            holder.progressText.setText(DateFormatter.formatTimestamp(currentInfo.getLastUpdate()));//更新日期
        } else if (viewMode == 1) {//下载完成布局
            // Finished rows use a layout without a progress bar, so holder.progressBar is not set
            // in this branch.
            if (convertView == null) {
                holder = new ManageViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_download_finish, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

                holder.nameText = (TextView) convertView.findViewById(R.id.name);//下载文件名

                holder.titleText = (TextView) convertView.findViewById(R.id.progress_pro);//文件大小

                holder.progressText = (TextView) convertView.findViewById(R.id.date);//日期

                holder.actionButton = convertView.findViewById(R.id.button_1);//操作按钮
                holder.actionButton.setOnClickListener(this);
                holder.actionButton.setTag(holder);

                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.down_more);//动态布局

                LinearLayout detailsView = (LinearLayout) convertView.findViewById(R.id.down_par);
                detailsView.setTag(holder);
                detailsView.setOnClickListener(this);

                LinearLayout deleteTaskView = (LinearLayout) convertView.findViewById(R.id.down_delete_task);
                deleteTaskView.setTag(holder);
                deleteTaskView.setOnClickListener(this);

                LinearLayout deleteAllView = (LinearLayout) convertView.findViewById(R.id.down_delete_all_task);
                deleteAllView.setTag(holder);
                deleteAllView.setOnClickListener(this);

                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ManageViewHolder) convertView.getTag();
            }
            holder.position = position;
            holder.appId = currentInfo.getId();
            holder.type = currentInfo.getType();
            holder.packageName = currentInfo.getPackageName();
            holder.versionCode = currentInfo.getVersionCode();
            holder.version = currentInfo.getVersionName();
            holder.iconUrl = currentInfo.getIcon();
            holder.md5 = currentInfo.getMd5();
            holder.fileUrl = currentInfo.getFilepath();
            holder.dateType = currentInfo.getDateType();

            DownloadStateUi.queryAndShowState(holder, manageService);

            holder.manageInfo = currentInfo;
            if (currentInfo.isExpand()) {
                holder.contentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.contentLayout.setVisibility(View.GONE);
            }

            if (currentInfo.getDateType() == 0) {
                new BitmapLoadTask(currentInfo.getIcon(), holder, position, false).execute(0);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.icon_load_zip);
            }
            holder.nameText.setText("" + currentInfo.getAppName());

            /*显示文件大小*/
            if (currentInfo.getRanged() == 0) {
                long downloadedSize = ImageCache.getFileSize(currentInfo.getFilepath(), 1);
                holder.titleText.setText("" + FileSizeFormatter.formatSizeTruncated(downloadedSize));
            } else {
                holder.titleText.setText("" + FileSizeFormatter.formatSizeDecimal(currentInfo.getRanged()));
            }
            // Long.parseLong throws NumberFormatException unless the stored last-update string is
            // a plain number, so finished tasks need a numeric timestamp.
            holder.progressText.setText(TimeUtils.formatDaysAgo(Long.parseLong(currentInfo
                    .getLastUpdate())));
        } else if (viewMode == 4) {
            // Inflated fresh on every call, with its text underlined and clickable to open
            // recommendations.
            convertView = getLayoutInflater().inflate(
                    R.layout.list_item_download_no, null);
            TextView noTextView = (TextView) convertView.findViewById(R.id.down_no);
            noTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noTextView.setOnClickListener(this);
        } else if (viewMode == 2) {
            // Header rows return the one shared bar view and ignore convertView.
            convertView = downloadingBar;
        } else if (viewMode == 3) {
            convertView = finishedBar;
        }

        return convertView;
    }

    //初始化界面
    public void initViews() {
        contentParent = (FrameLayout) findViewById(R.id.tab_content_parent);//界面布局
        View backView = findViewById(R.id.tab_title_back);//后退布局
        backView.setVisibility(View.VISIBLE);

        LinearLayout backButton = (LinearLayout) findViewById(R.id.tab_title_left);//后退按钮
        backButton.setEnabled(true);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tab_title_tx);//标题
        titleText.setText(R.string.management_download);
        // taskStore must exist before initList, because refreshList locks on it.
        taskStore = new ManageAppDao(this);
        initList();
    }

    @Override
    public void onDeleteConfirm(Object data, boolean deleteFiles, boolean deleteAll) {

        // data is the holder the delete dialog was built with in onClick.
        ManageViewHolder holder = (ManageViewHolder) data;//删除绑定holder

        ManageAppInfo info = holder.manageInfo;
        if (deleteAll) {
            // For delete-all with files, the clicked row's section is reloaded: the finished set
            // for a state 13 row, otherwise the in-progress set, using the same loads as
            // refreshList.
            if (deleteFiles) {
                if (info.getState() == 13) {//下载成功状态
                    synchronized (taskStore) {//从数据库读取任务
                        taskStore.loadByCategory(tasks, 6, 13, -1);
                    }
                } else {
                    synchronized (taskStore) {
                        taskStore.loadByCategory(tasks, 6, -1, 13);
                    }
                }
                // The file removal runs as a separate task given the shared tasks list.
                new DeleteFilesTask(this).execute(tasks);
            }
            // Delete-all applies state action 15 whether or not files are removed; a single delete
            // applies 14.
            DownloadStateUi.performStateAction(this, holder, manageService, 15);//删除任务
        } else {
            DownloadStateUi.performStateAction(this, holder, manageService, 14);
            if (deleteFiles) {
                        /*取消后删除文件*/
                File storageDir = Environment.getExternalStorageDirectory(); // 取得sdcard路径
                // APK files are looked for under AnRuan/Download on external storage; java.io.File
                // collapses the doubled separators.
                File downloadDir = new File(storageDir.toString() + "//AnRuan" + "//Download"); // 下载目录
                // Only the last segment of the stored path is kept, so the stored directory itself
                // is not used.
                String fileName = StringTools.getLastSegment(info.getFilepath());

                if (info.getDateType() == 0) {
                    File f = new File(downloadDir, fileName);
                    Log.e("删除APK 单个任务", " 路径 ： " + f.toString());
                    ImageCache.deleteFile(f);
                } else if (info.getDateType() == 1) {
                    // Files with dateType 1 are looked for directly in the external storage root.
                    File f = new File(storageDir, fileName);
                    Log.e("删除ZIP 单个任务", " 路径 ： " + f.toString());
                    ImageCache.deleteFile(f);
                }
            }
            // The toast is shown for every single delete, with or without file removal.
            Toast.makeText(this, info.getAppName() + " 删除成功", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onDownloadProgress(String fileUrl, int status,
                                   long downloadedBytes, long totalBytes) {
        // Status 13 rebuilds the whole list. Any other status patches only the visible rows whose
        // holder fileUrl equals fileUrl, so off-screen rows pick up progress when they are bound
        // again. A null fileUrl matches no row.
        int size = listView.getChildCount();
        if (status == 13) {//下载成功
            refreshList();
        } else {
            for (int i = 0; i < size; i++) {
                LinearLayout rowView = (LinearLayout) listView.getChildAt(i);
                if (rowView != null) {
                    // The holder tag lets a visible row be matched to its task by file path.
                    ViewHolder holder = (ViewHolder) rowView.getTag();
                    if (holder != null) {
                        String path = holder.fileUrl;
                        if ((fileUrl != null) && (fileUrl.equals(path))) {//下载过程
                            ProgressBar progress = (ProgressBar) rowView.findViewById(R.id.progress);//进度条
                            TextView progressText = (TextView) rowView.findViewById(R.id.progress_pro);//下载大小
                            TextView text = (TextView) rowView.findViewById(R.id.text);
                            if (progress != null) {
                                progress.setMax((int) totalBytes);//设置最大值
                                progress.setProgress((int) downloadedBytes);
                            }
                            if (progressText != null) {
                                progressText.setText(FileSizeFormatter.formatSizeTruncated(downloadedBytes) + "/" + FileSizeFormatter.formatSizeTruncated(totalBytes));
                            }
                            // Percent text is left unchanged while the holder's status is 8.
                            if ((text != null) & (holder.status != 8)) {
                                text.setText(PercentFormatter.formatPercent((int) totalBytes, (int) downloadedBytes) + "%");// 显示百分比文字
                            }
                        }
                    }
                }
            }
        }
    }

    //初始化条表
    public void initList() {
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.tab_content);//布局
        listContainer = ((FrameLayout) getLayoutInflater().inflate(
                R.layout.list, null));
        listView = ((ListView) listContainer.findViewById(R.id.list));
        listView.setOnScrollListener(this);
        contentLayout.addView(listContainer);//增加对于内容
        items = new ArrayList();
        // The adapter reads the same items list that refreshList edits in place, and takes its row
        // views from this activity.
        listAdapter = new DelegatingAdapter(items,
                0, 5);//加入条表配置
        listAdapter.setViewProvider(this);

       /***设置条表****/
        downloadingBar = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_bar, null);
        downloadingBarText = (TextView) downloadingBar.findViewById(R.id.list_item_bar);
        downloadingBarText.setText("正在下载");

        finishedBar = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_bar, null);
        finishedBarText = (TextView) finishedBar.findViewById(R.id.list_item_bar);
        finishedBarText.setText("下载完成");

        // Headers are built before this first load, so getView can return them once the adapter is
        // attached.
        refreshList();//条表
    }

    //加载条表
    public synchronized void refreshList() {
        // Rebuilds items in place: the in-progress header and tasks, then the finished header and
        // tasks, with a header added only when its group is non-empty; for example, two
        // in-progress tasks and no finished ones give [down, t1, t2].
        items.clear();
                /*我的下载*/
        synchronized (taskStore) {//正在下载
            taskStore.loadByCategory(tasks, 6, -1, 13);
        }

        if (!tasks.isEmpty()) {
            items.add("down");//正在下载
            int count2 = tasks.size();
            for (int j = 0; j < count2; j++) {
                items.add(tasks.get(j));
            }
        }

        synchronized (taskStore) {//下载完成
            taskStore.loadByCategory(tasks, 6, 13, -1);
        }

        if (!tasks.isEmpty()) {
            items.add("down_finish");//下载完成
            int count2 = tasks.size();
            for (int k = 0; k < count2; k++) {
                items.add(tasks.get(k));
            }
        }

        // With no tasks the placeholder is shown; the adapter is attached only once items has
        // content, so an empty first load leaves the list without an adapter.
        if (items.isEmpty()) {
            items.clear();
            showEmptyView();// 显示空元素
            listAdapter.notifyDataSetChanged();
        }
        if (!items.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // The first non-empty load attaches the adapter; later loads only notify it.
            if (listView.getAdapter() == null) {
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();

            }
        }
    }

    //显示空的内容布局
    public void showEmptyView() {

        // Inflated and added to contentParent once; later calls only show it again.
        if (emptyView == null) {
            emptyView = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.dialog_no_content, null);
            emptyView.findViewById(R.id.no_content_bt).setOnClickListener(this);
            contentParent.addView(emptyView);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The tag is null for the title button, the placeholder button and the no-task text, and
        // those cases never read it.
        ViewHolder holder = (ViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.tab_title_left:
                finish();
                break;

            case R.id.no_content_bt://广播推荐页
                sendBroadcast(new Intent("valroza.com.RECOMMEND"));
                finish();
                break;

            case R.id.button_1://按钮
                // Passes -1 as the action, where the delete paths pass 14 or 15.
                DownloadStateUi.performStateAction(this, holder, manageService, -1);
                break;

            case R.id.down_no://无下载任务
                sendBroadcast(new Intent("valroza.com.RECOMMEND"));
                finish();
                break;

            case R.id.down_par://页面跳转
                Intent intent = new Intent(this, Particulars.class);
                // The details screen receives the task's id and type.
                intent.putExtra("id", holder.appId);
                intent.putExtra("type", holder.type);
                startActivity(intent);
                break;

            case R.id.down_delete_task://删除任务
                ManageViewHolder deleteHolder = (ManageViewHolder) holder;//删除任务中内容绑定
                new DeleteConfirmDialog(this, this, deleteHolder, false)
                        .show(deleteHolder.manageInfo.getAppName());
                break;
            case R.id.down_delete_all_task://全部删除
                ManageViewHolder deleteAllHolder = (ManageViewHolder) holder;
                new DeleteConfirmDialog(this, this, deleteAllHolder, true).show("全部");
                break;

            default:
                //点击动态布局
                LinearLayout moreLayout = (LinearLayout) v.findViewById(R.id.down_more);

                ManageViewHolder rowHolder = (ManageViewHolder) holder;
                ManageAppInfo appInfo = rowHolder.manageInfo;

                // Only one panel stays open: a previously opened panel on a different row is
                // collapsed, and its task marked collapsed, first.
                if ((expandedLayout != null) & (moreLayout != expandedLayout)) {//点击布局
                    if (expandedInfo != null) {
                        expandedInfo.setExpand(false);//扩展布局合并
                    }
                    expandedLayout.setVisibility(View.GONE);
                }

                // moreLayout is null when the clicked view has no down_more child. Nothing is expanded
                // in that case.
                if (null != moreLayout) {
                    expandedLayout = moreLayout;
                    expandedInfo = appInfo;
                    // Toggles the panel and stores the result on the task so getView restores it
                    // after recycling.
                    if (moreLayout.getVisibility() == View.GONE) {
                        moreLayout.setVisibility(View.VISIBLE);
                        expandedInfo.setExpand(true);
                    } else {
                        moreLayout.setVisibility(View.GONE);
                        expandedInfo.setExpand(false);
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, whose lookups read it.
        setContentView(R.layout.tab_content);

        initViews();//初始化

        // Runs after initViews, so the list exists before the receiver is registered.
        bindDownloadService();//注册广播并绑定下载服务
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // setRunning(false) is sent only when the service is set; a RemoteException is printed and
        // shutdown continues.
        if (manageService != null) {
            try {
                manageService.setRunning(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unregisterReceiver(downloadReceiver);//广播接受
        getApplication().unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first launch initList and onStart have already loaded the list, so the first resume
        // skips it; every later resume reloads, even right after onStart did.
        if (!firstResume) {
            refreshList();
        }
        firstResume = false;
    }

    /**
     * Scroll callbacks are registered in initList but do nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads on every start, so changes made while the screen was stopped appear.
        refreshList();//加载列表
    }

}
