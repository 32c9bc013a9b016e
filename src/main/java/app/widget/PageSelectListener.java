/*
 * Callback that PagerManager invokes with the new index after each page selection.
 */
package app.widget;

public interface PageSelectListener {
	void onItemSelected(int position);
}
