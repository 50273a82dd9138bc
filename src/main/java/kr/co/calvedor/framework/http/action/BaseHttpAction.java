/*
 * Stores the result, status code and callback of one HTTP action; subclasses fill the result and
 * status in execute, then finish reports them to the callback.
 */
package kr.co.calvedor.framework.http.action;

/**
 * HttpAction에 필요한 기본정보와 action을 실행할 수 있는 함수를 제공한다.
 * @param <T> 응답 결과 값 타입
 */
public abstract class BaseHttpAction<T> implements HttpAction<T> {

	private static final long serialVersionUID = -7228574997273485863L;
	
	private T result;
	private HttpCallback callback;
	private int statusCode;
	
	public T getResult() {return result;}
	public void setResult(T result) {this.result = result;}

	public int getStatusCode() {return statusCode;}
	public void setStatusCode(int resultCode) {this.statusCode = resultCode;}
	
	protected void setCallback(HttpCallback callback){this.callback = callback;	}
	protected HttpCallback getCallback(){return this.callback;}

	public void finish() {
		if(getCallback() != null){
			// Success is judged only by a non-null result; with no result, onFail gets whatever
			// status code was last set, 0 if none was.
			if(getResult() != null){
				getCallback().onSuccess(getResult());
			}else{
				getCallback().onFail(getStatusCode());
			}
		}		
	}
	
}
