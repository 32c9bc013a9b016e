/*
 * Base for parsers that turn JSON into model objects and append them to a caller's list; the
 * subclasses in this package return 2 on success and 0 on failure. parseObject builds and fills
 * each instance by reflection. page and count live on the parser instance, so they hold whatever
 * the last parse on that instance read.
 */
package json;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class  JsonParse {
	private static final String TAG = "valroza.com.json.JsonParse";

	protected int page = 0 ; //这次请求的页数
	protected int count = 0; //总共的页面数
	
	//将要填充的下标
	protected int lastIndex = -1;
	
	public abstract int parse(ArrayList list,String json, int what, PageListener listener,Class... clazz);

	/**
	 * 创建 对象，并且将相应的解析后的 json数据放进去
	 * @param clazz 这个类必须有可调用的无参构造函数，否则返回 null
	 * @return 返回实例
	 */
	protected final Object parseObject(JSONObject obj,Class clazz){
        Field[] fields;
		Object o;
		// Only fields declared by clazz itself are filled; inherited fields are not.
		fields = clazz.getDeclaredFields();
        try {
            o = clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Class newInstance() 异常" + e.toString());
            return null;
        }

        // Each field is read by its own name. A missing key or a type mismatch logs an error,
        // leaves the default value and moves on to the next field. Fields that are not int, long,
        // boolean or String are left untouched.
        for(Field f : fields){
			try {
				f.setAccessible(true);
				if(f.getType().equals(int.class)){
					f.setInt(o, obj.getInt(f.getName()));
				}else if(f.getType().equals(long.class)){
					f.setLong(o, obj.getLong(f.getName()));
				}else if(f.getType().equals(boolean.class)){
					f.setBoolean(o, obj.getBoolean(f.getName()));
				}else if(f.getType().equals(String.class)){
					f.set(o, obj.getString(f.getName()));
				}
			} catch (Exception e) {
				Log.e(TAG,"字段和json接口类型转换出错！"+e.toString());
			}
		}
		return o;
	}
}
