/*
 * Splits a result string on ";" and keeps the "resultStatus" and "result" values; an empty input
 * leaves both null.
 */
package com.garravio.brinotra.pay;

import android.text.TextUtils;

/**
 * Reads the result string that the Alipay SDK's PayTask.pay returns:
 * "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between "key={" and the last "}", so "resultStatus={9000}" gives "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
