/*
 * Drives the app from launch through the first-run screen into Main and saves a PNG of each screen
 * it reaches. The host's onScreen callback captures every activity the host reports, named after
 * its class. The Main tabs are captured by hand, each after its click and settle(). The names
 * written are printed at the end.
 */
package valroza.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as the home screen would, with AppHost doing the
 * system's part against the store server replacement, taps 跳过 on the first-run screen as a user
 * would, opens each tab of Main, and writes a PNG of every screen reached into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
	private final File dir = new File("target/screens");
	/**
	 * Names of the PNGs written, in the order first written; a name captured twice is listed once.
	 */
	private final Set<String> reached = new LinkedHashSet<>();

	@Test
	public void run() throws Exception {
		dir.mkdirs();
		AppHost host = new AppHost();
		host.onScreen = a -> capture(a, a.getClass().getSimpleName());
		host.launch();
		Activity screen = host.current();
		if (screen instanceof com.app.First) {
			screen.findViewById(R.id.first_main).performClick();
			host.settle();
			screen = host.current();
		}
		if (screen instanceof com.app.Main) {
			LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.navigation);
			String[] names = { "recommend", "classification", "ranking", "find", "management" };
			// Tabs are clicked from the last child back to the first, and names[i] assumes the
			// navigation bar holds these five children in this order.
			for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
				tabs.getChildAt(i).performClick();
				host.settle();
				capture(screen, "Main-" + names[i]);
			}
		}
		System.out.println("Screens reached: " + reached);
	}

	private void capture(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		// A decor view not yet laid out has width 0, which createBitmap rejects, so such a screen
		// is skipped and left out of reached.
		if (root.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		reached.add(name);
	}
}
