package kr.co.calvedor.framework.http.type;

/**
 * Selects whether a response is parsed as JSON or saved to a file.
 */
public enum HttpResponseType {
	RESPONSE_JSON, RESPONSE_FILE
}
