/*
 * Opens a banner item's link on a tap: ACTION_DOWN stores the time on the rotator, and an
 * ACTION_UP under 500 ms later dispatches the view's tagged item by type. Every event is consumed.
 */
package app.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.app.Particulars;
import valroza.com.model.home.Tuijian;

class ItemTouchListener implements View.OnTouchListener {

	final BannerRotator rotator;

	ItemTouchListener(BannerRotator rotator) {
		this.rotator = rotator;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rotator.touchDownTime = (int) System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 按下不足 500ms 视为点击
			int time = (int) System.currentTimeMillis() - rotator.touchDownTime;
			if (time < 500) {
				Tuijian recommend = (Tuijian) v.getTag();
				String action = recommend.getValue();
				switch (recommend.getType()) {
				case 1:
					// For type 1 the value is sliced: type is chars 5 up to the first '&', and the
					// id starts four chars past "aid". For example, "abcde3&aid=42" gives type 3
					// and id 42. new Integer throws on non-digits.
					String typeStr = action.substring(5, action.indexOf("&"));
					String idStr = action.substring(action.indexOf("aid") + 4, action.length());
					Intent intent = new Intent(rotator.activity, Particulars.class);
					intent.putExtra("id", new Integer(idStr));
					intent.putExtra("type", new Integer(typeStr));
					rotator.activity.startActivity(intent);
					break;
				case 2:
					rotator.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
					break;
				default:
					Toast.makeText(rotator.activity, "链接失效", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
		return true;
	}

}
