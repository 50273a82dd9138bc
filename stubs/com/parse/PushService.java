/*
 * Stand-in for the Parse push service SDK: the activity a push notification opens; no push service runs here.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

	/**
	 * Registers nothing, unlike the real SDK, which opens this activity on push.
	 */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}
}
