/*
 * Runs a background Android service that tracks download tasks for apps and attachments, persists
 * their states through ManageAppDao and tells the UI through broadcast intents. Requests enter
 * through dispatchTask, which updates the in-memory maps (appsByPackage, tasksByMd5,
 * attachTasksByPath) and offers a ListNode to taskQueue. consume then acts on each node by its
 * state: it writes the database, wakes downloadManager with addTaskReader, or starts installs.
 * downloadManager reads the task list back through read, and reports back through onProgress and
 * onStatusChanged, while the package, network and auto-install receivers feed the other callbacks.
 * onCreate must run first because it builds the DAO, scanner, manager and queue, and every DAO
 * call is wrapped in synchronized(downloadDatabase) so callback threads and the queue consumer do
 * not interleave.
 */
package com.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import valroza.com.content.AppChangeListener;
import valroza.com.content.NetworkListener;
import valroza.com.content.PackageManage;
import valroza.com.content.PackageReceiver;
import valroza.com.content.Receiver;
import valroza.com.dao.ManageAppDao;
import valroza.com.model.manager.ManageAppInfo;
import valroza.com.model.app.info.Info;
import task.AppScanner;
import task.DownloadCallback;
import task.DownloadManager;
import task.DownloadTask;
import task.ItemConsumer;
import task.ListNode;
import task.QueueReader;
import task.RequestTask;
import task.ScanCallback;
import task.TaskQueue;
import valroza.com.tools.AlarmScheduler;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DateFormatter;
import valroza.com.tools.FieldDumper;
import valroza.com.tools.ImageCache;
import valroza.com.tools.RandomStringGenerator;
import valroza.com.tools.RecommendManager;
import valroza.com.tools.StatCounters;
import valroza.com.tools.StringTools;

/**
 * 下载服务
 */
public class ManageService extends Service implements DownloadCallback, ItemConsumer, QueueReader, ScanCallback, AppChangeListener, NetworkListener {
    private final String logTag = "valroza.com.app.ManageService";
    private final int installCode = 101;
    private final int errorCode = 102;
    /**
     * Built in onCreate around the same map and list instances this service uses; its fetchUpdates
     * is called when onStart receives a null intent.
     */
    private AppScanner appScanner;

    boolean initialized;
    /**
     * 等待 root 自动安装设置结果的任务
     */
    ManageAppInfo rootInstallTask;

    /**
     * Every dispatchTask call, network change and download status change ends by offering a
     * ListNode here.
     */
    private TaskQueue taskQueue;
    /**
     * Created in onCreate, so it is null before then; all access locks on this object.
     */
    ManageAppDao downloadDatabase;
    /**
     * read shows an ongoing download notification through it or cancels it; onDestroy releases it.
     */
    AppNotifier notificationHelper;
    /**
     * Registered in registerReceivers and unregistered in onDestroy, together with
     * connectivityReceiver.
     */
    private PackageReceiver packageReceiver;

    private Receiver connectivityReceiver;
    /**
     * Registered in registerAutoInstallReceiver with a permission and unregistered in onDestroy.
     */
    private ManageService.AutoInstallSettingReceiver autoInstallReceiver;

    /**
     * Drives the actual transfers; addTaskReader(this) makes it pull a fresh task list through
     * read.
     */
    private DownloadManager downloadManager;

    /**
     * Set to true only at the end of restoreTasks.
     */
    boolean updatesFetched = false;

    /**
     * The same binder instance is returned for every binding in onBind.
     */
    private Binder binder = new ManageBinder(this);

    /**
     * 更新列表
     */
    private ArrayList updateList;
    /**
     * 按包名索引的应用
     */
    HashMap appsByPackage = new HashMap();

    /**
     * Tasks of date type 0, keyed by md5; AppScanner receives this same instance in onCreate.
     */
    HashMap tasksByMd5 = new HashMap();
    /**
     * Tasks of every other date type, keyed by file path instead of md5.
     */
    HashMap attachTasksByPath = new HashMap();

    int taskCount = 0;

    /**
     * 附件
     */
    int attachIdSeed = 10;

    /**
     * The maps are created again here and messageHandler is built before onCreate, so they already
     * exist when onCreate hands them to AppScanner.
     */
    public ManageService() {
        super();
        appsByPackage = new HashMap();
        tasksByMd5 = new HashMap();
        attachTasksByPath = new HashMap();
        updateList = new ArrayList();
        messageHandler = new ManageHandler(this);
    }

