/*
 * Stores and reads back the recommended apps kept in the _commend_app table, through the database
 * opened by ManageDatabaseHelper. Callers add one row per app with insert, copy every row into
 * OneStartItem objects with loadAll, and empty the table with clear. Each method opens its own
 * database handle and closes it before returning, so no connection is held between calls.
 */
package valroza.com.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import valroza.com.database.ManageDatabaseHelper;
import valroza.com.model.OneStartItem;

public class CommendAppDao {
	
	private ManageDatabaseHelper dbHelper;
	
	public CommendAppDao(Context context){
		dbHelper = new ManageDatabaseHelper(context);
	}
	
	public long insert(int aid, int type, int dataType, String appname, String packageName, int versionCode, String versionName, int star,
			String md5, long size, String datetime, String icon, String filepath, String updateIntro, int category, int state, String desc, String hit, String language){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_aid", aid);
		cv.put("_type", type);
		cv.put("_app_name", appname);
		cv.put("_app_package_name", packageName);
		cv.put("_version", versionCode);
		cv.put("_version_name", versionName);
		cv.put("_star", star);
		// Concatenating with "" turns md5 and size into text; a null md5 is stored as the text
		// "null", and a size of 2048 is stored as "2048", which loadAll parses back into a long.
		cv.put("_md5", ""+md5);
		cv.put("_size", ""+size);
		cv.put("_last_modefied_time", datetime);
		cv.put("_icon", icon);
		cv.put("_file", filepath);
		cv.put("_category", category);
		cv.put("_update", updateIntro);
		cv.put("_state", state);
		cv.put("_data_type", dataType);
		cv.put("_desc", desc);
		cv.put("_hit", hit);
		cv.put("_language", language);
		// Returns the new row id, or -1 when SQLite rejects the row.
		long result = database.insert("_commend_app", null, cv);
		database.close();
		return result;
	}
	
	public void clear(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.execSQL("DELETE FROM _commend_app;");
		// Resetting this sqlite_sequence entry makes the next AUTOINCREMENT id start from 1 again;
		// if the table has no entry there, the update changes nothing.
		database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = '_commend_app';");
		database.close();
	}
	
	public void loadAll(List<OneStartItem> list){
		// The caller's list is emptied first, so afterwards it holds exactly the rows now in the
		// table, in whatever order SQLite returns them without an ORDER BY.
		list.clear();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from _commend_app;", null);
		while(cursor.moveToNext()){
			OneStartItem osi = new OneStartItem();
			osi.setId(cursor.getInt(cursor.getColumnIndex("_aid")));
			osi.setType(cursor.getInt(cursor.getColumnIndex("_type")));
			osi.setName(cursor.getString(cursor.getColumnIndex("_app_name")));
			osi.setPackname(cursor.getString(cursor.getColumnIndex("_app_package_name")));
			osi.setVersion(cursor.getString(cursor.getColumnIndex("_version_name")));
			osi.setVersioncode(cursor.getInt(cursor.getColumnIndex("_version")));
			osi.setMd5(cursor.getString(cursor.getColumnIndex("_md5")));
			// _size holds text, so it is parsed back; a value that is not a number makes the Long
			// constructor throw NumberFormatException.
			osi.setSize(new Long(cursor.getString(cursor.getColumnIndex("_size"))));
			osi.setFile(cursor.getString(cursor.getColumnIndex("_file")));
			osi.setIcon(cursor.getString(cursor.getColumnIndex("_icon")));
			osi.setDesc(cursor.getString(cursor.getColumnIndex("_desc")));
			osi.setHit(cursor.getString(cursor.getColumnIndex("_hit")));
			osi.setLan(cursor.getString(cursor.getColumnIndex("_language")));
			list.add(osi);
		}
		cursor.close();
		database.close();
	}
	
	

}
