/*
 * Receives a load status and the resultCode its request was created with.
 */
package task;

public interface ResultListener {
	public void onResult(int stat, int resultCode);
	
	
}
