/*
 * Clears downloaded files, cached images or both on a background thread, chosen by the settings
 * view id in params[0]. clearCache turns that id into result code 0, 1 or 2. showResultToast uses
 * the code to close the Setting progress dialog and show the matching toast.
 */
package com.app.management;

import android.widget.Toast;

import task.BackgroundTask;

import valroza.com.R;
import valroza.com.tools.ImageCache;

class ClearCacheTask extends BackgroundTask {

    final Setting setting;

    ClearCacheTask(Setting setting){
        this.setting = setting;
    }

    protected Integer clearCache(Integer... params){
        Integer result = null;
        // params[0] is unboxed and compared against the three clear-action ids.
        switch (params[0]) {
            case R.id.setting_clear_download:
                ImageCache.clearDownloads();
                result = 0;
                break;
            case R.id.setting_clear_image:
                ImageCache.clearImageCache();
                result = 1;
                break;
            case R.id.setting_clear_all:
                ImageCache.clearDownloads();
                ImageCache.clearImageCache();
                result = 2;
                break;
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast holds only if the argument array itself is an Integer[].
        return clearCache((Integer[]) params);
    }

    protected void showResultToast(Integer result) {
        setting.progressDialog.dismiss();

        // Code 0 is downloads only, 1 is images only and 2 is both, matching the branches of
        // clearCache.
        switch (result) {
            case 0:
                Toast.makeText(setting, "已经清除所有的安装文件。", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(setting, "已经清除所有的缓存图片。", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(setting, "已经清除所有记录和文件。", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        showResultToast((Integer) result);
    }
}
