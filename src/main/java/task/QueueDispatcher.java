/*
 * Acts on the shared task list while DispatchHub holds its lock.
 */
package task;

import java.util.ArrayList;

public interface QueueDispatcher {
	public void dispatch(ArrayList items, Object updateContent);
}
