/*
 * Supplies the banner pager with the rotator's pre-built image views, one page per item. Each
 * page's key object is the view itself, so isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package app.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class BannerAdapter extends PagerAdapter {
	final BannerRotator rotator;

	BannerAdapter(BannerRotator rotator) {
		super();
		this.rotator = rotator;
	}

	@Override
	public int getCount() {
		return rotator.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(rotator.imageViews[position]);
		return rotator.imageViews[position];
	}

}
