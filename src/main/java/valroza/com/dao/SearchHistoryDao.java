/*
 * Keeps the user's search terms in _search_history, one row per name, together with the time it
 * was last saved. saveOrUpdate records a term and refreshes its time when the name already exists.
 * loadAll lists names newest first, and terms are removed one at a time by name or all at once.
 * Each call opens and closes its own database handle.
 */
package valroza.com.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import valroza.com.database.ManageDatabaseHelper;
import valroza.com.model.search.SearchHistory;

public class SearchHistoryDao {
	
	private ManageDatabaseHelper dbHelper;
	
	public SearchHistoryDao(Context context){
		dbHelper = new ManageDatabaseHelper(context);
	}
	
	
	public long saveOrUpdate(String name){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		long result = -2;
		// The time is kept as the text of the current milliseconds since the epoch.
		String curTime = System.currentTimeMillis()+"";
		
		StringBuffer sb = new StringBuffer();
		sb.append("select * from ").append("_search_history").append(" where ")
		.append("_name").append("=?;");
		Cursor cursor = database.rawQuery(sb.toString(), new String[]{""+name});
		// When no row has this name, a new row is inserted and its row id returned. Otherwise only
		// _time is rewritten and the method returns -2, so a caller can tell the two cases apart.
		if(cursor ==null || cursor.getCount()<1){
			ContentValues cv = new ContentValues();
			cv.put("_name", name);
			cv.put("_time", curTime);
			result = database.insert("_search_history", null, cv);
			database.close();
			return result;
		}else{
			StringBuffer update = new StringBuffer();
			update.append("update ").append("_search_history")
			.append(" set ").append("_time").append("=?")
			.append(" where ").append("_name").append("=?;");
			database.execSQL(update.toString(), new Object[]{curTime, ""+name});
			database.close();
		}
		return result;
	}
	
	public void loadAll(List<SearchHistory> list){
		list.clear();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Sorted on _time descending, which saveOrUpdate fills with the current time, so the term
		// saved most recently comes first; only names are copied out.
		Cursor cursor = database.query("_search_history", null, null, null, null, null, "_time DESC ");
		while (cursor.moveToNext()) {
			SearchHistory sh = new SearchHistory();
			sh.setName(cursor.getString(cursor.getColumnIndex("_name")));
			list.add(sh);
		}
		cursor.close();
		database.close();
	}
	
	public long deleteByName(String name){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Returns how many rows carried this name.
		long result = database.delete("_search_history", "_name=?", new String[]{String.valueOf(name)});
		database.close();
		return result;
	}
	
	public void clear(List<SearchHistory> shList){
		// A null list is allowed; in that case only the table is cleared.
		if(shList !=null)
			shList.clear();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.execSQL("DELETE FROM _search_history;");
		database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = '_search_history';");
		database.close();
	}
}
