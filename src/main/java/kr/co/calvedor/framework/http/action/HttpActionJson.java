/*
 * Runs one request whose response is a JSON object: execute builds a RequestJson from the bean,
 * adds headers, sends it, and stores the result and status for finish, which then calls the bean's
 * callback.
 */
package kr.co.calvedor.framework.http.action;

import kr.co.calvedor.framework.http.core.AbstractRequest;
import kr.co.calvedor.framework.http.core.RequestJson;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.http.type.HttpType;
import kr.co.calvedor.framework.util.LogUtil;

import org.json.JSONObject;

/**
 * Http 요청이 응답 결과가 JSON 형식인 경우 그 실제 동작을 수행하는 클래스
 */
public class HttpActionJson extends BaseHttpAction<JSONObject> {
	
	private static final long serialVersionUID = -6045192325461394120L;
	
	private PocketHttpData httpBean;
	
	public HttpActionJson(PocketHttpData httpBean){
		super.setCallback(httpBean.getHttpCallback());//Callback 함수설정
		this.httpBean = httpBean;
	}
	
	@Override
	public void execute() {
		
		AbstractRequest<?> request = new RequestJson(httpBean);
		JSONObject result;
		
		try {
			request.setParamType(httpBean.getHttpParamType());
			// Headers are passed on only when the bean has a header map; otherwise none are set on
			// the request.
			if(httpBean.getHeaderMap() != null) {request.setHeaderInfo(httpBean.getHeaderMap());}
			if(httpBean.getHttpType() == HttpType.HTTP_GET){				
				request.doGet();
			}else{				
				// Any HTTP type other than HTTP_GET goes out as POST.
				request.doPost();
			}
			
			if(request.isSuccess()){			          
				result = (JSONObject) request.getRequestResult();
				super.setStatusCode(request.getResponseStatus());
				super.setResult(result);		
			}else{
				// The request's error code, -1 if it recorded none, becomes the status that onFail
				// receives.
				super.setStatusCode(request.getErrorCode());
				LogUtil.e("request failed Error Code : " + request.getErrorCode());
			}
						
		} catch (Exception e) {		
			e.printStackTrace();
		}		
		
	}
	
}