    /**
     * Drops a finished or cancelled task from the in-memory maps; the database is handled
     * separately by the caller in consume.
     */
    private void removeTask(ManageAppInfo info) {
        if (info != null) {
            if (info.getDateType() == 0) {
                ManageAppInfo remove = null;
                // Only acts when the package is indexed and the md5 is still tracked; otherwise
                // nothing is removed.
                if ((remove = (ManageAppInfo) appsByPackage.get(info.getPackageName())) != null && tasksByMd5.containsKey(info.getMd5())) {
                    int count = 0;
                    // Counts how many tracked md5 tasks share this package name, the task being
                    // removed included.
                    for (Map.Entry<String, ManageAppInfo> entry : (Set<Map.Entry<String, ManageAppInfo>>) tasksByMd5.entrySet()) {
                        ManageAppInfo value = entry.getValue();
                        if (info.getPackageName() != null & info.getPackageName().equals(value.getPackageName())) {
                            count++;
                        }
                    }

                    // The package entry goes only when this was its last task and that entry's
                    // state is not 0. Example: two md5 tasks for one package give count 2, so
                    // appsByPackage keeps the package and only the md5 entry is dropped.
                    if (count == 1 & remove.getState() != 0) {
                        appsByPackage.remove(info.getPackageName());
                    }
                    tasksByMd5.remove(info.getMd5());
                }

            } else {
                // Attachments are indexed only by file path, so removal needs nothing else.
                attachTasksByPath.remove(info.getFilepath());
            }
        }
    }

    /**
     * 设置状态
     */
    final void updateTaskState(ManageAppInfo info) {
        // Merges a task state into the maps. For date type 0 the first object seen for a package
        // stays in appsByPackage. For md5 tasks an existing object is kept and only its state is
        // changed, so references already held elsewhere see the change.
        if (info != null) {
            // 正在下载的活动任务状态转换
            if (info.getDateType() == 0) {
                Log.e("-------------------------", "------------------活动任务状态转换--------------- : " + info.getAppName());
                if (!appsByPackage.containsKey(info.getPackageName())) {
                    appsByPackage.put(info.getPackageName(), info);
                }
                // 下载列表
                if (!tasksByMd5.containsKey(info.getMd5())) {
                    Log.e("-------------------------", "------------------添加新的 ==活动任务状态转换--------------- : ");
                    if (info != null) {
                        // A newly added task arriving in state 13 is stored as 17; every other
                        // state, 19 included, is stored as given.
                        if (info.getState() != 19) {
                            if (info.getState() == 13) {
                                info.setState(17);
                            }
                        }
                    }
                    tasksByMd5.put(info.getMd5(), info);
                } else {
                    Log.e("-------------------------", "------------------修改 ==活动任务状态转换--------------- ");
                    // For a known md5 the stored object is reused and the same 13 to 17 mapping
                    // applies before its state is overwritten.
                    ManageAppInfo get = (ManageAppInfo) tasksByMd5.get(info.getMd5());
                    if (info.getState() == 13) {
                        get.setState(17);
                    } else {
                        get.setState(info.getState());
                    }
                }
            } else {
                ManageAppInfo get;
                // Attachments are updated in place when already tracked, otherwise the incoming
                // object itself is stored.
                if ((get = (ManageAppInfo) attachTasksByPath.get(info.getFilepath())) != null) {
                    get.setState(info.getState());
                } else {
                    attachTasksByPath.put(info.getFilepath(), info);
                }
            }
        }
    }

    /**
     * Sends a download report with the user tag. The code is two random characters, then the
     * Base64 of "type|id", then three random characters. Example: type 1 and id 42 give "1|42",
     * encoded as "MXw0Mg==" followed by the newline Base64.DEFAULT appends.
     */
    private void reportDownload(ManageAppInfo info) {
        HashMap report = new HashMap();
        String code = RandomStringGenerator.randomAlphanumeric(2)
                + Base64.encodeToString((info.getType() + "|" + info.getId()).getBytes(), Base64.DEFAULT)
                + RandomStringGenerator.randomAlphanumeric(3);
        report.put("r", AppSettings.getUserTag());
        report.put("code", "" + code);
        new RequestTask("http://api.store.example/down.php", report).execute(new Integer[]{0});
    }

