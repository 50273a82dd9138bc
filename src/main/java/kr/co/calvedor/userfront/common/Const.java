/*
 * Central constants for server URLs, preference keys, push actions, review files and result codes.
 * SERVER_TYPE picks one pair of base URIs, the svc base from getURL and the papi base from
 * getAPIURL. The static URL fields are built from those bases once, when the class loads. At run
 * time, getMainUrl, getSendReviewFileUrl, getVersionUrl and getLoginUrl first check a server value
 * stored in SharedPref. If that value is non-empty it replaces the compiled base, otherwise the
 * static field is returned.
 */
package kr.co.calvedor.userfront.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.util.SharedPref;

public class Const
{
	private static final String SERVER_URI_TEST = "https://isvc.shopapp.example/svc";		//test
	private static final String SERVER_URI_STAGE = "https://stgsvc.shopapp.example/svc";		//stage
	private static final String SERVER_URI_REAL = "https://front.shopapp.example/svc";	 //real
	private static final String SERVER_URI_CHINA = "https://chnsvc.shopapp.example/svc";	 //china
	private static final String SERVER_API_URI_TEST = "http://iapi.shopapp.example/papi";		//test
	private static final String SERVER_API_URI_STAGE = "http://stgapi.shopapp.example/papi";		//stage
	private static final String SERVER_API_URI_REAL = "https://mapi.shopapp.example/papi";	//real
	/**
	 * CHINA uses the same API base as REAL.
	 */
	private static final String SERVER_API_URI_CHINA = "https://mapi.shopapp.example/papi";	//real
	/**
	 * Must stay declared above the URL fields: static initializers run in textual order, and
	 * getURL would otherwise see null and return "".
	 */
	private static final ServerType SERVER_TYPE = ServerType.CHINA;				//serverURI
	private static String getURL() { 	 

	    String uri = "";
	    // Each of the four ServerType values maps to one base, so the initial empty string is
	    // never returned for a set type.
	    if (SERVER_TYPE == ServerType.REAL) {
	      uri = SERVER_URI_REAL;
	    } else if (SERVER_TYPE == ServerType.STAGE) {
	      uri = SERVER_URI_STAGE;
	    } else if (SERVER_TYPE == ServerType.DEV) {
	      uri = SERVER_URI_TEST; 
	    }	    
	    else if (SERVER_TYPE == ServerType.CHINA) {
	      uri = SERVER_URI_CHINA; 
	    }
	    
	    return uri;
	  }

	/**
	 * Same selection as getURL, but over the papi bases; only URL_FRONT_SPLASH uses it.
	 */
	private static String getAPIURL() {

		String uri = "";
		if (SERVER_TYPE == ServerType.REAL) {
			uri = SERVER_API_URI_REAL;
		} else if (SERVER_TYPE == ServerType.STAGE) {
			uri = SERVER_API_URI_STAGE;
		} else if (SERVER_TYPE == ServerType.DEV) {
			uri = SERVER_API_URI_TEST;
		}
		else if (SERVER_TYPE == ServerType.CHINA) {
			uri = SERVER_API_URI_CHINA;
		}
		return uri;
	}

	//////////////////////// Public value //////////////////

	//barcode Type
	public static final String BARCODE_TYPE = "TEXT_TYPE";
	public static final int	BARCODE_STORE_MAIN_WIDTH = 807;
	public static final int	BARCODE_STORE_MAIN_HEIGHT = 130;
	public static final int BARCODE_DEFAULT_WIDTH = 800;
	public static final int BARCODE_DEFAULT_HEIGHT = 300;
	
	//splash max time
	public static final int SPLASH_MAX_TIME = 2000;
	
	//Parse an data key
	public static final String MAP_KEY_PUSH_ORDER = "push_order";
	public static final String MAP_KEY_PUSH_COUPON = "push_coupon";
	
	//Store URL
	public static final String URL_MAIN = "/store/list";
	public static final String URL_TYPE_CALL = "tel:";
	public static final String URL_TYPE_LINK = "link:";

	//location stuff
	public static final long LOCATION_REFRESH_TERM = 10*60*1000;
	
	//Server URL
	public static final String URL_FRONT_MAIN = getURL() + "/login";
	
	/**
	 * Fixed when Const is loaded; getSendReviewFileUrl prefers a stored override to this value.
	 */
	public static final String URL_SEND_REVIEW_FILE = getURL() + "/files/review";
	public static final String URL_FRONT_VERSION = getURL() + "/versions";
	public static final String URL_FRONT_LOGIN = getURL() + "/users/login";
	/**
	 * Has no runtime-override getter, so it always follows SERVER_TYPE.
	 */
	public static final String URL_FRONT_SPLASH = getAPIURL() + "/splashes/android";
	
	//Server Param	
	public static final String PARAM_LOGIN_USER_ID = "email";
	public static final String PARAM_LOGIN_USER_PWD = "passwd";
	public static final String GOOGLE_PLAY_LINK = "market://details?id=";

	//SharedPreferences
	public static final String PREF_PRIVATE_KEY = "pocket_mobile_userfront";
	public static final String PREF_USER_ID = "userId";
	public static final String PREF_USER_PWD = "userPwd";
	public static final String PREF_USER_NAME = "barcodeName";
	public static final String PREF_BARCODE_NUMBER = "barcodeNumber";
	public static final String PREF_IS_TUTORIAL = "isTutorial";
	public static final String PREF_INIT_LOCATION = "initLocationCheck";						//첫번째 위치찾기 체크
	public static final String PREF_PARSE_KEY = "parseObjectId";
	public static final String PREF_OPTION_PUSH = "pushStatus";
	public static final String PREF_BADGE_COUNT = "badgeCount";
	public static final String PREF_LANGUAGE = "languageStatus";
	public static final String PREF_MOVE_SYSTEM_LOCATION = "moveSystemLocation";					//현재 위치설정 화면으로 이동여부(두번째 체크)

