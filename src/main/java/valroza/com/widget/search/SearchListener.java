/*
 * Search panel callbacks for first scroll, keyword choice and margin clicks.
 */
package valroza.com.widget.search;

public abstract interface SearchListener {
	public abstract void onFirstScroll();
	public abstract void onKeywordSelected(String keyword);
	public abstract void onMarginClick();
}
