/*
 * Runs on a pool thread: it computes the result and then posts it to the handler.
 */
package task;

class TaskRunnable implements Runnable {
	 final BackgroundTask task;
	 private final Object[] params;


	 TaskRunnable(BackgroundTask task, Object[] params) {
		this.task = task;
		this.params = params;
	}

	@Override
	public void run() {
		task.postResult(task.doInBackground(this.params));
	}
    
}
