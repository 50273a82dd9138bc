/*
 * Turns custom-scheme URLs sent from the web page into native actions. These include picking
 * review images, recording audio, uploading review files, reporting location, toggling push and
 * language settings, storing user details, and launching payments and external viewers.
 * splitScheme tests the URL against a fixed chain of substring markers in order and runs only the
 * first branch that matches. Answers go back to the page by loading
 * "javascript:window.ufpocket..." URLs into the same WebView. Shared state lives in the hosting
 * WebActivity (file paths, return URL) and in a private SharedPref store.
 */
package kr.co.calvedor.userfront.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kr.co.calvedor.framework.util.LogUtil;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.BarcodeActivity;
import kr.co.calvedor.userfront.activity.RecordActivity;
import kr.co.calvedor.userfront.activity.WebActivity;
import kr.co.calvedor.userfront.alipay.AlipayCallback;
import kr.co.calvedor.userfront.alipay.AlipayPayment;
import kr.co.calvedor.userfront.bean.ReviewFileBean;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.dialog.PocketDialog;
import kr.co.calvedor.userfront.media.file.ReviewFileManager;
import kr.co.calvedor.userfront.media.picture.OpenPictureManager;
import kr.co.calvedor.userfront.util.LocationInfo;
import kr.co.calvedor.userfront.util.PocketUtil;
import kr.co.calvedor.userfront.util.SharedPref;

public class WebSchemeManager {

    /**
     * Set only when the WebView's context is a WebActivity; while it stays null, splitScheme does
     * nothing at all.
     */
    private WebActivity webActivity;
    private WebView webView;
    /**
     * Becomes true after the first location toast or permission popup, so sendLocationInfo shows
     * either of them at most once per manager instance; nothing here resets it.
     */
    private boolean showLocation;
    /**
     * Every marker below is matched with String.contains, not equality, so a marker that is part
     * of another marker must be tested after it.
     */
    private final String SCHEME_DELETE_REVIEW_FILE = "resetReviewFile";
    private final String SCHEME_LOAD_COMPANY_URL = "showCompanyInfo";

    private final String SCHEME_ADD_REVIEW_IMAGE = "addReviewImage";
    private final String SCHEME_DELETE_REVIEW_IMAGE = "delReviewImage";

    private final String SCHEME_ADD_REVIEW_AUDIO = "addReviewAudio";
    private final String SCHEME_DELETE_REVIEW_AUDIO = "delReviewAudio";

    private final String SCHEME_REGISTER_REVIEW_DATA = "regReviewData";
    private final String SCHEME_LOCATION_INFO = "requestPosition";
    /**
     * This marker contains "requestPosition", so it is tested first in splitScheme; both branches
     * call sendLocationInfo anyway.
     */
    private final String SCHEME_MOVE_MAP = "requestPositionMap";
    private final String SCHEME_MAP_VIEWER = "openfileview";
    private final String SCHEME_CHANGE_BACK_URL = "changeBackUrl";

    private final String SCHEME_PUSH_STATE = "currentPushState";
    private final String SCHEME_PUSH_UPDATE = "updatePushState";

    private final String SCHEME_LANG_UPDATE = "localeSetting";

    private final String SCHEME_PARSE_OBJECTID = "requestObjectId";

    private final String SCHEME_SAVE_USER_INFO = "saveUserInfo";
    private final String SCHEME_REMOVE_USER_INFO = "removeUserInfo";

    private final String SCHEME_PAYMENT_ALIPAY = "payment";

    // 바코드 화면으로 이동
    private final String SCHEME_SEND_POINT = "sendPoint";
    private final String SCHEME_VERSION_INFORMATION = "sendVersionInfo";

    private final String SCHEME_REQUEST_POCKET_PAY = "requestPocketPayment";
    /**
     * startPocketPayment looks this package up; if it is not installed, the store link for it is
     * opened instead.
     */
    private final String POCKET_PAY_PACKAGE = "kr.co.calvedor.pay";

