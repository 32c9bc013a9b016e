/*
 * Drives the app through a new AppHost in each test, covering launch, store links handed to
 * Welcome, the first-run screen, Main's tabs and title bar, the self-update dialog and the
 * no-network dialog. Results are read from the host's screens, tasks() and outside intents, from
 * preferences, from CommendAppDao, and from Robolectric's shadows of toasts, dialogs and
 * broadcasts. settle() follows every click or broadcast whose effect the next assertion reads.
 */
package valroza.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.app.First;
import com.app.Main;
import com.app.TabRecommend;
import com.app.management.Download;
import valroza.com.dao.CommendAppDao;
import valroza.com.model.OneStartItem;
import valroza.com.tools.AppSettings;

/** Start-up and navigation, from the launcher against the store server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * Counts the broadcasts with the launcher's install-shortcut action recorded on the
	 * application so far; the count is cumulative, so a second call shows whether later steps
	 * added any.
	 */
	private static int shortcuts(AppHost host) {
		int n = 0;
		for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
			n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void launchRegistersShowsTheStarterListThenLogsInToMain() {
		AppHost host = new AppHost();
		Activity first = host.launch();

		assertTrue(first instanceof First);
		assertTrue(AppSettings.getUserTag().startsWith("u"));
		ArrayList<OneStartItem> starters = new ArrayList<OneStartItem>();
		new CommendAppDao(host.app).loadAll(starters);
		// After the first launch, four starters are stored and two shortcuts requested; the
		// recount after the relaunch still expects 2, so the second launch requests none.
		assertEquals(4, starters.size());
		assertEquals(2, shortcuts(host));

		first.findViewById(R.id.first_main).performClick();
		host.settle();
		// The exit broadcast closes the running screens before the relaunch, which is then
		// expected to open Main instead of First.
		host.app.sendBroadcast(new Intent("valroza.com.exit"));
		host.settle();
		assertTrue(host.launch() instanceof Main);
		assertEquals(2, shortcuts(host));
	}

	@Test
	public void storeLinkWhileRunningQueuesTheAppAndOpensDownloads() {
		AppHost host = new AppHost();
		// A stored user tag and these two settin flags make Welcome handle the link itself;
		// without them, as in the next test, the link lands on First.
		AppSettings.setUserTag(host.app, "u9");
		host.app.getSharedPreferences("settin", Context.MODE_PRIVATE).edit().putBoolean("_is_start", true)
				.putBoolean("one_start", false).commit();
		host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appstore.example/default"))
				.setClass(host.app, Welcome.class));
		assertTrue(host.tasks().isEmpty());
		host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appstore.example/default?type=2&aid=5"))
				.setClass(host.app, Welcome.class));

		assertTrue(ShadowToast.showedToast("开始下载 坦克大战"));
		assertTrue(host.screens.stream().anyMatch(c -> c.get() instanceof Download));
		assertEquals("com.example.tanks", host.tasks().get(0).getPackageName());
	}

	@Test
	public void storeLinkBeforeTheFirstRunIsQueuedByTheHomePage() {
		AppHost host = new AppHost();
		// A link arriving before the first run lands on First; the app is queued, with its toast,
		// once First's main button is pressed.
		First first = (First) host.start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.appstore.example/default?type=2&aid=5")).setClass(host.app, Welcome.class));
		first.findViewById(R.id.first_main).performClick();
		host.settle();

		assertTrue(ShadowToast.showedToast("开始下载 坦克大战"));
		assertEquals("com.example.tanks", host.tasks().get(0).getPackageName());
	}

	@Test
	public void firstRunListsStartersNotInstalledAndQueuesThemAll() {
		// With one of the four starters installed, the list holds three, and download-all queues
		// exactly those three and leaves a running Main.
		AppHost.install("com.example.weather", 21);
		AppHost host = new AppHost();
		First first = (First) host.launch();

		ListView list = (ListView) first.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		first.findViewById(R.id.first_all_download).performClick();
		host.settle();

		assertTrue(host.screens.stream().anyMatch(c -> c.get() instanceof Main && !c.get().isFinishing()));
		assertEquals(3, host.tasks().size());
	}

	@Test
	public void mainShowsFiveTabsAndTheUpdateBadge() {
		// With this package installed at version code 20, Main reports one update: the badge is
		// visible and shows 1.
		AppHost.install("com.example.weather", 20);
		AppHost host = new AppHost();
		Main main = host.startMain();

		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.update_count).getVisibility());
		assertEquals("1", ((TextView) main.findViewById(R.id.count)).getText().toString());

		((View) main.findViewById(R.id.navigation)).findViewById(3).performClick();
		assertEquals(3, main.getTabHost().getCurrentTab());
		host.app.sendBroadcast(new Intent("valroza.com.RECOMMEND"));
		host.settle();
		assertEquals(0, main.getTabHost().getCurrentTab());
		host.app.sendBroadcast(new Intent("valroza.com.exit"));
		host.settle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void titleBarOpensSearchScannerAndDownloadsAndBackTwiceExits() {
		AppHost host = new AppHost();
		Main main = host.startMain();
		// The recommend tab's activity comes from the LocalActivityManager, which TabHosting's
		// shadow fills with real activities.
		TabRecommend home = (TabRecommend) main.getLocalActivityManager().getActivity("recommend");

		home.findViewById(R.id.tab_title_search).performClick();
		assertEquals("com.app.Search", shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tab_title_scanner).performClick();
		assertEquals("valroza.com.google.zxing.scanner.CaptureActivity",
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tab_title_download).performClick();
		assertEquals(Download.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

		// The first back press only warns with a toast; the second, sent to the same tab activity,
		// finishes Main.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.settle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerStoreVersionIsDownloadedOnConfirmAndSnoozedOnCancel() {
		AppHost host = new AppHost();
		Main main = host.startMain();

		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("2.0", ((TextView) update.findViewById(R.id.version_name)).getText().toString());
		// On a device where the store's folder does not exist yet.
		AppHost.delete(new File("target/sdcard/AnRuan"));
		update.findViewById(R.id.dialog_confirm).performClick();
		host.settle();
		// The last intent handed outside the app is the package installer's, pointing at the saved
		// APK under AnRuan.
		Intent installer = host.outside.get(host.outside.size() - 1);
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("/AnRuan/valroza.com.apk"));

		// Running SelfUpdateTask again with 0 brings the dialog back, and cancelling it stores a
		// positive _neglect_time in the _state preferences.
		new task.SelfUpdateTask(main).execute(new Integer[] { 0 });
		host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertTrue(host.app.getSharedPreferences("_state", Context.MODE_PRIVATE).getLong("_neglect_time", -1) > 0);
	}

	@Test
	public void withoutNetworkLaunchAsksAndSettingsOpensTheSystemSettings() {
		// The active network is cleared before the host exists, so the launch finds no network and
		// asks.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		AppHost host = new AppHost();
		Activity welcome = host.launch();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前设备没有可用网络！", ((TextView) dialog.findViewById(R.id.dialog_content_title)).getText().toString());
		// A key other than back leaves the question open.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(welcome.isFinishing());
		// Confirming opens the system settings and leaves _is_start false in settin.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		host.settle();
		assertEquals(android.provider.Settings.ACTION_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
		assertFalse(host.app.getSharedPreferences("settin", Context.MODE_PRIVATE).getBoolean("_is_start", true));
	}
}