	/**
	 * Key read by getServerValue; a non-empty value here overrides the compiled svc base.
	 */
	public static final String PREF_SERVER_VALUE = "serverValue";
	public static final String PREF_DEV_URL = "devUrl";

	//Reviw push UI Control
	public static final String PUSH_APP_STATUS = "pushAppStatus";
	public static final String PUSH_DATA = "intentPushData";
	
	//Date Format
	public static final String RESERVE_DATE_AND = " ~ ";
	public static final String RESERVE_DAY_AND = " / ";
	public static final String ORDER_DEFAULT_START_TIME = "0900";
	public static final String ORDER_DEFAULT_END_TIME = "2200";
	
	//barcode URI
	public static final String SCHEME_BARCODE_VISIBLED = "barcodeVisibled=";
	
	//Push Permit URI
	public static final String SCHEME_SEND_POINT_USER_NAME = "name=";
	public static final String SCHEME_SEND_POINT_USER_POINT = "point=";
	public static final String SCHEME_BACK_URL_APP_FINISH = "appFinish";
	public static final String SCHEME_BACK_URL_JAVASCRIPT = "javascript";
	
	//calvedor protocol
	public static final String CALVEDOR_SCHEME = "ufpocket://";	
	
	//calvedor push action
	public static final String ACTION_COMPLETE = "com.calvedor.RESV";
	public static final String ACTION_REJECT = "com.calvedor.RESVREJECT";
	public static final String ACTION_PICKUP = "com.calvedor.PICKUP";
	public static final String ACTION_CANCEL = "com.calvedor.CANCEL";
	public static final String ACTION_COUPON = "com.calvedor.COUPON";
	public static final String ACTION_MENU = "com.calvedor.MENU";	
	
	//calvedor review
	public static final String PICTURE_TEMPFILE = "front_review_image.jpg";	
	public static final String RECORD_TEMPFILE = "front_review_audio.mp3";
	/**
	 * Resolved from external storage when Const loads, and combined with the file name to give
	 * RECORD_FILE_PATH.
	 */
	public static final String USERFRONT_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "UserFront";
	public static final String RECORD_FILE_PATH = USERFRONT_DIRECTORY + File.separator + RECORD_TEMPFILE;
		
	public static final String BUTTON_TAG_REVIEW_PLAY = "tagReviewPlay";
	public static final String BUTTON_TAG_REVIEW_RECORD = "tagReviewRecord";
	
	public static final int RECODE_MAX_TIME = 30000; 
	
	//성공 코드 
	public static final String SUCCESS = "0000";
	
	//에러 코드
	//server error
	public static final int HTTP_SUCCESS = 200;
	public static final int HTTP_ERROR_PAGE_NOT_FOUND = 404;
	public static final int HTTP_ERROR_SERVER = 500;
	public static final int HTTP_ERROR_UNKNOWN = 800;
	public static final int HTTP_ERROR_NOT_CONNECT = 900;

	//result data
	public static final int HTTP_NOTHING_REVIEW_FILE = 8000;
	public static final int HTTP_FAIL_REVIEW_FILE_UPLOAD = 8002;
	
	//alipay payment
	public static final String ALIPAY_PAYMENT_SUCCESS = "9000";

	//Activity Result Code
	public static final int RECORD_RESULTCODE = 1009;			//녹음화면에서 전송, 결과받기. 
	public static final int RECORD_NO_ACTION = 1011;				//녹음화면에서 전송 X
	public static final int RECORD_DELETE_RESULT = 1010; 			//녹음화면에서 녹음 다시하기 실행
	public static final int RESULT_CODE_GALLARY = 10003;

	public static final int NEW_RECORE = 1;
	public static final int AGAIN_RECORD = 2;

	public static final int	RESERVE_DIVIDE_COUNT = 30;	//예약 시간 간격
	/**
	 * With 30 here this is 29.
	 */
	public static final int RESERVE_DIVIDE_TEXT = RESERVE_DIVIDE_COUNT - 1;//예약 시간 간격 나타내는 문자열(MM)
	
	/**
	 * Reads from the preference file named PREF_PRIVATE_KEY, defaulting to "" so the getters fall
	 * back to compiled URLs.
	 */
	private static String getServerValue(Context context)
	{
		SharedPref pref = new SharedPref(context, PREF_PRIVATE_KEY);
		String serverValue = pref.getString(PREF_SERVER_VALUE, "");
		return serverValue;
	}

	/**
	 * With a stored value X this returns "X/login", so the stored value must be a base without a
	 * trailing slash; the other three getters follow the same pattern.
	 */
	public static String getMainUrl(Context context){
		String serverValue = getServerValue(context);
		if(StringUtil.isEmpty(serverValue)){
			return URL_FRONT_MAIN;
		}else{
			return serverValue + "/login";
		}
	}

	public static String getSendReviewFileUrl(Context context){
		String serverValue = getServerValue(context);
		if(StringUtil.isEmpty(serverValue)){
			return URL_SEND_REVIEW_FILE;
		}else{
			return serverValue + "/files/review";
		}
	}

	public static String getVersionUrl(Context context){
		String serverValue = getServerValue(context);
		if(StringUtil.isEmpty(serverValue)){
			return URL_FRONT_VERSION;
		}else{
			return serverValue + "/versions";
		}
	}

	public static String getLoginUrl(Context context){
		String serverValue = getServerValue(context);
		if(StringUtil.isEmpty(serverValue)){
			return URL_FRONT_LOGIN;
		}else{
			return serverValue + "/users/login";
		}
	}
}
