/*
 * Parses a list response that may also carry an intro text. A bare JSON array is parsed directly.
 * An object first adds its "intro" string to list, then reports page and count and takes the array
 * from the third name, falling back to "list" and then "comment". Each element becomes an instance
 * of clazzes[0], added while holding a lock on list. Returns 2 on success and 0 otherwise.
 */
package json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroItemJson extends JsonParse{

	@SuppressWarnings("unchecked")
	@Override
	public int parse(ArrayList list, String json, int what,
			PageListener listener, Class... clazzes) {
        int result = 0;
		JSONArray items;
		JSONObject obj;

		try {
			items = new JSONArray(json);
		} catch (JSONException e1) {
			try{
				obj = new JSONObject(json);

				//插入
				String intro = null;
				try{
					intro = obj.getString("intro");
				}catch(Exception e){
					Log.w("valroza.com.json.SingleItemJson", "没有找intro 简介字段" +e.getMessage());
				}

				// intro is added even when null, so for object bodies index 0 of list is always
				// the intro slot.
				list.add(intro);

				//首先解析page 和 count
				try {
					page = obj.getInt("page");
					count = obj.getInt("count");
					if (listener != null)
					    listener.onPageLoaded(page, count, what);
					items = obj.getJSONArray(obj.names().get(2).toString());
				} catch (JSONException e) {
					Log.w("valroza.com.json.SingleItemJson", "没有找到 page 和 count" + e.getMessage());
					try{
						items = obj.getJSONArray("list");
					}catch (JSONException e2){
						items = obj.getJSONArray("comment");
					}
				}

			}catch(JSONException e){
				Log.w("valroza.com.json.SingleItemJson", "json 解释错误");
				return result;
			}
		}

		try{
			Object object ;
			int count = items.length();

			Log.e("valroza.com.json.SingleItemJson" , " 开始填充 list 锁定");
			// Locking list means other code that synchronizes on the same list sees the items
			// added as one block.
			synchronized (list){
				for (int i = 0; i < count; i++) {
					object = parseObject(items.getJSONObject(i), clazzes[0]);
					if(object != null & list != null)
						list.add(object);
					else
						Log.w("valroza.com.json.SingleItemJson", "@param ArrayList<Object> list si null");
				}
			}
			Log.e("valroza.com.json.SingleItemJson" , " 结束填充 list 解锁");
            result = 2;
		}catch(JSONException e){
			Log.w("valroza.com.json.SingleItemJson", "json 解释错误");
		}
        return result;
	}
}
