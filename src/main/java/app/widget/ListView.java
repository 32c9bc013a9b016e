package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView.OnScrollListener;

/**
 * ListView whose interception follows its gesture detector. The mode is the list's scroll state:
 * in any but a fling, the detector's verdict replaces the list's own.
 */
public class ListView extends android.widget.ListView {
	private GestureDetector gestureDetector;
	private int mode;

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGesture(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGesture(context);
	}

	public ListView(Context context) {
		super(context);
		initGesture(context);
	}

	private void initGesture(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		this.setFadingEdgeLength(0);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(ev);
		// super is called first in every mode, so the list keeps its touch state even when its
		// result is discarded.
		return mode != OnScrollListener.SCROLL_STATE_FLING ? gestureDetector.onTouchEvent(ev) : intercepted;
	}
}
