/*
 * Closes the owning menu popup when the menu key arrives while it is showing and consumes that
 * key; other keys pass on.
 */
package app.widget;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener{
	
	final MenuWindow menu;
	
	MenuKeyListener(MenuWindow menu) {
		this.menu = menu;
	}
	

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && menu.isShowing()) {
            menu.dismiss();
            return true;
        }
        return false;
	}
	
}
