/*
 * Downloads a file from a URL into a fixed folder on external storage on a background thread. Back
 * on the main thread, it opens the system installer if the saved file is an APK. The file name is
 * the last segment of the URL, and a path that resolves outside the folder is refused before
 * anything is written. Any failure yields a null file, which skips installation.
 */
package task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import valroza.com.content.PackageManage;
import valroza.com.tools.StringTools;

public class ApkDownloadTask extends AsyncTask {

	private String url;
	private Context context;

	public ApkDownloadTask(String url, Context context) {
		this.url = url;
		this.context = context;
	}
	
	protected File download(Integer... params) {
		File dir = new File(Environment.getExternalStorageDirectory()+"//AnRuan//");
		File file = new File(Environment.getExternalStorageDirectory()+"//AnRuan//"+StringTools.getLastSegment(url));
		// isInsideDir compares canonical paths, so a last segment that climbs out of the folder
		// returns null before any output file is opened.
		if (!isInsideDir(file, dir)) {
			Log.e("valroza.com.os.AsyncDownload", "文件路径不在下载目录内:" + file.toString());
			return null;
		}

		// 打开输出流
		dir.mkdirs();
		FileOutputStream output;
		try {
			// false truncates any earlier file of the same name instead of appending to it.
			output = new FileOutputStream(file, false);
		} catch (FileNotFoundException e) {
			Log.e("valroza.com.os.AsyncDownload", "打开输出流:" + e.toString());
			return null;
		}

		URL fileUrl;
		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			Log.e("valroza.com.os.AsyncDownload",
					"URL()无法解析字符串" + e.getMessage());
			return null;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) fileUrl.openConnection();
		} catch (IOException e) {
			Log.e("valroza.com.os.AsyncDownload", "fileUrl.openConnection()网络异常"
					+ e.getMessage());
		}

		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Log.e("valroza.com.os.AsyncDownload",
					"conn.setRequestMethod(\"GET\")底层协议中存在错误"
							+ e.getMessage());
			return null;
		}

		conn.setReadTimeout(5000);

		try {
			if (conn.getResponseCode() == 200) {
				InputStream input = conn.getInputStream();
				// Copies in 480 KB chunks until read returns -1; only a 200 response is saved, and
				// any other code makes the result null.
				byte[] buf = new byte[480 * 1024];

				int len = 0;

				// 读取数据
				while ((len = input.read(buf)) > -1) {
					// 写入数据
					output.write(buf, 0, len);
				}
				output.close();
				input.close();
				conn.disconnect();// 断开连接
			} else {
				file = null;
			}
		} catch (Exception e) {
			conn.disconnect();
			Log.e("valroza.com.os.AsyncDownload", "getResponseCode()出错！" + e.toString());
			file = null;
		}
		return file;
	}

	private static boolean isInsideDir(File file, File dir) {
		try {
			String base = dir.getCanonicalPath();
			// Appending the separator stops a sibling folder whose name merely starts with the
			// folder's name from matching, and excludes the folder itself.
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	protected void handleResult(File result) {
		if (result != null && PackageManage.isApkFile(context, result.toString())) {
			install(result);
		}
	}

	public void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when startActivity is called from a context that is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return download();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((File) result);
	}

}
