/*
 * Sends blocking HTTP GET requests with caching turned off and 25-second connect and read
 * timeouts. The body comes back as a String or as raw bytes. Both public methods share readBody,
 * which reads up to the Content-Length, or to the end of the stream when no length is given. A
 * malformed URL, an I/O error or any status other than 200 gives null.
 */
package com.synelor.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpMethod {
	private static String TAG = "HttpMethod";

	/**
	 * The constant names are passed to setRequestMethod through toString, so they must match the
	 * HTTP method names exactly.
	 */
	enum Method {
		GET, POST
	};

	public static String httpGet(String urlString) {
		String result = null;

		try {
			URL url = new URL(urlString);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(25000);
				conn.setConnectTimeout(25000);
				conn.setRequestMethod(Method.GET.toString());
				conn.setUseCaches(false);//不缓存  
				conn.connect();
				InputStream is = conn.getInputStream();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 根据流读取的长度，动态生成byte数组，以免有空间的浪费而影响转换String的效率
					int length = conn.getContentLength();
					byte[] bytes = readBody(is, length);
					// Decodes with the platform default charset, not with any charset the response
					// declares.
					result = new String(bytes);
				}
				is.close();
				conn.disconnect();
			} catch (IOException e) {
			}
		} catch (MalformedURLException e) {
		}
		return result;
	}
	
	public static byte[] httpGetFiles(String urlString) {
		byte[] bytes = null;
		try {
			URL url = new URL(urlString);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(25000);
				conn.setConnectTimeout(25000);
				conn.setRequestMethod(Method.GET.toString());
				conn.setUseCaches(false);//不缓存  
				conn.connect();
				InputStream is = conn.getInputStream();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 根据流读取的长度，动态生成byte数组，以免有空间的浪费而影响转换String的效率
					int length = conn.getContentLength();
					bytes = readBody(is, length);
				}
				is.close();
				conn.disconnect();
			} catch (IOException e) {
		        bytes = null;
			}
		} catch (MalformedURLException e) {
			bytes = null;
		}
		return bytes;
	}

	/**
	 * Returns only as many bytes as the length allows, even if the stream has more. A length of 0
	 * gives an empty array without reading anything.
	 */
	private static byte[] readBody(InputStream is, int length) throws IOException {
		// 没有长度（-1，分块传输）时读到流结束
		if (length == -1) {
			length = Integer.MAX_VALUE;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] temp = new byte[512];
		int readLen;
		// Each read is capped at the bytes still missing. With a length of 1000, the first read
		// asks for 512 bytes and the next for at most 488. The loop also ends when read returns -1
		// at the end of the stream.
		while (out.size() < length
				&& (readLen = is.read(temp, 0, Math.min(temp.length, length - out.size()))) > 0) {
			out.write(temp, 0, readLen);
		}
		return out.toByteArray();
	}
}
