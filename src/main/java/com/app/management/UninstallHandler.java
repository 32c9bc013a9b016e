/*
 * Applies scan and uninstall messages to the Uninstall screen on the handler's thread. Codes 0 and
 * 1 come from ScanAppsRunnable: 0 stores one app and redraws the current tab, and 1 hides the
 * loading view and redraws. Codes 5 to 8 follow a batch uninstall: 8 sets the progress text, 5 and
 * 6 toast each failure or success, and 7 toasts the total and closes the dialog. Code 2 closes the
 * dialog unless a batch is running, and code 3 sets the text or closes the dialog.
 */
package com.app.management;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import valroza.com.model.pm.AppInfo;

//更新UI 处理器
class UninstallHandler extends Handler {

    final Uninstall uninstall;

    UninstallHandler(Uninstall uninstall) {
        this.uninstall = uninstall;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                AppInfo app = (AppInfo) msg.obj;
                // scannedCount is incremented before display, so the first app shows 1.
                uninstall.setLoadingText("扫到 " + (++uninstall.scannedCount) + " 应用");
                uninstall.saveAppRecord(app);
                // Each scanned app marks the tab stale and redraws it right away, so the list
                // grows while the scan runs.
                uninstall.refreshFlags(uninstall.currentTab, true);
                uninstall.refreshView(uninstall.currentTab);
                break;
            case 1:
                uninstall.hideLoading();
                uninstall.refreshFlags(uninstall.currentTab, true);
                uninstall.refreshView(uninstall.currentTab);
                break;

            case 2:
                if (!uninstall.batchUninstalling) {
                    // Key blocking is released before dismiss so the dialog does not leave keys
                    // blocked.
                    uninstall.uninstallDialog.setKeysBlocked(false);
                    uninstall.uninstallDialog.dismiss();
                }
                // The cancel button is enabled again even while a batch uninstall keeps the dialog
                // open.
                uninstall.uninstallDialog.setCancelEnabled(true);
                break;
            case 3:
                // A non-null obj is progress text. A null obj, as sent by RootUninstallThread on
                // success, closes the dialog.
                if (msg.obj != null) {
                    uninstall.uninstallDialog.setContent(msg.obj + "", "");

                } else {
                    uninstall.uninstallDialog.setCancelEnabled(true);
                    uninstall.uninstallDialog.setKeysBlocked(false);
                    uninstall.uninstallDialog.dismiss();
                }
                break;
            case 5:
                if (msg.obj != null) {
                    // Codes 5 and 6 only show a toast and leave the dialog open, so per-app
                    // results do not interrupt the batch progress.
                    Toast.makeText(uninstall, msg.obj + "", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                if (msg.obj != null) {
                    Toast.makeText(uninstall, msg.obj + "", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                if (msg.obj != null) {
                    Toast.makeText(uninstall, msg.obj + "", Toast.LENGTH_SHORT).show();
                }
                uninstall.uninstallDialog.setKeysBlocked(false);
                // Of the batch messages, only code 7, sent after the loop ends, closes the dialog.
                uninstall.uninstallDialog.dismiss();
                break;
            case 8:
                if (msg.obj != null) {
                    uninstall.uninstallDialog.setContent(msg.obj + "", "");
                }
                break;
        }
    }
}
