/*
 * Manages the _manage_app table, where each app row belongs to a group chosen by _category and
 * carries a numeric _state within it, plus a _ranged number. insert adds rows. The update methods
 * change _state, and optionally _ranged or _last_modefied_time, for rows matched by md5, file path
 * or package name inside one category. The exists methods test whether a matching row is present,
 * and loadByCategory reads a group into ManageAppInfo objects. Rows are found by the same text
 * keys that insert stored, so lookups must pass those values in the same form. Every method opens
 * and closes its own database handle.
 */
package valroza.com.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import valroza.com.database.ManageDatabaseHelper;
import valroza.com.model.manager.ManageAppInfo;

public class ManageAppDao {
	
	private ManageDatabaseHelper dbHelper;
	
	public ManageAppDao(Context context){
		dbHelper = new ManageDatabaseHelper(context);
	}
	
	public long insert(int aid, int type, int dataType, String appname, String packageName, int versionCode, String versionName, int star,
			String md5, long size, String datetime, String icon, String filepath, String updateIntro, int category, int state){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_aid", aid);
		cv.put("_type", type);
		cv.put("_app_name", appname);
		cv.put("_app_package_name", packageName);
		cv.put("_version", versionCode);
		cv.put("_version_name", versionName);
		cv.put("_star", star);
		// md5 and size are stored as text; a null md5 becomes the text "null", and the ""+md5 keys
		// used by the lookups below turn a null into that same text, so such rows still match.
		cv.put("_md5", ""+md5);
		cv.put("_size", ""+size);
		cv.put("_last_modefied_time", datetime);
		cv.put("_icon", icon);
		cv.put("_file", filepath);
		cv.put("_category", category);
		cv.put("_update", updateIntro);
		cv.put("_state", state);
		cv.put("_data_type", dataType);
		// Returns the new row id, or -1 when the insert fails.
		long result = database.insert("_manage_app", null, cv);
		database.close();
		return result;
	}
	
	
	
	//从列表中删除一条数据
	public long deleteByMd5(String md5){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Removes rows with this md5 in every category, except those whose _state is 0, and
		// returns how many were deleted.
		long result = database.delete("_manage_app", "_md5=? and _state!=?", new String[]{""+md5, "0"});
		database.close();
		return result;
	}
	
	//从列表中删除一条数据
	public long deleteByFilePath(String filePath, int category){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Deletes every row whose _file equals filePath and returns the count.
		long result = database.delete("_manage_app", "_file=?", new String[]{""+filePath});
		database.close();
		return result;
	}
	
	// Every ignored update (state 2) becomes an update again.
	public void resetState(){
		// Only rows of category 0 are changed; rows in other categories keep state 2.
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		sb.append("update ").append("_manage_app").append(" set ").append("_state").append("=").append(0).append(" where ")
		.append("_category").append("=").append(0).append(" and ")
		.append("_state").append("=").append(2).append(";");
		database.execSQL(sb.toString());
		database.close();
	}
	
	public void deleteByCategory(int category, int state){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		// A state of -1 or lower drops the state test, so deleteByCategory(1, -1) deletes every
		// row of category 1, while deleteByCategory(1, 2) deletes only the rows of category 1 that
		// have state 2.
		if(state > -1){
			sb.append("DELETE FROM ").append("_manage_app").append(" where ").append("_category").append("=").append(category).append(" and ").append("_state").append("=").append(state).append(";");
		}else{
			sb.append("DELETE FROM ").append("_manage_app").append(" where ").append("_category").append("=").append(category).append(";");
		}
		database.execSQL(sb.toString());
		database.close();
		
	}
	
	public void updateStateAndRangedByMd5(String md5, long ranged, int category, int state){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		// state, ranged and category are numbers written into the SQL and only md5 is bound; the
		// category test limits the change, so the same md5 in another category keeps its values.
		sb.append("update ").append("_manage_app").append(" set ").append("_state").append("=").append(state).append(" , ").append("_ranged").append("=").append(""+ranged).append(" where ")
		.append("_md5").append("=? and ")
		.append("_category").append("=").append(category).append(";");
		database.execSQL(sb.toString(), new Object[]{""+md5});
		database.close();
	}
	

