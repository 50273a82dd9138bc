package kr.co.calvedor.framework.http.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import kr.co.calvedor.framework.http.type.HttpParamType;

import org.apache.http.NameValuePair;

/**
 * HTTP 통신을 요청하기 위한 기본적인 데이터를 셋팅하기 위한 인터페이스
 * @param <T> Http 작업 결과 타입
 */
public interface Request<T> extends Serializable {


	/**
	 * HTTP GET 요청
	 * @return void
	 */
	public void doGet() throws Exception;
	
	/**
	 * HTTP POST 요청
	 * @return void
	 */
	public void doPost()throws Exception;
	
	public Map<String, Object> getParamMap();
	
	public void setParamMap(Map<String, Object> paramMap);
	
	/**
     * 입력받은 파라미터들을 HTTP GET방식 연결을 위해 URL에 부착한다.</BR>
     * 예) 입력된 파라미터가 없을경우: http://www.xxx.com/Action_Name<BR>
     * 예) 입력된 파라미터가 있을경우: http://www.xxx.com/Action_Name?p1=xxx&p2=yyy
     * @return 				URL 과 Parameters가 모두 부착된 최종 URL
     */
	public String combineURL();
	
	public ArrayList<NameValuePair> createNameValuePair(Map<String, Object> params);	
	
	/**
     * 연결의 URI 설정 (URI는 호출될 ACTION NAME또는 URL 정보를 의미한다.)
     * @param uri
     * @return void
     */
	public void setURI(String uri);
	
	/**
     * 요청 처리 결과를 얻기 위한 함수로서 응답받은 데이터를 다시 구조화하고
     * 정보를 얻는다.
     * @return Request 처리 결과
     */
	public T getRequestResult();
	
    /**
     * 처리 결과를 저장한다.
     * @param result Request 처리 결과
     * @return void
     */
	public void setResult(T result);
	
    /**
     * HTTP 처리된 문자열에 대한 인코딩스타일을 설정한다.
     * 명시적으로 설정하지 않으면 기본 utf-8로 설정된다.
     * @param charSet 설정 문자셋(utf-8, utf8, euc-kr, euc)
     * @return void
     */
	public void setCharacterSet(String charSet);

    /**
     * 설정된 문자셋을 반환한다.
     * @return String 설정된 문자셋
     */
	public String getCharacterSet();
	
    /**
     * 작업결과 성공/실패에대한 여부
     * (ex)서버로부터 200응답을 받았다면 true
     * (ex)서버로부터 400응답을 받았다면 false
     * @return	작업결과 성공여부
     */
	public boolean isSuccess();
	
    /**
     * 작업결과 성공/실패에대한 여부를 설정한다.
     * (ex)서버로부터 200응답을 받았다면 true
     * (ex)서버로부터 400응답을 받았다면 false
     * @return void
     */
	public void setSuccess(boolean success);
	
    /**
     * 응답받은 content길이
     * @return	응답받은 content길이
     */
	public long getContentLength();
	
    /**
     * 응답받은 content길이 설정
     * @param contentLength	-1 : unknown or > 0 when known
     * @return void
     */
	public void setContentLength(long contentLength);
	
    /**
     * 응답받은 content찾기
     * @return	응답받은 content type
     */
	public String getContentType();
	
    /**
     * 응답받은 content 타입 설정
     * @param contentType
     * @return void
     */
	public void setContentType(String contentType);
	
    /**
     * 작업종료 후 연결을 지울 것인지의 여부
     * @return 연결 지우기에 대한 사용여부
     */
	public boolean isAutoShutdown();
	
    /**
     * 작업종료 후 연결을 지울 것인지의 여부를 설정한다.
     * @param autoShutDown
     * @return void
     */
	public void setAutoShutDown(boolean autoShutDown);
	
    /**
     * 연결을 종료한다.
     * @return	연결 종료 처리 결과
     */		
	public boolean shutdown();
	
    /**
     * 타임아웃 설정(default = 10초 milli = 1000*10)
     * @param time timeout[ms]
     * @return void
     */
	public void setConnectionTimeout(int time);

	
    /**
     * 설정된 타임아웃 시간을 얻는다.
     * @return	타임아웃 시간[ms]
     */
	public int getConnectionTimeout();
	
    /**
     * 받아들인 http응답 데이터를 문자열로 출력할지의 여부를 설정한다.
     * 디폴트는 false이다.
     * @param isShow true면 HTTP통신 받은 정보를 문자열로 출력한다.
     * @return void
     */
	public void setShowResponseText(boolean isShow);
	public boolean isShowResponseText();
	
	/**
	 * 0 until a response arrives; setErrorCodeUnknown relies on that.
	 */
	public int getResponseStatus();//실제 응답된 값
	public void setResponseStatus(int statusCode);
	
	/**
	 * -1 while no error has been recorded.
	 */
	public int getErrorCode();//요청 실패 시의 에러코드
	public void setErrorCode(int errorCode);
	
	public void setParamType(HttpParamType type);
	
	public HttpParamType getParamType();
}
