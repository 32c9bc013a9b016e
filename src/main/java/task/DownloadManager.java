package task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import valroza.com.model.manager.ManageAppInfo;

public class DownloadManager implements QueueDispatcher, DownloadListener {
	private FileDownloader[] downloaders;
	private DownloadCallback callback;
	private DispatchHub dispatchHub;
	private final int maxDownloads = 2;

	private Context context;

	public DownloadManager(Context context, DownloadCallback callback) {
		this.context = context;
		this.callback = callback;

		startDownloaders();
		this.dispatchHub = new DispatchHub();
	}

	private void notifyChanged(Object updateContent) {
		dispatchHub.dispatch(this, updateContent);
	}

	// only the first downloader is looked at
	private boolean hasDownloaders() {
		boolean result = false;
		for (int i = 0; i < downloaders.length; i++) {
			if (downloaders[i].isIdle()) {
				Log.e("----", " file downloader position : " + i);
			}
			result = true;
			break;
		}

		return result;
	}

	public void startDownloaders() {
		this.downloaders = new FileDownloader[maxDownloads];
		for (int i = 0; i < downloaders.length; i++) {
			downloaders[i] = new FileDownloader(context);
		}

		for (int i = 0; i < downloaders.length; i++) {
			new Thread(downloaders[i]).start();
		}
	}

	@Override
	public synchronized void onProgress(long progress, long total, Object appInfo) {
		callback.onProgress(progress, total, appInfo);
	}

	@Override
	public synchronized void onStatusChanged(Object appInfo, int status) {

		ManageAppInfo info = (ManageAppInfo) appInfo;
		switch (status) {
		case 0:
			callback.onStatusChanged(info, 0);
			break;
		case 1:
			callback.onStatusChanged(info, 1);
			break;
		case 4:
			callback.onStatusChanged(info, 4);
			break;
		}
	}

	public void cancelByPath(String path) {
		for (int i = 0; i < downloaders.length; i++) {
			if (path != null && downloaders[i].isSameUrl(path)) {
				downloaders[i].reset();
			}
		}

	}

	@Override
	public void dispatch(ArrayList items, Object updateContent) {
		int count = items.size();
		if (hasDownloaders()) {
			for (int j = 0; j < downloaders.length; j++) {				
				if (downloaders[j].isIdle()) {
					int oldCursor = downloaders[j].status;
					if (oldCursor > -1) {
						// walk the list from the last cursor, wrapping to the start
						int cursor = oldCursor;
						for (int i = 0; i < count; i++, cursor++) {
							if (cursor >= count) {
								cursor = 0;
							}
							
							DownloadTask model = (DownloadTask) items.get(cursor);
							ManageAppInfo appInfo = (ManageAppInfo) model.getAppInfo();
							// a running task that no downloader holds (its start failed) is taken again
							if (model.getState() == 2 || model.getState() == 4 && !isRunning(appInfo)) {
								if (!isRunning(model.getAppInfo())) {
									Log.e("dispatching", "等待执行" + downloaders.hashCode());
									Log.e("cursor", "执行 cursor : " + cursor);

									((ManageAppInfo) model.getAppInfo())
											.setState(4);
									
									downloaders[j].status = cursor;
									downloaders[j].queueDownload(model.getUrl(),
											model.getFile(),
											model.getAppInfo(), this);
								} else if (downloaders[j].isSameUrl(model.getUrl())){
									downloaders[j].requestRestart();
								}

								break;
							}
						}

					} else {

						for (int i = 0; i < count; i++) {
							DownloadTask model = (DownloadTask) items.get(i);

							if (model.getState() == 4) {
								if (!isRunning(model.getAppInfo())) {
									Log.e("dispatching", "正在执行" + downloaders.hashCode());
									ManageAppInfo appInfo = (ManageAppInfo) model
											.getAppInfo();

									downloaders[j].status = i;
									downloaders[j].queueDownload(model.getUrl(),
											model.getFile(),
											model.getAppInfo(), this);
								} else {
									downloaders[j].resumeDownload();
								}

								break;
							}
						}

						// 然后为第一个未执行的任务排队
						for (int i = 0; i < count; i++) {
							DownloadTask model = (DownloadTask) items.get(i);
							if (model.getState() == 2) {
								if (!isRunning(model.getAppInfo())) {
									Log.e("dispatching", "等待执行" + downloaders.hashCode());
									((ManageAppInfo) model.getAppInfo())
											.setState(4);
									
									downloaders[j].status = i;
									
									downloaders[j].queueDownload(model.getUrl(),
											model.getFile(),
											model.getAppInfo(), this);
								}
								break;
							}
						}

					}
				}
			}
		}

		for (int i = 0; i < count; i++) {
			DownloadTask model = (DownloadTask) items.get(i);
			ManageAppInfo appInfo = (ManageAppInfo) model.getAppInfo();
			for (int j = 0; j < downloaders.length; j++) {
				ManageAppInfo appInfo2 = (ManageAppInfo) downloaders[j]
						.getAppInfo();
				if (appInfo.getFilepath() != null && appInfo2 != null
						&& appInfo.getFilepath().equals(appInfo2.getFilepath())) {
					Log.e("", "改下载器要判断是否暂停 ：model state : "
							+ model.getState() + " appInfo state : "
							+ appInfo.getState() + " appInfo2 state : "
							+ appInfo2.getState());
					if (model.getState() == 1) {
						downloaders[j].pauseDownload();
						break;
					}
				}
			}
		}
	}

	public void addTaskReader(QueueReader queueReader) {
		dispatchHub.readItems(queueReader);
		notifyChanged(null);
	}

	public boolean isRunning(Object appModel) {
		boolean result = false;
		for (int i = 0; i < downloaders.length; i++) {
			ManageAppInfo appModelSrc = (ManageAppInfo) downloaders[i].getAppInfo();
			ManageAppInfo appInfoDec = (ManageAppInfo) appModel;
			if (appModelSrc != null && appInfoDec != null) {
				if (appModelSrc != null) {
					int a = appModelSrc.getnId();
					int b = appInfoDec.getnId();
				}
			}
			if (appModelSrc != null && appModelSrc.getnId() == appInfoDec.getnId()) {
				result = true;
				break;
			}
		}

		return result;
	}

	public void resumeAll() {
		for (int i = 0; i < downloaders.length; i++) {
			downloaders[i].resumeDownload();
		}
	}

	public void pauseAll() {
		for (int i = 0; i < downloaders.length; i++) {
			downloaders[i].stop();
		}
	}

}
