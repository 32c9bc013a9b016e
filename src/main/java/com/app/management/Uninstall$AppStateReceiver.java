package com.app.management;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class Uninstall$AppStateReceiver extends BroadcastReceiver
{

    final Uninstall activity;

    protected Uninstall$AppStateReceiver(Uninstall uninstall)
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
