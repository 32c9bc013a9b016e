/*
 * Removes holder.packageName through the root shell on its own thread and posts the outcome to
 * uninstall.handler. Its codes run opposite to RootInstallThread's, where 2 means success and 3
 * failure, so each handler must read its own thread's meanings.
 */
package com.app.management;

import valroza.com.shell.RootShell;
import valroza.com.widget.adapter.InstallItemHolder;

//通过root 权限静默卸载
class RootUninstallThread extends Thread {
    final Uninstall uninstall;

    private final InstallItemHolder holder;

    RootUninstallThread(Uninstall uninstall, InstallItemHolder holder) {
        this.uninstall = uninstall;
        this.holder = holder;
    }

    @Override
    public void run() {

        // The blocking root uninstall runs here, off the UI thread. Code 2 reports failure, and
        // code 3 with no obj reports success and closes the dialog.
        boolean uninstalled = RootShell.uninstallPackage(holder.packageName);
        if (!uninstalled) {
            uninstall.handler.sendEmptyMessage(2);
        } else {
            uninstall.handler.sendEmptyMessage(3);
        }
    }
}
