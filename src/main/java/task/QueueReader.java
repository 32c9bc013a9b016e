/*
 * Is given the shared task list while DispatchHub holds its lock.
 */
package task;

import java.util.ArrayList;

public interface QueueReader {
	public void read(ArrayList items);
}
