package com.app.management;

import android.os.Message;

import java.util.List;

import valroza.com.model.pm.AppInfo;
import valroza.com.shell.RootShell;

//批量卸载线程
class UninstallThread extends Thread {
    final Uninstall uninstall;

    private final List apps;
    private final int count;

    /**
     * count must not exceed apps.size(), and every element must be an AppInfo.
     */
    UninstallThread(Uninstall uninstall, int count, List apps) {
        this.uninstall = uninstall;
        this.count = count;
        this.apps = apps;
    }

    @Override
    public void run() {
        int success = 0;
        // Setting uninstall.batchStopped stops the batch before the next app. Both operands are
        // evaluated on each pass.
        for (int i = 0; i < count & !uninstall.batchStopped; i++) {
            final AppInfo app = (AppInfo) apps.get(i);
            Message msg = new Message();
            msg.what = 8;
            // For example, the third of five apps shows 3/5.
            msg.obj = "正在卸载 " + app.getAppName() + " ……" + (i + 1) + "/" + count;
            uninstall.handler.sendMessage(msg);
            boolean uninstalled = RootShell.uninstallPackage(app.getPackageName());
            if (!uninstalled) {
                msg = new Message();
                msg.obj = "卸载 " + app.getAppName() + " 失败。";
                msg.what = 5;
                uninstall.handler.sendMessage(msg);
            } else {
                success++;
                msg = new Message();
                msg.obj = "卸载 " + app.getAppName() + " 成功。";
                msg.what = 6;
                uninstall.handler.sendMessage(msg);
            }

        }
        // batchStopped is reset for a later batch. The code 7 summary is always sent and counts only
        // successful uninstalls.
        uninstall.batchStopped = false;
        Message msg = new Message();
        msg.what = 7;
        msg.obj = "共卸载成功 " + success + " 个应用。";
        uninstall.handler.sendMessage(msg);

    }
}
