/*
 * Runs a fixed pool of two FileDownloader threads and assigns them tasks from the DispatchHub's
 * list. Each change calls dispatch under the hub's lock. Idle downloaders pick a task in state 4
 * or 2, scanning round-robin from the index they last took. Then any task in state 1 whose file a
 * downloader holds is paused. Progress and selected status changes from the downloaders are passed
 * on to the callback.
 */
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

		// Downloaders are created and started before the hub exists, so the array is ready before
		// any dispatch or isRunning can index it.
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

		// Only statuses 0, 1 and 4 are forwarded and any other value is dropped; the cast requires
		// appInfo to be a ManageAppInfo.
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
					// A cursor above -1 means this downloader has taken a task before; the scan
					// starts there and wraps, e.g. with 5 tasks and cursor 3 it visits 3, 4, 0, 1,
					// 2.
					int lastCursor = downloaders[j].cursor;
					if (lastCursor > -1) {
						// walk the list from the last cursor, wrapping to the start
						int cursor = lastCursor;
						for (int i = 0; i < count; i++, cursor++) {
							if (cursor >= count) {
								cursor = 0;
							}
							
							DownloadTask task = (DownloadTask) items.get(cursor);
							ManageAppInfo appInfo = (ManageAppInfo) task.getAppInfo();
							// a running task that no downloader holds (its start failed) is taken again
							if (task.getState() == 2 || task.getState() == 4 && !isRunning(appInfo)) {
								if (!isRunning(task.getAppInfo())) {
									Log.e("dispatching", "等待执行" + downloaders.hashCode());
									Log.e("cursor", "执行 cursor : " + cursor);

									((ManageAppInfo) task.getAppInfo())
											.setState(4);
									
									downloaders[j].cursor = cursor;
									downloaders[j].queueDownload(task.getUrl(),
											task.getFile(),
											task.getAppInfo(), this);
								} else if (downloaders[j].isSameUrl(task.getUrl())){
									// A task already held by this same downloader is restarted
									// rather than queued a second time.
									downloaders[j].requestRestart();
								}

								// The break ends the scan at the first qualifying task, so each
								// downloader takes at most one task from this pass.
								break;
							}
						}

					} else {

						// With no cursor yet, the first task in state 4 is queued, or, if some
						// downloader already holds it, this downloader is told to resume.
						for (int i = 0; i < count; i++) {
							DownloadTask task = (DownloadTask) items.get(i);

							if (task.getState() == 4) {
								if (!isRunning(task.getAppInfo())) {
									Log.e("dispatching", "正在执行" + downloaders.hashCode());

									downloaders[j].cursor = i;
									downloaders[j].queueDownload(task.getUrl(),
											task.getFile(),
											task.getAppInfo(), this);
								} else {
									downloaders[j].resumeDownload();
								}

								break;
							}
						}

						// 然后为第一个未执行的任务排队
						for (int i = 0; i < count; i++) {
							DownloadTask task = (DownloadTask) items.get(i);
							// The first state-2 task is then marked 4 and queued; if a downloader
							// already holds it nothing is queued, but the scan still stops there.
							if (task.getState() == 2) {
								if (!isRunning(task.getAppInfo())) {
									Log.e("dispatching", "等待执行" + downloaders.hashCode());
									((ManageAppInfo) task.getAppInfo())
											.setState(4);
									
									downloaders[j].cursor = i;
									
									downloaders[j].queueDownload(task.getUrl(),
											task.getFile(),
											task.getAppInfo(), this);
								}
								break;
							}
						}

					}
				}
			}
		}

		// Second pass: a task in state 1 whose file path equals a downloader's current file is
		// paused on that downloader; paths are compared here, not ids.
		for (int i = 0; i < count; i++) {
			DownloadTask task = (DownloadTask) items.get(i);
			ManageAppInfo appInfo = (ManageAppInfo) task.getAppInfo();
			for (int j = 0; j < downloaders.length; j++) {
				ManageAppInfo running = (ManageAppInfo) downloaders[j]
						.getAppInfo();
				if (appInfo.getFilepath() != null && running != null
						&& appInfo.getFilepath().equals(running.getFilepath())) {
					Log.e("", "改下载器要判断是否暂停 ：model state : "
							+ task.getState() + " appInfo state : "
							+ appInfo.getState() + " running state : "
							+ running.getState());
					if (task.getState() == 1) {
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

	/**
	 * Matches by getnId, so two infos with the same id count as one download; appInfo must be a
	 * non-null ManageAppInfo.
	 */
	public boolean isRunning(Object appInfo) {
		boolean result = false;
		for (int i = 0; i < downloaders.length; i++) {
			ManageAppInfo running = (ManageAppInfo) downloaders[i].getAppInfo();
			ManageAppInfo info = (ManageAppInfo) appInfo;
			if (running != null && running.getnId() == info.getnId()) {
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