    /**
     * Both outcomes load the URL handed back by the payment; onSuccess uses the WebView directly,
     * while onFail goes through loadUrl, which skips a null WebView.
     */
    private AlipayCallback alipayCallback = new AlipayCallback() {
        @Override
        public void onSuccess(String url) {
            getWebView().loadUrl(url);
        }

        @Override
        public void onFail(String errorCode, String url) {
            Log.e("alipay", "alipay payment onFail errorCode >>>>>>>>>>> " + errorCode);
            loadUrl(url);
        }
    };

    /**
     * The context type is checked only once, here; a WebView whose context is not a WebActivity
     * leaves the manager inactive.
     */
    public WebSchemeManager(WebView webView) {
        this.webView = webView;

        if (getContext() instanceof WebActivity) {
            setWebActivity((WebActivity) getContext());
        }
    }

    /**
     * Web To Android 스키마 분리 메소드
     * 
     * @param scheme
     */
    public void splitScheme(String scheme) {
        if (getWebActivity() != null) {
            // The preference store is opened on every call; branches that use it read and write
            // the same private key space as saveUserInfo.
            SharedPref pref = new SharedPref(getContext(), Const.PREF_PRIVATE_KEY);
            if (scheme.contains(SCHEME_ADD_REVIEW_IMAGE)) {
                getWebActivity().setOpenPictureManager(new OpenPictureManager(getContext()));
                getWebActivity().getOpenPictureManager().open();
            } else if (scheme.contains(SCHEME_DELETE_REVIEW_IMAGE)) {
                getWebActivity().setImageFilePath("");
                sendJavascriptMediaFlag("Image", "N");
            } else if (scheme.contains(SCHEME_ADD_REVIEW_AUDIO)) {
                Intent recordIntent = new Intent(getContext(), RecordActivity.class);
                // A new recording starts when there is no audio path yet or when a delete branch
                // has set "newAudio"; the flag is cleared here, so later calls re-record the same
                // file until another delete.
                if (StringUtil.isEmptyOrWhiteSpace(getWebActivity().getAudioFilePath()) || pref.getBoolean("newAudio")) {
                    recordIntent.putExtra("RECORDTYPE", Const.NEW_RECORE);
                    pref.put("newAudio", false);
                } else {
                    recordIntent.putExtra("RECORDTYPE", Const.AGAIN_RECORD);
                }
                getWebActivity().startActivityForResult(recordIntent, Const.RECORD_RESULTCODE);
            } else if (scheme.contains(SCHEME_REGISTER_REVIEW_DATA)) {
                // Stays -1 when there is no "=" or the text after the first "=" is not a whole
                // integer, e.g. "regReviewData?seq=12" gives 12, but "seq=12&x=1" gives "12&x=1",
                // which fails to parse and leaves -1.
                int cpSeq = -1;
                if (scheme.contains("=")) {
                    try {
                        cpSeq = Integer.valueOf(subStringOfEquals(scheme));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                uploadReviewFile(cpSeq);
            } else if (scheme.contains(SCHEME_MAP_VIEWER)) {
                if (scheme.contains("=")) {
                    String mapUrl = subStringOfEquals(scheme);
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)));
                }
            } else if (scheme.contains(SCHEME_MOVE_MAP)) {
                sendLocationInfo();
            } else if (scheme.contains(SCHEME_LOCATION_INFO)) {
                sendLocationInfo();
            } else if (scheme.contains(SCHEME_PUSH_UPDATE)) {
                // A missing preference counts as true, so the first toggle stores false.
                pref.put(Const.PREF_OPTION_PUSH, !pref.getBoolean(Const.PREF_OPTION_PUSH, true));
            } else if (scheme.contains(SCHEME_PUSH_STATE)) {
                sendJavascriptPushState(pref.getBoolean(Const.PREF_OPTION_PUSH, true) ? "Y" : "N");
            } else if (scheme.contains(SCHEME_LANG_UPDATE)) {
                // Falls back to "KO" when the URL has no "="; otherwise everything after the first
                // "=" is stored and applied to the app's resources.
                String languageCode = "KO";
                if (scheme.contains("=")) {
                    languageCode = subStringOfEquals(scheme);
                }
                LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>languageCode >>>" + languageCode);
                pref.put(Const.PREF_LANGUAGE, languageCode);
                PocketUtil.setResourceLanguage(getContext(), languageCode);
            } else if (scheme.contains(SCHEME_PARSE_OBJECTID)) {
                sendParseObjectId();
            } else if (scheme.contains(SCHEME_SAVE_USER_INFO)) {
                saveUserInfo(scheme);
            } else if (scheme.contains(SCHEME_REMOVE_USER_INFO)) {
                removeUserInfo();
            } else if (scheme.contains(SCHEME_CHANGE_BACK_URL)) {
                // The value taken is the text after the first "=" in the URL, stored in a static
                // field shared by all WebActivity instances.
                if (scheme.contains("?url=")) {
                    WebActivity.backUrl = subStringOfEquals(scheme);
                }
            } else if (scheme.contains(SCHEME_DELETE_REVIEW_FILE) || scheme.contains(SCHEME_DELETE_REVIEW_AUDIO)) {
                // Either delete marker drops the audio path and sets "newAudio", so the next
                // addReviewAudio starts a new recording; only resetReviewFile also clears the
                // image path.
                pref.put("newAudio", true);
                getWebActivity().setAudioFilePath("");
                if (scheme.contains(SCHEME_DELETE_REVIEW_FILE)) {
                    getWebActivity().setImageFilePath("");
                }
            } else if (scheme.contains(SCHEME_LOAD_COMPANY_URL)) {
                if (scheme.contains("=")) {
                    String companyInfoUrl = subStringOfEquals(scheme);
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(companyInfoUrl)));
                }
            } else if (scheme.startsWith(Const.CALVEDOR_SCHEME + SCHEME_PAYMENT_ALIPAY)) {
                // Alipay 결제 (다른 요청의 URL 속 payment는 제외)
                new AlipayPayment(getContext(), subStringOfEquals(scheme), alipayCallback).execute();
            } else if (scheme.contains(SCHEME_SEND_POINT)) {
                // Opens the barcode screen with the user name and point values parsed from the
                // URL.
                getContext().startActivity(processUserData(scheme));
            } else if (scheme.contains(SCHEME_VERSION_INFORMATION)) {
                sendJavascriptSendVersionInfo();
            } else if (scheme.contains(Const.SCHEME_BARCODE_VISIBLED)) {
                // parseBoolean gives true only for "true" in any letter case; any other value,
                // including an empty one, hides the barcode button.
                boolean isBarcodeViewAble = Boolean.parseBoolean(subStringOfEquals(scheme));
                getWebActivity().findViewById(R.id.btn_barcode).setVisibility(isBarcodeViewAble ? View.VISIBLE : View.GONE);
            } else if (scheme.contains(SCHEME_REQUEST_POCKET_PAY)) {
                startPocketPayment(scheme);
                String url = scheme.substring(scheme.lastIndexOf("returnUrl") + "returnUrl".length() + 1);
                getWebActivity().setReturnPayLoadUrl(url);
            } else if (scheme.contains("inicisBill")) {
                // Loads the text after the first "=" straight into this WebView instead of opening
                // an external app.
                String url = subStringOfEquals(scheme);
                webView.loadUrl(url);
            }
        }
    }


    /**
     * Opens the given URL with ACTION_VIEW when the payment app package is installed; when the
     * lookup throws, it opens the store page for that package instead.
     */
    private void startPocketPayment(String url) {

        try {
            getContext().getPackageManager().getPackageInfo(POCKET_PAY_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            url = Const.GOOGLE_PLAY_LINK + POCKET_PAY_PACKAGE;
        }
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * URL에서 인코딩된 내용을 디코딩하기 위하여 사용되는 메소드
     * 
     * @param str
     *            디코딩할 텍스트
     * @return
     */
    private String getDecodeString(String str) {
        // Returns "" if UTF-8 is reported unsupported; otherwise "+" becomes a space and %XX
        // sequences become characters.
        String onlyText = "";
        try {
            onlyText = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return onlyText;
    }

    /**
     * 사용자와 바코드 정보를 저장하는 메소드. scheme에 포함된 id, password, barcode, name 값 중 비어있지 않은 값을
     * 저장함.
     * 
     * @param scheme
     */
    private void saveUserInfo(String scheme) {
        SharedPref pref = new SharedPref(getContext(), Const.PREF_PRIVATE_KEY);

        // Each "&"-separated part gives the text after its first "=" as its value.
        String[] data = scheme.split("&");
        for (String content : data) {
            Log.e("saveUserInfo(String scheme)", "saveUserInfo(String scheme) >>>>>> " + (content.contains("password=") ? "password=****" : content));
            String endStr = content.substring(content.indexOf("=") + 1, content.length());
            // Checks run in the order id, password, barcode, name and use contains, so a key that
            // merely ends in one of these names also matches. A part with an empty value is
            // skipped, which keeps the value stored before.
            if (content.contains("id=") && !StringUtil.isEmpty(endStr)) {
                pref.put(Const.PREF_USER_ID, endStr);
            } else if (content.contains("password=") && !StringUtil.isEmpty(endStr)) {
                pref.put(Const.PREF_USER_PWD, endStr);
            } else if (content.contains("barcode=") && !StringUtil.isEmpty(endStr)) {
                pref.put(Const.PREF_BARCODE_NUMBER, endStr);
            } else if (content.contains("name=") && !StringUtil.isEmpty(endStr)) {
                Log.e("saveUserInfo(String scheme)", "check name >>>>>>>>> " + getDecodeString(endStr));
                // Only the name is URL-decoded; id, password and barcode are stored as received.
                pref.put(Const.PREF_USER_NAME, getDecodeString(endStr));
            }
        }
    }

    /**
     * 사용자 정보를 삭제
     */
    private void removeUserInfo() {
        // Overwrites id and password with empty strings rather than removing them; the barcode
        // number and name stay stored.
        SharedPref pref = new SharedPref(getContext(), Const.PREF_PRIVATE_KEY);
        pref.put(Const.PREF_USER_ID, "");
        pref.put(Const.PREF_USER_PWD, "");
    }

    /**
     * PushState를 javascript 메소드를 호출하면서 전달.
     * 
     * @param pushState
     */
    private void sendJavascriptPushState(String pushState) {
        // Called with "Y" or "N" from the push-state branch.
        loadUrl("javascript:window.ufpocket.getPushState('" + pushState + "')");
    }

    /**
     * Parse 설치 정보의 ObjectId를 javascript 메소드를 호출하면서 전달.
     */
    private void sendParseObjectId() {
        // Casts the context to Activity, so this relies on the WebView being hosted by one; the
        // app-open event is recorded before the installation id is read.
        ParseAnalytics.trackAppOpenedInBackground(((Activity) getContext()).getIntent());
        ParseInstallation pi = ParseInstallation.getCurrentInstallation();
        String parseObjectId = pi.getObjectId();
        Log.e("parseObjectId", "parseObjectId >>>>>>>>>>>>>>>>>> " + parseObjectId);
        // If the installation has no object id yet, the page receives the text null in quotes.
        loadUrl("javascript:window.ufpocket.getObjectId('" + parseObjectId + "')");
    }

    private void sendJavascriptMediaFlag(String mediaType, String flag) {
        // Builds the page function name from the media type, e.g. ("Image", "N") calls
        // regImageFlag('N').
        loadUrl("javascript:window.ufpocket.reg" + mediaType + "Flag('" + flag + "')");
    }

    private void sendJavascriptSendVersionInfo() {
        try {
            // Reads this app's own versionName; if the lookup fails, nothing is sent to the page.
            String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            loadUrl("javascript:window.ufpocket.sendVersionInfo('" + version + "')");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 리뷰 모듈 아이디, 이미지 경로, 오디오 경로를 담아 전송
     */
    private void uploadReviewFile(int cpSeq) {
        // A store sequence of -1 is passed through unchanged when splitScheme could not parse one.
        ReviewFileBean bean = new ReviewFileBean();
        bean.setStoreSeq(cpSeq);
        bean.setAudioFullPath(((WebActivity) getContext()).getAudioFilePath());
        bean.setImageFullPath(((WebActivity) getContext()).getImageFilePath());
        ReviewFileManager manager = new ReviewFileManager(getContext(), bean);
        // After sending, only the audio path is cleared; the image path is kept for the next
        // upload.
        manager.sendFile();
        ((WebActivity) getContext()).setAudioFilePath("");
    }

    /**
     * 첫 번째 '=' 뒤의 문자열을 반환하는 메소드
     * 
     * @param subString
     * @return
     */
    private String subStringOfEquals(String subString) {
        // With no "=", indexOf gives -1, so the start is 0 and the whole string comes back; with
        // several, only the first counts: "a=1=2" gives "1=2".
        int subStart = subString.indexOf("=") + 1;
        int subEnd = subString.length();

        return subString.substring(subStart, subEnd);
    }

    /**
     * 웹 페이지에 현재 위치를 알리기 위한 메소드
     */
    private void sendLocationInfo() {
        // The page receives 0, 0 whenever no location is available.
        double latitude = 0;
        double longitude = 0;

        LocationInfo locationManager = LocationInfo.getInstance(getContext());
        Location location = locationManager.getLocation();

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else if (showLocation) {
            PocketUtil.message(getContext(), R.string.warning_location);
        }

        // The permission check runs whether or not a location was found; the first call shows
        // either the consent toast or the settings popup.
        if (locationManager.checkLocationPermission()) {
            if (!showLocation) {
                // 위치 정보 수신 동의 TOAST 메시지 표시
                PocketUtil.message(getContext(), R.string.toast_get_location);
                showLocation = true;
            }
        } else {
            if (!showLocation) { // 위치 정보 설정 요청 팝업 생성
                PocketDialog dialog = new PocketDialog(webView.getContext(), PocketDialog.DialogType.LOCATION_POPUP);
                dialog.show();
                showLocation = true;
            }
        }

        LogUtil.e("latitude >> " + latitude);
        LogUtil.e("longitude >> " + longitude);

        // Coordinates are written with Java's double formatting, e.g. getPosition(37.5, 127.0).
        loadUrl("javascript:window.ufpocket.getPosition(" + latitude + ", " + longitude + ")");
    }

    /**
     * Each "&"-separated part is tested for the name key before the point key; the name is
     * URL-decoded and the point is passed raw. A key missing from the URL leaves that extra unset
     * on the intent.
     */
    private Intent processUserData(String schemeString) {
        Intent nextActivityIntent = new Intent(getContext(), BarcodeActivity.class);
        String[] data = schemeString.split("&");

        for (String content : data) {

            String endStr = content.substring(content.indexOf("=") + 1, content.length());

            if (content.contains(Const.SCHEME_SEND_POINT_USER_NAME)) {
                nextActivityIntent.putExtra(Const.SCHEME_SEND_POINT_USER_NAME, getDecodeString(endStr));
            } else if (content.contains(Const.SCHEME_SEND_POINT_USER_POINT)) {
                nextActivityIntent.putExtra(Const.SCHEME_SEND_POINT_USER_POINT, endStr);
            }
        }

        return nextActivityIntent;
    }

    /**
     * Returns true only when the point text has at least one character that is not whitespace.
     */
    private boolean validateUserInfo(String userPoint) {
        boolean isValid = false;
        if (!StringUtil.isEmptyOrWhiteSpace(userPoint)) {
            isValid = true;
        }
        return isValid;
    }

    public Context getContext() {
        // Unlike loadUrl, this does not guard against a null WebView.
        return webView.getContext();
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        // Guards against a null WebView, so the page callbacks that go through here never
        // dereference it.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public WebActivity getWebActivity() {
        return webActivity;
    }

    public void setWebActivity(WebActivity webActivity) {
        this.webActivity = webActivity;
    }
}
