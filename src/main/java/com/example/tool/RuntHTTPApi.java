/*
 * Sends requests to one server script, with the query string chosen by the caller, through
 * GzwHttpUtils. toReApi posts a form and flattens the top level of the JSON reply into a map;
 * nested objects and arrays stay as JSON values. testJson builds a multipart body in memory, with
 * files inline, and returns the raw reply text.
 */
package com.example.tool;

import android.util.Log;

import com.example.utils.GzwHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RuntHTTPApi {

	private static final String API = "https://www.shop-server.example/weshop/index.php?";

	// 提交表单到 index.php?query，把 JSON 应答转为 Map；失败返回 null
	public static Map<String, Object> toReApi(String query, Map<String, String> params) {
		try {
			// A reply that is not a JSON object, including an empty one, throws JSONException and
			// gives null.
			JSONObject obj = new JSONObject(GzwHttpUtils.submitPostData(API + query, params, "utf-8"));
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.get(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	// 以 multipart 提交到 index.php?query，File 类型的值作为文件上传；返回应答，失败时返回不以 { 开头的说明
	public static String testJson(String query, Map<String, Object> params) {
		// The current time in milliseconds makes the boundary differ between calls; no part's
		// content may contain it.
		String boundary = "----runt" + System.currentTimeMillis();
		try {
			// The whole body, file bytes included, is held in memory before sending.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each part opens with a boundary line and a Content-Disposition header carrying
				// the field name.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"")
						.getBytes("utf-8"));
				if (entry.getValue() instanceof File) {
					File file = (File) entry.getValue();
					// File parts add the file name and a generic binary content type, then a blank
					// line and the file's bytes.
					body.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("utf-8"));
					GzwHttpUtils.copy(new FileInputStream(file), body);
				} else {
					// Other values get a blank line and then their text in UTF-8; a null value is
					// written as "null".
					body.write(("\r\n\r\n" + entry.getValue()).getBytes("utf-8"));
				}
				body.write("\r\n".getBytes("utf-8"));
			}
			// The closing boundary has two trailing dashes, which ends the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
			return new String(GzwHttpUtils.post(API + query, body.toByteArray(),
					"multipart/form-data; boundary=" + boundary), "utf-8");
		} catch (IOException e) {
			return "error: " + e;
		}
	}

	public static void printMap(Map<String, Object> map, String tag) {
		// Logs at info level, with tag placed directly before the map's text.
		Log.i("RuntHTTPApi", tag + map);
	}
}
