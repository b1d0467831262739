/*
 * Sends form POSTs and returns the reply. toServer rewrites each URL, form encodes the map, post
 * sends it and copy drains the reply; submitPostData chains these and turns any IOException into
 * text.
 */
package com.example.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GzwHttpUtils {

	public static final String FORM = "application/x-www-form-urlencoded";

	/**
	 * 唯一读取 shop.server 设置（如 http://127.0.0.1:8080）的地方：设置了就用它替换请求地址的协议和主机，
	 * 没设置则原样请求。
	 */
	public static String toServer(String url) {
		String server = System.getProperty("shop.server");
		if (server == null || server.equals("")) {
			return url;
		}
		// The search starts just after "://". If the host is followed by /a/b?c=1, the result is
		// the shop.server value followed by /a/b?c=1; with no slash after the host, it is the
		// shop.server value alone.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path == -1 ? "" : url.substring(path));
	}

	// 同步提交表单，返回应答；失败时返回不以 { 开头的说明
	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
		try {
			return new String(post(strUrlPath, form(params, encode), FORM), encode);
		} catch (IOException e) {
			// An unknown encoding name also ends here, because UnsupportedEncodingException is an
			// IOException. GzwParse.parse cannot read this text as JSON and reports result 0.
			return "error: " + e;
		}
	}

	// 表单编码，null 值按空串
	public static byte[] form(Map<String, String> params, String encode) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the map's iteration order. A map holding a "x y" then b null gives
		// "a=x+y&b=", since URLEncoder turns spaces into +.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), encode))
					.append('=').append(URLEncoder.encode(value, encode));
		}
		return sb.toString().getBytes(encode);
	}

	// 发送 POST 请求体，返回应答内容
	public static byte[] post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		// Any status other than 200 throws, so callers treat it as a network failure and the error
		// body is never read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		copy(conn.getInputStream(), reply);
		return reply.toByteArray();
	}

	// 把 in 读完写入 out，然后关闭 in
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// read returns -1 only at the end of the stream. out is left open for the caller.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
	}
}
