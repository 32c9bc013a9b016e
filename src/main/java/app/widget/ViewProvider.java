/*
 * Builds the page view for a given index on demand.
 */
package app.widget;

import android.view.View;

public interface ViewProvider {
	View createView(int index);
}
