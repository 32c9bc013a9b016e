/*
 * Handles each node that TaskQueue takes off its queue, on the queue's thread.
 */
package task;

public interface ItemConsumer {
	public void consume(ListNode node);
}
