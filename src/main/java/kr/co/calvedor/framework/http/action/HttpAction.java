package kr.co.calvedor.framework.http.action;

import java.io.Serializable;

/**
 * HTTP 요청을 수행하기 위한 Action Interface이다.
 * @param <T> Request 응답 처리 결과 값 타입
 */
public interface HttpAction<T> extends Serializable{

	/**
	 * Http 요청을 수행한다.
	 */
	public void execute();
	/**
	 * CallBack 함수를 통하여 응답 결과를 callback 한다.
	 */
	public void finish();
	
	
	/**
	 * Null is read as failure by finish in BaseHttpAction.
	 */
	public T getResult();
	public void setResult(T result);
	
}
