/*
 * Pulls resultStatus out of a semicolon-separated payment result string; parse must run before
 * getResultStatus, which returns null until then or when no part matches.
 */
package com.belbenex.yojagr.common;

/**
 * 支付宝支付结果：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private final String rawResult;

	private String resultStatus;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				int start = value.indexOf("{");
				int end = value.lastIndexOf("}");
				// E.g. part resultStatus={9000} gives value {9000}, start 0, end 5, result 9000; a
				// value without a brace pair is kept whole.
				resultStatus = start >= 0 && end > start ? value.substring(start + 1, end) : value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
