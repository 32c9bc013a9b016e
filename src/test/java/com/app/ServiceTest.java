/*
 * Drives the app's download, install, data-pack, update and recommendation flows end to end under
 * Robolectric, through AppHost, which plays the system's part and runs the app until it settles.
 * Each test builds a fresh AppHost, which empties target/sdcard, so any file checked here was
 * written by that test's flow. Details screens are opened on top of Main, and their rows are read
 * back from the details list. Server-side values such as the download count are read again through
 * info.php after a flow. Buttons are judged by their label text, so a change to a label in the app
 * shows up here first.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.app.dialog.DialogAttachDelete;
import com.app.dialog.DialogAutoHint;
import com.net.http.HttpManage;
import json.AppJsonParser;
import task.FileDownloader;
import valroza.com.AppHost;
import valroza.com.R;
import valroza.com.Welcome;
import valroza.com.content.IManage;
import valroza.com.dao.ManageAppDao;
import valroza.com.model.app.info.Info;
import valroza.com.model.manager.ManageAppInfo;
import valroza.com.tools.AppSettings;
import valroza.com.tools.Md5Util;

/** Downloads, installs, data packs and the background service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/** The details of an app, opened from Main. */
	private static Particulars details(AppHost host, int id, int type) {
		// Main is started first, so the user tag is set and the details screen sits above Main.
		host.startMain();
		// start settles the app before it returns, so the details list is already loaded when
		// callers read its rows.
		return (Particulars) host.start(new Intent(host.app, Particulars.class).putExtra("id", id).putExtra("type", type));
	}

	/** The row of the details list at this position, as the list builds it. */
	private static View row(Particulars details, int position) {
		// Callers ask for a row again after each settle instead of keeping an earlier View, so
		// they read what the list shows at that moment.
		return BrowsingTest.row(BrowsingTest.list(details.getWindow().getDecorView()), position);
	}

	private static String button(View row) {
		// The label is a text view nested inside button_1, not button_1 itself.
		return ((TextView) row.findViewById(R.id.button_1).findViewById(R.id.text)).getText().toString();
	}

	/** The app's details as info.php gives them to the app. */
	static Info info(int id, int type) {
		// Raw collections match getAndParse's signature. AppJsonParser puts the Info first, so
		// index 0 is the app's own record, and the comments, screenshots and packs after it are
		// dropped here.
		ArrayList list = new ArrayList();
		HashMap params = new HashMap();
		params.put("type", type);
		params.put("aid", id);
		// Each call is a fresh request, so reading a value before and after a flow, such as the
		// download count, shows what the flow changed on the server.
		HttpManage.getAndParse("http://api.appmarket.example/info.php", params, list, 0, null, AppJsonParser.class);
		return (Info) list.get(0);
	}

	private static File download(String name) {
		// This is the same root that AppHost sets as external storage, so these are the app's own
		// downloads.
		return new File("target/sdcard/AnRuan/Download/" + name);
	}

	@Test
	public void downloadFromTheDetailsIsReportedAndHandedToTheInstaller() throws Exception {
		// The rooted-device test leaves this flag unset and meets DialogAutoHint after its first
		// download; setting it keeps this test on the path that goes to the system installer.
		AppSettings.setAutoInstallHint(RuntimeEnvironment.getApplication(), true);
		AppHost host = new AppHost();
		Particulars bubbles = details(host, 6, 2);
		// Read before the click, so the later check for before + 1 shows that exactly one download
		// was reported.
		long before = info(6, 2).getDown();

		// Row 0 is the app itself; on a game, the rows from 1 onward are its data packs, as the
		// data-pack test reads them.
		row(bubbles, 0).findViewById(R.id.button_1).performClick();
		host.settle();

		File apk = download("com.example.bubbles.apk");
		// Compared case-insensitively, because the server's md5 and Md5Util's hex string may
		// differ in letter case.
		assertEquals(info(6, 2).getMd5().toUpperCase(), Md5Util.fileMd5(apk.getPath()).toUpperCase());
		// The app announces a finished download through a broadcast with this action and a state
		// extra of 9.
		assertTrue(shadowOf(host.app).getBroadcastIntents().stream().anyMatch(
				i -> "valroza.com.download.receiver".equals(i.getAction()) && i.getIntExtra("state", 0) == 9));
		assertEquals(before + 1, info(6, 2).getDown());
		// The newest intent that resolved outside the app is the install request, and its data
		// path must be the downloaded file.
		Intent installer = host.outside.get(host.outside.size() - 1);
		assertEquals(apk.getAbsolutePath(), new File(installer.getData().getPath()).getAbsolutePath());
		// After the hand-off to the installer, the row offers 安装 instead of 下载.
		assertEquals("安装", button(row(bubbles, 0)));
	}

	@Test
	public void aRootedDeviceAsksOnceThenInstallsSilently() {
		AppHost host = new AppHost();
		Particulars maps = details(host, 3, 1);
		row(maps, 0).findViewById(R.id.button_1).performClick();
		host.settle();

		// With the auto-install hint unset, the first download brings up DialogAutoHint as the
		// current screen. Confirming it turns auto install on, and the app then reports a
		// successful install in a toast that names the app.
		DialogAutoHint hint = (DialogAutoHint) host.current();
		hint.findViewById(R.id.dialog_confirm).performClick();
		host.settle();
		assertTrue(AppSettings.getAutoInstall());
		assertTrue(ShadowToast.showedToast("安装 地图导航 成功"));
	}

	@Test
	public void aDataPackIsUnpackedIntoStorageAndItsArchiveOffered() {
		AppHost host = new AppHost();
		Particulars tanks = details(host, 5, 2);
		// Row 1 of a game's details is its first data pack, which starts out offering 下载.
		View pack = row(tanks, 1);
		assertEquals("下载", button(pack));

		pack.findViewById(R.id.button_1).performClick();
		host.settle();

		// The pack's archive is unpacked under the storage root into its own folder, so a file
		// from inside the archive appears there.
		assertTrue(new File("target/sdcard/tanks/maps/level1.dat").isFile());
		// After unpacking, the app asks through DialogAttachDelete whether to remove the archive;
		// confirming deletes the zip and the row shows 解压完成.
		DialogAttachDelete ask = (DialogAttachDelete) host.current();
		ask.findViewById(R.id.dialog_confirm).performClick();
		host.settle();
		assertFalse(new File("target/sdcard/com.example.tanks.data.zip").exists());
		assertEquals("解压完成", button(row(tanks, 1)));
	}

	@Test
	public void aFileServerThatIgnoresRangeAndSendsNoLengthStillGivesTheWholeFile() throws Exception {
		// Worked case: 6 bytes, "the wh", are already on disk, and the server answers every
		// request with 200 and all 17 bytes. A downloader that appended would leave 23 bytes; the
		// test expects exactly the 17-byte package, so a 200 answer must restart the file.
		byte[] apk = "the whole package".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", exchange -> {
			// A length of 0 makes the JDK server use chunked encoding, so the reply has no
			// Content-Length and the downloader cannot know the size in advance.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		files.start();
		File dir = Files.createTempDirectory("downloads").toFile();
		Files.write(new File(dir, "app.apk").toPath(), "the wh".getBytes(StandardCharsets.UTF_8));
		CountDownLatch done = new CountDownLatch(1);
		FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication());
		// The downloader runs its own loop on this thread and takes work through queueDownload;
		// the stop in the finally ends that loop even when an assertion fails.
		new Thread(downloader).start();
		downloader.queueDownload("http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk", dir, new ManageAppInfo(),
				new task.DownloadListener() {
					public void onStatusChanged(Object info, int state) {
						// The test treats state 0 as the end of the download and releases the
						// latch; every other state is ignored.
						if (state == 0) {
							done.countDown();
						}
					}

					public void onProgress(long completed, long total, Object info) {
					}
				});
		try {
			// The wait is bounded, so a hung download fails after 10 seconds instead of blocking
			// the run.
			assertTrue(done.await(10, TimeUnit.SECONDS));
			assertEquals("the whole package", new String(Files.readAllBytes(new File(dir, "app.apk").toPath()), StandardCharsets.UTF_8));
		} finally {
			downloader.stop();
			files.stop(0);
		}
	}

	@Test
	public void aCorruptDownloadIsOfferedForDownloadingAgain() throws Exception {
		// An app no other test downloads: Robolectric keeps what it parsed of an archive's path.
		AppSettings.setAutoInstallHint(RuntimeEnvironment.getApplication(), true);
		AppHost host = new AppHost();
		Particulars online = details(host, 8, 2);
		// A file of the advertised size, but made of zero bytes, is placed where the app would
		// download it.
		long size = info(8, 2).getSize();
		download("").mkdirs();
		try (FileOutputStream out = new FileOutputStream(download("com.example.xianjian.apk"))) {
			out.write(new byte[(int) size]);
		}
		// The first click finds a file of the right size and offers 安装 without downloading
		// anything.
		row(online, 0).findViewById(R.id.button_1).performClick();
		host.settle();
		assertEquals("安装", button(row(online, 0)));

		// The second click, the install, rejects the file: the row turns to 重新下载 and the file is
		// removed.
		row(online, 0).findViewById(R.id.button_1).performClick();
		host.settle();
		assertEquals("重新下载", button(row(online, 0)));
		assertFalse(download("com.example.xianjian.apk").exists());
	}

	@Test
	public void aResumedDownloadAsksForTheRestAndAppendsIt() throws Exception {
		AppHost host = new AppHost();
		Particulars chess = details(host, 4, 2);
		Info app = info(4, 2);
		download("").mkdirs();
		// Only the first 100 bytes of the real package are written, so the app starts with a
		// partial file.
		try (InputStream in = new URL(app.getFile()).openStream();
				FileOutputStream out = new FileOutputStream(download("com.example.chess.apk"))) {
			out.write(in.readAllBytes(), 0, 100);
		}
		row(chess, 0).findViewById(R.id.button_1).performClick();
		host.settle();

		// Worked case: with 100 bytes on disk and a total of getSize(), the app must fetch the
		// remaining getSize() - 100 bytes and append them. The length and the md5 of the joined
		// file together prove that the two parts line up.
		assertEquals(app.getSize(), download("com.example.chess.apk").length());
		assertEquals(app.getMd5().toUpperCase(), Md5Util.fileMd5(download("com.example.chess.apk").getPath()).toUpperCase());
	}

	@Test
	public void waitingDownloadsRunWhenRunningOnesFinish() throws Exception {
		AppSettings.setAutoInstallHint(RuntimeEnvironment.getApplication(), true);
		AppHost host = new AppHost();
		host.startMain();
		// The service's binder is taken directly; AppHost also hands this same binder to any
		// bindService.
		IManage manage = (IManage) host.service.get().onBind(null);
		for (int id : new int[] { 1, 3, 7 }) {
			// App 7 is a game (type 2); the others are type 1.
			Info app = info(id, id == 7 ? 2 : 1);
			// Each of the three downloads must be accepted with result 12; the argument 6 is the
			// category that AppHost.tasks reads.
			assertEquals(12, manage.addDownload(0, app.getId(), app.getType(), app.getName(), app.getPackname(),
					app.getVersioncode(), 6, app.getSize(), app.getMd5(), app.getFile(), app.getIcon()));
		}
		// One settle must carry all three downloads to completion, so downloads left waiting
		// behind running ones have to start by themselves as the others finish.
		host.settle();

		for (String name : new String[] { "com.example.weather.apk", "com.example.maps.apk", "com.example.sanguo.apk" }) {
			assertTrue(name, download(name).isFile());
		}
	}

	@Test
	public void downloadsWaitingForTheNetworkStartWhenItComesBack() throws Exception {
		AppSettings.setAutoInstallHint(RuntimeEnvironment.getApplication(), true);
		AppHost host = new AppHost();
		host.startMain();
		IManage manage = (IManage) host.service.get().onBind(null);
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Wi-Fi only is set while a mobile network is active, so the downloads must hold back.
		AppSettings.setWifiOnly(host.app, true);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		String[] names = { "com.example.weather.apk", "com.example.maps.apk", "com.example.sanguo.apk" };
		ManagementTest.downloaded(host, 1, 1);
		ManagementTest.downloaded(host, 3, 1);
		ManagementTest.downloaded(host, 7, 2);
		// Nothing was fetched while only mobile data was available.
		assertFalse(download(names[0]).exists());

		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		// Changing the active network is not enough by itself; the connectivity broadcast is what
		// the app reacts to before resuming the waiting downloads.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		for (String name : names) {
			assertTrue(name, download(name).isFile());
		}

		// Both downloaders have run; now the network is gone (every connection refused).
		Info ledger = info(2, 1);
		// With no active network and every HTTP connection refused, the new download can neither
		// run nor leave a file.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppHost.refuseConnections(true);
		manage.addDownload(0, ledger.getId(), ledger.getType(), ledger.getName(), ledger.getPackname(),
				ledger.getVersioncode(), 6, ledger.getSize(), ledger.getMd5(), ledger.getFile(), ledger.getIcon());
		host.settle();
		assertFalse(download("com.example.ledger.apk").exists());
		// The proxy is cleared before the broadcast; otherwise the retry would be refused too, and
		// later tests would also see no network.
		AppHost.refuseConnections(false);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertTrue(download("com.example.ledger.apk").isFile());
	}

	@Test
	public void installedAndRemovedAppsTurnTheRowToLaunchAndBack() {
		AppHost host = new AppHost();
		Particulars weather = details(host, 1, 1);
		assertEquals("下载", button(row(weather, 0)));

		AppHost.install("com.example.weather", 21);
		// The row is checked only after the package broadcast and a settle, which is how the app
		// learns of the change on a device.
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
		host.settle();
		assertEquals("启动", button(row(weather, 0)));

		shadowOf(host.app.getPackageManager()).removePackage("com.example.weather");
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.weather")));
		host.settle();
		assertEquals("下载", button(row(weather, 0)));
	}

	@Test
	public void launchOnAnInstalledAppOpensIt() {
		AppHost.install("com.example.weather", 21);
		// The launcher entry lets the package manager resolve this package's launch intent to its
		// Main activity; without it there would be no component to open.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.weather";
		launcher.activityInfo.name = "com.example.weather.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.weather"), launcher);
		AppHost host = new AppHost();
		Particulars weather = details(host, 1, 1);

		row(weather, 0).findViewById(R.id.button_1).performClick();
		host.settle();
		// The launch intent resolves to another package, so AppHost keeps it in outside instead of
		// opening it; its component is the registered launcher activity.
		assertEquals(new ComponentName("com.example.weather", "com.example.weather.Main"),
				host.outside.get(host.outside.size() - 1).getComponent());
	}

	@Test
	public void serviceStartFindsUpdatesAndNotifiesThem() throws Exception {
		// Both packages are installed before the host is built, so the service's start, which
		// settle delivers, compares them with the store.
		AppHost.install("com.example.weather", 20);
		AppHost.install("com.example.chess", 17);
		AppHost host = new AppHost();
		host.settle();

		ArrayList<ManageAppInfo> updates = new ArrayList<ManageAppInfo>();
		// Loading category 0 must return both installed apps.
		new ManageAppDao(host.app).loadByCategory(updates, 0, 0, -1);
		assertEquals(2, updates.size());
		((IManage) host.service.get().onBind(null)).refresh();
		Notification notice = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("共有 2 个可更新应用", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void networkReturningRetriesTheLogin() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default network is kept before clearing it, so the test can show at the end that one
		// existed at the start.
		NetworkInfo wifi = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppHost host = new AppHost();
		// With no network, launch stays on Welcome.
		host.launch();
		assertTrue(host.current() instanceof Welcome);

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The literal action string is the same value as CONNECTIVITY_ACTION; once the network is
		// back, the app retries and reaches First.
		host.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		host.settle();
		assertTrue(host.current() instanceof First);
		assertNotNull(wifi);
	}

	@Test
	public void recommendationAlarmNotifiesAndItsTapReportsAndOpensTheDetails() {
		AppHost.install("com.example.weather", 21);
		AppHost host = new AppHost();
		host.startMain();
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notices = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The next scheduled alarm's PendingIntent is unwrapped and its saved intent is handed
		// straight to the receiver through AppHost.deliver.
		host.deliver(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
		// The first recommendation, notification 2, points at app _id 2.
		assertEquals(2, shadowOf(shadowOf(notices).getNotification(2).contentIntent).getSavedIntent().getIntExtra("_id", -1));

		// That notice is left untapped; the next alarm, once the app is installed, recommends another.
		AppHost.install("com.example.ledger", 30);
		// After the ledger package is installed, the next alarm replaces notification 2 with a
		// recommendation for _id 3.
		host.deliver(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
		Intent tap = shadowOf(shadowOf(notices).getNotification(2).contentIntent).getSavedIntent();
		// The tap goes through StartRecommendation, which leads to the details screen titled 地图导航.
		assertEquals(StartRecommendation.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("_id", -1));
		host.start(tap);
		assertTrue(host.current() instanceof Particulars);
		assertEquals("地图导航", ((TextView) host.current().findViewById(R.id.tab_title_tx)).getText().toString());
	}
}
