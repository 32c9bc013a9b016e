/*
 * Formats times as "MM-dd HH:mm" in the default time zone, either for the current time or for a
 * timestamp string in milliseconds.
 */
package valroza.com.tools;

import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * DateFormatter
 * 时间日期格式化
 *
 */
public class DateFormatter {
	
	
	/**
	 * 当前时间
	 * @return
	 */
	public static String nowText() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return dateFormat.format(System.currentTimeMillis());
	}
	
	/**
	 * 时间戳转化
	 * @param timestamp
	 * @return
	 */
	public static String formatTimestamp(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String text = "";
		// A null or non-numeric timestamp makes new Long throw; the error is logged and an empty
		// string is returned.
		try {
			text = sdf.format(new Long(timestamp));
		} catch (Exception e) {
			Log.e("valroza.com.tools.DateTools", e.toString());
		}
		return text;

	}


	
}
