/*
 * Builds and broadcasts the launcher's shortcut-install intent.
 */
package valroza.com.tools;

import android.content.Context;
import android.content.Intent;

public class ShortcutHelper {

	/**
	 * Asks the launcher for a home-screen shortcut that starts the given intent.
	 */
	public static void createShortcut(Context context, Intent target, String label, int iconRes) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		// duplicate false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, iconRes));
		// Sending is a request only; the launcher decides whether a shortcut appears.
		context.sendBroadcast(shortcut);
	}
}
