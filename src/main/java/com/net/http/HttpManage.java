/*
 * Static helpers that send HTTP requests and pass the responses to parsers or callers. Most
 * methods build a GET URL by adding each map entry as key=encoded value, joined by '&'. They then
 * open an HttpURLConnection with a read timeout and, on status 200, read the body into a string
 * through StreamUtils. Each method reports its outcome in its own way: an int code, a string, a
 * boolean or a bitmap. downloadBitmap copies an image stream into a file and a bitmap, and
 * postAndParse sends a UTF-8 form POST; the class keeps no state, so each call stands alone.
 */
package com.net.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import json.PagedJsonParser;
import json.JsonParse;
import json.PageListener;
import json.StringListJson;
import task.StreamUtils;
import valroza.com.tools.StatCounters;
import valroza.com.xml.RecommendationParser;

public class HttpManage {

	/**
	 * Returns -1 for a null URL or any exception once the request runs, and 3 for encoding, URL or
	 * request-method failures. It returns 5 when the body is null or exactly "0", and 0 for a
	 * non-200 status or any parser result other than 2. It returns 1 for parser result 2, and also
	 * when parserClass is null. The parser is built by reflection with its no-argument constructor
	 * and must implement JsonParse.
	 */
	public static int getAndParse(String itemUrl, HashMap params,
			ArrayList list, int what, PageListener pageListener,
			Class parserClass, Class... itemClasses) {

		int ret = -1;
		// 组装url
		if (itemUrl == null) {
			Log.e("valroza.com.webkit.HttpManage",
					"getItem(),@param url 不能为空！ ");
			return ret;
		}

		StringBuilder urlBuilder = new StringBuilder(itemUrl);
		HttpURLConnection conn = null;

		if (params != null && !params.isEmpty()) {
			urlBuilder.append("?");
			// A non-String key throws ClassCastException and a null value throws
			// NullPointerException. The try only catches UnsupportedEncodingException, so these
			// leave the method instead of becoming a return code.
			Set<Entry> set = params.entrySet();
			for (Entry entry : set) {
				// 处理数据编码
				try {
					urlBuilder
							.append((String) entry.getKey())
							.append("=")
							// 直接用java自带的URLEncoder.encode对中文进行编码
							.append(URLEncoder.encode(entry.getValue()
									.toString(), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e1) {
					Log.e("valroza.com.webkit.HttpManage",
							"URLEncoder.encode()构造不带详细消息的"
									+ e1.getMessage());
					return 3;
				}
			}
			// 除掉最后一个"&"
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}
		// Prints the full request URL, query included, to standard output on every call.
		System.out.println("=========================" + urlBuilder.toString());

		// 连接url
		URL url = null;
		try {
			url = new URL(urlBuilder.toString());
		} catch (MalformedURLException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"URL()无法解析字符串" + e1.getMessage());
			return 3;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"oUrl.openConnection()网络异常" + e1.getMessage());
		}

		// 请求参数
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Log.e("valroza.com.webkit.HttpManage",
					"conn.setRequestMethod(\"GET\")底层协议中存在错误"
							+ e.getMessage());
			return 3;
		}
		// Only a 5000 ms read timeout is set here; the connect timeout is left at the connection's
		// default.
		conn.setReadTimeout(5000);

