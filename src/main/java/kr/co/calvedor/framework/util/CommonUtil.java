package kr.co.calvedor.framework.util;

import com.google.gson.Gson;

/**
 * 공통 유틸
 */
public class CommonUtil {

	/**
	 * JSON 문자열을 해당 Class의 객체로 변환한다.
	 */
	public static Object parseJsonToBean(String json, Class<?> cls) {
		// A new Gson is made per call, and the caller casts the result to cls.
		return new Gson().fromJson(json, cls);
	}
}
