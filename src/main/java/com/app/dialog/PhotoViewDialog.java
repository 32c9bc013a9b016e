/*
 * Full-screen photo viewer: a ViewPager over a raw list of Thumb objects, with a position counter
 * and a close button. The list and activity are package-visible so PhotoPagerAdapter can read
 * them. showAt refreshes the adapter, sets the counter and jumps to the requested page before
 * showing. Later swipes update the counter through onPageSelected.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import valroza.com.R;

public class PhotoViewDialog implements ViewPager.OnPageChangeListener,

		View.OnClickListener {

	/**
	 * Raw list, read by PhotoPagerAdapter, which casts each element to Thumb.
	 */
	ArrayList photos;
	Activity activity;

	private Dialog dialog;
	private ViewPager pager;
	private PhotoPagerAdapter adapter;

	private TextView counter;

	public PhotoViewDialog(Activity activity, ArrayList photos) {
		this.activity = activity;
		this.photos = photos;
		dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_photo_view);
		// The window is sized to the whole default display in pixels.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = height;
		initViews();
	}

	private void initViews() {
		dialog.findViewById(R.id.photoview_close).setOnClickListener(this);
		pager = (ViewPager) dialog.findViewById(R.id.photoview_page);
		adapter = new PhotoPagerAdapter(this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		counter = (TextView) dialog.findViewById(R.id.count);
	}

	@Override
	public void onPageSelected(int position) {
		// The counter is 1-based: page index 2 of 5 photos shows "3/5".
		counter.setText(position + 1 + "/" + photos.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void showAt(int position) {
		adapter.notifyDataSetChanged();
		counter.setText(position + 1 + "/" + photos.size());
		pager.requestLayout();
		// When the pager is already on position, no page-selected event fires, so the counter set
		// above is what keeps the text correct.
		pager.setCurrentItem(position);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoview_close:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}
}
