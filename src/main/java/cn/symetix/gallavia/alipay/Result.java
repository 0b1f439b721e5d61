/*
 * Turns the payment SDK's raw map into three strings. The constructor copies the three known keys
 * into fields that start empty, the getters return them, and toString joins them for logs.
 */
package cn.symetix.gallavia.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The payment SDK's answer, a map with "resultStatus", "result" and "memo". Missing keys read
 * as empty strings.
 */
public class Result {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	/**
	 * A null map leaves every field empty, a null value is stored as an empty string, and any
	 * other key is skipped.
	 */
	public Result(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue();
			if (TextUtils.equals(entry.getKey(), "resultStatus")) {
				resultStatus = value;
			} else if (TextUtils.equals(entry.getKey(), "result")) {
				result = value;
			} else if (TextUtils.equals(entry.getKey(), "memo")) {
				memo = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
