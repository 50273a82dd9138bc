package kr.co.calvedor.framework.http;

/**
 * Error codes are kept apart from HTTP status values in the 100 to 599 range, so a failure code
 * passed to onFail can be told from a real status.
 */
public class CommonHttpConst {
	
	/** BOM */
	public static final String UTF8_BOM = "\uFEFF";		//<--복붙해서는 안된다!!!
	
	/** Line Feed */
	public static final String LINE_FEED = System.getProperty("line.separator");
	
    /** 에러 발생 */
	public static final int ERROR_CODE_UNKNOWN = 800;
    /** HTTP 통신 에러 */
	public static final int ERROR_CODE_HTTP_CONNECT = 900;
    /** 데이터 오류 */    
    public static final int ERROR_CODE_DATA = 1000;
    
}