    /**
     * 分派任务状态变化
     *
     * @return 实际执行的操作
     */
    public int dispatchTask(ManageAppInfo manageAppInfo) {
        // action and result hold the defaults that are returned when no case changes them. state
        // stays -1 when no tracked task exists; the node carries that value as its key, and
        // consume's case 15 then removes nothing.
        int action = 8;
        int result = 12;
        int state = -1;
        ManageAppInfo task = null;
        if (manageAppInfo.getDateType() == 0) {
            if (manageAppInfo != null) {
                ManageAppInfo inst = null;
                // The package entry's state is recorded first and is overwritten by the md5 task's
                // state when that task is tracked.
                if ((inst = (ManageAppInfo) appsByPackage.get(manageAppInfo.getPackageName())) != null) {
                    // 正在下载列表
                    ManageAppInfo get = null;
                    state = inst.getState();
                    if ((get = (ManageAppInfo) tasksByMd5.get(manageAppInfo.getMd5())) != null) {
                        state = get.getState();
                        // Maps the requested state to the action stored on the tracked task.
                        // Example: request 8 gives action 12, and request 14 or 15 returns the
                        // tracked task's own state.
                        switch (manageAppInfo.getState()) {
                            case 2:
                                action = 2;
                                break;
                            case 4:
                                action = 4;
                                break;
                            case 8:
                                action = 12;
                                break;
                            case 9:
                            case 12:
                                break;
                            case 14:
                                action = get.getState();
                                break;
                            case 15:
                                action = get.getState();
                                break;
                            // Before installing, checks that the file named by the task's last
                            // path segment in the download folder is a valid apk. If it is not,
                            // the task is marked 18 in memory and in the database, the file is
                            // deleted, the UI is refreshed and 18 is returned at once without
                            // queuing anything.
                            case 17:
                                File sdcard = Environment.getExternalStorageDirectory();
                                File home = new File(sdcard.toString() + "//AnRuan//Download");
                                String name = StringTools.getLastSegment(get.getFilepath());
                                File compareFile = new File(home, name);
                                if (PackageManage.isApkFile(this, compareFile.toString())) {
                                    action = 17;
                                    break;
                                }
                                get.setState(18);

                                synchronized (downloadDatabase) {
                                    downloadDatabase.updateState("", manageAppInfo.getMd5(), 6, 18);
                                }
                                compareFile.delete();
                                sendDownloadBroadcast(null, 13, 0L, 0L);
                                Log.e(logTag, "安装文件损坏-----------");
                                return 18;
                            // The queued clone gets state 6, so consume takes its
                            // insert-or-restart path, while the tracked task itself becomes 12.
                            case 18:
                                task = (ManageAppInfo) manageAppInfo.clone();
                                task.setState(6);
                                action = 12;
                                break;
                            case 19:
                                action = 19;
                                break;
                            default:
                                action = 6;
                                break;
                        }
                        // Requests in states 14, 15, 2, 4 and 19 keep their own state so consume
                        // acts on them directly. All other requests are rewritten to the mapped
                        // action. Example: request 8 gives action 12, so both objects become 12
                        // and consume writes 12 to the database.
                        if (manageAppInfo.getState() != 14
                                & manageAppInfo.getState() != 15
                                & manageAppInfo.getState() != 2
                                & manageAppInfo.getState() != 4
                                & manageAppInfo.getState() != 19) {
                            manageAppInfo.setState(action);
                            get.setState(action);
                        }
                    } else {
                        // A package with no tracked md5 task is treated as new, with action 6.
                        action = 6;
                    }
                } else {
                    action = 6;
                }

                // State 0 or 6 means a new download. A clone keeps that state for the queue so
                // consume inserts the row, while the original is registered in the maps, stamped
                // with the current millis and set to 12. result stays 12 in this case.
                switch (manageAppInfo.getState()) {
                    case 0:
                    case 6:
                        // 添加新的下载任务
                        task = (ManageAppInfo) manageAppInfo.clone();
                        this.updateTaskState(manageAppInfo);
                        manageAppInfo.setLastUpdate("" + System.currentTimeMillis());
                        manageAppInfo.setState(12);
                        Log.e("set State TYPE_APP", "添加新的下载任务");
                        break;
                    default:
                        // Any other state reports the mapped action back to the caller.
                        result = action;
                        break;
                }
            } else {
                result = 6;
            }
        } else if (manageAppInfo.getDateType() == 1) {
            ManageAppInfo get;
            if ((get = (ManageAppInfo) attachTasksByPath.get(manageAppInfo.getFilepath())) != null) {
                System.out.println(" TYPE_ATTACH : " + get.getState());
                state = get.getState();
                // 正在下载列表
                switch (manageAppInfo.getState()) {
                    case 8:
                        action = 12;
                        break;
                    case 9:
                    case 12:
                        break;
                    case 14:
                        action = 14;
                        break;
                    case 15:
                        action = 15;
                        break;
                    case 17:
                        action = 17;
                        break;
                    case 22:
                        action = 22;
                        break;
                    case 23:
                        action = 23;
                        break;
                    // The request keeps state 24 because 24 is excluded from the overwrite below,
                    // so consume takes its unzip path. Only result reports 22.
                    case 24:
                        System.out.println("set map state : 24");
                        manageAppInfo.setState(24);
                        action = 22;
                        break;
                    default:
                        action = 6;
                        break;
                }
                if (manageAppInfo.getState() != 14
                        & manageAppInfo.getState() != 24
                        & manageAppInfo.getState() != 15) {
                    manageAppInfo.setState(action);
                    get.setState(action);
                }
            } else {
                action = 6;
            }

            switch (manageAppInfo.getState()) {
                case 0:
                case 6:
                    // 添加新的下载任务
                    task = (ManageAppInfo) manageAppInfo.clone();
                    // New attachments go straight into the path map rather than through
                    // updateTaskState, and are stamped with DateFormatter text instead of millis.
                    attachTasksByPath.put(manageAppInfo.getFilepath(), manageAppInfo);
                    manageAppInfo.setLastUpdate(DateFormatter.nowText());
                    manageAppInfo.setState(12);
                    Log.e("set State  TYPE_ATTACH", "添加新的下载任务");
                    break;
                default:
                    result = action;
                    break;
            }
        } else {
            result = 6;
        }
        // 交给任务队列
        ListNode node = new ListNode();
        if (task == null) {
            node.value = manageAppInfo;
        } else {
            node.value = task;
        }
        // 当前请求任务存在状态
        node.key = state;
        taskQueue.offer(node);
        return result;
    }

