/*
 * Runs an auto-advancing image banner: it builds one image view and one indicator per item, sizes
 * the banner from the screen width and wires a pager to them. A handler-posted RotateTask advances
 * the page every intervalMs. Each page selection re-arms that timer, so manual swipes also delay
 * the next automatic step. The current page's indicator is disabled and the others stay enabled.
 * Items must be Tuijian objects and the list must be non-empty, because indicators[0] is accessed.
 */
package app.widget;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import valroza.com.R;
import valroza.com.model.home.Tuijian;
import task.BitmapLoadTask;

public class BannerRotator implements ViewPager.OnPageChangeListener {

	private int count;
	/**
	 * Page whose indicator is disabled; onPageSelected re-enables it before moving the mark.
	 */
	private int currentPosition = 0;
	private int intervalMs = 5000;
	private Runnable autoScroll = new RotateTask(this);

	private ImageView[] indicators;
	ArrayList items;
	private Handler handler;
	Activity activity;
	ImageView[] imageViews;
	ViewPager pager;
	private LinearLayout container;
	/**
	 * Set by ItemTouchListener on press and read on release to tell taps from long presses.
	 */
	int touchDownTime;

	public BannerRotator(Activity activity, LinearLayout container, ArrayList items, Handler handler) {
		this.handler = handler;
		this.activity = activity;
		this.container = container;
		this.items = items;
		init();
	}

	private void init() {
		count = items.size();
		imageViews = new ImageView[count];
		indicators = new ImageView[count];
		pager = (ViewPager) container.findViewById(R.id.rotation_recommend_pager);
		RelativeLayout root = (RelativeLayout) container.getChildAt(0);
		float density = activity.getResources().getDisplayMetrics().density;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		// 按 480x169 的比例计算高度
		int height = (int) ((density * 169 * displayMetrics.widthPixels) / (density * 480));
		// Density cancels in the height formula above, so height is width*169/480; for example,
		// 1080 px wide gives 380.25, truncated to 380.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.setMargins(0, 0, 0, 2);
		Log.e("valroza.com.widget.RotationRecommend", "width : " + width + " height : " + height);
		// Assumes the container's first child is a RelativeLayout.
		root.setLayoutParams(layoutParams);
		LinearLayout indicator = (LinearLayout) container.findViewById(R.id.rotation_recommend_indicator);
		for (int i = 0; i < count; i++) {
			indicators[i] = (ImageView) activity.getLayoutInflater().inflate(R.layout.rotation_indicator, null);
			indicator.addView(indicators[i]);
		}
		// The first page starts selected, so its indicator starts disabled.
		indicators[0].setEnabled(false);

		for (int i = 0; i < count; i++) {
			Tuijian recommend = (Tuijian) items.get(i);
			imageViews[i] = new ImageView(activity);
			// Images load asynchronously; the tag carries the item so the touch listener can read
			// its link.
			new BitmapLoadTask(recommend.getImage(), imageViews[i], true).execute(new Integer[]{0});
			imageViews[i].setTag(recommend);
			imageViews[i].setOnTouchListener(new ItemTouchListener(this));
		}

		pager.setOnPageChangeListener(this);
		pager.setAdapter(new BannerAdapter(this));
		// Schedules the first automatic advance.
		handler.postDelayed(autoScroll, intervalMs);
	}

	/**
	 * Restarts the timer and returns to currentPosition, falling back to page 0 when it is past
	 * the list, e.g. position 4 with 3 items.
	 */
	public void resetRotation() {
		handler.removeCallbacks(autoScroll);
		handler.postDelayed(autoScroll, intervalMs);
		pager.setCurrentItem(currentPosition >= items.size() ? 0 : currentPosition);
	}

	@Override
	public void onPageSelected(int position) {
		// Removing before posting keeps a single pending autoScroll, timed from the latest
		// selection.
		handler.removeCallbacks(autoScroll);
		handler.postDelayed(autoScroll, intervalMs);
		indicators[currentPosition].setEnabled(true);
		indicators[position].setEnabled(false);
		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
}
