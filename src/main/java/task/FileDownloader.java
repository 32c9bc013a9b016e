/*
 * Downloads one file at a time on its own thread into a target directory, resuming from the local
 * file's length with an HTTP Range request. queueDownload stores the pending URL, directory and
 * app info and wakes the loop in run. While paused, the loop sleeps on this object's monitor; it
 * reconnects through startDownload whenever restartNeeded is set, then copies one buffer per pass
 * and reports progress. The flags are shared between caller threads and the run thread: paused and
 * idle gate the wait, networkError marks a transfer that resumeDownload may restart, and stop ends
 * the loop.
 */
package task;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import valroza.com.model.manager.ManageAppInfo;
import valroza.com.net.NetworkUtil;
import valroza.com.tools.AppSettings;
import valroza.com.tools.StatCounters;
import valroza.com.tools.StringTools;

public class FileDownloader implements Runnable {
        private Context context;
	    private boolean stopped = false;
		/**
		 * Starts out paused, so run blocks in wait until the first queueDownload wakes it.
		 */
		private boolean paused = true;
		private boolean resumeRequested = false;
		private boolean idle = true;
		private boolean finished = false;
		private boolean networkError = false;
		private boolean restartNeeded = false;//是否需要重新启动
		private boolean prepared = false;
		public int cursor = -1;
		private int lastStatus = -1;
		private int retryCount = 0;
		private boolean pending = false;
		private boolean ready = false;
		private Object appInfo;
		private InputStream input;
		private FileOutputStream output;
		private byte[] buffer;
		private int bufferSize = 1024 * 16;
		/**
		 * The read buffer is always allocated at this size, 16384 × 30 = 491520 bytes, whatever
		 * the network type.
		 */
		private int maxBufferSize = bufferSize * 30;
		/**
		 * Listener from the latest queueDownload; startDownload sends it the connect-time progress
		 * and status 4.
		 */
		private DownloadListener listener;
		/**
		 * Set only from the first listener ever passed to startDownload and never replaced; all
		 * read-time progress and the status 0 and 1 reports go to it.
		 */
		private DownloadListener callback;
		/**
		 * Serves as both the connect timeout and the read timeout, 30000 ms each.
		 */
		private int timeoutMs = 1000 * 30;
		private int maxRetries = 3;
		private String pendingUrl;
		private File pendingFile;
		private String currentUrl;
		private File currentFile;
		private int downloadedBytes; // 总共下载了多少
		private int contentLength;//目标文件长度（剩余的长度）
		private Object tag;
		private int startOffset;//本地已有的长度
		private int bytesRead;
		private HttpURLConnection connection = null;

		public FileDownloader(Context context) {
			this.context = context;
		}

