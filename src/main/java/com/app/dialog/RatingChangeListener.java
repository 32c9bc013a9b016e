/*
 * Copies a CommentDialog's rating bar value into its rating field, truncated to an int; for
 * example, 3.5 becomes 3.
 */
package com.app.dialog;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	private final CommentDialog owner;

	RatingChangeListener(CommentDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, final float rating,
			boolean fromUser) {
		owner.rating = (int) rating;
	}
}
