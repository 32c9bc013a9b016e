/*
 * Receives whether a recommend request succeeded and which type it was.
 */
package task;

public interface RecommendListener {
	public void onRecommendResult(boolean stat, int type);
}
