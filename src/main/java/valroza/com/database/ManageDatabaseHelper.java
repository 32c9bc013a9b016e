/*
 * Opens and versions the local SQLite database manage.db through SQLiteOpenHelper. A fresh install
 * runs onCreate, which builds five tables: _install_package, _search_trend, _search_history,
 * _manage_app and _commend_app. An existing database with a lower stored version runs onUpgrade.
 * onUpgrade drops and rebuilds only _manage_app and _commend_app, so their rows are lost, and the
 * other three tables keep their data. Each CREATE statement is assembled piece by piece in a
 * StringBuffer and run with execSQL.
 */
package valroza.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ManageDatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
	 * opened.
	 */
	private static int DATABASE_VERSION = 3;
	private static String DATABASE_NAME = "manage.db";
	
	/**
	 * Passes a null cursor factory, so the default cursors are used. The database itself opens on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public ManageDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The appends join with no spaces except those in the type strings. For example, the
		// _search_trend block yields "create table _search_trend(_id integer primary key
		// autoincrement,_name text,_trend integer);".
		StringBuffer installPackageSb = new StringBuffer();
		installPackageSb.append("create table ").append("_install_package").append("(");
		// With autoincrement, ids of deleted rows are not handed out again.
		installPackageSb.append("_id").append(" integer primary key autoincrement,");
		installPackageSb.append("_app_name").append(" text,");
		installPackageSb.append("_app_name_pinyin").append(" text,");
		installPackageSb.append("_app_package_name").append(" text,");
		installPackageSb.append("_version_name").append(" text,");
		// _size is text, so it sorts as a string ("10" before "9"). The integer column _size_sort
		// holds the value for numeric ordering.
		installPackageSb.append("_size").append(" text,");
		installPackageSb.append("_size_sort").append(" integer,");
		// The column name is spelled "_last_modefied_time" here and in the other tables, and
		// queries must use this exact spelling.
		installPackageSb.append("_last_modefied_time").append(" text,");
		installPackageSb.append("_file_addr").append(" text,");
		// The last column has no trailing comma; the closing ");" follows directly.
		installPackageSb.append("_is_check").append(" integer");
		installPackageSb.append(");");
		
		StringBuffer searchTrendSb = new StringBuffer();
		searchTrendSb.append("create table ").append("_search_trend").append("(");
		searchTrendSb.append("_id").append(" integer primary key autoincrement,");
		searchTrendSb.append("_name").append(" text,");
		searchTrendSb.append("_trend").append(" integer");
		searchTrendSb.append(");");
		
		StringBuffer searchHistorySb = new StringBuffer();
		searchHistorySb.append("create table ").append("_search_history").append("(");
		searchHistorySb.append("_id").append(" integer primary key autoincrement,");
		searchHistorySb.append("_name").append(" text,");
		searchHistorySb.append("_time").append(" text");
		searchHistorySb.append(");");
		
		StringBuffer manageAppSb = new StringBuffer();
		// This column list is repeated in onUpgrade, and the two must stay identical so upgraded
		// and fresh databases match.
		manageAppSb.append("create table ").append("_manage_app").append("(");
		manageAppSb.append("_id").append(" integer primary key autoincrement,");
		manageAppSb.append("_app_name").append(" text,");
		manageAppSb.append("_aid").append(" integer,");
		manageAppSb.append("_type").append(" integer,");
		manageAppSb.append("_data_type").append(" integer,");
		manageAppSb.append("_app_package_name").append(" text,");
		manageAppSb.append("_version_name").append(" text,");
		manageAppSb.append("_version").append(" integer,");
		manageAppSb.append("_star").append(" integer,");
		manageAppSb.append("_md5").append(" text,");
		manageAppSb.append("_size").append(" text,");
		manageAppSb.append("_ranged").append(" text,");
		manageAppSb.append("_last_modefied_time").append(" text,");
		manageAppSb.append("_file").append(" text,");
		manageAppSb.append("_icon").append(" text,");
		manageAppSb.append("_category").append(" integer,");
		manageAppSb.append("_update").append(" text,");
		manageAppSb.append("_state").append(" integer");
		manageAppSb.append(");");
		
		StringBuffer commendAppSb = new StringBuffer();
		// Same columns as _manage_app, plus _hit, _desc and _language inserted before _state.
		commendAppSb.append("create table ").append("_commend_app").append("(");
		commendAppSb.append("_id").append(" integer primary key autoincrement,");
		commendAppSb.append("_app_name").append(" text,");
		commendAppSb.append("_aid").append(" integer,");
		commendAppSb.append("_type").append(" integer,");
		commendAppSb.append("_data_type").append(" integer,");
		commendAppSb.append("_app_package_name").append(" text,");
		commendAppSb.append("_version_name").append(" text,");
		commendAppSb.append("_version").append(" integer,");
		commendAppSb.append("_star").append(" integer,");
		commendAppSb.append("_md5").append(" text,");
		commendAppSb.append("_size").append(" text,");
		commendAppSb.append("_ranged").append(" text,");
		commendAppSb.append("_last_modefied_time").append(" text,");
		commendAppSb.append("_file").append(" text,");
		commendAppSb.append("_icon").append(" text,");
		commendAppSb.append("_category").append(" integer,");
		commendAppSb.append("_update").append(" text,");
		commendAppSb.append("_hit").append(" text,");
		commendAppSb.append("_desc").append(" text,");
		commendAppSb.append("_language").append(" text,");
		commendAppSb.append("_state").append(" integer");
		commendAppSb.append(");");
		
		// SQLiteOpenHelper runs onCreate inside a transaction, so if one statement throws, none of
		// the five tables is kept.
		db.execSQL(installPackageSb.toString());
		db.execSQL(searchTrendSb.toString());
		db.execSQL(searchHistorySb.toString());
		db.execSQL(manageAppSb.toString());
		db.execSQL(commendAppSb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("================ 1");
		// SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION, so
		// this check passes on every upgrade.
		if(oldVersion != newVersion){
			System.out.println("================ 2");
			// "if exists" lets the upgrade run even if a table is missing. Any rows in these two
			// tables are discarded.
			db.execSQL("drop table if exists _manage_app");
			db.execSQL("drop table if exists _commend_app");
			System.out.println("================ 3");
			//创建管理
			StringBuffer manageAppSb = new StringBuffer();
			// Must match the _manage_app definition in onCreate column for column.
			manageAppSb.append("create table ").append("_manage_app").append("(");
		    manageAppSb.append("_id").append(" integer primary key autoincrement,");
		    manageAppSb.append("_app_name").append(" text,");
		    manageAppSb.append("_aid").append(" integer,");
		    manageAppSb.append("_type").append(" integer,");
		    manageAppSb.append("_data_type").append(" integer,");
		    manageAppSb.append("_app_package_name").append(" text,");
		    manageAppSb.append("_version_name").append(" text,");
		    manageAppSb.append("_version").append(" integer,");
		    manageAppSb.append("_star").append(" integer,");
		    manageAppSb.append("_md5").append(" text,");
		    manageAppSb.append("_size").append(" text,");
		    manageAppSb.append("_ranged").append(" text,");
		    manageAppSb.append("_last_modefied_time").append(" text,");
		    manageAppSb.append("_file").append(" text,");
		    manageAppSb.append("_icon").append(" text,");
		    manageAppSb.append("_category").append(" integer,");
		    manageAppSb.append("_update").append(" text,");
		    manageAppSb.append("_state").append(" integer");
		    manageAppSb.append(");");
		    
		    StringBuffer commendAppSb = new StringBuffer();
			// Must match the _commend_app definition in onCreate, including the three extra
			// columns.
			commendAppSb.append("create table ").append("_commend_app").append("(");
		    commendAppSb.append("_id").append(" integer primary key autoincrement,");
		    commendAppSb.append("_app_name").append(" text,");
		    commendAppSb.append("_aid").append(" integer,");
		    commendAppSb.append("_type").append(" integer,");
		    commendAppSb.append("_data_type").append(" integer,");
		    commendAppSb.append("_app_package_name").append(" text,");
		    commendAppSb.append("_version_name").append(" text,");
		    commendAppSb.append("_version").append(" integer,");
		    commendAppSb.append("_star").append(" integer,");
		    commendAppSb.append("_md5").append(" text,");
		    commendAppSb.append("_size").append(" text,");
		    commendAppSb.append("_ranged").append(" text,");
		    commendAppSb.append("_last_modefied_time").append(" text,");
		    commendAppSb.append("_file").append(" text,");
		    commendAppSb.append("_icon").append(" text,");
		    commendAppSb.append("_category").append(" integer,");
		    commendAppSb.append("_update").append(" text,");
		    commendAppSb.append("_hit").append(" text,");
		    commendAppSb.append("_desc").append(" text,");
		    commendAppSb.append("_language").append(" text,");
		    commendAppSb.append("_state").append(" integer");
		    commendAppSb.append(");");
		    // Only these two tables are rebuilt. _install_package, _search_trend and
		    // _search_history keep their schema and rows across the upgrade.
		    db.execSQL(manageAppSb.toString());
		    db.execSQL(commendAppSb.toString());
		}
		System.out.println("================ 4");
		System.out.println("================ 5");
	}
}
