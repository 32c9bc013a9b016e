/*
 * Sends a GET request built from a base URL and an optional parameter map, reads the whole
 * response body as a string through StreamUtils, and maps it to an integer status for the caller.
 * A body longer than two characters is saved as the user tag through AppSettings, which is the
 * only use of the Context. Checked failures are logged under the tag field instead of being
 * thrown.
 */
package com.net.http;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import task.StreamUtils;
import valroza.com.tools.AppSettings;

/**
 * 注册类
 */
public class HttpRegister {

	private final static String tag = "valroza.com.webkit.HttpRegister";
	
	/**
	 * Returns 8 when a user tag was received and stored, 0 / 1 / -1 as answered by the server,
	 * 6 for any other short answer, 3 when the response is not 200, 7 or 5 on errors.
	 */
	public static int httpGet(String url, HashMap<String, String> params , Context context) {
		if (url != null) {

			StringBuilder sb = new StringBuilder(url);
			
			if (params != null && !params.isEmpty()) {
				sb.append("?");
				Set<Map.Entry<String, String>> entries = params.entrySet();
				for (Map.Entry<String, String> entry : entries) {
					String key = entry.getKey();
					String value = entry.getValue().toString();
					try {
						sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
					} catch (UnsupportedEncodingException e) {
						Log.e(tag, "URLEncoder.encode()构造不带详细消息的" + e.getMessage());
						return 7;
					}
				}
				//delete last "&"
				sb.deleteCharAt(sb.length()-1);
			}

			URL requestUrl = null;
			try {
				requestUrl = new URL(sb.toString());
			} catch (MalformedURLException e) {
				Log.e(tag, "URL()无法解析字符串" + e.getMessage());
				return 7;
			}

			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) requestUrl.openConnection();
			} catch (IOException e) {
				Log.e(tag, "requestUrl.openConnection()网络异常" + e.getMessage());	
				return 7;
			}

			try {
				conn.setRequestMethod("GET");
			} catch (ProtocolException e) {
				Log.e(tag, "conn.setRequestMethod(\"GET\")底层协议中存在错误"
						+ e.getMessage());
				return 7;
			}
			// Only the read timeout is set, at 10000 ms; the connect phase keeps the connection's
			// default.
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() == 200) {
					
					InputStream input = conn.getInputStream();
					
					String answer = StreamUtils.readToString(input);
					
					conn.disconnect();
					
					
					if (answer != null) {
					
						// Length is tested first, so any body of three or more characters is
						// stored as the tag whatever it contains; only bodies of up to two
						// characters are compared with the known codes.
						if (answer.length() > 2) {
							AppSettings.setUserTag(context, answer);
							return 8;
						} else {
						
							if ("0".equals(answer)) {
								return 0;
							} else if ("1".equals(answer)) {
								return 1;
							} else if ("-1".equals(answer)) {
								return -1;
							} else {
								return 6;
							}
						}
					} else {
						return 7;
					}
			
				} else {
					return 3;
				}
			} catch (Exception e) {
				// Failures from getResponseCode, reading the stream or saving the tag end here and
				// fall through to the final return of 5, unlike the setup failures above, which
				// return 7.
				conn.disconnect();
				Log.e(tag, "getResponseCode()出错！" + e.toString());
			}
		} else {
			Log.e(tag, "getItem(),@param url 不能为空！ ");
		}
		return 5;
	}
	
}