    /**
     * Builds the network and package receivers with this service as both context and listener.
     * Package add and remove broadcasts carry a package: URI, so the data scheme must be set or
     * the filter matches none of them.
     */
    public void registerReceivers() {
        connectivityReceiver = new Receiver(this, this);
        packageReceiver = new PackageReceiver(this, this);

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netFilter.addAction("android.net.wifi.STATE_CHANGE");
        netFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");

        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction("android.intent.action.PACKAGE_ADDED");
        pkgFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        pkgFilter.addDataScheme("package");

        registerReceiver(connectivityReceiver, netFilter);
        registerReceiver(packageReceiver, pkgFilter);
    }

    /**
     * Ignores the state argument. The first network change after the settings flag was cleared
     * starts RecommendManager once and persists the flag. Every change queues a state-21 node,
     * which consume turns into addTaskReader, and resumes all downloads.
     */
    @Override
    public void onNetworkChanged(int state) {
        if (!AppSettings.getNotifyRecommendFail()) {
            AppSettings.setNotifyRecommendFail(this, true);
            new RecommendManager(this);
        }

        ManageAppInfo manageAppInfo = new ManageAppInfo();
        manageAppInfo.setState(21);
        ListNode node = new ListNode();
        node.value = manageAppInfo;
        taskQueue.offer(node);
        downloadManager.resumeAll();
    }

    /**
     * Forwards transfer progress as a state-9 broadcast keyed by the task's file path;
     * synchronized with the other status callback on this service.
     */
    @Override
    public synchronized void onProgress(long progress, long total, Object appInfo) {

        if (appInfo != null) {
            ManageAppInfo info = (ManageAppInfo) appInfo;
            // 下载URL 下载量 文件大小
            sendDownloadBroadcast(info.getFilepath(), 9, progress, total);// 发送消息

        }

    }

    /**
     * Handles the three status codes 1, 0 and 4 and ignores the rest. The dispatch node with state
     * 21 makes consume call addTaskReader so the manager rereads its task list.
     */
    @Override
    public synchronized void onStatusChanged(Object appInfo, int status) {
        ManageAppInfo info = (ManageAppInfo) appInfo;
        // 网络活动状态的任务节点
        ManageAppInfo net = new ManageAppInfo();
        net.setState(21);
        ListNode dispatch = new ListNode();
        dispatch.value = net;
        switch (status) {
            // The branch logged as paused writes 8 to the row unless the row already exists in
            // state 13, so a completed task is never moved back. Attachments pass their file path
            // in the md5 position of these DAO calls.
            case 1:
                synchronized (downloadDatabase) {
                    if (info.getDateType() == 0) {
                        if (!downloadDatabase.existsByMd5AndPackage(info.getPackageName(), info.getMd5(), 6, 13)) {
                            downloadDatabase.updateState(null, info.getMd5(), 6, 8);
                        }
                    } else {
                        if (!downloadDatabase.existsByMd5AndPackage(info.getPackageName(), info.getFilepath(), 6,
                                13)) {
                            downloadDatabase.updateState(info.getFilepath(), "", 6, 8);
                        }
                    }
                }
                Log.e(logTag, " dispatcherExcutState " + info.getAppName() + " 下载暂停");
                info.setState(8);
                this.updateTaskState(info);
                taskQueue.offer(dispatch);
                break;
            // The branch logged as complete stamps the row 13 with the time, posts handler message
            // 13 with the name, marks the task 13, requeues and reports the download.
            case 0:
                synchronized (downloadDatabase) {
                    if (info.getDateType() == 0) {
                        downloadDatabase.updateStateAndDateByMd5(info.getMd5(), "" + System.currentTimeMillis(), 6, 13);
                    } else {
                        downloadDatabase.updateStateAndDateByFile(info.getFilepath(), "" + System.currentTimeMillis(), 6,
                                13);
                    }
                }
                Log.e(logTag, " dispatcherExcutState " + info.getAppName() + " 下载完成");
                Message msg = new Message();
                msg.what = 13;
                msg.obj = info.getAppName();
                messageHandler.sendMessage(msg);
                info.setState(13);
                this.updateTaskState(info);
                taskQueue.offer(dispatch);
                reportDownload(info);

                // 安装处理
                if (info.getDateType() == 0) {
                    if (AppSettings.getAutoInstall()) {
                        info.setState(20);
                        this.updateTaskState(info);
                        startInstallThread(info.getFilepath(), info.getAppName(), info);
                    } else {
                        if (!AppSettings.getAutoInstallHint()) {
                            AppSettings.setAutoInstallHint(this, true);
                            this.rootInstallTask = info;
                            System.out.println("------------ 提示root自动安装 --------------");
                            new AutoInstallThread(this, info).start();
                        } else if (AppSettings.getFlipInstall()) {
                            installApk(info.getFilepath());
                        }

                    }

                } else {
                    // Attachments go to 22 and are unpacked. ++attachIdSeed is a pre-increment, so
                    // the first attachment gets 11 and each later one the next number.
                    info.setState(22);
                    this.updateTaskState(info);
                    Log.e(logTag, "---------- 附件 -------------");
                    new UnzipThread(this, this, messageHandler, info, ++attachIdSeed).start();
                }
                sendDownloadBroadcast(null, 13, 0L, 0L);
                break;
            // The branch logged as running stores 9 with the ranged value. For attachments the row
            // is touched only when ranged is positive.
            case 4:
                Log.e(logTag, " dispatcherExcutState " + info.getAppName() + " 下载正在运行");
                synchronized (downloadDatabase) {
                    if (info.getDateType() == 0) {
                        downloadDatabase.updateStateAndRangedByMd5(info.getMd5(), info.getRanged(), 6, 9);
                    } else {
                        if (info.getRanged() > 0) {
                            downloadDatabase.updateStateAndRangedByFile(info.getFilepath(), info.getRanged(), 6, 9);
                        }
                    }
                }
                info.setState(9);
                this.updateTaskState(info);
                break;
        }
    }

