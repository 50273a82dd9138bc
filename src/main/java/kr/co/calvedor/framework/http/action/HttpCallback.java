package kr.co.calvedor.framework.http.action;

/**
 * HTTP 요청 결과에 대한 Callback 을 정의하기 위한 Interface
 */
public interface HttpCallback {

	/**
	 * 요청이 성공한 경우 콜백 처리한다.
	 * @param result 응답 결과
	 */
	public void onSuccess(Object result);
	
	/**
	 * 요청이 실패한 경우 콜백 처리한다.
	 * @param statusCode 에러 코드
	 */
	public void onFail(int statusCode);
	
}
