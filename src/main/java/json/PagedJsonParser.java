/*
 * Turns a JSON response into objects of the first given class and appends them to the caller's
 * list. The response may be either a bare array or a wrapper object. For a wrapper, it stores page
 * and count in inherited fields and reports them to the optional listener before picking the item
 * array. Returns 2 once the items are added, and 0 when the text is not JSON.
 */
package json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * json.PagedJsonParser parser json and create object. PagedJsonParser
 * 
 */
public class PagedJsonParser extends JsonParse {
	/**
	 * @param list
	 *            required container for json
	 * @param json
	 *            required json data
	 * @param what
	 *            passed on to the page listener
	 * @param pageListener
	 *            callback interface to set total pages and total
	 *            entries
	 * @param classes
	 *            type of object which will be parsed, the first one is used
	 */
	@Override
	public int parse(ArrayList list, String json, int what,
			PageListener pageListener, Class... classes) {
		try {
			JSONArray items = null;
			JSONObject obj = null;
			try {
				items = new JSONArray(json);
			} catch (JSONException e1) {
				try {
					obj = new JSONObject(json);
				} catch (JSONException e) {
					Log.w("valroza.com.json.SingleItemJson", "json 解释错误");
					return 0;
				}

				try {
					page = obj.getInt("page");
					count = obj.getInt("count");

					if (pageListener != null) {
						pageListener.onPageLoaded(page, count, what);
					}
					
					JSONArray names = obj.names();

					// The key that names() lists at index 2 is taken as the item array; a wrapper
					// with fewer than three keys throws here and falls into the fallback below.
					items = obj.getJSONArray(names.get(2).toString());

				} catch (JSONException e) {
					Log.w("valroza.com.json.SingleItemJson",
							"没有找到 page 和 count" + e.getMessage());

					// Fallback when page, count or that array is missing: try a list array, then a
					// comment array; if neither exists the JSONException reaches the outer catch
					// and 0 is returned.
					try {

						items = obj.getJSONArray("list");
					} catch (JSONException e2) {

						items = obj.getJSONArray("comment");
					}

				}
			}

			int length = items.length();
			synchronized (list) {
				for (int i = 0; i < length; i++) {
					Object item = parseObject(items.getJSONObject(i), classes[0]);
					
					if (item != null & list != null){
						list.add(item);
					}else{
						Log.w("valroza.com.json.SingleItemJson",
								"@param ArrayList<Object> list si null");
					}
				}
			}

			return 2;
		} catch (JSONException e) {
			Log.w("valroza.com.json.SingleItemJson", "json 解释错误");
			return 0;
		}
	}
}
