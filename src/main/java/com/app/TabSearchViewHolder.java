package com.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one search row's icon, title and app id.
 */
class TabSearchViewHolder {
	final TabSearch search;
	public ImageView icon;

	public TextView title;

	public String appId;

	TabSearchViewHolder(TabSearch search) {
		this.search = search;
	}
}
