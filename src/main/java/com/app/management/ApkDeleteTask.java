/*
 * Deletes the APK files named by a list of AppInfo on a background thread and removes each deleted
 * file's record from the installation package DAO. doInBackground hands its arguments to
 * deleteApks. Each progress array goes to showProgress, which writes the message and the remaining
 * count into confirmDialog. onPostExecute passes the success count to showResult, which shows a
 * toast, closes the dialog, refreshes the current tab and resets the deleteConfirmed and
 * deleteAllowed flags it shares with InstalltionPackage.
 */
package com.app.management;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import valroza.com.model.pm.AppInfo;

class ApkDeleteTask extends AsyncTask {

    final InstalltionPackage installation;


    public ApkDeleteTask(InstalltionPackage installation){
        this.installation = installation;
    }

    protected Integer deleteApks(Object... params){
        // params[0] must be a List<AppInfo>; the cast is unchecked.
        final List<AppInfo> apps = (List<AppInfo>) params[0];

        String apk;
        File file;
        int size = apps.size();
        int success = 0;

        // Clearing installation.deleteAllowed stops the loop before the next file, and files already
        // deleted stay deleted.
        for (int i = 0; installation.deleteAllowed && i < size; i++) {
            final AppInfo info = apps.get(i);
            // The path is trimmed once, and the same trimmed string serves both as the file to
            // delete and as the DAO key.
            apk = info.getFilepath().trim();
            file = new File(apk);

            // Each update is {message, remaining}, and remaining includes the current file: with 5
            // apps the first update shows 5 and the last shows 1.
            publishProgress(new String[]{"正在删除：" + info.getAppName(), (size - i) + ""});

            if (file.delete()) {
                // DAO writes are serialized by locking the DAO object itself.
                synchronized (installation.packageDao) {
                    installation.packageDao.deleteByFilePath(apk);
                }
                success++;
            } else {
                publishProgress(new String[]{"<font color='red'>删除失败 ：</font>" + info.getAppName(), (size - i) + ""});
                try {
                    // The one-second pause keeps the failure text on screen before the next
                    // progress update replaces it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    protected void showResult(Integer result){
        Toast.makeText(installation, "共成功删除 " + result + " 个安装包", Toast.LENGTH_LONG).show();
        installation.confirmDialog.dismiss();
        installation.markTabsStale(installation.currentTab, true);
        installation.refreshList(installation.currentTab);

        // Setting deleteAllowed back to true lets a later deletion batch pass the loop condition
        // again.
        installation.deleteConfirmed = false;
        installation.deleteAllowed = true;
    }

    protected void showProgress(String... params){
        installation.confirmDialog.setContent("剩余  " + params[1] + " 个安装包", params[0]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return deleteApks(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Integer) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The values are the String[] given to publishProgress, passed as the varargs array
        // itself, so the cast holds.
        showProgress((String[])values);
    }
}
