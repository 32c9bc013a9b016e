/*
 * Keeps rows describing install package files in the _install_package table, each with a check
 * flag in _is_check. Rows arrive through insert, with ContentValues that the caller builds.
 * loadList reads them into AppInfo objects in one of several orders, and they are removed by file
 * path, by package name or all at once. updateCheck sets the flag on one row and updateAllCheck on
 * every row, while countAll and countByCheck report totals. Every method opens and closes its own
 * database handle.
 */
package valroza.com.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import valroza.com.database.ManageDatabaseHelper;
import valroza.com.model.pm.AppInfo;

public class InstallPackageDao {
	
	private ManageDatabaseHelper dbHelper;
	
	public InstallPackageDao(Context context){
		dbHelper = new ManageDatabaseHelper(context);
	}
	
	public long insert(ContentValues cv){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails.
		long result = database.insert("_install_package", null, cv);
		database.close();
		return result;
	}
	
	public long deleteByFilePath(String filepath){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Returns the number of rows deleted; the path is bound as an argument, and String.valueOf
		// turns a null path into the text "null".
		long result = database.delete("_install_package", "_file_addr=?", new String[]{String.valueOf(filepath)});
		database.close();
		return result;
	}
	
	public void clear(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.execSQL("DELETE FROM _install_package;");
		// Resetting the sequence entry makes the next AUTOINCREMENT id start from 1.
		database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = '_install_package';");
		database.close();
	}
	
	public void updateCheck(int appid, boolean checked){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		if(checked){
			// appid is an int, so it is written straight into the SQL; appid 5 with checked true
			// gives update _install_package set _is_check=1 where _id=5.
			sb.append("update ").append("_install_package").append(" set ").append("_is_check").append("=1 ")
			.append("where ").append("_id").append("=").append(appid);
		}else{
			sb.append("update ").append("_install_package").append(" set ").append("_is_check").append("=0 ")
			.append("where ").append("_id").append("=").append(appid);
		}
		database.execSQL(sb.toString());
		database.close();
	}
	
	public int countAll(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		// count(_app_name) counts only rows whose name is not null; the aggregate yields one row,
		// and an empty table gives 0.
		sb.append("select count(").append("_app_name").append(") from ").append("_install_package").append(";");
		Cursor cursor = database.rawQuery(sb.toString(), null);
		while(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		
		return count;
	}
	
	public int countByCheck(boolean checked){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		if(checked){
			// Counts rows whose flag is exactly 1, or exactly 0; rows holding any other value or
			// null fall into neither count.
			sb.append("select count(").append("_is_check").append(") from ").append("_install_package")
			.append(" where ").append("_is_check").append("=1;");
		}else{
			sb.append("select count(").append("_is_check").append(") from ").append("_install_package")
			.append(" where ").append("_is_check").append("=0;");
		}
		Cursor cursor = database.rawQuery(sb.toString(), null);
		while(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		return count;
	}
	
	/**
	 * order picks the result: 0 orders by pinyin name ascending, 1 by _size_sort descending, 3 by
	 * modification time (descending true gives newest first), and 4 returns only checked rows in table
	 * order. The list is emptied first, so it holds only this load.
	 */
	public void loadList(List<AppInfo> list, int order, boolean descending){
		list.clear();
		String sql = "";
		Cursor cursor = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		if(order==0){
			cursor = database.query("_install_package", null, null, null, null, null, "_app_name_pinyin ASC ");
		}else if(order ==1){
			cursor = database.query("_install_package", null, null, null, null, null, "_size_sort DESC ");
		}else if(order==3){
			// Only order 3 reads descending; with descending false the clause is
			// "_last_modefied_time ASC ", so the oldest rows come first.
			sql = "_last_modefied_time " + (descending ? "DESC" : "ASC") +" ";
			cursor = database.query("_install_package", null, null, null, null, null, sql);
		} else if(order == 4) {
			cursor = database.rawQuery("select * from _install_package where _is_check = 1;", null); 
			
		}
		while (cursor.moveToNext()) {
			AppInfo ai = new AppInfo();
			ai.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			ai.setAppName(cursor.getString(cursor.getColumnIndex("_app_name")));
			ai.setPackageName(cursor.getString(cursor.getColumnIndex("_app_package_name")));
			ai.setVersionName(cursor.getString(cursor.getColumnIndex("_version_name")));
			ai.setAppSize(cursor.getString(cursor.getColumnIndex("_size")));
			// _last_modefied_time is read as text and parsed into a long; a null or non-numeric
			// value makes the Long constructor throw.
			ai.setInstallTime(new Long(cursor.getString(cursor.getColumnIndex("_last_modefied_time"))));
			ai.setFilepath(cursor.getString(cursor.getColumnIndex("_file_addr")));
			// The raw flag is passed through unchanged, so each item's check state matches what
			// updateCheck or updateAllCheck last wrote.
			ai.setCheckState(cursor.getInt(cursor.getColumnIndex("_is_check")));
			list.add(ai);
		}
		cursor.close();
		database.close();
	}
	
	public void updateAllCheck(boolean checked){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		if(checked){
			// There is no where clause, so every row in the table gets the same flag.
			sb.append("update ").append("_install_package").append(" set ").append("_is_check").append("=1;");
		}else{
			sb.append("update ").append("_install_package").append(" set ").append("_is_check").append("=0;");
		}
		
		database.execSQL(sb.toString());
		database.close();
	}
	
	public long deleteByPackageName(String packageName){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Removes every row with this package name, which may cover several files, and returns how
		// many went.
		long result = database.delete("_install_package", "_app_package_name=?", new String[]{String.valueOf(packageName)});
		database.close();
		return result;
	}

}
