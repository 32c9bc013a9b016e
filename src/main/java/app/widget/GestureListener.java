/*
 * A scroll whose vertical distance is at least its horizontal one (ties included) returns true,
 * and the custom ListView uses that as its intercept verdict; other gestures get the defaults.
 */
package app.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener{
	
	final ListView listView;
	
	GestureListener(ListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// 纵向滑动时拦截事件
		if (Math.abs(distanceY) >= Math.abs(distanceX)) {
			return true;
		} else {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	
}
