package kr.co.calvedor.framework.http.type;

/**
 * Selects the request method, GET or POST.
 */
public enum HttpType {
	HTTP_GET, HTTP_POST
}
