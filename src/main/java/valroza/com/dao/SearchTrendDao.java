/*
 * Holds the search trend list in _search_trend. Callers insert rows as ContentValues they build,
 * loadAll reads each row's name and trend number into Trend objects, and clear empties the table
 * and resets its id counter. Each call opens and closes its own database handle.
 */
package valroza.com.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import valroza.com.database.ManageDatabaseHelper;
import valroza.com.model.search.Trend;

public class SearchTrendDao {
	
	private ManageDatabaseHelper dbHelper;
	
	public SearchTrendDao(Context context){
		dbHelper = new ManageDatabaseHelper(context);
	}
	
	public long insert(ContentValues cv){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails.
		long result = database.insert("_search_trend", null, cv);
		database.close();
		return result;
	}
	
	public void clear(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.execSQL("DELETE FROM _search_trend;");
		// After the reset, AUTOINCREMENT ids start again from 1, so the next load order begins
		// fresh.
		database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = '_search_trend';");
		database.close();
	}

	
	
	public void loadAll(List<Trend> list){
		list.clear();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Ordering by _id ascending returns the trends in the order they were inserted since the
		// last clear.
		Cursor cursor = database.query("_search_trend", null, null, null, null, null, "_id ASC ");
		while (cursor.moveToNext()) {
			Trend t = new Trend();
			t.setName(cursor.getString(cursor.getColumnIndex("_name")));
			t.setTrend(cursor.getInt(cursor.getColumnIndex("_trend")));
			list.add(t);
			// Each loaded trend is also printed to standard output.
			System.out.println(" name : "+t.getName() + " trend : "+t.getTrend());
		}
		cursor.close();
		database.close();
	}
}
