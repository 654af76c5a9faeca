/*
 * Sends GET requests for subclasses through one static asynchronous HTTP client shared by every
 * instance, prefixing each relative path with the base address, and hands results to the caller's
 * handler.
 */
package com.LormeTia.libs;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

// YouTube API 的基础客户端；API地址可用系统属性 youtube.api.base 设置
public class YouTubeClient {
    private static final String BASE_URL = "http://gdata.youtube.com/";

    private static AsyncHttpClient client = new AsyncHttpClient();

    protected void get(String relativeUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(System.getProperty("youtube.api.base", BASE_URL) + relativeUrl, params, responseHandler);
    }
}
