/*
 * Sends one HTTP POST and returns the response body as a string, or a status word on failure.
 * postForm appends URL-encoded query parameters to the url and puts the form parameters into a
 * UTF-8 form body. It then runs the request on a new DefaultHttpClient and reads the body through
 * StreamUtils only when the status is 200.
 */
package com.net.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import task.StreamUtils;

public class HttpRequest {

    /**
     * Returns the body on status 200, "no_net" when url is null, and "fail" on an encoding,
     * transport or read error or on any other status. formParams is read without a null check, and
     * every parameter value must be non-null because toString is called on it.
     */
    public static String postForm(String url, Map urlParams, Map formParams) {
        String ret = "";
        if (url != null) {
                StringBuilder sb = new StringBuilder(url);
                // 你想传递的 数据放在这里 如果是中文值，请转换
                if (urlParams != null && !urlParams.isEmpty()) {
                    sb.append("?");
                    Set paramSet = urlParams.entrySet();
                    for (Iterator it = paramSet.iterator(); it.hasNext();) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String name = (String) entry.getKey();
                        String value = entry.getValue().toString();
                        try {
                            sb.append(name).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                        } catch (UnsupportedEncodingException e) {
                            Log.e("valroza.com.webkit.HttpRegister", "URLEncoder.encode()构造不带详细消息的" + e.getMessage());
                            return "fail";
                        }
                    }
                    // Drops the trailing '&' left by the last pair; the map is known non-empty
                    // here, so there is always one to drop.
                    sb.deleteCharAt(sb.length() - 1);
                }
                HttpPost post = new HttpPost(sb.toString());
                ArrayList parameters = new ArrayList();
                // 你想传递的形式参数 （非上传）放在这里 。中文值不需要转换
                Set paramSet = formParams.entrySet();
                for (Iterator it = paramSet.iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String name = (String) entry.getKey();
                    String value = entry.getValue().toString();
                    parameters.add(new BasicNameValuePair(name, value));
                }

                try {
                    // The form body is encoded here, so callers pass form values unencoded.
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
                    // 参数编码
                    post.setEntity(formEntity);
                } catch (UnsupportedEncodingException e) {
                    Log.e("valroza.com.webkit.HttpRegister", "UrlEncodedFormEntity(parameters,\"UTF-8\")出错！" + e.toString());
                    return "fail";
                }
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse response;
                try {
                    response = client.execute(post);
                } catch (ClientProtocolException e) {
                    Log.e("valroza.com.webkit.HttpRegister", "client.execute(post)出错！" + e.toString());
                    return "fail";
                } catch (IOException e) {
                    Log.e("valroza.com.webkit.HttpRegister", "client.execute(post)出错！" + e.toString());
                    return "fail";
                }
                // Only exactly 200 counts as success; any other code, 204 included, returns "fail"
                // without reading the body.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    try {
                        InputStream inputStream = entity.getContent();
                        ret = StreamUtils.readToString(inputStream);
                        inputStream.close();
                        entity.consumeContent();
                    } catch (IOException e) {
                        Log.e("valroza.com.webkit.HttpRegister", "inputStream.close()出错！" + e.toString());
                        return "fail";
                    } catch (Exception e) {
                        Log.e("valroza.com.webkit.HttpRegister", "StreamUtils.read(inputStream)出错！" + e.toString());
                        return "fail";
                    }
                } else {
                    return "fail";
                }
            
        } else {
            Log.e("valroza.com.webkit.HttpRegister", "getItem(),@param url 不能为空！ ");
            return "no_net";
        }
        // Reached only on the 200 path, so ret holds the body that was read.
        return ret;
    }
    
}