	public void updateState(String packageName, String md5, int category, int state){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		String key;
		// A null md5 switches the match to package name, so updateState(pkg, null, 0, 1) sets
		// state 1 on every category 0 row for pkg.
		if(md5 == null) {
			sb.append("update ").append("_manage_app").append(" set ").append("_state").append("=").append(state).append(" where ")
			.append("_app_package_name").append("=? and ")
			.append("_category").append("=").append(category).append(";");
			key = ""+packageName;
		} else {
			sb.append("update ").append("_manage_app").append(" set ").append("_state").append("=").append(state).append(" where ")
			.append("_md5").append("=? and ")
			.append("_category").append("=").append(category).append(";");
			key = ""+md5;
		}
		database.execSQL(sb.toString(), new Object[]{key});
		database.close();
	}
	
	
	
	
	
	public void loadByCategory(List<ManageAppInfo> list, int category, int state, int excludeState){
		list.clear();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		// A state other than -1 selects that exact state, newest _id first. With state -1, an
		// excludeState other than -1 loads every row of the category except those in that state,
		// and when both are -1 the whole category loads. For example, category 0, state -1 and
		// excludeState 2 load the category 0 rows whose state is not 2.
		if(state != -1){
			cursor = database.rawQuery("select * from _manage_app where _category = " + category + " and _state=" +state+ " order by _id desc;", null);
		}else{
			if(excludeState != -1){
				cursor = database.rawQuery("select * from _manage_app where _category = " + category + " and _state != " + excludeState + ";", null);
			} else {
				cursor = database.rawQuery("select * from _manage_app where _category = " + category + ";", null);
			}
		}
		while(cursor.moveToNext()){
			ManageAppInfo mai = new ManageAppInfo();
			mai.setnId(cursor.getInt(cursor.getColumnIndex("_id")));
			mai.setId(cursor.getInt(cursor.getColumnIndex("_aid")));
			mai.setType(cursor.getInt(cursor.getColumnIndex("_type")));
			mai.setAppName(cursor.getString(cursor.getColumnIndex("_app_name")));
			mai.setPackageName(cursor.getString(cursor.getColumnIndex("_app_package_name")));
			mai.setVersionName(cursor.getString(cursor.getColumnIndex("_version_name")));
			String ranged = cursor.getString(cursor.getColumnIndex("_ranged"));
			// A row never given a _ranged value reads as null, so it is treated as "0" before
			// parsing, which avoids the Long constructor throwing.
			ranged = ranged==null ? "0" : ranged;
			mai.setRanged(new Long(ranged));
			mai.setVersionCode(cursor.getInt(cursor.getColumnIndex("_version")));
			mai.setMd5(cursor.getString(cursor.getColumnIndex("_md5")));
			// insert stored _size as text, so it is parsed back into a long here; a non-numeric
			// value throws.
			mai.setAppSize(new Long(cursor.getString(cursor.getColumnIndex("_size"))));
			mai.setLastUpdate(cursor.getString(cursor.getColumnIndex("_last_modefied_time")));
			mai.setFilepath(cursor.getString(cursor.getColumnIndex("_file")));
			mai.setIcon(cursor.getString(cursor.getColumnIndex("_icon")));
			mai.setState(cursor.getInt(cursor.getColumnIndex("_state")));
			mai.setUpdateIntro(cursor.getString(cursor.getColumnIndex("_update")));
			mai.setDateType(cursor.getInt(cursor.getColumnIndex("_data_type")));
			// Every loaded item starts collapsed.
			mai.setExpand(false);
			list.add(mai);
		}
		cursor.close();
		database.close();
	}
	
	//查询是否以存在
	public boolean existsByPackage(String packageName, int category, int state){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		sb.append("select * from ").append("_manage_app").append(" where ")
		.append("_app_package_name").append("=? and ")
		.append("_category").append("=").append(category).append(" and ")
		.append("_state").append("=").append(state).append(";");
		
		Cursor cursor = database.rawQuery(sb.toString(), new String[]{""+packageName});
		// Reads the first column of the first matching row as an int and answers true only when
		// that value is above zero; no matching row leaves count at 0, so the answer is false.
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		if(count>0){
			return true;
		}
		return false;
	}
	
