package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import valroza.com.AppHost;
import valroza.com.R;
import valroza.com.model.home.Tuijian;

/** Browsing the catalogue from Main's tabs and the title bar. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	/** The names a list's rows show, in order, as its adapter builds them. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(row(list, i), names);
		}
		return names;
	}

	/** A row as the list builds it: its type first, then its view. */
	static View row(ListView list, int position) {
		list.getAdapter().getItemViewType(position);
		return list.getAdapter().getView(position, null, list);
	}

	private static void collect(View view, List<String> names) {
		if (view.getId() == R.id.name && view instanceof TextView) {
			if (((TextView) view).getText().length() > 0) {
				names.add(((TextView) view).getText().toString());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), names);
			}
		}
	}

	static ListView list(View page) {
		return (ListView) page.findViewById(R.id.list);
	}

	/** The user scrolls the list to its end and lets go; the app's answer is awaited. */
	static void scrollToEnd(AppHost host, ListView list) throws Exception {
		letGoAtTheEnd(list);
		host.settle();
	}

	static void letGoAtTheEnd(ListView list) throws Exception {
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		layOut(list);
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Lays the list's rows out on a 360 x 600 screen, as a frame would. */
	static void layOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 360, 600);
	}

	/** The pages of a pager as it asks its provider for them, once each has loaded. */
	static View[] pages(AppHost host, java.util.function.IntFunction<View> provider, int count) {
		View[] pages = new View[count];
		for (int i = 0; i < count; i++) {
			pages[i] = provider.apply(i);
		}
		host.settle();
		return pages;
	}

	/** The user opens the tab at this index of Main's navigation bar. */
	static Activity tab(AppHost host, int index, String tag) {
		Main main = host.startMain();
		((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(index).performClick();
		host.settle();
		return main.getLocalActivityManager().getActivity(tag);
	}

	@Test
	public void homeShowsBannersTopicsAndPagesTheAppsToTheEnd() throws Exception {
		AppHost host = new AppHost();
		TabRecommend home = (TabRecommend) tab(host, 0, "recommend");
		ListView list = list(home.getWindow().getDecorView());

		assertEquals(Arrays.asList("出行必备", "棋牌时光", "天气通", "随手记账", "地图导航", "中国象棋"), names(list));
		View banner = row(list, 0).findViewById(R.id.rotation_recommend_pager);
		View app = banner.findViewWithTag(findBanner(banner, 1));
		long now = SystemClock.uptimeMillis();
		app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent details = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Particulars.class.getName(), details.getComponent().getClassName());
		assertEquals(4, details.getIntExtra("id", -1));
		assertEquals(2, details.getIntExtra("type", -1));

		scrollToEnd(host, list);
		assertEquals(Arrays.asList("坦克大战", "泡泡龙", "三国传奇", "仙剑online"), names(list).subList(6, 10));
		letGoAtTheEnd(list);
		assertEquals("已经全部加载！", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.prompt)).getText());
	}

	private static Tuijian findBanner(View pager, int type) {
		for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
			Object tag = ((ViewGroup) pager).getChildAt(i).getTag();
			if (tag instanceof Tuijian && ((Tuijian) tag).getType() == type) {
				return (Tuijian) tag;
			}
		}
		throw new AssertionError("no banner of type " + type);
	}

	@Test
	public void categoriesOpenSortedListsAndTopicsTheirApps() throws Exception {
		AppHost host = new AppHost();
		TabClassification categories = (TabClassification) tab(host, 1, "classification");

		// 专题 and 网游 opened while the network is down; 专题 retried once it is back, then 网游's
		// retry fails again and offers itself once more.
		ViewPager pager = (ViewPager) categories.findViewById(R.id.pager);
		ViewGroup navigation = (ViewGroup) categories.findViewById(R.id.pager_navigat);
		AppHost.refuseConnections(true);
		navigation.getChildAt(3).performClick();
		host.settle();
		View netGames = pager.getChildAt(2);
		AppHost.refuseConnections(false);
		pager.getChildAt(3).findViewById(R.id.refresh).performClick();
		host.settle();
		AppHost.refuseConnections(true);
		navigation.getChildAt(2).performClick();
		netGames.findViewById(R.id.refresh).performClick();
		host.settle();
		AppHost.refuseConnections(false);
		assertEquals(View.VISIBLE, ((View) netGames.findViewById(R.id.refresh).getParent()).getVisibility());
		netGames.findViewById(R.id.refresh).performClick();
		host.settle();

		View[] pages = pages(host, categories::createView, 4);
		ListView software = list(pages[0]);
		assertEquals(Arrays.asList("系统工具", "生活服务"), names(software));
		assertEquals(Arrays.asList("休闲益智"), names(list(pages[1])));
		assertEquals(Arrays.asList("角色扮演"), names(list(pages[2])));
		assertEquals(Arrays.asList("出行必备", "棋牌时光"), names(list(pages[3])));

		((ViewGroup) row(software, 0)).getChildAt(0).performClick();
		Intent opened = shadowOf(host.app).getNextStartedActivity();
		assertEquals(1, opened.getIntExtra("tid", -1));
		Classification tools = (Classification) host.start(opened);
		View[] sorted = pages(host, tools::createView, 3);
		assertEquals(Arrays.asList("天气通", "地图导航"), names(list(sorted[0])));
		assertEquals(Arrays.asList("地图导航", "天气通"), names(list(sorted[1])));
		assertEquals(Arrays.asList("天气通"), names(list(sorted[2])));
		// A download's progress reaches the rows of the 中文 page too.
		ListView chinese = list(sorted[2]);
		layOut(chinese);
		host.app.sendBroadcast(new Intent("valroza.com.download.receiver").putExtra("state", 9)
				.putExtra("url", "http://files.appstore.example/files/com.example.weather.apk")
				.putExtra("progress", 50L).putExtra("file_length", 100L));
		host.settle();
		assertEquals("50%", ((TextView) chinese.getChildAt(0).findViewById(R.id.text)).getText().toString());

		Intent topic = new Intent(host.app, Compilations.class).putExtra("name", "棋牌时光").putExtra("sid", 2);
		Compilations compilation = (Compilations) host.start(topic);
		ListView apps = list(compilation.getWindow().getDecorView());
		assertEquals(Arrays.asList("中国象棋", "泡泡龙", "三国传奇"), names(apps));
		assertEquals("闲暇时来一局。", ((TextView) row(apps, 0).findViewById(R.id.text)).getText().toString().trim());

		// Opened while the network is down (every connection refused), then 重试 once it is back.
		AppHost.refuseConnections(true);
		compilation = (Compilations) host.start(topic);
		AppHost.refuseConnections(false);
		compilation.findViewById(R.id.refresh).performClick();
		host.settle();
		apps = list(compilation.getWindow().getDecorView());
		assertEquals(Arrays.asList("中国象棋", "泡泡龙", "三国传奇"), names(apps));
		assertEquals("闲暇时来一局。", ((TextView) row(apps, 0).findViewById(R.id.text)).getText().toString().trim());

		// A further page that failed to load is asked for again at the next scroll to the end.
		Compilations travel = (Compilations) host.start(new Intent(host.app, Compilations.class).putExtra("name", "出行必备").putExtra("sid", 1));
		ListView travelApps = list(travel.getWindow().getDecorView());
		AppHost.refuseConnections(true);
		scrollToEnd(host, travelApps);
		AppHost.refuseConnections(false);
		scrollToEnd(host, travelApps);
		assertEquals(5, names(travelApps).size());
	}

	@Test
	public void rankingListsEachKindByDownloadsNumberedFromOne() {
		AppHost host = new AppHost();
		TabRanking ranking = (TabRanking) tab(host, 2, "ranking");
		View[] kinds = pages(host, ranking::createView, 3);

		assertEquals(Arrays.asList("地图导航", "天气通", "随手记账"), names(list(kinds[0])));
		assertEquals(Arrays.asList("中国象棋", "坦克大战", "泡泡龙"), names(list(kinds[1])));
		ListView online = list(kinds[2]);
		assertEquals(Arrays.asList("三国传奇", "仙剑online"), names(online));
		assertEquals("1", ((TextView) row(online, 0).findViewById(R.id.line)).getText());
	}

	@Test
	public void findRecommendsAndGuessesFromTheInstalledApps() {
		AppHost.install("com.example.chess", 18);
		AppHost host = new AppHost();
		Find find = (Find) tab(host, 3, "search");
		View[] lists = pages(host, find::createView, 3);

		assertEquals(Arrays.asList("中国象棋", "随手记账", "三国传奇", "天气通", "坦克大战", "泡泡龙", "地图导航", "仙剑online"),
				names(list(lists[0])));
		assertEquals(Arrays.asList("坦克大战", "泡泡龙"), names(list(lists[1])));
		List<String> active = names(list(lists[2]));
		java.util.Collections.sort(active);
		List<String> all = names(list(lists[0]));
		java.util.Collections.sort(all);
		assertEquals(all, active);

		// A pull down that starts on a row refreshes the list.
		ListView pulled = list(lists[0]);
		TextView hint = (TextView) ((ViewGroup) pulled.getChildAt(0)).getChildAt(0);
		View first = pulled.getChildAt(1);
		float x = first.getLeft() + 20, y = first.getTop() + 20;
		long t = SystemClock.uptimeMillis();
		pulled.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 20 * i, 0));
		}
		pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 200, 0));
		assertEquals("正在刷新...", hint.getText().toString());
		host.settle();
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void searchShowsHotKeywordsResultsHistoryAndTheEmptyText() throws Exception {
		AppHost host = new AppHost();
		host.startMain();
		Search search = (Search) host.start(new Intent(host.app, Search.class));

		ListView hot = (ListView) search.findViewById(R.id.list_key_hot);
		assertEquals("1.象棋", ((TextView) row(hot, 0).findViewById(R.id.name)).getText());
		assertEquals(R.drawable.search_down, shadowOf(row(hot, 2)
				.findViewById(R.id.search_trend).getBackground()).getCreatedFromResId());
		assertEquals(null, row(hot, 5).findViewById(R.id.search_trend).getBackground());

		EditText input = (EditText) search.findViewById(R.id.search_input);
		input.setText("象棋");
		search.findViewById(R.id.search_start).performClick();
		host.settle();
		assertEquals(Arrays.asList("中国象棋"), names((ListView) search.findViewById(R.id.list)));

		input.setText("不存在的应用");
		search.findViewById(R.id.search_start).performClick();
		host.settle();
		assertEquals("没有找到相关应用...", ((TextView) search.findViewById(R.id.search_prompt)).getText().toString());

		input.setText("");
		search.findViewById(R.id.search_input).performClick();
		host.settle();
		assertEquals(Arrays.asList("不存在的应用", "象棋"),
				names((ListView) search.findViewById(R.id.search_history_list)).subList(0, 2));
	}

	@Test
	public void searchNextPageKeepsTheKeywordTheNextSearchStartsAfreshAndAnEmptyOneIsNotSent() throws Exception {
		AppHost host = new AppHost();
		host.startMain();
		Search search = (Search) host.start(new Intent(host.app, Search.class).putExtra("keyword", "com.example"));
		ListView results = (ListView) search.findViewById(R.id.list);
		assertEquals(4, names(results).size());

		scrollToEnd(host, results);
		assertEquals(8, names(results).size());
		((EditText) search.findViewById(R.id.search_input)).setText("象棋");
		search.findViewById(R.id.search_start).performClick();
		host.settle();
		assertEquals(Arrays.asList("中国象棋"), names(results));

		((EditText) search.findViewById(R.id.search_input)).setText("");
		search.findViewById(R.id.search_start).performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsShowTheAppScreenshotsPacksAndAPostedComment() {
		AppHost host = new AppHost();
		host.startMain();
		Particulars details = (Particulars) host.start(new Intent(host.app, Particulars.class).putExtra("id", 5).putExtra("type", 2));
		ListView list = list(details.getWindow().getDecorView());

		assertEquals(Arrays.asList("坦克大战", "(数据包)坦克大战数据包"), names(list));
		View info = row(list, 0);
		((ViewGroup) info.findViewById(R.id.thumbs)).getChildAt(1).performClick();
		assertEquals("2/3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.count)).getText().toString());

		info.findViewById(R.id.button_left).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.nick)).setText("小张");
		((EditText) comment.findViewById(R.id.content)).setText("数据包好用");
		((RatingBar) comment.findViewById(R.id.rating)).setRating(4);
		comment.findViewById(R.id.button_right).performClick();
		host.settle();
		View posted = row(list, 2);
		assertEquals("小张", ((TextView) posted.findViewById(R.id.name)).getText().toString());
		assertEquals(4, ((ViewGroup) posted.findViewById(R.id.stars)).getChildCount());

		host.start(new Intent(host.app, Particulars.class));
		assertEquals("应用不存在！", ShadowToast.getTextOfLatestToast());
	}
}
