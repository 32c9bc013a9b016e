/*
 * Single-consumer linked queue: offer appends a node and notifies the worker thread, which polls
 * nodes in order and hands each to the ItemConsumer. When poll finds nothing, the next loop waits
 * on the queue's monitor. Only the consumer constructor starts the thread.
 */
package task;

public class TaskQueue implements Runnable {
	private boolean stopped = false;

	private boolean waiting = false;
	private ListNode head;
	private ListNode tail;
	private ItemConsumer consumer;

	private int size;

	public TaskQueue() {

	}

	public TaskQueue(ItemConsumer consumer) {
		this.consumer = consumer;
		startThread();
	}

	private void startThread() {
		new Thread(this).start();
	}

	private ListNode poll() {
		synchronized (this) {
			ListNode result = null;
			// head and tail are either both null or both set; removing the tail node clears both.
			if (head != null & tail != null) {
				result = head;
				head = result.next;
				if (result == tail) {
					head = null;
					tail = null;
				}
				if (size > 0) {
					size--;
				}
			}
			
			return result;
		}
	}

	public void stop() {
		this.stopped = true;
	}

	public void offer(ListNode node) {
		synchronized (this) {
			if (head == null & tail == null) {
				head = node;
				tail = head;
			} else if (head != null & tail != null) {
				tail.next = node;
				tail = node;
			}
			size++;
			notify();
		}
	}

	@Override
	public void run() {
		// stop only sets the flag, so a thread blocked in wait stays blocked until the next offer
		// notifies it.
		while (!stopped) {
			if (waiting) {
				 waiting = false;
				 synchronized (this) {
				 try {
				 // an item offered since poll found none has already notified
				 if (head == null)
				 wait();
				 } catch (InterruptedException e) {
				 e.printStackTrace();
				 }
				 }
			}

			ListNode node = poll();
			if (node != null) {
				if (consumer != null) {
					consumer.consume(node);
				}

			} else if (node == null) {
				waiting = true;
			}
		}
	}

}
