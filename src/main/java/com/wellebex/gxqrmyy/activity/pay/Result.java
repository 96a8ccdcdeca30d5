/*
 * Splits a "key={value};key={value}" result string on semicolons and keeps the values of
 * resultStatus, memo and result, each with one outer pair of braces removed.
 */
package com.wellebex.gxqrmyy.activity.pay;

/**
 * 支付宝返回结果：resultStatus={..};memo={..};result={..}
 */
public class Result {
	String resultStatus;
	String memo;
	String result;

	public Result(String raw) {
		// A null input leaves all three fields null.
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int eq = part.indexOf('=');
			// Parts without "=" are skipped, and keys other than the three known ones are ignored.
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			// Example: "memo={abc}" stores "abc"; a value without both braces is kept as it is
			// after trimming.
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
