package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.widget.MenuWindow;
import com.app.management.Download;
import com.app.management.HotApps;
import com.app.management.InstalltionPackage;
import com.app.management.Setting;
import com.app.management.Uninstall;
import com.app.management.Updated;
import valroza.com.AppHost;
import valroza.com.R;
import valroza.com.content.IManage;
import valroza.com.tools.AppSettings;

/** The management tab and the menu. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

	/** The texts of the views with this id in each row, as the list builds them. */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View text = BrowsingTest.row(list, i).findViewById(id);
			if (text instanceof TextView && ((TextView) text).getText().length() > 0) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** Queues the catalogue app of this id as a row's download button does, and lets it finish. */
	static void downloaded(AppHost host, int id, int type) throws Exception {
		IManage manage = (IManage) host.service.get().onBind(null);
		valroza.com.model.app.info.Info app = ServiceTest.info(id, type);
		manage.addDownload(0, app.getId(), app.getType(), app.getName(), app.getPackname(), app.getVersioncode(), 6,
				app.getSize(), app.getMd5(), app.getFile(), app.getIcon());
		host.settle();
	}

	private static Activity open(AppHost host, Class<? extends Activity> screen) {
		AppSettings.setAutoInstallHint(host.app, true);
		host.startMain();
		return host.start(new Intent(host.app, screen));
	}

	@Test
	public void downloadManagerListsFinishedTasksAndDeletesOneWithItsFile() throws Exception {
		AppHost host = new AppHost();
		AppSettings.setAutoInstallHint(host.app, true);
		host.startMain();
		downloaded(host, 6, 2);
		Download manager = (Download) host.start(new Intent(host.app, Download.class));
		ListView list = BrowsingTest.list(manager.getWindow().getDecorView());

		assertEquals(Arrays.asList("下载完成"), texts(list, R.id.list_item_bar));
		assertEquals(Arrays.asList("泡泡龙"), BrowsingTest.names(list));
		BrowsingTest.row(list, 1).findViewById(R.id.down_delete_task).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((CheckBox) confirm.findViewById(R.id.dialog_check)).setChecked(true);
		confirm.findViewById(R.id.dialog_confirm).performClick();
		host.settle();

		assertFalse(new File("target/sdcard/AnRuan/Download/com.example.bubbles.apk").exists());
		assertTrue(host.tasks().isEmpty());
		View empty = (View) manager.findViewById(R.id.no_content_bt).getParent();
		assertEquals(View.VISIBLE, empty.getVisibility());

		// A download queued while the empty list shows takes its place.
		downloaded(host, 4, 2);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(Arrays.asList("中国象棋"), BrowsingTest.names(list));
	}

	@Test
	public void updatesAreListedIgnoredRestoredAndQueued() {
		AppHost.install("com.example.weather", 20);
		AppHost.install("com.example.chess", 17);
		AppHost host = new AppHost();
		Updated updated = (Updated) open(host, Updated.class);
		View[] pages = BrowsingTest.pages(host, updated::createView, 2);
		ListView updates = BrowsingTest.list(pages[0]);
		assertEquals(2, BrowsingTest.names(updates).size());

		String first = BrowsingTest.names(updates).get(0);
		BrowsingTest.row(updates, 0).findViewById(R.id.button_2).performClick();
		host.settle();
		assertEquals(1, BrowsingTest.names(updates).size());
		assertEquals(Arrays.asList(first), BrowsingTest.names(BrowsingTest.list(pages[1])));
		// The other one too: 中国象棋 comes with no update notes.
		BrowsingTest.row(updates, 0).findViewById(R.id.button_2).performClick();
		host.settle();
		assertEquals(2, BrowsingTest.names(BrowsingTest.list(pages[1])).size());

		updated.findViewById(R.id.tab_bottom_bar_bt_2).performClick();
		host.settle();
		assertEquals(2, BrowsingTest.names(updates).size());

		BrowsingTest.row(updates, 0).findViewById(R.id.button_1).performClick();
		host.settle();
		assertEquals(1, host.tasks().size());
	}

	@Test
	public void installedAppsAreSortedAndUninstalledThroughTheSystemScreen() {
		AppHost.install("com.example.weather", 21);
		AppHost.install("com.example.maps", 54);
		AppHost host = new AppHost();
		Uninstall uninstall = (Uninstall) open(host, Uninstall.class);
		ListView byName = BrowsingTest.list(uninstall.createView(0));
		host.settle();

		List<String> names = texts(byName, R.id.list_item_install_pk_app_name);
		assertTrue(names.containsAll(Arrays.asList("com.example.weather", "com.example.maps")));
		List<String> sorted = new ArrayList<>(names);
		java.util.Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, names);

		View row = byName.getAdapter().getView(names.indexOf("com.example.maps"), null, byName);
		uninstall.onItemClick(row, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		host.settle();
		Intent delete = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.maps", delete.getDataString());
	}

	/** The store's APKs of two apps, put in the download folder as a browser would. */
	private static File storedApks() throws Exception {
		File dir = new File("target/sdcard/AnRuan/Download");
		for (String app : new String[] { "com.example.weather", "com.example.ledger" }) {
			try (InputStream in = new URL("http://files.appstore.example/files/" + app + ".apk").openStream()) {
				Files.write(new File(dir, app + ".apk").toPath(), in.readAllBytes());
			}
		}
		return dir;
	}

	@Test
	public void rootBatchesRunWholeAfterACancelledQuestion() throws Exception {
		AppHost.install("com.example.weather", 21);
		AppHost.install("com.example.maps", 54);
		AppHost host = new AppHost();
		AppSettings.setAutoInstall(host.app, true);
		Uninstall uninstall = (Uninstall) open(host, Uninstall.class);
		ListView installed = BrowsingTest.list(uninstall.createView(0));
		host.settle();
		uninstall.onItemClick(installed.getAdapter().getView(0, null, installed), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		uninstall.findViewById(R.id.tab_bottom_bar_check).performClick();
		uninstall.findViewById(R.id.tab_bottom_bar_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		host.settle();
		int count = texts(installed, R.id.list_item_install_pk_app_name).size();
		assertEquals("共卸载成功 " + count + " 个应用。", ShadowToast.getTextOfLatestToast());

		storedApks();
		InstalltionPackage apks = (InstalltionPackage) host.start(new Intent(host.app, InstalltionPackage.class));
		ListView files = BrowsingTest.list(apks.createView(0));
		host.settle();
		apks.onItemClick(files.getAdapter().getView(0, null, files), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt3).performClick();
		apks.findViewById(R.id.tab_bottom_bar_check).performClick();
		apks.findViewById(R.id.tab_bottom_bar_bt_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		host.settle();
		assertEquals("安装成功 2 个应用。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apkFilesInStorageAreFoundDeletedAndInstalled() throws Exception {
		AppHost host = new AppHost();
		host.startMain();
		File dir = storedApks();
		InstalltionPackage apks = (InstalltionPackage) host.start(new Intent(host.app, InstalltionPackage.class));
		ListView byName = BrowsingTest.list(apks.createView(0));
		host.settle();
		assertEquals(2, texts(byName, R.id.list_item_install_pk_app_name).size());

		apks.onItemClick(byName.getAdapter().getView(0, null, byName), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt2).performClick();
		host.settle();
		assertEquals("application/vnd.android.package-archive", host.outside.get(host.outside.size() - 1).getType());

		apks.onItemClick(byName.getAdapter().getView(0, null, byName), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt1).performClick();
		host.settle();
		assertEquals(1, dir.listFiles((d, n) -> n.endsWith(".apk")).length);
	}

	@Test
	public void settingsAreKeptAndAutoInstallNeedsRoot() {
		AppHost host = new AppHost();
		Setting setting = (Setting) open(host, Setting.class);

		setting.findViewById(R.id.setting_update_notifi).performClick();
		assertFalse(host.app.getSharedPreferences("settin", Context.MODE_PRIVATE).getBoolean("_is_notify_update", true));
		setting.findViewById(R.id.setting_download_finish).performClick();
		host.settle();
		assertTrue(((CheckBox) setting.findViewById(R.id.setting_download_finish_ck)).isChecked());
		assertTrue(AppSettings.getAutoInstall());

		Setting again = (Setting) host.start(new Intent(host.app, Setting.class));
		assertFalse(((CheckBox) again.findViewById(R.id.setting_update_notifi_ck)).isChecked());
		assertTrue(((TextView) again.findViewById(R.id.setting_clear_stream_text)).getText().length() > 0);
	}

	@Test
	public void hotAppsLeaveOutInstalledAndQueuedApps() throws Exception {
		AppHost.install("com.example.weather", 21);
		AppHost host = new AppHost();
		AppSettings.setAutoInstallHint(host.app, true);
		host.startMain();
		downloaded(host, 2, 1);
		HotApps hot = (HotApps) host.start(new Intent(host.app, HotApps.class));

		assertEquals(Arrays.asList("中国象棋", "三国传奇"), BrowsingTest.names(BrowsingTest.list(hot.getWindow().getDecorView())));
	}

	@Test
	public void feedbackFromTheMenuReachesTheStoreAndAnEmptyOneIsNotSent() throws Exception {
		AppHost host = new AppHost();
		Main main = host.startMain();
		Activity home = main.getLocalActivityManager().getActivity("recommend");
		new MenuWindow(home, R.style.PopupAnimation).getContentView().findViewById(R.id.menu_return).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.nick)).setText("小李");
		feedback.findViewById(R.id.button_right).performClick();
		assertEquals("请输入意见内容！", toast());

		((EditText) feedback.findViewById(R.id.content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.button_right).performClick();
		feedback.findViewById(R.id.button_right).performClick();
		host.settle();
		assertEquals("反馈成功！", toast());
		String stored = new String(Files.readAllBytes(new File("target/server/suggestions.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(stored.contains("小李\t希望增加夜间模式"));

		// Closed while its request still runs.
		new MenuWindow(home, R.style.PopupAnimation).getContentView().findViewById(R.id.menu_return).performClick();
		feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.content)).setText("再来一条");
		feedback.findViewById(R.id.button_right).performClick();
		feedback.findViewById(R.id.button_left).performClick();
		host.settle();
		assertFalse(feedback.isShowing());
	}

	@Test
	public void aboutChecksForANewerVersion() {
		AppHost host = new AppHost();
		Setting setting = (Setting) open(host, Setting.class);
		setting.findViewById(R.id.setting_about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.setting_about_check_update).performClick();
		host.settle();

		assertEquals("更新", ((TextView) about.findViewById(R.id.setting_about_check_update)).getText().toString());
		// Checked again, then closed before the answer.
		about.findViewById(R.id.setting_about_check_update).performClick();
		about.findViewById(R.id.setting_about_confirm).performClick();
		host.settle();
		assertFalse(about.isShowing());
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
