/*
 * Holds the state of one HTTP request and the pieces that concrete requests share: parameters,
 * URI, character set, timeout, headers, and the outcome fields (result, success flag, response
 * status, error code). Callers set the URI, parameters, parameter type and headers first, because
 * combineURL renders the parameters for GET and makePostData builds a POST with headers and body,
 * both reading that state. After a call, the error helpers record a failure code and clear the
 * result, and callers read isSuccess, getRequestResult, getResponseStatus and getErrorCode.
 */
package kr.co.calvedor.framework.http.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kr.co.calvedor.framework.http.CommonHttpConst;
import kr.co.calvedor.framework.http.type.HttpParamType;
import kr.co.calvedor.framework.util.LogUtil;

import android.net.Uri;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP 통신을 요청하기 위한 기본적인 정보를 담고 있는 AbstractClass이다.
 * 작업 결과들을 저장할 수 있는 member 변수를 기본으로 가진다.
 *
 * @param <T> Http 작업 결과 타입
 */
public abstract class AbstractRequest<T> implements Request<T> {

	private static final long serialVersionUID = 2403379941249037657L;
	
	private Map<String, Object> paramMap;
	private T result; //작업결과
	private long contentLength;
	private String contentType;
	private String uri;
	private String charSet = "utf-8"; //인코딩 문자셋[utf-8|utf8|euc-kr|euc]
	private boolean success; //작업 성공여부
	private boolean autoShutDown = true; //작업종료 후 connection을 지울 것인지의 여부를 결정한다.
	/**
	 * Timeout in milliseconds, 10000 by default, returned by getConnectionTimeout.
	 */
	private int connectionTimeout = 10000;
	private boolean showResponseText;
	private int statusCode; //응답상태를 담음
	/**
	 * -1 means no error code recorded yet; setErrorCodeHttpConnect and setErrorCodeUnknown write a
	 * code only while it is still -1, so the first recorded failure wins.
	 */
	private int errorCode = -1;
	private HttpParamType paramType;
	private Map<String, String> headerInfo;
	
	
	@SuppressWarnings("unused")
	protected AbstractRequest(){
		
	}
	
	protected AbstractRequest(boolean autoShutdown){
		this.autoShutDown = autoShutdown;
	}

	public T getRequestResult() {return result;}
	public void setURI(String uri) {this.uri = uri;}
	public String getURI() {return uri;}
	public void setResult(T result) {this.result = result;}	
	
	public void setCharacterSet(String charSet) {this.charSet = charSet;}		
	public String getCharacterSet() {return this.charSet;}
	
	public boolean isSuccess() {return success;	}
	public void setSuccess(boolean success) {this.success = success;}
	
	public long getContentLength() {return contentLength;}
	public void setContentLength(long contentLength) {this.contentLength = contentLength;}

	public String getContentType() {return contentType;}
	public void setContentType(String contentType) {this.contentType = contentType;}
	
	public boolean isAutoShutdown() {return autoShutDown;}
	public void setAutoShutDown(boolean autoShutDown) {this.autoShutDown = autoShutDown;}
	
	/**
	 * 연결 종료 처리. 현재는 아무 작업도 하지 않고 false를 반환한다.
	 */		
	public boolean shutdown(){
		
		
		return false;
	}
	
	@Override
	public Map<String, Object> getParamMap() {
		return paramMap;
	}

	@Override
	public void setParamMap(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}
	
	/**
     * 입력받은 파라미터들을 HTTP GET방식 연결을 위해 URL에 부착한다.</BR>
     * 예) 입력된 파라미터가 없을경우: http://www.xxx.com/Action_Name<BR>
     * 예) 입력된 파라미터가 있을경우: http://www.xxx.com/Action_Name?p1=xxx&p2=yyy
     * @return				URL 과 Parameters가 모두 결합된 최종 URL
     */
	@Override
	public String combineURL() {
		
		StringBuffer stringBuffer = null;
		
		// With a null map the URI is returned unchanged; otherwise keys follow the map's iteration
		// order.
		if(getParamMap() != null){
			
			Iterator<String> iterator = getParamMap().keySet().iterator();
			String key;
			int count = 0;
			int size = getParamMap().size();
			boolean paramUrlType = false;
			
			/** 파라마터 표기 유형 (param 과 paramUrlType 연관성 높음) */
			if(this.getParamType() == HttpParamType.PARAM_STRING){
				paramUrlType = true; //time=ko_kr 형태
			}else{
				paramUrlType = false; // /값 형태
			}
			
			stringBuffer = new StringBuffer(32);
			stringBuffer.append(getURI());
			
			if(paramUrlType)
				stringBuffer.append("?");
			
			while(iterator.hasNext()){
 				key = iterator.next();
 				if(paramUrlType){
 					// Values are URL encoded as UTF-8; keys are appended as they are. A null value
 					// is written as the text "null".
 					stringBuffer.append(key).append("=").append(Uri.encode(String.valueOf(getParamMap().get(key))));
 					// Adds '&' between pairs but not after the last one, since count tracks pairs
 					// written; an empty map still yields the URI plus a bare '?'.
 					if(count < size - 1){
 						stringBuffer.append("&");
 					}
 				}else{
 					stringBuffer.append("/").append(Uri.encode(String.valueOf(getParamMap().get(key))));
 				}
 				count++;
			}
			
			return stringBuffer.toString();
			
		}else{			
			return this.getURI();
		}	
	}
	
