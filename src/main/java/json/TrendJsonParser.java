/*
 * Replaces the list contents, under the list's lock, with one Trend per key of a flat JSON object.
 * Each Trend uses the key as its name and the key's integer value as its trend. Returns 2 on
 * success and 0 on any exception.
 */
package json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import valroza.com.model.search.Trend;

public class TrendJsonParser extends JsonParse {
	@Override
	public int parse(ArrayList items, String json, int what,
			PageListener pageListener, Class... classes) {
		try {
			JSONObject jsonTrend = new JSONObject(json);
			JSONArray names = jsonTrend.names();

			synchronized (items) {
				items.clear();
				int length = jsonTrend.length();
				for (int i = 0; i < length; i++) {
					Trend item = new Trend();
					item.setName(names.getString(i));
					item.setTrend(jsonTrend.getInt(names.getString(i)));

					items.add(item);
				}

				return 2;
			}
		} catch (Exception e) {
			Log.w("valroza.com.json.SingleItemJson", "json 解释错误");
			return 0;
		}
	}
}
