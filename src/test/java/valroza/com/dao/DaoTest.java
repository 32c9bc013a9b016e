/*
 * Exercises the app's DAOs against Robolectric's SQLite: ManageAppDao's inserts, state queries,
 * state changes and reset, its rebuild of a database at an older version, and SearchHistoryDao's
 * order and deletion. insertTask fixes every column except package, md5 and state, so tests vary
 * only those.
 */
package valroza.com.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valroza.com.model.manager.ManageAppInfo;
import valroza.com.model.search.SearchHistory;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void insertTask(ManageAppDao dao, String pkg, String md5, int state) {
		// The 6 before the state is the category that loadByCategory and existsByMd5 are queried
		// with below.
		dao.insert(3, 1, 0, "App " + pkg, pkg, 2, "1.1", 0, md5, 2048L, "2026-12-01", "icon.png",
				"http://h/" + pkg + ".apk", null, 6, state);
	}

	@Test
	public void downloadTasksAreStoredFoundByStateAndChanged() {
		ManageAppDao dao = new ManageAppDao(context);
		insertTask(dao, "a.b", "AA", 12);
		insertTask(dao, "c.d", "CC", 9);

		ArrayList<ManageAppInfo> list = new ArrayList<ManageAppInfo>();
		// The same list is reused; each load replaces its contents, as the size checks after later
		// loads show.
		dao.loadByCategory(list, 6, 12, -1);
		assertEquals(1, list.size());
		assertEquals("a.b", list.get(0).getPackageName());
		assertEquals(2048L, list.get(0).getAppSize());

		// Moving AA from state 12 to 8 means the query excluding 8 returns only c.d (state 9),
		// while the one asking for 8 returns a.b.
		dao.updateState(null, "AA", 6, 8);
		dao.loadByCategory(list, 6, -1, 8);
		assertEquals(1, list.size());
		assertEquals("c.d", list.get(0).getPackageName());

		dao.loadByCategory(list, 6, 8, -1);
		assertEquals("a.b", list.get(0).getPackageName());
		assertTrue(dao.existsByMd5("AA", 6));
		// existsByMd5 matches on both md5 and category, so AA under category 0 is not found.
		assertFalse(dao.existsByMd5("AA", 0));
	}

	@Test
	public void unIgnoringAllLeavesInstalledUpdatesAlone() {
		ManageAppDao dao = new ManageAppDao(context);
		dao.insert(3, 1, 0, "Ignored", "a.b", 2, "1.1", 0, "AA", 2048L, "2026-12-01", "icon.png", "http://h/a.apk", null, 0, 2);
		dao.insert(4, 1, 0, "Installed", "c.d", 2, "1.1", 0, "CC", 2048L, "2026-12-01", "icon.png", "http://h/c.apk", null, 0, 19);

		// resetState moves the row in state 2 to state 0 and leaves the row in state 19 as it was.
		dao.resetState();
		ArrayList<ManageAppInfo> list = new ArrayList<ManageAppInfo>();
		dao.loadByCategory(list, 0, 0, -1);
		assertEquals(1, list.size());
		assertEquals("a.b", list.get(0).getPackageName());
		dao.loadByCategory(list, 0, 19, -1);
		assertEquals("c.d", list.get(0).getPackageName());
	}

	@Test
	public void aDatabaseOfAnOlderVersionIsRebuilt() {
		File path = context.getDatabasePath("manage.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		// Version 2 with bare tables; the insert of full rows through ManageAppDao succeeds only
		// if opening it rebuilds them.
		old.execSQL("create table _manage_app(_id integer primary key)");
		old.execSQL("create table _commend_app(_id integer primary key)");
		old.setVersion(2);
		old.close();

		ManageAppDao dao = new ManageAppDao(context);
		insertTask(dao, "a.b", "AA", 12);
		assertTrue(dao.existsByMd5("AA", 6));
	}

	@Test
	public void searchHistoryKeepsTheNewestFirstAndDeletes() throws Exception {
		SearchHistoryDao dao = new SearchHistoryDao(context);
		dao.saveOrUpdate("象棋");
		// The sleeps keep the saves apart in time so the newest-first order is certain; saving an
		// existing name again returns -2 and moves it to the top without adding a row.
		Thread.sleep(5);
		dao.saveOrUpdate("地图");
		Thread.sleep(5);
		assertEquals(-2, dao.saveOrUpdate("象棋"));

		ArrayList<SearchHistory> list = new ArrayList<SearchHistory>();
		dao.loadAll(list);
		assertEquals(2, list.size());
		assertEquals("象棋", list.get(0).getName());
		assertEquals("地图", list.get(1).getName());

		dao.deleteByName("象棋");
		dao.loadAll(list);
		assertEquals(1, list.size());
		assertEquals("地图", list.get(0).getName());

		dao.clear(list);
		dao.loadAll(list);
		assertTrue(list.isEmpty());
	}
}
