package com.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one search result row's icon, title and app id.
 */
class SearchViewHolder {
	final Search search;
	public ImageView icon;

	public TextView title;

	public String appId;

	SearchViewHolder(Search search) {
		this.search = search;
	}

}
