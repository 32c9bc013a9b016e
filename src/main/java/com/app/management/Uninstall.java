/*
 * Lists installed packages on three pager pages backed by an InstallPackageDao, and uninstalls
 * them one at a time or as a checked batch. initAll empties the store, registers AppStateReceiver
 * for package add and remove broadcasts, and builds the dialog, bottom bar and pager. It then
 * starts ScanAppsRunnable on a background thread. refreshView reloads each page's list from the
 * DAO and updates the title and the checked count; callers mark lists dirty through refreshFlags
 * before calling it. A confirmed uninstall either opens the system DELETE screen or, when
 * AppSettings.getAutoInstall() is true, hands the work to UninstallThread or RootUninstallThread.
 * PACKAGE_REMOVED broadcasts then delete the record and count completed removals.
 */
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

    /**
     * The three page lists are owned by their adapters and refilled in place by loadList, so
     * notifyDataSetChanged shows the new contents.
     */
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
    private int pageCount;
    /**
     * Page indices: createView maps 0, 1 and 2 to the installed, update and system pages, and each
     * adapter gets its own index.
     */
    private final int installedTab = 0;
    private final int updateTab = 1;
    private final int systemTab = 2;
    /**
     * Updated by onItemSelected; until the first page change it keeps the int default of 0.
     */
    protected int currentTab;
    protected TextView countView;
    ConfirmDialog uninstallDialog;
    protected InstallPackageDao packageDao;
    protected AppStateReceiver stateReceiver;
    FrameLayout installedPage;
    FrameLayout updatePage;
    FrameLayout systemPage;
    /**
     * Set when the bottom uninstall button is pressed; the receiver compares uninstalledCount
     * against it to show the batch toast.
     */
    int selectedCount;
    /**
     * App name saved for a single uninstall, so the receiver's success toast can name the app.
     */
    String pendingAppName;
    int scannedCount;
    /**
     * True until onDestroy. refreshView shows the empty view only once this is false.
     */
    public boolean alive;
    /**
     * All three flags start true, so the first refreshView loads every list.
     */
    private boolean installedDirty;
    private boolean updateDirty;
    protected boolean systemDirty;
    /**
     * onConfirm sets this to match the chosen mode. The receiver reads it to choose between the
     * batch toast and the single-app toast.
     */
    protected boolean batchUninstalling;
    protected int uninstalledCount;
    /**
     * Set by onCancel and cleared just before UninstallThread starts.
     */
    protected boolean batchStopped;
    /**
     * Maps each package name to its icon Drawable. toAppInfo fills it, and all three adapters read
     * it.
     */
    private HashMap iconCache;
    /**
     * An UninstallHandler that holds this activity.
     */
    protected Handler handler;

    public Uninstall()
    {
        pageCount = 3;
        scannedCount = 0;
        alive = true;
        installedDirty = true;
        updateDirty = true;
        systemDirty = true;
        batchUninstalling = true;
        uninstalledCount = 0;
        batchStopped = false;
        iconCache = new HashMap();
        handler = new UninstallHandler(this);
    }

    private void initAll(Bundle bundle)
    {
        // packageDao must exist before the receiver is registered, because the receiver writes to
        // it. clear() empties the stored package list, so the scan started last rebuilds it from
        // scratch.
        packageDao = new InstallPackageDao(this);
        packageDao.clear();
        stateReceiver = new AppStateReceiver(this);
        // Package broadcasts carry a package: data URI, and a filter with no data scheme would not
        // match intents that carry data.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(stateReceiver, filter);
        initDialog();
        addBottomBar();
        initTabs(bundle);
        showLoadingMessage();
        startScan();
    }

    private void initTabs(Bundle bundle)
    {
        initLists();
        FrameLayout content = (FrameLayout)findViewById(R.id.tab_content);
        tabSortView = new PagerManager(this, bundle);
        tabSortView.setViewProvider(this);
        tabSortView.setListener(this);
        content.addView(tabSortView.createContainer());
        // Three fixed sort labels, with pageCount pages behind them.
        tabSortView.setData(new String[] { "(A-Z)\u540D\u79F0", "\u5360\u7528\u7A7A\u95F4", "\u5B89\u88C5\u65F6\u95F4" }, pageCount);
    }

    private void initLists()
    {
        installedPage = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null);
        installedListView = (ListView)installedPage.findViewById(R.id.list);
        installedItems = new ArrayList();
        // All three adapters share iconCache. toAppInfo fills it, keyed by package name. The last
        // argument is the list's tab.
        installedAdapter = new InstallPackageAdapter(installedItems, iconCache, this, installedTab);
        installedAdapter.setListener(this);
        installedListView.setAdapter(installedAdapter);
        updatePage = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null);
        updateListView = (ListView)updatePage.findViewById(R.id.list);
        updateItems = new ArrayList();
        updateAdapter = new InstallPackageAdapter(updateItems, iconCache, this, updateTab);
        updateAdapter.setListener(this);
        updateListView.setAdapter(updateAdapter);
        systemPage = (FrameLayout)getLayoutInflater().inflate(R.layout.list, null);
        systemListView = (ListView)systemPage.findViewById(R.id.list);
        systemItems = new ArrayList();
        systemAdapter = new InstallPackageAdapter(systemItems, iconCache, this, systemTab);
        systemAdapter.setListener(this);
        systemListView.setAdapter(systemAdapter);
    }

    private void initDialog()
    {
        uninstallDialog = new ConfirmDialog(this, "\u5378\u8F7D", "\u53D6\u6D88");
        uninstallDialog.setListener(this);
    }

    /**
     * Reads the label, package name and version, sets the size to the byte length of the public
     * APK file as a decimal string, and caches the icon as a side effect. For example, a
     * 2048000-byte file gives "2048000".
     */
    protected AppInfo toAppInfo(PackageInfo packageInfo)
    {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
        String packageName = packageInfo.packageName;
        appInfo.setPackageName(packageName);
        appInfo.setVersionName(packageInfo.versionName);
        String sourceDir = packageInfo.applicationInfo.publicSourceDir;
        appInfo.setAppSize(Long.valueOf((new File(sourceDir)).length()).toString());
        Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
        iconCache.put(packageName, icon);
        // lastUpdateTime is only available from API level 9
        long installTime;
        // Build.VERSION.SDK is a string, so it is parsed before the level check. On older levels
        // the install time is recorded as 0.
        if(Integer.parseInt(Build.VERSION.SDK) >= 9)
            installTime = packageInfo.lastUpdateTime;
        else
            installTime = 0L;
        appInfo.setInstallTime(installTime);
        return appInfo;
    }

    @Override
    public void onCancel()
    {
        // Only sets the stop flag; it does not dismiss anything.
        batchStopped = true;
    }

    /**
     * With all set, all three lists are marked dirty. Without it, every list except the given tab
     * is marked. For example, refreshFlags(1, false) marks the installed and system lists and
     * leaves the update list alone.
     */
    public void refreshFlags(int tab, boolean all)
    {
        if(all || tab != installedTab)
            installedDirty = true;
        if(all || updateTab != tab)
            updateDirty = true;
        if(all || systemTab != tab)
            systemDirty = true;
    }

    // A null argument confirms uninstalling all checked apps, otherwise the item holder of a single app.
    @Override
    public void onConfirm(Object data)
    {
        // The removal count restarts with every confirmation.
        uninstalledCount = 0;
        if(data == null)
        {
            batchUninstalling = true;
            List list = new ArrayList();
            // Fills a fresh list with the same loadList call the pages use, here with kind 4. Its
            // size bounds the uninstall loop or the thread's work.
            packageDao.loadList(list, 4, true);
            int count = list.size();
            // When true, the dialog stays open with its keys blocked while UninstallThread works
            // through the list. Otherwise the dialog closes and one system DELETE screen is
            // started for each entry, in list order.
            if(AppSettings.getAutoInstall())
            {
                uninstallDialog.setKeysBlocked(true);
                batchStopped = false;
                (new UninstallThread(this, count, list)).start();
            } else
            {
                uninstallDialog.dismiss();
                for(int i = 0; i < count; i++)
                    uninstallPackage(((AppInfo)list.get(i)).getPackageName().trim());

            }
        } else
        {
            batchUninstalling = false;
            InstallItemHolder holder = (InstallItemHolder)data;
            // The holder comes from onItemClick. Its displayed name is kept for the receiver's
            // success toast.
            pendingAppName = holder.appName.getText().toString();
            if(AppSettings.getAutoInstall())
            {
                uninstallDialog.setKeysBlocked(true);
                uninstallDialog.setCancelEnabled(false);
                // The dialog cannot be cancelled and its text switches to a message naming the app
                // while RootUninstallThread runs.
                uninstallDialog.setContent("\u6B63\u5728\u5378\u8F7D  " + pendingAppName + "\u2026\u2026", "");
                (new RootUninstallThread(this, holder)).start();
            } else
            {
                uninstallDialog.dismiss();
                uninstallPackage(holder.packageName);
            }
        }
    }

    /**
     * Builds one store row from an AppInfo. A name is given a sort key made from its uppercased
     * initials, and if the name's first character is Chinese the key gets a '~' prefix. In code
     * order '~' comes after every ASCII letter and digit.
     */
    public void saveAppRecord(AppInfo appInfo)
    {
        ContentValues values = new ContentValues();
        String name = appInfo.getAppName();
        values.put("_app_name", name);
        if(name != null)
        {
            String pinyinKey;
            if(ChineseTextUtil.containsChinese(name.substring(0, 1)))
                pinyinKey = "~" + ChineseTextUtil.getPinyinInitials(name).toUpperCase();
            else
                pinyinKey = ChineseTextUtil.getPinyinInitials(name).toUpperCase();
            values.put("_app_name_pinyin", pinyinKey);
        }
        values.put("_app_package_name", appInfo.getPackageName());
        values.put("_version_name", appInfo.getVersionName());
        values.put("_size", appInfo.getAppSize());
        // The size string is parsed as an int, so it has to be a decimal value within int range.
        if(appInfo.getAppSize() != null)
            values.put("_size_sort", new Integer(appInfo.getAppSize()));
        values.put("_last_modefied_time", Long.valueOf(appInfo.getInstallTime()).toString());
        values.put("_file_addr", appInfo.getFilepath());
        // New records always start unchecked.
        values.put("_is_check", 0);
        packageDao.insert(values);
    }

    @Override
    public boolean onItemCheck(View view, int position)
    {
        // The clicked view is the CheckBox itself, tagged with its holder. After the check state
        // is written to the DAO, every list is marked dirty, because all=true makes the position
        // argument irrelevant.
        InstallItemHolder holder = (InstallItemHolder)view.getTag();
        if(((CheckBox)view).isChecked())
            packageDao.updateCheck(holder.id, true);
        else
            packageDao.updateCheck(holder.id, false);
        refreshFlags(position, true);
        refreshView(currentTab);
        return false;
    }

    @Override
    public void onItemSelected(int index)
    {
        // The page is refreshed before currentTab moves to the new index.
        refreshView(index);
        currentTab = index;
    }

    @Override
    public boolean onItemClick(View view, int position)
    {
        InstallItemHolder holder = (InstallItemHolder)view.getTag();
        // Passing the holder as dialog data sends the confirmation down onConfirm's single-app
        // branch.
        uninstallDialog.showWithData("\u786E\u5B9A\u8981\u5378\u8F7D  " + holder.appName.getText() + "\uFF1F", "", holder);
        return false;
    }

    public void uninstallPackage(String packageName)
    {
        // Opens the system uninstall screen for the package. The removal itself is reported later
        // through PACKAGE_REMOVED.
        Intent intent = new Intent("android.intent.action.DELETE");
        intent.setData(Uri.parse("package:" + packageName));
        startActivity(intent);
    }

    @Override
    public View createView(int position)
    {
        // Positions other than 0, 1 and 2 return null.
        FrameLayout page = null;
        switch(position)
        {
        default:
            break;

        case 0:
            page = installedPage;
            break;

        case 1:
            page = updatePage;
            break;

        case 2:
            page = systemPage;
            break;
        }
        return page;
    }

    public void refreshView(int tab)
    {
        // The title shows the total number of records, and the bottom bar shows how many are
        // checked; a checked count of 0 also clears the select-all box.
        int total = packageDao.countAll();
        int checked = packageDao.countByCheck(true);
        countView.setText("" + checked);
        if(checked == 0)
            ((CheckBox)findViewById(R.id.tab_bottom_bar_check)).setChecked(false);
        // The empty view replaces the lists only once the activity is no longer alive and no
        // records remain.
        if(!alive && total == 0)
        {
            setTitleText("\u5E94\u7528\u5378\u8F7D ");
            ((FrameLayout)findViewById(R.id.tab_content)).removeAllViews();
            findViewById(R.id.tab_bottom_bar).setVisibility(View.GONE);
            showNoContent();
        } else
        {
            setTitleText("\u5E94\u7528\u5378\u8F7D ( " + total + " )");
            // The installed and update lists (kinds 0 and 1) reload only when their flags are set.
            // The system list (kind 3) reloads on every call.
            if(installedDirty)
            {
                packageDao.loadList(installedItems, 0, true);
                installedAdapter.notifyDataSetChanged();
                installedDirty = false;
            }
            if(updateDirty)
            {
                packageDao.loadList(updateItems, 1, true);
                updateAdapter.notifyDataSetChanged();
                updateDirty = false;
            }
            packageDao.loadList(systemItems, 3, true);
            systemAdapter.notifyDataSetChanged();
            systemDirty = false;
        }
    }

    public void addBottomBar()
    {
        ((LinearLayout)findViewById(R.id.tab)).addView((RelativeLayout)getLayoutInflater().inflate(R.layout.tab_bottom_bar, null));
        findViewById(R.id.tab_bottom_bar_check).setOnClickListener(this);
        TextView uninstallButton = (TextView)findViewById(R.id.tab_bottom_bar_bt);
        uninstallButton.setText("\u5378\u8F7D\u9009\u4E2D\u7684\u5E94\u7528");
        uninstallButton.setOnClickListener(this);
        countView = (TextView)findViewById(R.id.tab_bottom_bar_count);
    }

    public void startScan()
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
            selectedCount = packageDao.countByCheck(true);
            // With at least one app checked, the dialog is shown without item data, which matches
            // onConfirm's null batch case. With none checked, only a prompt to choose apps is
            // shown.
            if(selectedCount > 0)
                uninstallDialog.show("\u4F60\u5171\u9009\u4E2D " + selectedCount + " \u4E2A\u5E94\u7528\uFF0C\u786E\u5B9A\u8981\u5378\u8F7D\u9009\u4E2D\u7684\u5E94\u7528\uFF1F", "", true);
            else
                uninstallDialog.show("\u6CA1\u6709\u9009\u4E2D\u5E94\u7528,\u8BF7\u9009\u62E9\u8981\u5378\u8F7D\u7684\u5E94\u7528\uFF01", "", false);
            break;

        case R.id.tab_bottom_bar_check:
            // Writes the box's new state to every record, then marks all lists dirty and
            // refreshes.
            if(!((CheckBox)view).isChecked())
                packageDao.updateAllCheck(false);
            else
                packageDao.updateAllCheck(true);
            refreshFlags(currentTab, true);
            refreshView(currentTab);
            break;

        case R.id.no_content_bt:
            hideNoContent();
            // Sends the app's own recommend broadcast and closes this screen.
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
        // The receiver is unregistered before alive is cleared.
        unregisterReceiver(stateReceiver);
        alive = false;
    }

    /**
     * Handles both package broadcasts for the activity it holds. Each one takes the package name
     * from the text after the first colon of the data string.
     */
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
            if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
            {
                // The data string has the form "package:<name>"
                String data = intent.getDataString();
                // For "package:com.example.app" the index is 7, which yields "com.example.app".
                // With no colon, indexOf gives -1 and the whole string is used.
                int index = data.indexOf(":");
                try
                {
                    // If the package is already gone, the exception is only logged and no record
                    // is added.
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(data.substring(index + 1).trim(), PackageManager.GET_ACTIVITIES);
                    activity.saveAppRecord(activity.toAppInfo(packageInfo));
                    activity.refreshFlags(activity.currentTab, true);
                    activity.refreshView(activity.currentTab);
                }
                catch(PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
            {
                String data = intent.getDataString();
                int index = data.indexOf(":");
                activity.packageDao.deleteByPackageName(data.substring(index + 1).trim());
                activity.refreshFlags(activity.currentTab, true);
                activity.refreshView(activity.currentTab);
                if(activity.batchUninstalling)
                {
                    // Each removal during a batch adds one, and the toast appears only when the
                    // count reaches selectedCount. For example, with 3 selected it shows on the
                    // third removal.
                    activity.uninstalledCount = 1 + activity.uninstalledCount;
                    if(activity.selectedCount == activity.uninstalledCount)
                        Toast.makeText(activity, "\u5378\u8F7D\u6210\u529F " + activity.uninstalledCount + " \u4E2A\u5E94\u7528", Toast.LENGTH_SHORT).show();
                } else
                {
                    // Any removal outside a batch shows the single-app toast with the name saved
                    // in onConfirm.
                    Toast.makeText(activity, "\u5378\u8F7D " + activity.pendingAppName + " \u6210\u529F\u3002", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
