// Stand-in for Alipay's PayTask (the Alipay SDK is not served by any registry reached here; it is a billing service).
// No payment is ever made: pay() answers that the user cancelled, unless a test has called setAnswerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String answerForTest;

	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's result format; without a test's answer, a cancelled payment. */
	public String pay(String orderInfo) {
		String status = answerForTest;
		if (status == null || status.equals("6001"))
			return "resultStatus={6001};result={};memo={用户取消}";
		return "resultStatus={" + status + "};result={" + orderInfo + "};memo={}";
	}

	/**
	 * For tests only: makes pay() answer with this resultStatus (for example "9000", paid); null restores
	 * the cancelled answer. Nothing in the app or its start calls this.
	 */
	public static void setAnswerForTest(String resultStatus) {
		answerForTest = resultStatus;
	}
}