	//根据MD5查找文件路径
	public String findFilePathByMd5(String md5){
		String path = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from _manage_app where _md5=?;", new String[]{""+md5});
		// Takes the first matching row in any category and any state; returns null when no row has
		// this md5.
		if(cursor.moveToNext()){
			path = cursor.getString(cursor.getColumnIndex("_file"));
		}
		cursor.close();
		database.close();
		return path;
	}
	
	public void updateStateAndRangedByFile(String filePath, long ranged, int category, int state){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		sb.append("update ").append("_manage_app").append(" set ")
		.append("_state").append("=").append(state).append(" , ")
		.append("_ranged").append("=").append(""+ranged).append(" where ")
		.append("_file").append("=? and ")
		.append("_category").append("=").append(category).append(";");
		// Only filePath is bound; the state, ranged and category numbers are written into the SQL.
		database.execSQL(sb.toString(), new Object[]{""+filePath});
		database.close();
	}
	
	public void updateStateAndDateByMd5(String md5, String date, int category, int state){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		// A null or empty date leaves _last_modefied_time as it was and changes only _state.
		if(date != null && !"".equals(date)){
			sb.append("update ").append("_manage_app").append(" set ")
			.append("_state").append("=").append(state).append(",")
			.append("_last_modefied_time").append("=?").append(" where ")
			.append("_md5").append("=? and ")
			.append("_category").append("=").append(category).append(";");
			// Arguments bind in the order of the ? marks: the date first, then the md5.
			database.execSQL(sb.toString(), new Object[]{date, ""+md5});
		}else{
			sb.append("update ").append("_manage_app").append(" set ")
			.append("_state").append("=").append(state).append(" where ")
			.append("_md5").append("=? and ")
			.append("_category").append("=").append(category).append(";");
			database.execSQL(sb.toString(), new Object[]{""+md5});
		}
		database.close();
	}
	
	public boolean existsByMd5(String md5, int category){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		sb.append("select * from ").append("_manage_app").append(" where ")
		.append("_md5").append("=? and ")
		.append("_category").append("=").append(category).append(";");
		
		Cursor cursor = database.rawQuery(sb.toString(), new String[]{""+md5});
		if(cursor.moveToNext()){
			// Uses the same first-column test as existsByPackage, but with no state filter.
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		if(count>0){
			return true;
		}
		return false;
	}
	
	
	public void updateStateAndDateByFile(String filePath, String date, int category, int state){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		// Follows the same rule as updateStateAndDateByMd5, matching on _file instead of _md5.
		if(date != null && !"".equals(date)){
			sb.append("update ").append("_manage_app").append(" set ")
			.append("_state").append("=").append(state).append(",")
			.append("_last_modefied_time").append("=?").append(" where ")
			.append("_file").append("=? and ")
			.append("_category").append("=").append(category).append(";");
			database.execSQL(sb.toString(), new Object[]{date, ""+filePath});
		}else{
			sb.append("update ").append("_manage_app").append(" set ")
			.append("_state").append("=").append(state).append(" where ")
			.append("_file").append("=? and ")
			.append("_category").append("=").append(category).append(";");
			database.execSQL(sb.toString(), new Object[]{""+filePath});
		}
		database.close();
	}
	
	public boolean existsByFile(String filePath, int category){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		sb.append("select * from ").append("_manage_app").append(" where ")
		.append("_file").append("=? and ")
		.append("_category").append("=").append(category).append(";");
		
		Cursor cursor = database.rawQuery(sb.toString(), new String[]{""+filePath});
		// Uses the same first-column test as existsByPackage, keyed on the file path and category.
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		if(count>0){
			return true;
		}
		return false;
	}
	
	
	//查询是否以存在(在指定的列表)
	public boolean existsByMd5AndPackage(String packageName, String md5, int category, int state){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		sb.append("select * from ").append("_manage_app").append(" where ")
		.append("_md5").append("=? and ")
		.append("_app_package_name").append("=? and ")
		.append("_category").append("=").append(category).append(" and ")
		.append("_state").append("=").append(state).append(";");
		
		// md5 is bound before packageName to follow the order of the ? marks.
		Cursor cursor = database.rawQuery(sb.toString(), new String[]{""+md5, ""+packageName});
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		if(count>0){
			return true;
		}
		return false;
	}

}
