/*
 * Pager adapter for PagerManager's tabbed pages. The page count is owner.pageCount, and each page
 * is taken from pageViews when that array is set; otherwise the view provider creates it for the
 * position on demand.
 */
package app.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class NavPagerAdapter extends PagerAdapter {
	
	final PagerManager owner;
	
	NavPagerAdapter(PagerManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.pageCount;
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
		View view = null;
		if(owner.pageViews != null){
			view = owner.pageViews[position];
		}else{
			view = owner.viewProvider.createView(position);
		}
		container.addView(view);
		return view;
	}

}
