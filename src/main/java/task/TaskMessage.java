/*
 * Pairs a task with the values that a TaskHandler message carries.
 */
package task;

class TaskMessage {
	final  BackgroundTask  task;
	final Object[] data;

	TaskMessage(BackgroundTask  task, Object... data) {
		this.task = task;
		this.data = data;
	}
}
