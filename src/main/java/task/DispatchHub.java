/*
 * Owns the shared task list and serialises every dispatch and read of it on the hub's own lock.
 */
package task;

import java.util.ArrayList;

public class DispatchHub {
	private ArrayList items = new ArrayList();

	public void dispatch(QueueDispatcher dispatcher, Object updateContent) {
		synchronized (this) {
			dispatcher.dispatch(items, updateContent);
		}
	}

	public void readItems(QueueReader queueReader) {
		synchronized (this) {
			queueReader.read(items);
		}
	}
}
