/*
 * Stand-in for the Parse push service SDK: app-open tracking, which has no service to report to.
 */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

	/**
	 * Records nothing, unlike the real SDK, which reports the app open.
	 */
	public static void trackAppOpenedInBackground(Intent intent) {
	}
}
