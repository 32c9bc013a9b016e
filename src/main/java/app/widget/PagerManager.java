/*
 * Drives a tabbed pager: a row of title items above a ViewPager, with a bar that slides under the
 * selected title. setData sets pageCount and then builds everything: it sizes the bar and titles
 * to screen width divided by pageCount, adds the titles, attaches the adapter and restores any
 * saved pager state. Tapping a title selects the page matching its view id. Each selection
 * re-colors titles, slides the bar, snapshots pager state and notifies the listener. A view
 * provider must be set before pages are instantiated unless pageViews is filled.
 */
package app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valroza.com.R;

public class PagerManager implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private LinearLayout navContainer;
	private ImageView selectBar;
	/**
	 * A pageCount of 0 passed to setData makes initSelectBar divide by zero and throw
	 * ArithmeticException.
	 */
	int pageCount = 1;
	/**
	 * Slot the bar currently sits under; animateTo uses it as the start offset, so it is updated
	 * only after animating.
	 */
	private int currentPage = 0;
	private Activity activity;
	ViewProvider viewProvider;
	View[] pageViews;
	private PageSelectListener listener;
	private int itemWidth;
	/**
	 * Latest pager snapshot, restored in setup and exposed by getSavedState for saving.
	 */
	private Parcelable savedState;

	/**
	 * Restores from the Parcelable saved under "pager_state", so whoever fills the Bundle must use
	 * that key.
	 */
	public PagerManager(Activity activity, Bundle savedState) {
		this.activity = activity;
		if (savedState != null) {
			this.savedState = savedState.getParcelable("pager_state");
		}
	}

	private void setup(String[] titles) {
		pager = (ViewPager) this.activity.findViewById(R.id.pager);
		navContainer = ((LinearLayout) this.activity.findViewById(R.id.pager_navigat));

		initSelectBar();
		buildNavItems(titles);

		pager.setAdapter(new NavPagerAdapter(this));
		pager.setOnPageChangeListener(this);

		if (this.savedState != null) {
			pager.onRestoreInstanceState(this.savedState);
			// The bar animates from slot currentPage, which is 0 on a fresh instance, to the
			// restored page.
			this.animateTo(pager.getCurrentItem());
		} else {
			this.savedState = pager.onSaveInstanceState();
		}
	}

	private void buildNavItems(String[] titles) {
		// Every title shares one params object, sized by initSelectBar, which must run first.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, navContainer.getLayoutParams().height);
		for (int i = 0; i < pageCount; i++) {
			TextView item = (TextView) activity.getLayoutInflater().inflate(R.layout.pager_navigat_item, null);
			item.setLayoutParams(layoutParams);

			item.setText(titles[i]);
			item.setOnClickListener(this);
			// The id equals the page index, so onClick passes it straight to setCurrentItem.
			item.setId(i);

			if (i == currentPage) {
				item.setTextColor(Color.parseColor("#05c300"));
			}
			navContainer.addView(item);
		}
	}

	private void animateTo(int page) {
		// RELATIVE_TO_SELF offsets are in bar widths, and the bar is one title wide; moving from
		// page 1 to 3 slides it from 1 to 3 widths over 200 ms, and fillAfter keeps it there.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, (float) currentPage, TranslateAnimation.RELATIVE_TO_SELF, (float) page, 0, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		selectBar.startAnimation(animation);
		((TextView) navContainer.getChildAt(currentPage)).setTextColor(Color.parseColor("#474747"));
		((TextView) navContainer.getChildAt(page)).setTextColor(Color.parseColor("#05c300"));
	}

	private void initSelectBar() {
		long deviceWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
		selectBar = (ImageView) this.activity.findViewById(R.id.pager_navigat_select_the_bar);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectBar.getLayoutParams();
		// For example, a 1080 px screen with 3 pages gives 360 px per title.
		layoutParams.width = (int) (deviceWidth / pageCount);
		itemWidth = layoutParams.width;
		selectBar.setLayoutParams(layoutParams);
	}

	public LinearLayout createContainer() {
		return (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.pager_container, null);
	}

	@Override
	public void onPageSelected(int position) {
		this.animateTo(position);
		this.currentPage = position;
		// Refreshed on each selection so the caller can save the current page under "pager_state".
		savedState = pager.onSaveInstanceState();
		if (listener != null) {
			listener.onItemSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onClick(View v) {
		// Changing the page triggers onPageSelected, which handles the highlight and listener.
		this.pager.setCurrentItem(v.getId());
	}

	public void setViewProvider(ViewProvider provider) {
		this.viewProvider = provider;
	}

	public void setListener(PageSelectListener listener) {
		this.listener = listener;
	}

	public void setData(String[] titles, int pageCount) {
		this.pageCount = pageCount;
		this.setup(titles);
	}

	public ViewPager getPager() {
		return pager;
	}
	
	public Parcelable getSavedState() {
		return this.savedState;
	}

}
