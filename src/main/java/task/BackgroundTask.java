/*
 * Runs doInBackground on a shared fixed pool of ten threads and hands the result to one static
 * TaskHandler, which calls onPostExecute on the thread that owns the handler's looper. execute
 * wraps the task and its params in a TaskRunnable. postResult then sends message 1 carrying a
 * TaskMessage, while message 2 routes values to onProgressUpdate.
 */
package task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BackgroundTask {
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
	public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(10);
	private Executor executor = THREAD_POOL_EXECUTOR;
	private static final TaskHandler handler = new TaskHandler();
	protected abstract Object doInBackground(Object... params);

	public final BackgroundTask execute(Object... params) {
		return executeOnExecutor(executor, params);
	}

	public final BackgroundTask executeOnExecutor(Executor executor, Object... params) {
		executor.execute(new TaskRunnable(this, params));
		return this;
	}

	protected void onPostExecute(Object result) {
	
	}

	protected void onProgressUpdate(Object... values) {
	
	}

	void finish(Object result) {
		onPostExecute(result);
	}

	Object postResult(Object result) {
		handler.obtainMessage(1,
			new TaskMessage(this, new Object[] {result})).sendToTarget();
		return result;
	}

}
