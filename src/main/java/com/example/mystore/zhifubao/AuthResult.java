/*
 * Each pair is split at its first '='; a pair without '=' yields the whole pair, because indexOf
 * returns -1. For example, result_code="200"&auth_code="abc" with removeBrackets gives 200 and
 * abc.
 */
package com.example.mystore.zhifubao;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 取自结果表，result_code 和 auth_code 取自其中 result 的 key=value&... 串
 */
public class AuthResult {

	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result != null) {
			for (String pair : result.split("&")) {
				String value = pair.substring(pair.indexOf('=') + 1);
				if (removeBrackets) {
					// Removes at most one leading quote or brace and one trailing quote or brace.
					value = value.replaceAll("^[\"{]|[\"}]$", "");
				}
				// Keys are matched by prefix; other keys are ignored, and a repeated key keeps its
				// last value.
				if (pair.startsWith("result_code=")) {
					resultCode = value;
				} else if (pair.startsWith("auth_code=")) {
					authCode = value;
				}
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
