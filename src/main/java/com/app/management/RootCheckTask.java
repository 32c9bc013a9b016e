/*
 * Checks for root access off the UI thread, then updates the download-finish settings row. It
 * enables the row and its checkbox again, and then either unchecks the box and shows a dialog when
 * root is missing, or shows a toast when root is present and the option was not yet checked.
 */
package com.app.management;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import task.BackgroundTask;

import com.app.dialog.SingleButtonDialog;

import valroza.com.R;
import valroza.com.shell.RootShell;

class RootCheckTask extends BackgroundTask {

    final Setting setting;

    View view;

    public RootCheckTask(Setting setting, View downloadFinishView) {
        this.setting = setting;
        view = downloadFinishView;
    }

    protected Boolean loadRootStatus(Integer... params){
        return RootShell.isRooted();
    }

    @Override
    protected Object doInBackground(Object... args) {
        return loadRootStatus((Integer[]) args);
    }

    protected void showRootResult(Boolean result) {
        // The view passed to the constructor must contain the setting_download_finish_ck checkbox.
        CheckBox ck = (CheckBox) view.findViewById(R.id.setting_download_finish_ck);
        view.setEnabled(true);
        ck.setEnabled(true);

        // If the screen is destroyed and root is missing, neither branch runs and the box keeps
        // its state.
        if (!setting.destroyed && !result) {
            ck.setChecked(false);
            SingleButtonDialog dialog = new SingleButtonDialog(setting);
            dialog.show("没有获得root 权限，无法自动安装！", true);

        } else if (result && !setting.downloadFinishChecked) {
            Toast.makeText(setting, "已经获得root权限，可自动安装软件。", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        showRootResult((Boolean)result);
    }
}