    /**
     * A tracked package that is uninstalled is reset to state 6 in memory only. The refresh
     * broadcast is sent even for untracked packages.
     */
    @Override
    public void onAppRemoved(String packageName) {
        if (appsByPackage.containsKey(packageName)) {
            ManageAppInfo info = (ManageAppInfo) appsByPackage.get(packageName);
            info.setState(6);
        }
        sendDownloadBroadcast(null, 13, 0L, 0L);
    }

    /**
     * Created in the constructor; receives the message codes 6, 13, 16, 22 and 26 from this class
     * and is also handed to UnzipThread.
     */
    Handler messageHandler;

    /**
     * url 下载地址，state 状态，progress 下载量，fileLength 文件大小
     */
    public synchronized void sendDownloadBroadcast(String url, int state, long progress, long fileLength) {
        // All UI refreshes use this action. A null url with state 13 and zero sizes is the generic
        // "reload list" signal used throughout this class.
        Intent intent = new Intent("valroza.com.download.receiver");
        intent.putExtra("url", url);
        intent.putExtra("state", state);
        intent.putExtra("progress", progress);
        intent.putExtra("file_length", fileLength);
        sendBroadcast(intent);
    }

    /**
     * Only filepath and the task reach InstallCheckThread; the name argument is not passed on.
     */
    public void startInstallThread(String filepath, String name, ManageAppInfo install) {
        (new InstallCheckThread(this, filepath, install)).start();
    }

    /**
     * Rebuilds the download manager's task list from the database rows loaded with 6, -1 and 13.
     * Row state 6, 10 or 12 becomes task state 2 and counts as running; 8 becomes 1; 9 becomes 4
     * and counts as running; anything else becomes 2 without counting. Apps download into the
     * download folder and attachments into the external storage root.
     */
    @Override
    public void read(ArrayList list) {
        ArrayList apps = new ArrayList();
        synchronized (downloadDatabase) {
            downloadDatabase.loadByCategory(apps, 6, -1, 13);
        }
        StringBuffer tasks = new StringBuffer();
        boolean running = false;
        int length = apps.size();
        // The caller's list is cleared only after the rows are loaded, so it always holds exactly
        // the current rows.
        list.clear();
        for (int i = 0; i < length; i++) {
            ManageAppInfo info = (ManageAppInfo) apps.get(i);
            if (info != null) {
                FieldDumper.dumpFields(info);
                File downloadDir = Environment.getExternalStorageDirectory();
                File downloadHome = new File(downloadDir.toString() + "//AnRuan//Download");
                DownloadTask task = new DownloadTask();
                task.setAppInfo(info);
                task.setUrl(info.getFilepath());
                if (info.getDateType() == 0) {
                    task.setFile(downloadHome);
                } else {
                    task.setFile(downloadDir);
                }
                task.setIndex(info.getnId());
                int state;
                switch (info.getState()) {
                    case 6:
                    case 10:
                    case 12:
                        running = true;
                        state = 2;
                        break;
                    case 8:
                        state = 1;
                        break;
                    case 9:
                        running = true;
                        state = 4;
                        break;
                    default:
                        state = 2;
                        break;
                }
                task.setState(state);
                tasks.append(info.getAppName()).append(",");
                list.add(task);
            }
        }
        // The trailing comma is removed only when something runs. The count is every loaded row,
        // not just running ones. Example: rows A in 9 and B in 8 give a count of 2 with the text
        // "A,B".
        if (running) {
            tasks.deleteCharAt(tasks.length() - 1);
            notificationHelper.showDownload("共有 " + length + " 个任务正在下载", tasks.toString());
        } else {
            notificationHelper.cancelDownload();
        }
    }

