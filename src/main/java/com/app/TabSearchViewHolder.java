package com.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one hot-keyword row's icon, title and keyword.
 */
class TabSearchViewHolder {
	final TabSearch search;
	public ImageView icon;

	public TextView title;

	public String keyword;

	TabSearchViewHolder(TabSearch search) {
		this.search = search;
	}
}
