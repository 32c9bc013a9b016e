package task;

public interface DownloadListener {
	public void onStatusChanged(Object addt,int state);
	public void onProgress(long completed,long total,Object addt);
}
