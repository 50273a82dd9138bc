package kr.co.calvedor.framework.http.type;

/**
 * Selects how paramMap is sent: as a query string, as path segments or as a JSON body.
 */
public enum HttpParamType {
	PARAM_STRING, PATH_STRING, PARAM_JSON
}
