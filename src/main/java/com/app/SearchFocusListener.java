/*
 * Shows the search suggestions on every focus change, whether focus is gained or lost.
 */
package com.app;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
	final Search search;

	SearchFocusListener(Search search) {
		this.search = search;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		search.showSuggestions();
	}

}
