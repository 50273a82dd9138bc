/*
 * Writes error, debug and info messages to android.util.Log, always under the single tag
 * "userfront".
 */
package kr.co.calvedor.framework.util;

import android.util.Log;

/**
 * 공통 로그 출력 (하나의 TAG 사용)
 */
public class LogUtil {

	private static final String TAG = "userfront";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
