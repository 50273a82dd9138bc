/*
 * Turns a server response into a checked result for the UI. Both getPocketHttpResult forms parse
 * the response's string form as JSON and read its "status" member into a CommonHttpBean. They
 * accept the response only when the status code equals Const.SUCCESS; otherwise they show a
 * message through PocketUtil. The first form also maps the "body" member onto the requested class,
 * while the second only reports success. showHttpErrorMessage maps transport error codes to
 * message strings.
 */
package kr.co.calvedor.userfront.util;

import android.content.Context;

import kr.co.calvedor.framework.util.CommonUtil;
import kr.co.calvedor.framework.util.LogUtil;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.bean.CommonHttpBean;
import kr.co.calvedor.userfront.common.Const;

import org.json.JSONObject;

public class PocketHttp {
	public static Object getPocketHttpResult(Context context, Object response, Class<?> cls) {
		Object object = null;

		if (response != null) {
			String body = response.toString();

			try {
				if (!StringUtil.isEmptyOrWhiteSpace(body)) {
					JSONObject json = new JSONObject(body);
					// The status member is read as a string and parsed again, so it must hold JSON
					// object text. A missing member throws and ends in the generic error message.
					JSONObject status = new JSONObject(json.getString("status"));
					CommonHttpBean bean = (CommonHttpBean) CommonUtil.parseJsonToBean(status.toString(), CommonHttpBean.class);

					if (validate(context, bean) && cls != null) {
						// body가 그냥 array일때 처리
						if (body.contains("body\":[")) {
							// This is a raw text check: when body is an array, the whole response,
							// status included, is parsed into cls. Example:
							// {"status":{...},"body":[...]} takes this path, but a space after the
							// colon would send it to the other branch.
							object = CommonUtil.parseJsonToBean(body, cls);
						} else {
							JSONObject bodyInfo = new JSONObject(json.getString("body"));
							object = CommonUtil.parseJsonToBean(bodyInfo.toString(), cls);
						}
					}
				} else {
					PocketUtil.message(context, R.string.error_http_message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				PocketUtil.message(context, R.string.error_http_message);
			}
		}else{
            PocketUtil.message(context, R.string.error_http_message);
        }

		// Null on any failure, and in that case a message has already been shown.
		return object;
	}

	public static boolean getPocketHttpResult(Context context, Object response) {
		boolean result = false;

		if (response != null) {
			String body = response.toString();

			try {
				if (!StringUtil.isEmptyOrWhiteSpace(body)) {
					JSONObject json = new JSONObject(body);
					JSONObject status = new JSONObject(json.getString("status"));
					CommonHttpBean bean = (CommonHttpBean) CommonUtil.parseJsonToBean(status.toString(), CommonHttpBean.class);

					if (validate(context, bean)) {
						result = true;
					}
				} else {
					PocketUtil.errorMessage(context, R.string.error_http_network);
				}
			} catch (Exception e) {
				e.printStackTrace();
				PocketUtil.message(context, R.string.error_http_message);
			}
		}else{
            PocketUtil.message(context, R.string.error_http_network);
        }

		return result;
	}

	private static boolean validate(Context context, CommonHttpBean cBean){
		boolean result = false;
		if(cBean != null){
			if(Const.SUCCESS.equals(cBean.getStatusCode())){
				result = true;
			}else{
				// When the code is not a success, the server's own status message is shown as it
				// is.
				PocketUtil.message(context, cBean.getStatusMessage());
			}
		}else{
			PocketUtil.message(context, R.string.error_http_message);
		}

		return result;
	}

	public static void showHttpErrorMessage(Context context, int errorCode) {
		LogUtil.e("http error code ===================================== > " + errorCode);
		// Codes not matched below keep this generic message.
		int msg = R.string.error_http_message;

		switch (errorCode) {
			case Const.HTTP_ERROR_UNKNOWN: // 알 수 없는 오류 ( Error Code)
				msg = R.string.error_http_unknown;
				break;

			case Const.HTTP_ERROR_PAGE_NOT_FOUND: // 페이지를 찾을 수 없습니다.
				msg = R.string.error_http_page_not_found;
				break;

			case Const.HTTP_ERROR_SERVER: // 서버 오류입니다.
				msg = R.string.error_http_server;
				break;

			case Const.HTTP_ERROR_NOT_CONNECT: // 네트워크 상태를 확인해 주세요.
				msg = R.string.error_http_network;
				break;
		}

		PocketUtil.message(context, msg);
	}
}