		/**
		 * 
		 * @param target
		 *            保存路径
		 */
		private int startDownload(String url, File target, Object tag,
				DownloadListener listener) {
			if (this.callback == null) {
				this.callback = listener;
			}
			this.tag = tag;
			this.downloadedBytes = 0;
			currentUrl = url;
			this.currentFile = target;
			contentLength = 0;
			String fileName = StringTools.getLastSegment(url);
			try {
				if (fileName == null || "".equals(fileName))
					return 0;
				File localFile = new File(target, fileName);
				// A partly written file sets the resume offset: with 4000 bytes on disk the
				// request asks for bytes=4000- and downloadedBytes starts at 4000.
				startOffset = (int) localFile.length();
				downloadedBytes += startOffset;
				URL urlObj = new URL(url);
				int network=NetworkUtil.getNetworkType(context);
				if(network==NetworkUtil.NETWORK_TYPE_WIFI)
				{
					bufferSize=maxBufferSize;
				}
				// When the wifi-only setting is on, any other network type ends the attempt as a
				// failure before a connection is opened.
				if(!(network==NetworkUtil.NETWORK_TYPE_WIFI)&AppSettings.getWifiOnly())
				{							
					return 0;
				}
				// On these two network types the connection goes through the system's default
				// proxy host and port.
				if(network==NetworkUtil.NETWORK_TYPE_CMWAP|network==NetworkUtil.NETWORK_TYPE_UNIWAP)
				{
				    connection = (HttpURLConnection) urlObj.openConnection(new Proxy(
				    		Proxy.Type.HTTP,new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort())));					
				}
				else
				{
					connection = (HttpURLConnection) urlObj.openConnection();
				}
				connection.setRequestMethod("GET");
				connection.setRequestProperty("X-Online-Host", urlObj.getHost());
				connection.setRequestProperty("Accept","image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash,"
								+ " application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application,"
								+ " application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				connection.setRequestProperty("Accept-Language", "zh-CN");
				connection.setRequestProperty("Referer", urlObj.toString());
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("Range", "bytes=" + startOffset + "-");
				connection.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setConnectTimeout(timeoutMs);
				connection.setReadTimeout(timeoutMs);
				if (connection.getResponseCode() == 200) {
					// The server ignored Range and sends the whole file: it is written from the start.
					downloadedBytes -= startOffset;
					startOffset = 0;
				}
				// With 206 and a Content-Length of 6000 after 4000 local bytes, the reported total
				// is 10000 and the file is appended to. After 200, startOffset is 0, so the file
				// is truncated. getContentLength gives -1 when the length is unknown.
				if (connection.getResponseCode() == 206 || connection.getResponseCode() == 200) {
					contentLength = connection.getContentLength();
					if (listener != null)
						listener.onProgress(downloadedBytes, startOffset
								+ contentLength, tag);
					// The cast requires tag to be a ManageAppInfo whenever a listener is given.
					if (listener != null) {
						((ManageAppInfo) tag).setRanged(startOffset
								+ contentLength);
						listener.onStatusChanged(tag, 4);
					}
					input = connection.getInputStream();
					output = new FileOutputStream(localFile, startOffset > 0);
					buffer = new byte[maxBufferSize];
				}
				// A 416 reply, which HTTP gives when the requested range starts past the end of
				// the server's file, is reported as status 0 and counts as success, with the loop
				// left paused.
				if(connection.getResponseCode() == 416)
				{
					paused=true;
					idle=true;
					listener.onStatusChanged(tag,  
							0);
				}
				// Any other answer fails as a lost connection does.
				return input != null || paused ? 1 : 0;
			} catch (Exception e) {				
				if (connection != null)
					connection.disconnect();
			    Log.e("cn.wen.downloader.webkit.FileDownloader", "下载器：连接异常."
			    		+ e.toString());
				return 0;
			}

		}
		/**
		 * Drops the queued job, so afterwards getAppInfo returns null and a restart has no URL to
		 * use.
		 */
		private void clearPending() {
			appInfo = null;
			pendingUrl = null;
			pendingFile = null;
		}
		/**
		 * Must run before each startDownload, whose result counts on input being null unless that
		 * call opened a new stream.
		 */
		private void closeStreams() {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				Log.e(getClass().getName(), "关闭流失败：" + e.toString());
			}
			input = null;
			output = null;
			if (connection != null) {
				connection.disconnect();
			}
		}

		public Object getAppInfo() {

			return appInfo;
		}

		/**
		 * If url or target is null, the only effect is to clear prepared; notifyWaiter needs
		 * prepared, so later wake-ups do nothing until a valid call sets it again.
		 */
		public void queueDownload(String url, File target, Object appInfo,
				DownloadListener listener) {
			if (target != null & url != null) {
				Log.e("FileDownloader",this.hashCode()+"");
				Log.e("FileDownloader","-------------------- 准备下载 :"+((ManageAppInfo)appInfo).getAppName()+"-------------------");
				prepared = true;
				idle = false;
				pendingUrl = url;
				pendingFile = target;
				this.appInfo = appInfo;
				this.listener = listener;
				restartNeeded = true;
				listener.onStatusChanged(appInfo, 4);
				notifyWaiter();
			} else {
				prepared = false;
			}
		}

		/**
		 * Compares against the URL of the most recent connection attempt, not the queued one;
		 * returns false before any attempt.
		 */
		public boolean isSameUrl(String url) {
			if (this.currentUrl != null) {
				return this.currentUrl.equals(url);
			}
			return false;
		}

		/**
		 * Acts only after a read error or a short stream, when the job is still queued. The
		 * reconnect uses the local file length, so the transfer continues where it stopped.
		 */
		public void resumeDownload() {
			if (networkError & currentUrl != null & currentFile != null) {
				networkError = false;
				restartNeeded = true;
				this.notifyWaiter();
			}
		}

		/**
		 * While running, the next pass closes the streams and reconnects from the local file's
		 * current length.
		 */
		public void requestRestart() {
			restartNeeded = true;
			this.notifyWaiter();
		}

		/**
		 * Does not notify: a running loop sees paused on its next pass and goes to sleep without
		 * reporting status 1.
		 */
		public void reset() {
			idle = true;
			paused = true;
			clearPending();
		}

		/**
		 * On its next pass, run closes the streams and waits; resumeRequested makes it report
		 * status 1 first, and only when a download was active.
		 */
		public void pauseDownload() {
			if (!idle) // 如果处于空闲的时候就不需要退出了。
				this.resumeRequested = true;
			idle = true;
			paused = true;

		}

		public void notifyWaiter() {

			if (paused & prepared) {
				idle = false;
				paused = false;
				synchronized (this) {
					this.notify();
				}
			}

		}

		/**
		 * The notify ends a pending wait, and the loop then breaks before any reconnect.
		 */
		public void stop() {
			stopped = true;
			synchronized (this) {
				this.notify();
			}
		}

		public boolean isIdle() {

			return idle;
		}

		@Override
		public void run() {
			while (!stopped) {
				if (paused) {
					if (resumeRequested) {
						resumeRequested = false;
						idle = true;
						// With an unknown length of -1, the total is startOffset - 1, which the
						// count has already passed, so status 1 is not sent.
						if (this.downloadedBytes <= this.startOffset
								+ this.contentLength) {
							callback.onStatusChanged(this.tag,
									1);
						}
					}

					synchronized (this) {
						try {
							closeStreams();
							// a download queued since paused was read has already notified
							if (paused && !stopped)
								wait();
							// Every wake-up forces a reconnect, which is how a paused or failed
							// download resumes from the bytes already on disk.
							restartNeeded = true;
						} catch (InterruptedException e) {

							Log.e(getClass().getName(), "线程等待失败："
									+ e.toString());
						}
					}
				}
				if (stopped) {
					break;
				}
				
				if (restartNeeded) {
					restartNeeded = false;
					closeStreams();
					// A failed connect drops the job and leaves networkError unset, so only a new
					// queueDownload starts it again.
					if (startDownload(pendingUrl, pendingFile, appInfo, listener) == 0) {
						// 证明网络出现错误是失败的。
						paused = true;
						idle = true;
						bytesRead = 0;
						clearPending();
					}
				}
				try {
					if (input != null) {
						bytesRead = input.read(buffer);
						if (bytesRead > -1) {
							StatCounters.addFileCount(bytesRead);
							output.write(buffer, 0, bytesRead);							
							downloadedBytes += bytesRead;
							if (callback != null) {
								callback.onProgress(downloadedBytes,
										this.startOffset + this.contentLength,
										this.tag);
							}
						}
					}
				}
				catch (IOException e) {
					// A read error keeps the queued job and the partial file, so resumeDownload
					// can continue from there.
					paused = true;
					networkError = true;
					Log.e("cn.wen.downloader.webkit.FileDownloader", "网络出错，暂停线程！" + e.toString());
				}
				// 判断是否下载完成
				// Without a length the end of the stream ends the file.
				if (bytesRead <= -1
						& (this.contentLength < 0 | downloadedBytes == this.startOffset
								+ this.contentLength)) {
					// bytesRead goes back to 0 wherever the transfer stops, so this check does not
					// fire again on later passes while input is null.
					paused = true;
					idle = true;
					bytesRead = 0;
					if (callback != null) {
						callback.onStatusChanged(tag, 0);
					}
					// held until the service has it as done, so that no dispatch takes it again
					if (appInfo == tag)
						clearPending();
				} else if (bytesRead <= -1) {
					// The stream ended short: paused as after a read error, to go on from there.
					paused = true;
					networkError = true;
					bytesRead = 0;
				}
			}
		}

}
