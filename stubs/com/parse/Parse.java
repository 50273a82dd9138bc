/*
 * Stand-in for the Parse push service SDK (its served versions lack setDefaultPushCallback and talk
 * to a host that is gone): the members the app calls, with no network.
 */
package com.parse;

import android.content.Context;

public class Parse {

	/**
	 * Does nothing here, unlike the real SDK, which sets up the client.
	 */
	public static void initialize(Context context) {
	}
}
