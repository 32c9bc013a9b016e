/*
 * Parses a category response into CategoryLine rows of two Category objects each. The body may be
 * a bare JSON array. It may also be an object: when that object has page and count, they are
 * reported and the array is taken from the third name that names() returns; otherwise "list" is
 * used. Returns 2 after building rows, and 0 when neither form parses or an element is not an
 * object.
 */
package json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valroza.com.model.Category;
import valroza.com.model.CategoryLine;

//单一的 json list形式
public class CategoryItemJson extends JsonParse {

	@SuppressWarnings("unchecked")
	@Override
	public int parse(ArrayList list, String json, int what,
			PageListener listener, Class... clazzes) {
		CategoryLine line;
		JSONArray categories;
		JSONObject obj;
		try {
			categories = new JSONArray(json);
		} catch (JSONException e1) {
			try{
				obj = new JSONObject(json);

				//首先解析page 和 count
				try {
					page = obj.getInt("page");
					count = obj.getInt("count");
					if (listener != null)
					    listener.onPageLoaded(page, count ,what);
					categories = obj.getJSONArray(obj.names().get(2).toString());
				} catch (JSONException e) {
					Log.w("valroza.com.json.CategoryItemJson", "没有找到 page 和 count" + e.getMessage());
					categories = obj.getJSONArray("list");
				}
			}catch(JSONException e){
				Log.w("valroza.com.json.CategoryItemJson", "json 解释错误");
                return 0;
			}
		}

		try {
			Object object ;
			// This local count shadows the inherited page-count field for the rest of the method.
			int count = categories.length(), i =0 ;
			line = null;
			for (; i < count; i++) {
                object = parseObject(categories.getJSONObject(i), clazzes[0]);
                // With a null list every item is logged and skipped, yet 2 is still returned.
                if (object != null & list != null) {
                    //每两个分类组成一行
                    if (i != 0 && ((i + 1) % 2) == 0) {
                        line.setRight((Category) object);
                        list.add(line);
                    } else {
                        line = new CategoryLine();
                        line.setLeft((Category) object);
                        if (i + 1 == count) {
                            list.add(line);
                        }
                    }
                } else {
                    Log.w("valroza.com.json.CategoryItemJson", "@param ArrayList<Object> list si null");
                }
			}
            return 2;

		} catch (JSONException e) {
			Log.w("valroza.com.json.CategoryItemJson", "json 解释错误");
		}
        return 0;
	}
}