	@Override
	public ArrayList<NameValuePair> createNameValuePair(Map<String, Object> params){

		ArrayList<NameValuePair> result = null;
		NameValuePair nameValuePair;
		Iterator<String> iterator;
		String key;
		
		// Always returns a list, empty when params is null; each value goes through
		// String.valueOf, so a null value becomes the text "null".
		result = new ArrayList<NameValuePair>();
		
		if(params != null) {
			iterator = params.keySet().iterator();
			while(iterator.hasNext()) {
				key = iterator.next();
				nameValuePair = new BasicNameValuePair(key, String.valueOf(params.get(key)));
				result.add(nameValuePair);
			}
		}
		
		return result;
	}
	
	
	/**
	 * HTTP 호출 연결에 대한 timeout time 값을 설정한다.
	 * @param time Timeout 시간
	 * @return void
	 */
	@Override
	public void setConnectionTimeout(int time) {
		connectionTimeout = time;		
	}
	
	@Override
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	
	
	/**
	 * 응답 값에 대해 화면에 text를 찍을 것인지의 여부를 결정
	 * @param isShow
	 */
	@Override
	public void setShowResponseText(boolean isShow) {
		showResponseText = isShow;		
	}
	@Override
	public boolean isShowResponseText() {
		return showResponseText;
	}
	
	@Override
	public int getResponseStatus() {
		return this.statusCode;
	}
	@Override
	public void setResponseStatus(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	@Override
	public void setParamType(HttpParamType type) {
		this.paramType = type;	
	}
	
	@Override 
	public HttpParamType getParamType() {
		return this.paramType;
	}
	
	protected HttpPost makePostData() throws Exception {
		
		ArrayList<NameValuePair> nameValuePairs;
		UrlEncodedFormEntity entity;
		HttpPost httpPost;
		StringEntity stringEntity;
		String key;
		
		// The POST targets getURI as set, without the parameters combineURL would append;
		// parameters go into the body below.
		httpPost = new HttpPost(getURI());
		
		// Headers are added whether or not a parameter map exists.
		if(this.headerInfo != null) {
			Iterator<String> iterator = this.headerInfo.keySet().iterator();
			while(iterator.hasNext()) {
				key = iterator.next();						
				httpPost.setHeader(key, this.headerInfo.get(key));
				LogUtil.e("key = " + key);
			}
		}
		// Custom headers are set first, so the JSON branch's setHeader of Content-Type replaces
		// any Content-Type given in headerInfo. With no param map the POST carries no entity.
		if(getParamMap() != null) {
			if(this.getParamType() == HttpParamType.PARAM_JSON){
				httpPost.setHeader("Content-Type", "application/json");
				Gson gson = new GsonBuilder().create();
				
				// Gson writes the whole map as one JSON object, e.g. {"p1":"x"}, sent as UTF-8.
				String json = gson.toJson(getParamMap());
				stringEntity = new StringEntity(json, "UTF-8");
				
				httpPost.setEntity(stringEntity);
				
				LogUtil.i("convertJsonParams >>>>>>>>>>> " + json);
			}else{
				// Any other param type, null included, sends a form-encoded body such as
				// p1=x&p2=3, with values converted by createNameValuePair.
				nameValuePairs = createNameValuePair(getParamMap());
				entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
				httpPost.setEntity(entity);
			}			
		}
		
		return httpPost;
	}
	
	protected void setErrorCodeHttpConnect() {
		// Keeps an error code already recorded; otherwise records ERROR_CODE_HTTP_CONNECT (900).
		// The result is cleared in both cases.
		if(getErrorCode() == -1) {
			setErrorCode(CommonHttpConst.ERROR_CODE_HTTP_CONNECT);
		}
		setResult(null);
	}
	protected void setErrorCodeUnknown(){
		if(getErrorCode() == -1) {
			// Falls back to the response status when one was received, e.g. status 404 gives error
			// code 404, and to ERROR_CODE_UNKNOWN (800) while the status is still 0.
			setErrorCode(getResponseStatus() == 0 ? CommonHttpConst.ERROR_CODE_UNKNOWN : getResponseStatus());			
		}
		setResult(null);
	}
	protected void setErrorCodeConvertData(){
		// Unlike the two helpers above, this one overwrites any earlier error code with
		// ERROR_CODE_DATA (1000).
		setErrorCode(CommonHttpConst.ERROR_CODE_DATA);		
		setResult(null);
	}
	
	protected HttpClient getHttpClient() {

		
	    HttpClient httpClient = null;
	    
	    
	    try{
	        // Builds a client with HTTP/1.1, UTF-8 content charset and a
	        // ThreadSafeClientConnManager registering http on port 80 and https on 443, using the
	        // library's SSL socket factory with the browser-compatible hostname verifier.
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	 
	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, org.apache.http.protocol.HTTP.UTF_8);
	 
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));
	 
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	 
	        httpClient = new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	    	// If that setup throws, a DefaultHttpClient with library defaults is returned instead,
	    	// so the method never returns null.
	    	httpClient = new DefaultHttpClient();
	    }
	    
	    return httpClient;
	}
	
	/**
	 * Stores the map reference itself; makePostData reads it while building the POST, so entries
	 * added before that call are sent.
	 */
	public void setHeaderInfo(Map<String, String> map) {
		this.headerInfo = map;
	}
	
}
