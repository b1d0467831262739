/*
 * Flattens a JSON reply into a list of maps. parse copies the top-level fields into row 0, then
 * merges data into row 0 or spreads a data array over further rows, and sets result last; each
 * named xxxParse method only calls parse. The list always holds at least row 0, even for
 * unreadable JSON.
 */
package com.example.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GzwParse {

	/**
	 * 解析应答：第 0 行含 result（Integer）、msg 和应答的其他字段；data 为对象时其字段并入第 0 行，
	 * 为数组时每项一行（第一项并入第 0 行）。其余的值都是字符串。
	 */
	public static List<Map<String, Object>> parse(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> first = new HashMap<String, Object>();
		list.add(first);
		try {
			JSONObject obj = new JSONObject(json);
			// data is taken out before the top-level copy, so that copy does not also store it as
			// one string.
			Object data = obj.remove("data");
			put(first, obj);
			if (data instanceof JSONObject) {
				put(first, (JSONObject) data);
			} else if (data instanceof JSONArray) {
				JSONArray array = (JSONArray) data;
				for (int i = 0; i < array.length(); i++) {
					// Example: data [{"id":"a"},{"id":"b"}] gives row 0 with result, msg and id
					// "a", and row 1 with only id "b". Data fields overwrite top-level fields that
					// have the same name.
					Map<String, Object> row = i == 0 ? first : new HashMap<String, Object>();
					put(row, array.getJSONObject(i));
					if (i > 0) {
						list.add(row);
					}
				}
			}
			// Set after the copies so that result ends up as an Integer. A missing or non-numeric
			// result throws here; the catch then overwrites result and msg but keeps the fields
			// already copied.
			first.put("result", obj.getInt("result"));
		} catch (JSONException e) {
			first.put("result", 0);
			first.put("msg", "数据解析错误");
		}
		return list;
	}

	private static void put(Map<String, Object> row, JSONObject obj) throws JSONException {
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Numbers, booleans, nested objects and arrays become their text, and JSON null
			// becomes "null".
			row.put(key, String.valueOf(obj.get(key)));
		}
	}

	// 各接口的应答都按 parse 解析
	public static List<Map<String, Object>> codeParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> loginParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> getBankInforParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> isSupParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> showDisContectParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> getExamineParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> recordParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> getDepositParse(String json) {
		return parse(json);
	}

	public static List<Map<String, Object>> getRecordDetailsParse(String json) {
		return parse(json);
	}
}
