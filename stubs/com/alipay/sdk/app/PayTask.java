/*
 * Stand-in for the Alipay payment SDK, which is not served: no payment can be made here, so pay()
 * answers unpaid (6001, cancelled by the user) in the SDK's result form. Only a test's own call to
 * setResultStatus makes it answer another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/**
	 * orderInfo is ignored; the real SDK starts a payment with it.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
