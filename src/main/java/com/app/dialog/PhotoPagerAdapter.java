/*
 * Supplies ViewPager pages for PhotoViewDialog, one per entry in its photos list. Each page
 * inflates a fresh image layout, starts a BitmapLoadTask for the Thumb's getB value, and adds the
 * layout to the container. destroyItem removes it again.
 */
package com.app.dialog;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import valroza.com.R;
import valroza.com.model.app.info.Thumb;
import task.BitmapLoadTask;

class PhotoPagerAdapter extends PagerAdapter {
	private final PhotoViewDialog owner;

	PhotoPagerAdapter(PhotoViewDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public int getCount() {
		// Reads the dialog's list on each call, so showAt's notifyDataSetChanged picks up changes
		// to it.
		return owner.photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The page view itself is the key object that instantiateItem returns, so an identity
		// comparison matches them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = owner.activity.getLayoutInflater();
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_photo_view_image, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.photoview_image);
		// Every instantiation starts a new load, so a page that scrolls back into view loads its
		// image again.
		new BitmapLoadTask(
				((Thumb) owner.photos.get(position)).getB(),
				imageView, false, true).execute(new Integer[] { 0 });
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);

	}
}
