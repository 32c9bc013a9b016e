package com.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one hot-keyword row's icon, title and keyword.
 */
class SearchViewHolder {
	final Search search;
	public ImageView icon;

	public TextView title;

	public String keyword;

	SearchViewHolder(Search search) {
		this.search = search;
	}

}
