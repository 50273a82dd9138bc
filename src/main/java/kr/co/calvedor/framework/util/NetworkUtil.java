/*
 * Reports whether the currently active network is connected, using ConnectivityManager.
 */
package kr.co.calvedor.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 상태 확인
 */
public class NetworkUtil {

	/**
	 * 현재 활성화된 네트워크의 연결 여부
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When no network is active the info is null, and the method returns false instead of
		// throwing.
		return info != null && info.isConnected();
	}
}
