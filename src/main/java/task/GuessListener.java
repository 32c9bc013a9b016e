/*
 * Receives the outcome status of a guess request and its resultCode.
 */
package task;

public interface GuessListener {
	public void onGuessResult(int stat, int resultCode);
}
