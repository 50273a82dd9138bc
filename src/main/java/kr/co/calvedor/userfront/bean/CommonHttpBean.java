/*
 * Read-only holder for the status code and message of a server response, both kept as strings.
 */
package kr.co.calvedor.userfront.bean;

/**
 * 서버 응답의 status 정보
 */
public class CommonHttpBean {

	private String statusCode;
	private String statusMessage;

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
