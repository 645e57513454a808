// Stand-in for Alipay's PayResult (the Alipay SDK is not served by any registry reached here):
// reads a result string such as "resultStatus={6001};result={};memo={用户取消}".
package com.alipay.sdk.pay;

public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		resultStatus = valueOf(rawResult, "resultStatus");
		result = valueOf(rawResult, "result");
		memo = valueOf(rawResult, "memo");
	}

	private static String valueOf(String raw, String key) {
		String prefix = key + "={";
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix) + 1;
		if (start < 0 || !raw.startsWith(prefix, start))
			return null;
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0)
			end = raw.lastIndexOf('}');
		return end < start ? null : raw.substring(start, end);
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
