package com.app.management;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valroza.com.R;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmListener;
import valroza.com.dao.InstallPackageDao;
import valroza.com.model.pm.AppInfo;
import valroza.com.tools.AppSettings;
import valroza.com.tools.ChineseTextUtil;
import app.widget.PageSelectListener;
import app.widget.PagerManager;
import app.widget.ViewProvider;
import valroza.com.widget.adapter.InstallItemHolder;
import valroza.com.widget.adapter.InstallPackageAdapter;
import valroza.com.widget.adapter.ItemListener;

public class Uninstall extends BaseActivity
    implements ConfirmListener, ItemListener, ViewProvider, PageSelectListener
{

    private List updateItems;
    private List systemItems;
    private PagerManager tabSortView;
    private InstallPackageAdapter systemAdapter;
    private InstallPackageAdapter updateAdapter;
    private List installedItems;
    private InstallPackageAdapter installedAdapter;
    private ListView systemListView;
    private ListView updateListView;
    private ListView installedListView;
    private int sortMode;
    private final int installedTab = 0;
    private final int updateTab = 1;
    private final int systemTab = 2;
    protected int currentTab;
    protected TextView countView;
    ConfirmDialog uninstallDialog;
    protected InstallPackageDao appManager;
    protected AppStateReceiver stateReceiver;
    FrameLayout installedPage;
    FrameLayout updatePage;
    FrameLayout systemPage;
    int selectedCount;
    String pendingAppName;
    int pageIndex;
    public boolean alive;
    private boolean installedDirty;
    private boolean updateDirty;
    protected boolean systemDirty;
    protected boolean batchUninstalling;
    protected int uninstalledCount;
    protected boolean dismissed;
    private HashMap iconCache;
    protected Handler handler;

    public Uninstall()
    {
        // batchUninstalling starts true, so a removal seen before any confirm is counted as part
        // of a batch.
        sortMode = 3;
        pageIndex = 0;
        alive = true;
        installedDirty = true;
        updateDirty = true;
        systemDirty = true;
        batchUninstalling = true;
        uninstalledCount = 0;
        dismissed = false;
        iconCache = new HashMap();
        handler = new UninstallHandler(this);
    }

    private void initAll(Bundle bundle)
    {
        // appManager must exist before the receiver is registered, because the receiver writes to
        // it. clear() empties the stored package list, so the scan started last rebuilds it from
        // scratch.
        appManager = new InstallPackageDao(this);
        appManager.clear();
        stateReceiver = new AppStateReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentfilter.addDataScheme("package");
        registerReceiver(stateReceiver, intentfilter);
        initDialog();
        // This sets countView, which refreshView reads, so it has to run before any refresh.
        showLoadingView();
        initTabs(bundle);
        showLoadingMessage();
        // The scan runs on its own thread.
        bindManageService();
    }

    private void initTabs(Bundle bundle)
    {
        initLists();
        FrameLayout framelayout = (FrameLayout)findViewById(R.id.tab_content);
        tabSortView = new PagerManager(this, bundle);
        tabSortView.setViewProvider(this);
        tabSortView.setListener(this);
        framelayout.addView(tabSortView.createContainer());
        // sortMode is passed as the initially selected sort option.
        tabSortView.setData(new String[] { "(A-Z)\u540D\u79F0", "\u5360\u7528\u7A7A\u95F4", "\u5B89\u88C5\u65F6\u95F4" }, sortMode);
    }

    private void initLists()
    {
        installedPage = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null);
        installedListView = (ListView)installedPage.findViewById(R.id.list);
        installedItems = new ArrayList();
        // All three adapters share iconCache. toAppInfo fills it, keyed by package name. The last
        // argument matches the tab constants 0, 1 and 2.
        installedAdapter = new InstallPackageAdapter(installedItems, iconCache, this, 0);
        installedAdapter.setListener(this);
        installedListView.setAdapter(installedAdapter);
        updatePage = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null);
        updateListView = (ListView)updatePage.findViewById(R.id.list);
        updateItems = new ArrayList();
        updateAdapter = new InstallPackageAdapter(updateItems, iconCache, this, 1);
        updateAdapter.setListener(this);
        updateListView.setAdapter(updateAdapter);
        systemPage = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null);
        systemListView = (ListView)systemPage.findViewById(R.id.list);
        systemItems = new ArrayList();
        systemAdapter = new InstallPackageAdapter(systemItems, iconCache, this, 2);
        systemAdapter.setListener(this);
        systemListView.setAdapter(systemAdapter);
    }

    private void initDialog()
    {
        uninstallDialog = new ConfirmDialog(this, "\u5378\u8F7D", "\u53D6\u6D88");
        uninstallDialog.setListener(this);
    }

    protected AppInfo toAppInfo(PackageInfo packageinfo)
    {
        AppInfo appinfo = new AppInfo();
        appinfo.setAppName(packageinfo.applicationInfo.loadLabel(getPackageManager()).toString());
        String s = packageinfo.packageName;
        appinfo.setPackageName(s);
        appinfo.setVersionName(packageinfo.versionName);
        String s1 = packageinfo.applicationInfo.publicSourceDir;
        // Size is the byte length of the installed APK as a decimal string, for example "1048576"
        // for a 1 MiB file. File.length() gives 0 if the file can't be read.
        appinfo.setAppSize(Long.valueOf((new File(s1)).length()).toString());
        Drawable drawable = packageinfo.applicationInfo.loadIcon(getPackageManager());
        iconCache.put(s, drawable);
        // lastUpdateTime is only available from API level 9
        long l;
        // Build.VERSION.SDK is a string, so it is parsed before the comparison. Older devices
        // store 0 as the install time.
        if(Integer.parseInt(Build.VERSION.SDK) >= 9)
            l = packageinfo.lastUpdateTime;
        else
            l = 0L;
        appinfo.setInstallTime(l);
        return appinfo;
    }

    @Override
    public void onCancel()
    {
        dismissed = true;
    }

    /**
     * With flag set, all three lists are marked dirty. Without it, every list except tab i is
     * marked. For example, refreshFlags(1, false) marks the installed and system lists and leaves
     * the update list alone.
     */
    public void refreshFlags(int i, boolean flag)
    {
        if(flag || i != 0)
            installedDirty = true;
        if(flag || 1 != i)
            updateDirty = true;
        if(flag || 2 != i)
            systemDirty = true;
    }

    // A null argument confirms uninstalling all checked apps, otherwise the item holder of a single app.
    @Override
    public void onConfirm(Object obj)
    {
        // Reset here so the receiver's batch count starts at zero for this confirmation.
        // selectedCount was set when the dialog was opened.
        uninstalledCount = 0;
        if(obj == null)
        {
            batchUninstalling = true;
            List list = new ArrayList();
            appManager.loadList(list, 4, true);
            int i = list.size();
            // With auto-install on, the uninstall runs on UninstallThread and the dialog stays up,
            // cancelable. Otherwise one system uninstall screen is started per package, in list
            // order.
            if(AppSettings.getAutoInstall())
            {
                uninstallDialog.setKeysBlocked(true);
                dismissed = false;
                (new UninstallThread(this, i, list)).start();
            } else
            {
                uninstallDialog.dismiss();
                for(int j = 0; j < i; j++)
                    uninstallPackage(((AppInfo)list.get(j)).getPackageName().trim());

            }
        } else
        {
            batchUninstalling = false;
            InstallItemHolder installitemholder = (InstallItemHolder)obj;
            // Saved so the receiver can name the app when its removal broadcast arrives.
            pendingAppName = installitemholder.appName.getText().toString();
            if(AppSettings.getAutoInstall())
            {
                uninstallDialog.setKeysBlocked(true);
                uninstallDialog.setCancelEnabled(false);
                uninstallDialog.setContent((new StringBuilder("\u6B63\u5728\u5378\u8F7D  ")).append(pendingAppName).append("\u2026\u2026").toString(), "");
                (new RootUninstallThread(this, installitemholder)).start();
            } else
            {
                uninstallDialog.dismiss();
                uninstallPackage(installitemholder.packageName);
            }
        }
    }

    public void saveAppRecord(AppInfo appinfo)
    {
        ContentValues contentvalues = new ContentValues();
        String s = appinfo.getAppName();
        contentvalues.put("_app_name", s);
        if(s != null)
        {
            String s1;
            // Names starting with a Chinese character get a "~" prefix on their pinyin key. '~'
            // sorts after ASCII letters and digits, so those names sort after Latin ones.
            if(ChineseTextUtil.containsChinese(s.substring(0, 1)))
                s1 = (new StringBuilder("~")).append(ChineseTextUtil.getPinyinInitials(s).toUpperCase()).toString();
            else
                s1 = ChineseTextUtil.getPinyinInitials(s).toUpperCase();
            contentvalues.put("_app_name_pinyin", s1);
        }
        contentvalues.put("_app_package_name", appinfo.getPackageName());
        contentvalues.put("_version_name", appinfo.getVersionName());
        contentvalues.put("_size", appinfo.getAppSize());
        if(appinfo.getAppSize() != null)
            contentvalues.put("_size_sort", new Integer(appinfo.getAppSize()));
        contentvalues.put("_last_modefied_time", Long.valueOf(appinfo.getInstallTime()).toString());
        contentvalues.put("_file_addr", appinfo.getFilepath());
        // New records always start unchecked.
        contentvalues.put("_is_check", Integer.valueOf(0));
        appManager.insert(contentvalues);
    }

    @Override
    public boolean onItemCheck(View view, int i)
    {
        InstallItemHolder installitemholder = (InstallItemHolder)view.getTag();
        if(((CheckBox)view).isChecked())
            appManager.updateCheck(installitemholder.id, true);
        else
            appManager.updateCheck(installitemholder.id, false);
        // A check can change what every list shows, so all lists are marked dirty.
        refreshFlags(i, true);
        refreshView(currentTab);
        return false;
    }

    @Override
    public void onItemSelected(int i)
    {
        refreshView(i);
        currentTab = i;
    }

    @Override
    public boolean onItemClick(View view, int i)
    {
        InstallItemHolder installitemholder = (InstallItemHolder)view.getTag();
        uninstallDialog.showWithData((new StringBuilder("\u786E\u5B9A\u8981\u5378\u8F7D  ")).append(installitemholder.appName.getText()).append("\uFF1F").toString(), "", installitemholder);
        return false;
    }

    public void uninstallPackage(String s)
    {
        // ACTION_DELETE with a "package:" URI opens the system uninstall screen. Completion is
        // seen only through the PACKAGE_REMOVED broadcast.
        Uri uri = Uri.parse((new StringBuilder("package:")).append(s).toString());
        Intent intent = new Intent("android.intent.action.DELETE");
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public View createView(int i)
    {
        FrameLayout framelayout = null;
        switch(i)
        {
        default:
            break;

        case 0:
            framelayout = installedPage;
            break;

        case 1:
            framelayout = updatePage;
            break;

        case 2:
            framelayout = systemPage;
            break;
        }
        return framelayout;
    }

    public void refreshView(int i)
    {
        // j is the total record count shown in the title. k is the number of checked records.
        int j = appManager.count2();
        int k = appManager.countByCheck(true);
        countView.setText((new StringBuilder()).append(k).toString());
        if(k == 0)
            ((CheckBox)findViewById(R.id.tab_bottom_bar_check)).setChecked(false);
        // The empty view replaces the lists only once the activity is no longer alive and no
        // records remain. 8 is View.GONE.
        if(!alive && j == 0)
        {
            setTitleText("\u5E94\u7528\u5378\u8F7D ");
            ((FrameLayout)findViewById(R.id.tab_content)).removeAllViews();
            findViewById(R.id.tab_bottom_bar).setVisibility(8);
            showNoContent();
        } else
        {
            setTitleText((new StringBuilder("\u5E94\u7528\u5378\u8F7D ( ")).append(j).append(" )").toString());
            // The installed and update lists reload only when marked dirty. The system list
            // reloads on every call.
            if(installedDirty)
            {
                appManager.loadList(installedItems, 0, true);
                installedAdapter.notifyDataSetChanged();
                installedDirty = false;
            }
            if(updateDirty)
            {
                appManager.loadList(updateItems, 1, true);
                updateAdapter.notifyDataSetChanged();
                updateDirty = false;
            }
            appManager.loadList(systemItems, 3, true);
            systemAdapter.notifyDataSetChanged();
            systemDirty = false;
        }
    }

    public void showLoadingView()
    {
        ((LinearLayout)findViewById(R.id.tab)).addView((RelativeLayout)getLayoutInflater().inflate(R.layout.tab_bottom_bar, null));
        findViewById(R.id.tab_bottom_bar_check).setOnClickListener(this);
        TextView textview = (TextView)findViewById(R.id.tab_bottom_bar_bt);
        textview.setText("\u5378\u8F7D\u9009\u4E2D\u7684\u5E94\u7528");
        textview.setOnClickListener(this);
        countView = (TextView)findViewById(R.id.tab_bottom_bar_count);
    }

    public void bindManageService()
    {
        (new Thread(new ScanAppsRunnable(this))).start();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch(view.getId())
        {
        case R.id.tab_bottom_bar_bt:
            // Kept for the receiver, which shows the batch toast only when its removal count
            // reaches this number.
            selectedCount = appManager.countByCheck(true);
            if(selectedCount > 0)
                uninstallDialog.show((new StringBuilder("\u4F60\u5171\u9009\u4E2D ")).append(selectedCount).append(" \u4E2A\u5E94\u7528\uFF0C\u786E\u5B9A\u8981\u5378\u8F7D\u9009\u4E2D\u7684\u5E94\u7528\uFF1F").toString(), "", true);
            else
                uninstallDialog.show("\u6CA1\u6709\u9009\u4E2D\u5E94\u7528,\u8BF7\u9009\u62E9\u8981\u5378\u8F7D\u7684\u5E94\u7528\uFF01", "", false);
            break;

        case R.id.tab_bottom_bar_check:
            // Select-all writes to every record, so all lists are marked dirty before the redraw.
            if(!((CheckBox)view).isChecked())
                appManager.updateAllCheck(false);
            else
                appManager.updateAllCheck(true);
            refreshFlags(currentTab, true);
            refreshView(currentTab);
            break;

        case R.id.no_content_bt:
            hideNoContent();
            sendBroadcast(new Intent("valroza.com.RECOMMEND"));
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setTitleRes(R.string.management_uninstall);
        initAll(bundle);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistered here to pair with registerReceiver in initAll.
        unregisterReceiver(stateReceiver);
        alive = false;
    }

    public static class AppStateReceiver extends BroadcastReceiver
    {

        final Uninstall activity;

        protected AppStateReceiver(Uninstall uninstall)
        {
            super();
            activity = uninstall;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // An app update delivers PACKAGE_REMOVED followed by PACKAGE_ADDED, so its record is
            // deleted and then re-added.
            if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
            {
                // The data string has the form "package:<name>"
                String s = intent.getDataString();
                int i = s.indexOf(":");
                try
                {
                    // Flag 1 is PackageManager.GET_ACTIVITIES. If the package is already gone, the
                    // exception is only logged and no record is added.
                    PackageInfo packageinfo = activity.getPackageManager().getPackageInfo(s.substring(i + 1).trim(), 1);
                    activity.saveAppRecord(activity.toAppInfo(packageinfo));
                    activity.refreshFlags(activity.currentTab, true);
                    activity.refreshView(activity.currentTab);
                }
                catch(PackageManager.NameNotFoundException namenotfoundexception)
                {
                    namenotfoundexception.printStackTrace();
                }
            }
            if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
            {
                String s1 = intent.getDataString();
                int j = s1.indexOf(":");
                activity.appManager.deleteByPackageName(s1.substring(j + 1).trim());
                activity.refreshFlags(activity.currentTab, true);
                activity.refreshView(activity.currentTab);
                // The toast fires only when the count equals selectedCount exactly. If fewer removals
                // arrive, no batch toast is shown.
                if(activity.batchUninstalling)
                {
                    activity.uninstalledCount = 1 + activity.uninstalledCount;
                    if(activity.selectedCount == activity.uninstalledCount)
                        Toast.makeText(activity, (new StringBuilder("\u5378\u8F7D\u6210\u529F ")).append(activity.uninstalledCount).append(" \u4E2A\u5E94\u7528").toString(), 0).show();
                } else
                {
                    Toast.makeText(activity, (new StringBuilder("\u5378\u8F7D ")).append(activity.pendingAppName).append(" \u6210\u529F\u3002").toString(), 0).show();
                }
            }
        }
    }
}
