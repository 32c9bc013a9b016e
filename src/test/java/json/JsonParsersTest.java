/*
 * Feeds hand-written JSON straight to the app's parsers, with no network, and checks the objects
 * they append to a list the caller supplies. Each parse returns 2 on success and 0 for the bare
 * answer "0". PagedJsonParser also reports paging through a PageListener, which here records the
 * values into a shared array that the tests read after parsing.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valroza.com.model.CategoryLine;
import valroza.com.model.app.AppInfo;
import valroza.com.model.app.info.Attach;
import valroza.com.model.app.info.Comment;
import valroza.com.model.app.info.Info;
import valroza.com.model.app.info.Thumb;
import valroza.com.model.Category;
import valroza.com.model.search.Trend;

@RunWith(RobolectricTestRunner.class)
public class JsonParsersTest {

	/**
	 * paging[0] keeps allPages and paging[1] keeps allItems from the last call; firsts is ignored.
	 */
	private final int[] paging = new int[2];
	private final PageListener listener = new PageListener() {
		@Override
		public void onPageLoaded(int allPages, int allItems, int firsts) {
			paging[0] = allPages;
			paging[1] = allItems;
		}
	};

	@Test
	public void pagedListIsReadFromTheThirdKeyAndHandsOnThePaging() {
		ArrayList list = new ArrayList();
		// The app objects sit under the third key, apps, after page and count.
		int result = new PagedJsonParser().parse(list,
				"{\"page\":2,\"count\":3,\"apps\":[{\"id\":7,\"name\":\"Chess\",\"size\":123456789012,\"md5\":\"ab\"},{\"id\":8,\"name\":\"Go\"}]}",
				0, listener, AppInfo.class);

		assertEquals(2, result);
		assertEquals(2, paging[0]);
		assertEquals(3, paging[1]);
		assertEquals(2, list.size());
		AppInfo first = (AppInfo) list.get(0);
		assertEquals(7, first.getId());
		assertEquals("Chess", first.getName());
		// The size is beyond the int range, so it must be read as a long.
		assertEquals(123456789012L, first.getSize());
		assertEquals("Go", ((AppInfo) list.get(1)).getName());
	}

	@Test
	public void pagedListWithoutPagingFallsBackToListAndBareArrays() {
		ArrayList list = new ArrayList();
		// Without page and count, the parser takes the list key, and a bare array works as well;
		// both parses append to the same list, leaving two entries.
		assertEquals(2, new PagedJsonParser().parse(list, "{\"list\":[{\"id\":1}]}", 0, listener, AppInfo.class));
		assertEquals(2, new PagedJsonParser().parse(list, "[{\"id\":2}]", 0, listener, AppInfo.class));
		assertEquals(2, list.size());
		assertEquals(2, ((AppInfo) list.get(1)).getId());
		// Neither answer carries paging, so allPages stays at 0.
		assertEquals(0, paging[0]);
	}

	@Test
	public void emptyAnswerZeroIsNotAList() {
		ArrayList list = new ArrayList();
		// The literal 0 is treated as an empty answer: the result is 0 and nothing is appended.
		assertEquals(0, new PagedJsonParser().parse(list, "0", 0, listener, AppInfo.class));
		assertTrue(list.isEmpty());
	}

	@Test
	public void appInfoHoldsInfoCommentsScreenshotsAndPacksOnlyForGames() {
		// %d is the app type, so the same body is parsed once as a game (2) and once as a type 1
		// app.
		String body = "{\"id\":5,\"type\":%d,\"name\":\"Tanks\",\"comment\":[{\"nick\":\"li\",\"content\":\"good\"}],"
				+ "\"thumb\":[{\"b\":\"big.png\",\"s\":\"small.png\"}],\"attach\":[{\"url\":\"http://h/pack.zip\"}],\"news\":[]}";
		ArrayList game = new ArrayList();
		assertEquals(2, new AppJsonParser().parse(game, String.format(body, 2), 0, null));
		// The five slots come in order: Info, comments, screenshots, data packs and news.
		assertEquals(5, game.size());
		assertEquals("Tanks", ((Info) game.get(0)).getName());
		assertEquals("good", ((Comment) ((ArrayList) game.get(1)).get(0)).getContent());
		assertEquals("small.png", ((Thumb) ((ArrayList) game.get(2)).get(0)).getS());
		assertEquals("http://h/pack.zip", ((Attach) ((ArrayList) game.get(3)).get(0)).getUrl());

		ArrayList soft = new ArrayList();
		new AppJsonParser().parse(soft, String.format(body, 1), 0, null);
		// For type 1, the data-pack slot is empty even though the body has an attach entry.
		assertTrue(((ArrayList) soft.get(3)).isEmpty());

		// An app nobody commented on keeps each list in its slot.
		ArrayList quiet = new ArrayList();
		// Removing the comment key must not shift the other lists: slot 1 is empty and the
		// screenshots stay in slot 2.
		new AppJsonParser().parse(quiet, String.format(body, 2).replace("\"comment\":[{\"nick\":\"li\",\"content\":\"good\"}],", ""), 0, null);
		assertTrue(((ArrayList) quiet.get(1)).isEmpty());
		assertEquals("small.png", ((Thumb) ((ArrayList) quiet.get(2)).get(0)).getS());
	}

	@Test
	public void categoriesArePairedIntoRowsOfTwo() {
		ArrayList rows = new ArrayList();
		// Three categories become two rows: a with b, then c alone with no right-hand entry.
		assertEquals(2, new CategoryItemJson().parse(rows,
				"[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"},{\"id\":3,\"name\":\"c\"}]", 0, null, Category.class));
		assertEquals(2, rows.size());
		CategoryLine first = (CategoryLine) rows.get(0);
		assertEquals("a", first.getLeft().getName());
		assertEquals("b", first.getRight().getName());
		CategoryLine half = (CategoryLine) rows.get(1);
		assertEquals("c", half.getLeft().getName());
		assertNull(half.getRight());
	}

	@Test
	public void hotKeywordsKeepTheirOrderAndTrend() {
		ArrayList trends = new ArrayList();
		// Keys keep the order they have in the text and are not sorted, and each value becomes the
		// trend; 地图 comes second with trend 3.
		assertEquals(2, new TrendJsonParser().parse(trends, "{\"象棋\":1,\"地图\":3,\"天气\":2}", 0, null));
		assertEquals(3, trends.size());
		assertEquals("象棋", ((Trend) trends.get(0)).getName());
		assertEquals(3, ((Trend) trends.get(1)).getTrend());
		assertEquals("天气", ((Trend) trends.get(2)).getName());
	}
}
