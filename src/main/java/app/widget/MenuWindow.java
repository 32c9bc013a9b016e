/*
 * Full-width popup menu built from an inflated layout, in which every direct child is a click
 * target. A click always dismisses the popup first, then switches on the child's id: it opens
 * settings, a share chooser with fixed text or a feedback dialog, or sends an exit broadcast. The
 * popup is focusable and its root is focusable in touch mode, so key events reach the root's
 * MenuKeyListener and the menu key can close it.
 */
package app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import valroza.com.R;
import com.app.dialog.FeedbackDialog;
import com.app.management.Setting;

public class MenuWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;

	public MenuWindow(Activity activity, int anim) {
		super(activity);
		this.activity = activity;

		LinearLayout root = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.menus_layout, null);
		// Only direct children are wired; views nested inside them get no listener here.
		int childCount = root.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View view = root.getChildAt(i);
			view.setOnClickListener(this);
		}

		this.setContentView(root);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Semi-transparent dark backdrop (alpha 125 of 255) behind the menu items.
		this.setBackgroundDrawable(new ColorDrawable(Color.argb(125, 1, 1, 1)));
		this.setAnimationStyle(anim);
		this.setFocusable(true);

		root.setFocusableInTouchMode(true);
		root.setOnKeyListener(new MenuKeyListener(this));
	}

	@Override
	public void onClick(View view) {
		dismiss();
		switch (view.getId()) {
		case R.id.menu_setting:
			activity.startActivity(new Intent(activity, Setting.class));
			break;
		case R.id.menu_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "示例商店超好用，可以免费下载安全精品软件、游戏，你也下一个吧，点击下载：http://m.store.example/show.php?sid=2333");
			activity.startActivity(Intent.createChooser(intent, ""));
			break;
		case R.id.menu_return:
			new FeedbackDialog(activity).show();
			break;
		case R.id.menu_exit:
			// Exit goes out as the "valroza.com.exit" broadcast rather than finishing this
			// activity.
			activity.sendBroadcast(new Intent("valroza.com.exit"));
			break;
		}
	}
}
