/*
 * Runs one request whose response is file data: execute builds a RequestFile from the bean, sends
 * it, and copies the outcome into the base class fields. finish, called afterwards, then passes
 * the FileData result or the status code to the bean's callback.
 */
package kr.co.calvedor.framework.http.action;

import kr.co.calvedor.framework.http.core.AbstractRequest;
import kr.co.calvedor.framework.http.core.RequestFile;
import kr.co.calvedor.framework.http.data.FileData;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.http.type.HttpType;
import kr.co.calvedor.framework.util.LogUtil;

/**
 * Http 요청이 응답 결과가 FILE 형식인 경우 그 실제 동작을 수행하는 클래스
 */
public class HttpActionFile extends BaseHttpAction<FileData>{

	private static final long serialVersionUID = 3998914784769976948L;
	
	private PocketHttpData httpBean; //HTTP 요청 정보를 가진다.
	
	public HttpActionFile(PocketHttpData httpBean){
		super.setCallback(httpBean.getHttpCallback());//Callback 함수설정
		this.httpBean = httpBean;
	}
	

	@Override
	public void execute() {
		
		AbstractRequest<?> request = new RequestFile(httpBean);
		FileData result;
		
		try {
			request.setParamType(httpBean.getHttpParamType());
			/* 요청한다. */
			if(httpBean.getHttpType() == HttpType.HTTP_GET){
				// Every HTTP type except HTTP_GET is sent as POST.
				request.doGet();
			}else{
				request.doPost();
			}
			
			if(request.isSuccess()){
				result = (FileData) request.getRequestResult();
				super.setStatusCode(request.getResponseStatus());
				super.setResult(result);		
			}else{
				// The status becomes the request's error code, -1 unless the request recorded one,
				// and finish passes it to onFail.
				super.setStatusCode(request.getErrorCode());
				LogUtil.e("request failed Error Code : " + request.getErrorCode());
			}
						
		} catch (Exception e) {
			// An exception leaves the result null, so finish calls onFail.
			e.printStackTrace();
		}		
		
	}
	
	
	
	
	
	
}
