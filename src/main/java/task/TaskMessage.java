package task;

class TaskMessage {
	final  BackgroundTask  task;
	final Object[] data;

	TaskMessage(BackgroundTask  task, Object... objs) {
		this.task = task;
		this.data = objs;
	}
}
