/*
 * Pages the DialogGroup's list into a ViewPager nine items at a time, laid out as a 3x3 grid.
 * getCount derives the page count from the list size. instantiateItem inflates a grid layout,
 * collects its nine cells row by row, and hides the cells past the end of the list. Pages are
 * added to and removed from the container by identity.
 */
package com.app.dialog;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import valroza.com.R;
import valroza.com.model.OneStartItem;

class RecommendPagerAdapter extends PagerAdapter {

	private final DialogGroup owner;

	RecommendPagerAdapter(DialogGroup dialogGroup) {
		this.owner = dialogGroup;
	}

	// Nine items per page; a partial last page counts as one more page
	@Override
	public int getCount() {
		// Works out to size/9 rounded up: 0 items give 0 pages, 5 give 1, 18 give 2 and 19 give 3.
		return owner.list.size() / 9 == 0 & owner.list.size() > 0 ? 1
				: owner.list.size() / 9 > 0 & owner.list.size() % 9 > 0 ? owner.list.size()
						/ 9 + 1 : owner.list.size() / 9 > 0 ? owner.list
						.size() / 9 : 0;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = owner.getLayoutInflater();
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.list_item_comend_group, null);
		List<RelativeLayout> relativeLayouts = new ArrayList<RelativeLayout>();
		// The layout's first three children must be LinearLayout rows, each starting with three
		// RelativeLayout cells, or the casts fail.
		for (int i = 0; i < 3; i++) {
			LinearLayout row = (LinearLayout) view.getChildAt(i);
			for (int j = 0; j < 3; j++) {
				RelativeLayout relativeLayout = (RelativeLayout) row
						.getChildAt(j);
				relativeLayouts.add(relativeLayout);
			}
		}
		System.out.println("====page " + position);
		OneStartItem info = null;
		for (int i = 0; i < 9; i++) {
			// The item index is position*9+i, e.g. page 1 cell 4 is list item 13; an index at or
			// beyond the list size hides the cell.
			if (position * 9 + i < owner.list.size()) {

				info = (OneStartItem) owner.list.get(position * 9 + i);
			} else {
				info = null;
			}
			RelativeLayout layout = relativeLayouts.get(i);
			if (info == null) {
				if (layout != null)
					layout.setVisibility(View.INVISIBLE);
			} else {
				System.out.println("" + info.getName());
			}
		}

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
}
