/*
 * Receives a load status together with the code its request was created with.
 */
package task;

public interface IndexedResultListener {
	public void onIndexedResult(int stat, int resultCode);
}
