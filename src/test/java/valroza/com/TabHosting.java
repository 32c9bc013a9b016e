/*
 * The empty shadows add no behaviour of their own, so their classes' own methods run.
 * TabActivities keeps each tab's activity controller by id: startActivity builds the activity
 * once, through create, start, postCreate and resume, and returns its window. getActivity hands
 * back that same instance, or null for an id never started.
 */
package valroza.com;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The system's part in running a TabActivity's tabs, which Robolectric only pretends: the real
 * TabActivity, TabHost and TabSpec run (their Robolectric stand-ins are replaced by these empty shadows),
 * and the LocalActivityManager creates each tab's activity and hands its window to the TabHost, as
 * ActivityThread would. Named in src/test/resources/robolectric.properties.
 */
public class TabHosting {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * One controller per tab id, filled by startActivity and read by getActivity; each
		 * shadowed manager has its own map.
		 */
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> tab = tabs.get(id);
			// A second start with the same id returns the window of the activity made the first
			// time, even if the intent differs, since the intent is read only on the first start.
			if (tab == null) {
				try {
					tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
							.asSubclass(Activity.class), intent).create().start().postCreate(null).resume();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				tabs.put(id, tab);
			}
			return tab.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> tab = tabs.get(id);
			return tab == null ? null : tab.get();
		}
	}
}
