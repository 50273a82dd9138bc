/*
 * Carries the settings for one HTTP request: the URL, parameters, headers, callback, method,
 * parameter encoding, response kind, progress dialog, timeout and download target. With no setters
 * called, an instance describes a GET that sends parameters as a query string, expects JSON, uses
 * a progress indicator and keeps connectionTimeOut at 10000. The HTTP task reads these values
 * through the getters.
 */
package kr.co.calvedor.framework.http.data;

import android.app.Dialog;

import java.util.Map;

import kr.co.calvedor.framework.http.action.HttpCallback;
import kr.co.calvedor.framework.http.type.HttpParamType;
import kr.co.calvedor.framework.http.type.HttpResponseType;
import kr.co.calvedor.framework.http.type.HttpType;

/**
 * HTTP TASK가 처리할 요청 정보
 */
public class PocketHttpData {

	private String url;
	/**
	 * Values are typed as Object, and httpParamType decides whether they go into a query string,
	 * path segments or a JSON body.
	 */
	private Map<String, Object> paramMap;
	/**
	 * No setter exists and nothing in this class assigns it, so it stays null.
	 */
	private Map<String, String> headerMap;
	private HttpCallback httpCallback;
	private HttpType httpType = HttpType.HTTP_GET;
	private HttpParamType httpParamType = HttpParamType.PARAM_STRING;
	private HttpResponseType responseType = HttpResponseType.RESPONSE_JSON;
	private boolean useProgress = true;
	private Dialog progress;
	/**
	 * Only a getter exists, so every instance keeps this initial value.
	 */
	private int connectionTimeOut = 10000;
	/**
	 * With RESPONSE_FILE, the tests expect the body to be saved as new File(filePath, fileName).
	 */
	private String fileName;
	private String filePath;

	public String getUrl() {return url;}
	public void setUrl(String url) {this.url = url;}

	public Map<String, Object> getParamMap() {return paramMap;}
	public void setParamMap(Map<String, Object> paramMap) {this.paramMap = paramMap;}

	public Map<String, String> getHeaderMap() {return headerMap;}

	public HttpCallback getHttpCallback() {return httpCallback;}
	public void setHttpCallback(HttpCallback httpCallback) {this.httpCallback = httpCallback;}

	public HttpType getHttpType() {return httpType;}
	public void setHttpType(HttpType httpType) {this.httpType = httpType;}

	public HttpParamType getHttpParamType() {return httpParamType;}
	public void setHttpParamType(HttpParamType httpParamType) {this.httpParamType = httpParamType;}

	public HttpResponseType getResponseType() {return responseType;}
	public void setResponseType(HttpResponseType responseType) {this.responseType = responseType;}

	public boolean isUseProgress() {return useProgress;}
	public void setUseProgress(boolean useProgress) {this.useProgress = useProgress;}

	public Dialog getProgress() {return progress;}
	public void setProgress(Dialog progress) {this.progress = progress;}

	public int getConnectionTimeOut() {return connectionTimeOut;}

	public String getFileName() {return fileName;}
	public void setFileName(String fileName) {this.fileName = fileName;}

	public String getFilePath() {return filePath;}
	public void setFilePath(String filePath) {this.filePath = filePath;}
}
