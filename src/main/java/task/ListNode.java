/*
 * A singly linked node holding one key, one value and the next node.
 */
package task;

public class ListNode {
    public ListNode next;
    public Object key;
    public Object value;
}