		try {
			// getResponseCode is what sends the request, so network errors surface here and land
			// in the catch below with result -1.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 取得资源对象
				InputStream iStream = conn.getInputStream();
				// 解析输入流为String
				String json = StreamUtils.readToString(iStream);
				// A body of exactly "0" is taken as the server's no-data reply and returns 5 at
				// once. substring(0) yields the same text, so this is a plain equality test.
				if (json != null & !"0".equals(json.substring(0))) {
					if (parserClass != null) {
						ret = ((JsonParse) parserClass.newInstance()).parse(
								list, json, what, pageListener,
								itemClasses);
						// Only parser result 2 counts as success. Any other value, such as 0 or 1,
						// is reported as 0.
						switch (ret) {
						case 2:
							ret = 1;
							break;
						default:
							ret = 0;
						}
					} else {
						Log.e("valroza.com.webkit.HttpManage",
								"json 解释类不能为空。如：JsonParse.class");
						conn.disconnect();
						ret = 1;
					}
				} else {
					return 5;
				}
			} else { // 请求失败 非200代码
				ret = 0;
			}
		} catch (Exception e) {
			// Besides network errors, this catch also gets reflection failures from newInstance
			// and a ClassCastException when parserClass does not implement JsonParse. All of them
			// give -1.
			conn.disconnect();
			Log.e("valroza.com.webkit.HttpManage",
					"getResponseCode()出错！" + e.toString());
			ret = -1;
		}
		return ret;
	}

	/**
	 * Method to download the bitmap into a file
	 * 
	 * @param url
	 *            URL of the file to download
	 * @param file
	 *            The file in which to write the bitmap
	 * @return the bitmap
	 */
	public static Bitmap downloadBitmap(String url, File file) {
		// A new client is made for each download and closed in the outer finally, so each exit
		// path closes it, including the non-200 return.
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

		final HttpGet getRequest = new HttpGet(url);
		Bitmap bitmap = null;
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status logs a warning and returns null without touching the file.
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return bitmap;// null
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					// Each chunk is written both to the file and to an in-memory buffer. The file
					// gets the raw bytes and the bitmap is decoded from the same bytes, without
					// reading the file back.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					final FileOutputStream fileOutput = new FileOutputStream(
							file);
					// The body is read in 512-byte chunks, and each chunk's length is added to
					// StatCounters. A 1300-byte image is counted as 512 + 512 + 276.
					byte[] buf = new byte[512];
					int len;
					while ((len = inputStream.read(buf)) != -1) {
						fileOutput.write(buf, 0, len);
						out.write(buf, 0, len);
						// http流量统计
						StatCounters.addImageCount(len);
					}
					// decodeByteArray returns null when the bytes are not a decodable image, but
					// the file keeps whatever was downloaded.
					bitmap = BitmapFactory.decodeByteArray(out.toByteArray(),
							0, out.toByteArray().length);

					// These closes run again in the inner and outer finally blocks, so the stream,
					// entity and client are released even if reading fails partway.
					fileOutput.close();
					inputStream.close();
					entity.consumeContent();
					client.close();
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Could provide a more explicit error message for IOException or
			// IllegalStateException
			getRequest.abort();
			// On an exception the request is aborted and the bitmap is still null, unless the
			// failure came after decoding.
			Log.w("ImageDownloader", "Error while retrieving bitmap from "
					+ url + e.toString());
		} finally {
			if (client != null) {
				client.close();
			}
		}

		return bitmap;
	}

	/**
	 * Returns the response body as a string on status 200, and null on a null URL, an encoding,
	 * URL or method failure, a non-200 status or an exception.
	 */
	public static String getText(String itemUrl, HashMap params) {
		String ret = null;
		// 组装url
		if (itemUrl == null) {
			Log.e("valroza.com.webkit.HttpManage",
					"getItem(),@param url 不能为空！ ");
			return ret;
		}

		StringBuilder urlBuilder = new StringBuilder(itemUrl);
		HttpURLConnection conn = null;

		if (params != null && !params.isEmpty()) {
			urlBuilder.append("?");
			Set<Entry> set = params.entrySet();
			for (Entry entry : set) {
				try {
					urlBuilder
							.append((String) entry.getKey())
							.append("=")
							// 直接用java自带的URLEncoder.encode对中文进行编码
							.append(URLEncoder.encode(entry.getValue()
									.toString(), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e1) {
					Log.e("valroza.com.webkit.HttpManage",
							"URLEncoder.encode()构造不带详细消息的"
									+ e1.getMessage());
					return ret;
				}
			}
			// 除掉最后一个"&"
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		// 连接url
		URL url = null;
		try {
			url = new URL(urlBuilder.toString());
		} catch (MalformedURLException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"URL()无法解析字符串" + e1.getMessage());
			return ret;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"oUrl.openConnection()网络异常" + e1.getMessage());
		}

		// 请求参数
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Log.e("valroza.com.webkit.HttpManage",
					"conn.setRequestMethod(\"GET\")底层协议中存在错误"
							+ e.getMessage());
			return ret;
		}
		// Uses the same 5000 ms read timeout as getAndParse.
		conn.setReadTimeout(5000);

		try {
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 下载文本
				InputStream iStream = conn.getInputStream();
				ret = StreamUtils.readToString(iStream);
				// The body has already been read into memory, so disconnecting here drops nothing
				// the caller needs.
				conn.disconnect();
			} else { // 请求失败 非200代码
				ret = null;
			}
		} catch (Exception e) {
			conn.disconnect();
			Log.e("valroza.com.webkit.HttpManage",
					"getResponseCode()出错！" + e.toString());
		}
		return ret;
	}

	/**
	 * Returns RecommendationParser's result for a 200 response, and false on every failure path.
	 */
	public static boolean getToList(String itemUrl, HashMap params,
			ArrayList list) {
		boolean ret = false;
		// 组装url
		if (itemUrl == null) {
			Log.e("valroza.com.webkit.HttpManage",
					"getItem(),@param url 不能为空！");
			return ret;
		}

		StringBuilder urlBuilder = new StringBuilder(itemUrl);
		HttpURLConnection conn = null;

		if (params != null && !params.isEmpty()) {
			urlBuilder.append("?");
			Set<Entry> set = params.entrySet();
			for (Entry entry : set) {
				try {
					urlBuilder
							.append((String) entry.getKey())
							.append("=")
							// 直接用java自带的URLEncoder.encode对中文进行编码
							.append(URLEncoder.encode(entry.getValue()
									.toString(), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e1) {
					Log.e("valroza.com.webkit.HttpManage",
							"URLEncoder.encode()构造不带详细消息的"
									+ e1.getMessage());
					return ret;
				}
			}
			// 除掉最后一个"&"
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		// 连接url
		URL url = null;
		try {
			url = new URL(urlBuilder.toString());
		} catch (MalformedURLException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"URL()无法解析字符串" + e1.getMessage());
			return ret;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"oUrl.openConnection()网络异常" + e1.getMessage());
			// Unlike the other GET helpers, this one also returns right away when openConnection
			// fails.
			return ret;
		}

		// 请求参数
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Log.e("valroza.com.webkit.HttpManage",
					"conn.setRequestMethod(\"GET\")底层协议中存在错误"
							+ e.getMessage());
			return ret;
		}
		conn.setReadTimeout(5000);

		try {
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 取得资源对象
				InputStream iStream = conn.getInputStream();
				// The parser reads straight from the connection stream and fills the caller's
				// list. Its boolean result becomes this method's result.
				ret = RecommendationParser.parseRecommendations(iStream,
						list);
				conn.disconnect();
			} else { // 请求失败 非200代码
				ret = false;
			}
		} catch (Exception e) {
			conn.disconnect();
			Log.e("valroza.com.webkit.HttpManage",
					"getResponseCode()出错！" + e.toString());
		}
		return ret;
	}

	/**
	 * Returns 1 for any 200 response, 0 for another status, -1 for a null URL or an exception, and
	 * 3 for encoding, URL or method failures.
	 */
	public static int reportStat(String itemUrl, HashMap params) {
		int ret = -1;
		// 组装url
		if (itemUrl == null) {
			Log.e("valroza.com.webkit.HttpManage",
					"getItem(),@param url 不能为空！ ");
			return ret;
		}

		StringBuilder urlBuilder = new StringBuilder(itemUrl);
		HttpURLConnection conn = null;

		if (params != null && !params.isEmpty()) {
			urlBuilder.append("?");
			Set<Entry> set = params.entrySet();
			for (Entry entry : set) {
				// 处理数据编码
				try {
					urlBuilder
							.append((String) entry.getKey())
							.append("=")
							// 直接用java自带的URLEncoder.encode对中文进行编码
							.append(URLEncoder.encode(entry.getValue()
									.toString(), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e1) {
					Log.e("valroza.com.webkit.HttpManage",
							"URLEncoder.encode()构造不带详细消息的"
									+ e1.getMessage());
					return 3;
				}
			}
			// 除掉最后一个"&"
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		// 连接url
		URL url = null;
		try {
			url = new URL(urlBuilder.toString());
		} catch (MalformedURLException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"URL()无法解析字符串" + e1.getMessage());
			return 3;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"oUrl.openConnection()网络异常" + e1.getMessage());
		}

		// 请求参数
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Log.e("valroza.com.webkit.HttpManage",
					"conn.setRequestMethod(\"GET\")底层协议中存在错误"
							+ e.getMessage());
			return 3;
		}
		// The read timeout here is 10000 ms, twice the one in getAndParse and getText.
		conn.setReadTimeout(10000);

		try {
			// 返回接口
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 取得资源对象
				InputStream iStream = conn.getInputStream();
				// 解析输入流为String
				String result = StreamUtils.readToString(iStream);

				// The connection is closed before the body is checked, because the result is
				// already held as a string.
				conn.disconnect();
				// The server's codes "-1", "0", "-2" and "-3" are only logged. ret is still set to
				// 1 afterwards, so callers cannot tell these replies from a normal one.
				if ("-1".equals(result)) {
					Log.e("valroza.com.webkit.HttpManage",
							"下载统计出错：type类型参数错误 -1");
				} else if ("0".equals(result)) {
					Log.e("valroza.com.webkit.HttpManage",
							"下载统计出错："
									+ "不存在下载地址返回0(如应用被禁用的时候)");
				} else if ("-2".equals(result)) {
					Log.e("valroza.com.webkit.HttpManage",
							"下载统计出错：不存在应用id -2");
				} else if ("-3".equals(result)) {
					Log.e("valroza.com.webkit.HttpManage",
							"下载统计出错：不存在code值");
				}
				ret = 1;
			} else { // 请求失败 非200代码
				ret = 0;
			}
		} catch (Exception e) {
			conn.disconnect();
			Log.e("valroza.com.webkit.HttpManage",
					"getResponseCode()出错！" + e.toString());
			ret = -1;
		}
		return ret;
	}

	/**
	 * Fills the list from a string-list response and returns 1 on status 200, 0 on another status,
	 * -1 on a null URL or exception, and 3 on encoding, URL or method failures.
	 */
	public static int fetchListGbk(String itemUrl, HashMap params,
			ArrayList list) {
		int ret = -1;
		// 组装url
		if (itemUrl == null) {
			Log.e("valroza.com.webkit.HttpManage",
					"getItem(),@param url 不能为空！ ");
			return ret;
		}

		StringBuilder urlBuilder = new StringBuilder(itemUrl);
		HttpURLConnection conn = null;

		if (params != null && !params.isEmpty()) {
			urlBuilder.append("?");
			Set<Entry> set = params.entrySet();
			for (Entry entry : set) {
				// 处理数据编码
				try {
					// Values are percent-encoded from their GBK bytes instead of UTF-8, so a
					// Chinese character becomes two %XX pairs rather than three. Keys are still
					// appended as they are.
					urlBuilder
							.append((String) entry.getKey())
							.append("=")
							// 直接用java自带的URLEncoder.encode对中文进行编码
							.append(URLEncoder.encode(entry.getValue()
									.toString(), "GBK")).append("&");
				} catch (UnsupportedEncodingException e1) {
					Log.e("valroza.com.webkit.HttpManage",
							"URLEncoder.encode()构造不带详细消息的"
									+ e1.getMessage());
					return 3;
				}
			}
			// 除掉最后一个"&"
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		// 连接url
		URL url = null;
		try {
			url = new URL(urlBuilder.toString());
		} catch (MalformedURLException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"URL()无法解析字符串" + e1.getMessage());
			return 3;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"oUrl.openConnection()网络异常" + e1.getMessage());
		}

		// 请求参数
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Log.e("valroza.com.webkit.HttpManage",
					"conn.setRequestMethod(\"GET\")底层协议中存在错误"
							+ e.getMessage());
			return 3;
		}
		conn.setReadTimeout(10000);

		try {
			// 返回接口
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 取得资源对象
				InputStream iStream = conn.getInputStream();
				// 解析输入流为String
				String result = StreamUtils.readToString(iStream);
				// ret is 1 as soon as parseStringList returns normally, whatever it added to the
				// list. An exception it throws gives -1.
				StringListJson.parseStringList(list, result);
				conn.disconnect();
				ret = 1;
			} else { // 请求失败 非200代码
				ret = 0;
			}
		} catch (Exception e) {
			conn.disconnect();
			Log.e("valroza.com.webkit.HttpManage",
					"getResponseCode()出错！" + e.toString());
			ret = -1;
		}
		return ret;
	}

	/**
	 * Follows the same code scheme as getAndParse. The differences are GBK encoding for query
	 * values, a 10000 ms read timeout and no printing of the URL.
	 */
	public static int getAndParseGbk(String itemUrl, HashMap params,
			ArrayList list, int what, PageListener pageListener,
			Class parserClass, Class... itemClasses) {

		int ret = -1;
		// 组装url
		if (itemUrl == null) {
			Log.e("valroza.com.webkit.HttpManage",
					"getItem(),@param url 不能为空！ ");
			return ret;
		}

		StringBuilder urlBuilder = new StringBuilder(itemUrl);
		HttpURLConnection conn = null;

		if (params != null && !params.isEmpty()) {
			urlBuilder.append("?");
			Set<Entry> set = params.entrySet();
			for (Entry entry : set) {
				// 处理数据编码
				try {
					urlBuilder
							.append((String) entry.getKey())
							.append("=")
							// 直接用java自带的URLEncoder.encode对中文进行编码
							.append(URLEncoder.encode(entry.getValue()
									.toString(), "GBK")).append("&");
				} catch (UnsupportedEncodingException e1) {
					Log.e("valroza.com.webkit.HttpManage",
							"URLEncoder.encode()构造不带详细消息的"
									+ e1.getMessage());
					return 3;
				}
			}
			// 除掉最后一个"&"
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		// 连接url
		URL url = null;
		try {
			url = new URL(urlBuilder.toString());
		} catch (MalformedURLException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"URL()无法解析字符串" + e1.getMessage());
			return 3;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			Log.e("valroza.com.webkit.HttpManage",
					"oUrl.openConnection()网络异常" + e1.getMessage());
		}

		// 请求参数
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			Log.e("valroza.com.webkit.HttpManage",
					"conn.setRequestMethod(\"GET\")底层协议中存在错误"
							+ e.getMessage());
			return 3;
		}
		conn.setReadTimeout(10000);

		try {
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 取得资源对象
				InputStream iStream = conn.getInputStream();
				// 解析输入流为String
				String json = StreamUtils.readToString(iStream);
				// A body of exactly "0" returns 5 before any parser runs, just as in getAndParse.
				if (json != null & !"0".equals(json.substring(0))) {
					if (parserClass != null) {
						ret = ((JsonParse) parserClass.newInstance()).parse(
								list, json, what, pageListener,
								itemClasses);
						// Only parser result 2 maps to success 1; every other value maps to 0.
						switch (ret) {
						case 2:
							ret = 1;
							break;
						default:
							ret = 0;
						}
					} else {
						Log.e("valroza.com.webkit.HttpManage",
								"json 解释类不能为空。如：JsonParse.class");
						conn.disconnect();
						ret = 1;
					}
				} else {
					return 5;
				}
			} else { // 请求失败 非200代码
				ret = 0;
			}
		} catch (Exception e) {
			conn.disconnect();
			Log.e("valroza.com.webkit.HttpManage",
					"getResponseCode()出错！" + e.toString());
			ret = -1;
		}
		return ret;
	}

	/**
	 * post请求，解析返回的json并放入list
	 */
	public static int postAndParse(Context context, String url, HashMap params,
			ArrayList list, Class itemClass) throws Exception {
        // 返回结果0请求失败，1成功，3解析失败
        int ret = 0;

        // Exceptions are not mapped to codes here. Network, parsing and reflection failures go to
        // the caller through the declared throws Exception.
        HttpPost post = new HttpPost(url);

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // params must not be null, since entrySet is called on it without a check. A null value
        // throws NullPointerException from toString.
        Set<Entry> set = params.entrySet();
        for (Entry entry : set) {
            String key = (String) entry.getKey();
            String value = entry.getValue().toString();
            pairs.add(new BasicNameValuePair(key, value));
        }

        // The pairs are sent as an application/x-www-form-urlencoded body in UTF-8. For example,
        // {name="a b"} is sent as name=a+b.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
        post.setEntity(entity);

        // A new DefaultHttpClient is made for each call and no timeout is set on it.
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(post);
        // Any status other than 200 returns 0 without reading the response body.
        if (response.getStatusLine().getStatusCode() == 200) {

            HttpEntity responseEntity = response.getEntity();
            // 取得资源对象
            InputStream iStream = responseEntity.getContent();
            // 解析输入流为String
            String json = StreamUtils.readToString(iStream);

            // Always uses PagedJsonParser with what set to 0, no page listener and the single
            // itemClass, so the parser class cannot be chosen by the caller.
            ret = ((JsonParse) PagedJsonParser.class.newInstance()).parse(list, json, 0, null, itemClass);

            // 关闭输入流
            iStream.close();
            responseEntity.consumeContent();
            // Parser result 2 becomes 1; any other result is reported as 3, a parse failure.
            return ret == 2 ? 1 : 3;
        } else {
            return ret;
        }
    }
}
