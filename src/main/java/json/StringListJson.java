/*
 * Adds each element of a JSON array to list as its toString text and returns 2. A body that is not
 * an array returns 0 and adds nothing.
 */
package json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StringListJson {

	@SuppressWarnings("unchecked")
	public static int parseStringList(ArrayList list,String json){
        int result = 0;
		try {
			JSONArray str = new JSONArray(json);
			for(int i = 0 ,size = str.length(); i < size ;i++){
				// A nested object or array is added as its JSON text.
				list.add(str.get(i).toString());
			}
            result = 2;
		} catch (JSONException e) {
			Log.w("valroza.com.json.SingleItemJson","json 解释错误");
		}
        return result;
	}
}
