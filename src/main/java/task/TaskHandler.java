/*
 * Dispatches TaskMessage payloads: what 2 calls onProgressUpdate with all the data, what 1 calls
 * finish with data[0], and other codes are ignored.
 */
package task;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		TaskMessage taskMessage = (TaskMessage) msg.obj;
		switch (msg.what) {
		case 2:
			taskMessage.task.onProgressUpdate(taskMessage.data);
			return;
		case 1:
			taskMessage.task.finish(taskMessage.data[0]);
			return;
		}	
	}
}
