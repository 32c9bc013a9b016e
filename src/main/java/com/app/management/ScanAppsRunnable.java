/*
 * Walks the installed packages on a worker thread. Each non-system package other than valroza.com
 * is posted to Uninstall's handler as a what=0 message carrying its AppInfo, and what=1 marks the
 * end. Clearing uninstall.alive stops the walk early, but the end message is still sent.
 */
package com.app.management;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import java.util.List;

//扫描应用信息
class ScanAppsRunnable implements Runnable {

    final Uninstall uninstall;

    ScanAppsRunnable(Uninstall uninstall) {
        this.uninstall = uninstall;
    }

    public void run() {
        PackageManager manager = uninstall.getPackageManager();
        // Flags of 0 ask for no extra package details.
        List<PackageInfo> apps = manager.getInstalledPackages(0);
        for (int i = 0; uninstall.alive && i < apps.size(); i++) {
            PackageInfo app = apps.get(i);// PackageInfo 为安装包的信息
            if (((app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)//非系统应用
                    && ((app.packageName != null)//安装包信息非空
                    & !app.packageName.equals("valroza.com"))) {//排除自身
                // A new Message is built for each app because each sent message belongs to the
                // queue until it is handled.
                Message msg = new Message();
                msg.obj = uninstall.toAppInfo(app);
                msg.what = 0;
                uninstall.handler.sendMessage(msg);
            }
        }
        uninstall.handler.sendEmptyMessage(1);
    }
}