    /**
     * Runs each queued node by its state; the DB writes here mirror the in-memory changes made in
     * dispatchTask and the callbacks.
     */
    @Override
    public void consume(ListNode taskNode) {
        boolean exists = true;
        ManageAppInfo info;
        Message msg;
        switch ((info = (ManageAppInfo) taskNode.value).getState()) {
            // A new task is inserted with its md5 upper-cased, or, when already stored, its
            // timestamp is refreshed and message 16 flags the duplicate. Message 6 is sent either
            // way, and the manager is woken to pick the task up.
            case 0:
            case 6:
                if (info.getDateType() == 0) {
                    synchronized (downloadDatabase) {
                        exists = downloadDatabase.existsByMd5(info.getMd5(), 6);
                    }
                } else if (info.getDateType() == 1) {
                    synchronized (downloadDatabase) {
                        exists = downloadDatabase.existsByFile(info.getFilepath(), 6);
                    }
                }
                if (!exists) {
                    synchronized (downloadDatabase) {
                        downloadDatabase.insert(info.getId(), info.getType(), info.getDateType(), info.getAppName(), info.getPackageName(),
                                info.getVersionCode(), info.getVersionName(), info.getStar(), info.getMd5().toUpperCase(), info.getAppSize(),
                                "" + System.currentTimeMillis(), info.getIcon(), info.getFilepath(), "", 6, 12);
                    }
                } else {
                    synchronized (downloadDatabase) {
                        if (info.getDateType() == 0) {
                            downloadDatabase.updateStateAndDateByMd5(info.getMd5(), "" + System.currentTimeMillis(), 6, 12);
                        } else {
                            downloadDatabase.updateStateAndDateByFile(info.getFilepath(), "" + System.currentTimeMillis(), 6, 12);
                        }
                    }
                    // 任务重复
                    msg = new Message();
                    msg.what = 16;
                    msg.obj = info.getAppName();
                    messageHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = 6;
                msg.obj = info.getAppName();
                messageHandler.sendMessage(msg);
                downloadManager.addTaskReader(this);
                break;
            // Cases 2 and 4 differ only in the state written, 2 or 0. Both then recount the rows
            // loaded with 0, 0 and -1 and broadcast that count.
            case 2: {
                synchronized (downloadDatabase) {
                    downloadDatabase.updateStateAndRangedByMd5(info.getMd5(), -1L, 0, 2);
                }
                ArrayList<ManageAppInfo> updates = new ArrayList<ManageAppInfo>();
                synchronized (downloadDatabase) {
                    downloadDatabase.loadByCategory(updates, 0, 0, -1);
                }
                sendUpdateCountBroadcast(updates.size());
                sendDownloadBroadcast(null, 13, 0L, 0L);
                break;
            }
            case 4: {
                synchronized (downloadDatabase) {
                    downloadDatabase.updateStateAndRangedByMd5(info.getMd5(), -1L, 0, 0);
                }
                ArrayList<ManageAppInfo> updates = new ArrayList<ManageAppInfo>();
                synchronized (downloadDatabase) {
                    downloadDatabase.loadByCategory(updates, 0, 0, -1);
                }
                sendUpdateCountBroadcast(updates.size());
                sendDownloadBroadcast(null, 13, 0L, 0L);
                break;
            }
            // Resets stored states through the DAO, then refreshes the UI.
            case 5:
                synchronized (downloadDatabase) {
                    downloadDatabase.resetState();
                }
                sendDownloadBroadcast(null, 13, 0L, 0L);
                break;
            // Cases 8 and 12 persist the new state, app rows by md5 and attachments by path, then
            // wake the manager so it rereads states through read.
            case 8:
                if (info.getDateType() == 0) {
                    synchronized (downloadDatabase) {
                        downloadDatabase.updateState("", info.getMd5(), 6, 8);
                    }
                } else {
                    synchronized (downloadDatabase) {
                        downloadDatabase.updateStateAndDateByFile(info.getFilepath(), null, 6, 8);
                    }
                }
                downloadManager.addTaskReader(this);
                break;
            case 12:
                if (info.getDateType() == 0) {
                    synchronized (downloadDatabase) {
                        downloadDatabase.updateState("", info.getMd5(), 6, 12);
                    }
                } else {
                    synchronized (downloadDatabase) {
                        downloadDatabase.updateStateAndDateByFile(info.getFilepath(), null, 6, 12);
                    }
                }
                downloadManager.addTaskReader(this);
                break;
            // 13 and 17 both open the system installer for the file.
            case 13:
            case 17:
                this.installApk(info.getFilepath());
                break;
            // Deletes one task everywhere: the row, the running transfer, the in-memory maps.
            // Waking the manager lets it drop the task from its list.
            case 14:
                synchronized (downloadDatabase) {
                    if (info.getDateType() == 0) {
                        downloadDatabase.deleteByMd5(info.getMd5());
                    } else {
                        downloadDatabase.deleteByFilePath(info.getFilepath(), 1);
                    }
                }
                downloadManager.cancelByPath(info.getFilepath());
                downloadManager.addTaskReader(this);
                removeTask(info);

                sendDownloadBroadcast(null, 13, 0L, 0L);
                break;
            case 15: {
                // The key holds the tracked state boxed from dispatchTask. -1 means no tracked
                // task existed, and the block is skipped.
                int prevState = (Integer) taskNode.key;

                ArrayList pendingRemove = new ArrayList();

                if (prevState != -1) {
                    // Previous states 17, 13, 7, 20 and 19 load rows with 6, 13 and -1; any other
                    // state loads with 6, -1 and 13. Every loaded row is then deleted. Example:
                    // previous state 13 deletes the first set.
                    if (prevState == 17 | prevState == 13 | prevState == 7 | prevState == 20 | prevState == 19) {
                        synchronized (downloadDatabase) {
                            downloadDatabase.loadByCategory(pendingRemove, 6, 13, -1);
                        }
                    } else {
                        synchronized (downloadDatabase) {
                            downloadDatabase.loadByCategory(pendingRemove, 6, -1, 13);
                        }
                    }
                    int length = pendingRemove.size();
                    for (int i = 0; i < length; i++) {
                        ManageAppInfo remove = (ManageAppInfo) pendingRemove.get(i);
                        if (remove != null) {
                            synchronized (downloadDatabase) {
                                if (remove.getDateType() == 0) {
                                    downloadDatabase.deleteByMd5(remove.getMd5());
                                } else {
                                    downloadDatabase.deleteByFilePath(remove.getFilepath(), 1);
                                }
                            }
                            downloadManager.cancelByPath(remove.getFilepath());
                            downloadManager.addTaskReader(this);
                            removeTask(remove);
                        }
                    }
                    sendDownloadBroadcast(null, 13, 0L, 0L);
                }

                break;
            }
            // Opens StartActivity for the package. NEW_TASK is required because the start comes
            // from a Service context; the extra key is read elsewhere under exactly this spelling.
            case 19:
                Intent intent = new Intent(this, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pageckage", info.getPackageName());
                startActivity(intent);
                break;
            // Only wakes the manager; onNetworkChanged and onStatusChanged queue this state.
            case 21:
                downloadManager.addTaskReader(this);
                break;
            case 22:
                msg = new Message();
                msg.obj = info;
                msg.what = 22;
                messageHandler.sendMessage(msg);
                break;
            // Queue state 23 is sent to the handler as message code 26, not 23.
            case 23:
                msg = new Message();
                msg.obj = info;
                msg.what = 26;
                messageHandler.sendMessage(msg);
                break;
            // Same unzip step as the attachment branch in onStatusChanged, reached through
            // dispatchTask's case 24.
            case 24:
                info.setState(22);
                this.updateTaskState(info);

                Log.e(logTag, "---------- 附件 -------------");
                new UnzipThread(this, this, messageHandler, info, ++attachIdSeed).start();
                break;
            default:
                break;
        }
    }

    /**
     * After an update sync, each package in updateList that is tracked is reset to state 0. The
     * update count is then reloaded and broadcast together with a list refresh.
     */
    @Override
    public void onSyncDone() {
        int length = updateList.size();
        StringBuffer itemDes = new StringBuffer();
        for (int i = 0; i < length; i++) {
            Info update = (Info) updateList.get(i);
            if (update != null) {
                ManageAppInfo info = (ManageAppInfo) appsByPackage.get(update.getPackname());

                if (info != null) {
                    info.setState(0);
                }
            }
        }

        ArrayList<ManageAppInfo> update = new ArrayList<ManageAppInfo>();
        synchronized (downloadDatabase) {
            downloadDatabase.loadByCategory(update, 0, 0, -1);
        }
        sendUpdateCountBroadcast(update.size());
        sendDownloadBroadcast(null, 13, 0L, 0L);
    }

    /**
     * Carries the number of rows loaded with 0, 0 and -1 under the "count" extra.
     */
    public synchronized void sendUpdateCountBroadcast(int updateCount) {
        Intent intent = new Intent("valroza.com.update");
        intent.putExtra("count", updateCount);
        sendBroadcast(intent);
    }

    /**
     * @param filepath 下载地址，按其文件名安装下载目录中的 apk
     */
    public void installApk(String filepath) {
        // Only the last path segment of the argument is used. Example: ".../files/app.apk" opens
        // app.apk inside the download folder. The VIEW intent with the apk MIME type hands the
        // file to the system installer, and NEW_TASK is needed because the start comes from a
        // service.
        File installApkPath = new File(Environment.getExternalStorageDirectory().toString() + "//AnRuan//Download");
        String name = StringTools.getLastSegment(filepath);
        File compareFile = new File(installApkPath, name);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(compareFile),
                "application/vnd.android.package-archive");

        startActivity(intent);
    }

    /**
     * Called when a package is installed. The package is marked 19 and replaces the package entry,
     * and its md5 task is dropped from the active map. The row is updated, the count is
     * rebroadcast, and with the delete setting on, the downloaded file named by the stored path's
     * last segment is removed.
     */
    @Override
    public void onAppAdded(ManageAppInfo info) {
        Log.e("--------------------------", "安装广播接收");
        info.setState(19);
        appsByPackage.put(info.getPackageName(), info);
        tasksByMd5.remove(info.getMd5());
        synchronized (downloadDatabase) {
            downloadDatabase.updateState(info.getPackageName(), info.getMd5(), 0, 19);
        }
        sendDownloadBroadcast(null, 13, 0L, 0L);

        ArrayList<ManageAppInfo> alist = new ArrayList<ManageAppInfo>();
        synchronized (downloadDatabase) {
            downloadDatabase.loadByCategory(alist, 0, 0, -1);
        }
        sendUpdateCountBroadcast(alist.size());

        if (AppSettings.getDeleteApk()) {
            String url = null;
            synchronized (downloadDatabase) {
                url = downloadDatabase.findFilePathByMd5(info.getMd5());
            }
            ImageCache.deleteDownload(StringTools.getLastSegment(url));
        }

    }

    /**
     * Restoring waits for the local scan so appsByPackage already reflects installed packages.
     */
    @Override
    public void onLocalScanDone() {
        restoreTasks();
    }

    /**
     * 从数据库恢复任务
     */
    public void restoreTasks() {
        // Loads rows with 6, -1 and -1 into the maps. A row is skipped when its package entry is
        // already in state 19, or, with no entry, when the row itself is 19. The initservice
        // broadcast tells listeners the maps are ready.
        ArrayList<ManageAppInfo> restore = new ArrayList<ManageAppInfo>();
        synchronized (downloadDatabase) {
            downloadDatabase.loadByCategory(restore, 6, -1, -1);
        }
        int size = restore.size();

        for (int i = 0; i < size; i++) {
            ManageAppInfo item = restore.get(i);

            ManageAppInfo inst = (ManageAppInfo) appsByPackage.get(item.getPackageName());
            if (inst != null) {
                FieldDumper.dumpFields(inst);
                if (inst.getState() != 19) {
                    this.updateTaskState(item);
                }
            } else if (item != null && item.getState() != 19) {
                this.updateTaskState(item);
            }

        }
        updatesFetched = true;
        Intent intent = new Intent();

        intent.setAction("valroza.com.app.initservice");

        sendBroadcast(intent);
    }

    /**
     * Handles the answer to the auto-install prompt. tag 1 installs the task saved in
     * rootInstallTask by onStatusChanged through InstallCheckThread. tag 0 opens the installer for
     * "_file". Other tags do nothing.
     */
    public static class AutoInstallSettingReceiver extends BroadcastReceiver {
        final ManageService service;

        public AutoInstallSettingReceiver(ManageService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            CharSequence charSequence = intent.getCharSequenceExtra("_file");
            CharSequence name = intent.getCharSequenceExtra("_name");
            int flag = intent.getIntExtra("tag", -1);
            String _file = null;
            String _name = null;
            if (charSequence != null) {
                _file = charSequence.toString();
            }
            if (name != null) {
                _name = name.toString();
            }

            // 自动安装
            if (flag == 1) {
                ManageAppInfo task = service.rootInstallTask;
                if (task != null) {
                    task.setState(20);
                    service.updateTaskState(task);
                    service.startInstallThread(task.getFilepath(), _name, task);
                    service.sendDownloadBroadcast(null, 13, 0L, 0L);
                }
            } else if (flag == 0) {
                if (_file != null) {
                    service.installApk(_file);
                }
            }

        }
    }

    /**
     * The permission argument makes the system deliver only broadcasts from senders holding it.
     * With a null handler, onReceive runs on the main thread.
     */
    public void registerAutoInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("valroza.com.SERVICE.AUTO.INSTALL.SETTIN");
        this.autoInstallReceiver = new ManageService.AutoInstallSettingReceiver(this);
        // Only senders holding the app's own signature permission reach it.
        registerReceiver(autoInstallReceiver, intentFilter, "valroza.com.permission.AUTO_INSTALL", null);
    }

