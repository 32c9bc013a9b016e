/*
 * Sends the app's own request helpers to the store's home, info, register and market endpoints,
 * and checks what the parsers make of the replies. HttpManage.getAndParse fills a list the caller
 * supplies and returns a result code. RecommendTask reports through a listener whose type selects
 * a flag in a shared array. The recommendation test must register before it fetches, because the
 * fetch sends the user id that registering stores in AppSettings.
 */
package com.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.widget.ObjectList;
import json.AppJsonParser;
import json.HomeItemJson;
import task.RecommendListener;
import task.RecommendTask;
import valroza.com.model.Spec;
import valroza.com.model.app.AppInfo;
import valroza.com.model.app.info.Attach;
import valroza.com.model.app.info.Info;
import valroza.com.model.home.Tuijian;
import valroza.com.model.recommend.Recommendation;
import valroza.com.tools.AppSettings;

/** The app's requests and parsers against the store server replacement (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class StoreConnectionTest {

	@Test
	public void homePageBringsBannersTopicsAndPagedApps() {
		ObjectList list = new ObjectList();
		final int[] pages = new int[1];
		HashMap params = new HashMap();
		params.put("r", "u1");
		params.put("page", 1);
		// The listener's second argument, allItems, is the one stored, so pages[0] ends up as 2.
		int result = HttpManage.getAndParse("http://api.appmarket.example/home.php", params, list, 0,
				(allPages, allItems, firsts) -> pages[0] = allItems, HomeItemJson.class,
				Tuijian.class, Spec.class, AppInfo.class);

		assertEquals(1, result);
		assertEquals(2, pages[0]);
		// The list mixes types: index 0 holds the banner list, index 1 a Spec and index 3 an
		// AppInfo.
		ArrayList<Tuijian> banners = (ArrayList<Tuijian>) list.get(0);
		assertEquals("type=2&aid=4", banners.get(0).getValue());
		assertEquals("出行必备", ((Spec) list.get(1)).getName());
		assertEquals("天气通", ((AppInfo) list.get(3)).getName());
		assertEquals(32, ((AppInfo) list.get(3)).getMd5().length());

		params.put("page", 3);
		// Asking for page 3, with no listener, gives result 5 instead of the 1 that the first page
		// gave.
		assertEquals(5, HttpManage.getAndParse("http://api.appmarket.example/home.php", params, new ObjectList(), 0,
				null, HomeItemJson.class, Tuijian.class, Spec.class, AppInfo.class));
	}

	@Test
	public void appInfoOfAGameBringsItsDataPack() {
		ArrayList list = new ArrayList();
		HashMap params = new HashMap();
		params.put("type", 2);
		params.put("aid", 5);
		// getAndParse returns 1 here, while AppJsonParser.parse itself returns 2 in
		// JsonParsersTest.
		assertEquals(1, HttpManage.getAndParse("http://api.appmarket.example/info.php", params, list, 0, null,
				AppJsonParser.class));
		assertEquals("com.example.tanks", ((Info) list.get(0)).getPackname());
		// Index 2 holds the three screenshots and index 3 the data packs, whose URLs point at zip
		// archives.
		assertEquals(3, ((ArrayList) list.get(2)).size());
		assertTrue(((Attach) ((ArrayList) list.get(3)).get(0)).getUrl().endsWith(".zip"));
	}

	@Test
	public void recommendationsComeOverHttpsAfterRegistering() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppSettings.loadSettings(context);
		final boolean[] done = new boolean[2];
		// The listener sets done[type], so the test relies on TYPE_SAVE reporting as type 0 and
		// TYPE_FETCH as type 1.
		RecommendListener listener = (hasResult, type) -> done[type] = hasResult;
		HashMap params = new HashMap();
		// The code is the Base64 of a pipe-separated string, wrapped between two fixed pieces of
		// text.
		params.put("code", "ab" + Base64.encodeToString("appstore|1000|dev".getBytes(), Base64.DEFAULT) + "xyz");
		new RecommendTask(context, "https://cp.market.example/register.php", params, null, listener,
				RecommendTask.TYPE_SAVE).execute(new Integer[] {0});
		await(done, 0);
		assertNotNull(AppSettings.getUserId());

		ArrayList<Recommendation> notices = new ArrayList<Recommendation>();
		params = new HashMap();
		params.put("userid", AppSettings.getUserId());
		// The fetch fills notices, and its first entry must be for com.example.weather.
		new RecommendTask(context, "https://cp.market.example/market.php", params, notices, listener,
				RecommendTask.TYPE_FETCH).execute(new Integer[] {0});
		await(done, 1);
		assertFalse(notices.isEmpty());
		assertEquals("com.example.weather", notices.get(0).getPackageName());
	}

	private static void await(boolean[] done, int index) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about 10 seconds in all, idling the main looper each
		// time so that results the task posts to the main thread reach the listener.
		for (int i = 0; i < 200 && !done[index]; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[index]);
	}
}