    /**
     * Every client gets the same ManageBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Order matters: downloadDatabase, appScanner, downloadManager and taskQueue must exist before
     * any callback or onStart uses them. AppScanner shares the service's own maps and updateList,
     * so changes from either side are seen by both.
     */
    @Override
    public void onCreate() {
        Log.e(logTag, "--------------- Service onCreate()-------------");
        registerAutoInstallReceiver();
        notificationHelper = new AppNotifier(this.getApplicationContext());
        registerReceivers();
        this.downloadDatabase = new ManageAppDao(this);
        this.appScanner = new AppScanner(this, appsByPackage, tasksByMd5, updateList, this);
        this.downloadManager = new DownloadManager(this, this);
        this.taskQueue = new TaskQueue(this);
        AlarmScheduler.scheduleReminder(this);
    }

    /**
     * Pauses transfers before stopping the queue. unregisterReceiver throws for a receiver that
     * was never registered, so this relies on onCreate having registered all three.
     */
    @Override
    public void onDestroy() {
        Log.e(logTag, "----销毁服务---");
        downloadManager.pauseAll();
        taskQueue.stop();
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(packageReceiver);
        unregisterReceiver(autoInstallReceiver);
        StatCounters.saveCounts(this);
        notificationHelper.release();
        AlarmScheduler.cancelReminder(this);
    }

    /**
     * Every start wakes the download manager. A null intent, which the system passes when it
     * restarts the service without redelivering one, triggers an update fetch instead of reading
     * extras.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // 接受下载任务
        downloadManager.addTaskReader(this);
        Log.e(logTag, "----服务启动---");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.get("receiver") != null) {
                    Log.d(logTag, "-----------系统启动时，启动服务！-------------");
                }
            }
        } else {
            // 进程再次回来情形
            appScanner.fetchUpdates();
        }
    }
}
