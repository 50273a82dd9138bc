/*
 * Hosts the app's main web page in a WebView with a splash image over it, and passes native events
 * to the page. onCreate builds the start URL from the stored language, the launch intent's data
 * and extra query parameters, then loads it. When the splash image finishes loading, a check one
 * second later opens the tutorial once. The static backUrl decides what the back key does. Results
 * from the gallery and the recording screen are kept in the path fields and reported to the page
 * through window.ufpocket JavaScript calls, and a pending payment URL is loaded on the next
 * resume.
 */
package kr.co.calvedor.userfront.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.listener.BarcodeViewListener;
import kr.co.calvedor.userfront.media.picture.OpenPictureManager;
import kr.co.calvedor.userfront.util.FileUtil;
import kr.co.calvedor.userfront.util.LoadImageUrl;
import kr.co.calvedor.userfront.util.LocationInfo;
import kr.co.calvedor.userfront.util.PocketUtil;
import kr.co.calvedor.userfront.util.SharedPref;
import kr.co.calvedor.userfront.view.SplashManager;
import kr.co.calvedor.userfront.web.PocketWebChromeClient;
import kr.co.calvedor.userfront.web.PocketWebViewClient;

/**
 * 프로젝트 메인 activity 클래스
 *
 */
public class WebActivity extends Activity {
	private OpenPictureManager openPictureManager;
	private String imageFilePath;
	private String audioFilePath;
	private String returnPayUrl; // 결제 후 호출될 url
	/**
	 * Stays true for 2000 ms after the first back press on the app-finish URL; a second press
	 * inside that window finishes the activity.
	 */
	private boolean isFinish; // back key를 이용하여 종료할 경우 backUrl이 appFinish이면 종료한다는 메시지 출력 후 다시 back key를 눌러야 종료된다.
	
	/**
	 * Static, so every instance shares it; loadBackKeyUrl empties it after each use.
	 */
	public static String backUrl = Const.SCHEME_BACK_URL_APP_FINISH; // back key를 눌렀을 때 처리할 URL을 저장
	
	private LoadImageUrl.LoadImageCallback loadImageCallback = new LoadImageUrl.LoadImageCallback() {
		
		@Override
		public void finish(View view) {
			new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// Runs 1000 ms after the splash callback; the isFinishing check keeps the
					// tutorial from opening over a closing screen.
					if (!WebActivity.this.isFinishing()) { // 그 사이에 닫힌 화면에서는 열지 않는다
						WebActivity.this.checkTutorial();
					}
					return false;
				}
			}).sendEmptyMessageDelayed(0, 1000l);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		initView();

		WebView webView = (WebView) findViewById(R.id.web_view);
		webSetting(webView);
		webView.loadUrl(getWebUrl());
	}
	
	private void checkTutorial() {
		SharedPref pref = new SharedPref(this, Const.PREF_PRIVATE_KEY);
		boolean showTutorial = pref.getBoolean(Const.PREF_IS_TUTORIAL, false);

		if (!showTutorial) {
			String lang = pref.getString(Const.PREF_LANGUAGE, "KO");
			// The flag is written before the tutorial starts, so it opens at most once for the
			// stored preferences.
			pref.put(Const.PREF_IS_TUTORIAL, true);
			showTutorial(lang);
		}
	}

	private void showTutorial(String lang) {
		Intent intent = new Intent(this, TutorialActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.no_change, R.anim.no_change);
	}
	
	private void initView() {
		ImageView imageView = (ImageView) findViewById(R.id.intro_bg_image);
		String lang = new SharedPref(this, Const.PREF_PRIVATE_KEY).getString(Const.PREF_LANGUAGE);

		// Only "ZH", in any case, swaps the splash drawable; other languages keep the layout's
		// default image.
		if ("ZH".equalsIgnoreCase(lang)) {
			int resourceId = super.getResources().getIdentifier("splash_720_01_zh", "drawable", super.getPackageName());
			imageView.setImageResource(resourceId);
		}

		new SplashManager(this, imageView, loadImageCallback).init();

		findViewById(R.id.btn_barcode).setOnClickListener(new BarcodeViewListener());

		// When launched through the "paopao" scheme, the loading background is hidden.
		if (this.getIntent().getScheme() != null && this.getIntent().getScheme().equals("paopao")) {
			findViewById(R.id.main_loading_bg_image).setVisibility(View.GONE);
		}
	}
	
	private String getWebUrl() {
		SharedPref pref = new SharedPref(this, Const.PREF_PRIVATE_KEY);
		String url;
		String languageValue = "?lang=" + pref.getString(Const.PREF_LANGUAGE, "KO");
		
		url = Const.getMainUrl(this) + languageValue;
		Intent intent = this.getIntent();
		String param = intent.getDataString();
		// Example: with language KO the base is the main URL plus "?lang=KO". If the intent data
		// contains "http" and the part from its first "http" has the main URL's host, that part
		// replaces the whole URL, dropping the lang parameter. Otherwise the base gets the
		// checkLoginUrl parameters.
		String host = Uri.parse(url).getHost();
		if (!StringUtil.isEmptyOrWhiteSpace(param)) {
			// 앱 서버의 페이지 링크만 열고, 다른 링크는 메인 페이지를 연다
			if (param.contains("http") && host != null && host.equalsIgnoreCase(Uri.parse(param.substring(param.indexOf("http"))).getHost())) {
				url = param.substring(param.indexOf("http"));
			} else {
				url += checkLoginUrl();
			}
		} else {
			url += checkLoginUrl();
		}
		return url;
	}
	
	private String checkLoginUrl() { // 로그인 처리 필요시 (자동로그인..등)
		String push = "";
		SharedPref pref = new SharedPref(this, Const.PREF_PRIVATE_KEY);
		String userId = pref.getString(Const.PREF_USER_ID, "");
		String userPwd = pref.getString(Const.PREF_USER_PWD, "");
		Location location = LocationInfo.getInstance(this).getLocation();

		if (!StringUtil.isEmptyOrWhiteSpace(userId) && !StringUtil.isEmptyOrWhiteSpace(userPwd)) {
			String parseObjectId = pref.getString(Const.PREF_PARSE_KEY, "");
			push += "&id=" + userId + "&pwd=" + userPwd + "&objectId=" + parseObjectId + "&device=android";
		}
		
		// Without a known location both coordinates are sent as zero, giving
		// "&latitude=0.0&longitude=0.0".
		double latitude = 0, longitude = 0;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		push += "&latitude=" + latitude + "&longitude=" + longitude;
		
		// The "mypage" extra is appended verbatim after the coordinates, so it needs its own
		// leading "&" to form a separate parameter.
		String mypage = this.getIntent().getStringExtra("mypage");
		
		if (!StringUtil.isEmpty(mypage)) {
			push += mypage;
		}

		return push;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void webSetting(WebView webView) {
		WebSettings setting = webView.getSettings();
		setting.setSaveFormData(true);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setSupportZoom(false);
		setting.setGeolocationEnabled(true);

		// Each "Android" in the default user agent gains a "MobileApp " prefix.
		setting.setUserAgentString(setting.getUserAgentString().replace("Android", "MobileApp Android"));

		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new PocketWebViewClient());
		webView.setWebChromeClient(new PocketWebChromeClient(this));
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// A backUrl containing the JavaScript scheme is run and cleared. The app-finish value
		// needs two presses within 2000 ms: the first shows a guide message and returns false, and
		// the second calls the page's appFinish, then onBackPressed. Any other value is loaded and
		// cleared. An empty backUrl does nothing, and the key still counts as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebView view = (WebView) findViewById(R.id.web_view);
			
			if (!StringUtil.isEmptyOrWhiteSpace(backUrl)) {
				if (backUrl.contains(Const.SCHEME_BACK_URL_JAVASCRIPT)) {
					this.loadBackKeyUrl(view);
				} else {
					if (backUrl.equalsIgnoreCase(Const.SCHEME_BACK_URL_APP_FINISH)) {
						if (!isFinish) {
							isFinish = true;
							PocketUtil.message(this, R.string.back_key_press_guide_message);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
	
								@Override
								public void run() {
									isFinish = false;
								}
							}, 2000);
							
							return !result;
						}
						
						this.sendJavascriptFinishApp();

						super.onBackPressed();
					} else {
						this.loadBackKeyUrl(view);
					}
				}
			}	
		} else {
			// Keys other than back get the default handling.
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	private void loadBackKeyUrl(WebView view) {
		// Because the URL is cleared after loading, later back presses do nothing until backUrl is
		// set again.
		view.loadUrl(backUrl);
		backUrl = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Const.RESULT_CODE_GALLARY) {
				// A null result intent passes a null Uri to getImagePath; the OpenPictureManager
				// must already have been set through its setter.
				Uri uri = data == null ? null : data.getData();
				this.setImageFilePath(this.getOpenPictureManager().getImagePath(uri));
				this.sendJavascriptMediaFlag("Image", "Y");
			} else if (requestCode == Const.RECORD_RESULTCODE) {
				// Audio counts as attached only when the recorded file exists.
				if (FileUtil.fileCheck(Const.RECORD_FILE_PATH)) {
					this.setAudioFilePath(Const.RECORD_FILE_PATH);
					this.sendJavascriptMediaFlag("Audio", "Y");
				}
			}
		} else if (resultCode == Const.RECORD_DELETE_RESULT) {
			// A delete result from the recording screen clears the audio path and reports "N" to
			// the page.
			if (requestCode == Const.RECORD_RESULTCODE) {
				this.setAudioFilePath("");
				this.sendJavascriptMediaFlag("Audio", "N");
			}
		}
	}
	
	private void sendJavascriptMediaFlag(String type, String flag) {
		WebView webView = (WebView) findViewById(R.id.web_view);
		// Example: ("Audio", "Y") loads javascript:window.ufpocket.regAudioFlag('Y').
		webView.loadUrl("javascript:window.ufpocket.reg" + type + "Flag('" + flag + "')");
	}
	
	private void sendJavascriptFinishApp() {
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl("javascript:window.ufpocket.appFinish()");
	}

	@Override
	protected void onStart() {
		super.onStart();

		SharedPref pref = new SharedPref(this, Const.PREF_PRIVATE_KEY);
		boolean checkLocation = pref.getBoolean(Const.PREF_MOVE_SYSTEM_LOCATION, false);
		// The flag shows the location toast once and is then reset to false.
		if (checkLocation) {
			PocketUtil.message(this, R.string.toast_check_location);
			pref.put(Const.PREF_MOVE_SYSTEM_LOCATION, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The badge count is reset to 0 on every resume.
		PocketUtil.setBadgeCount(this, 0);

		// The pending payment URL is loaded once and then cleared, so later resumes do not reload
		// it.
		if(!StringUtil.isEmpty(returnPayUrl)){
			WebView loadView = (WebView) findViewById(R.id.web_view);
			if(loadView != null){
				loadView.loadUrl(returnPayUrl);
				returnPayUrl = "";
			}
		}
	}
	
	public void setReturnPayLoadUrl(String url){
		returnPayUrl = url;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		findViewById(R.id.main_loading_bg_image).removeCallbacks(null);
	}
	
	public OpenPictureManager getOpenPictureManager() {
		return openPictureManager;
	}

	public void setOpenPictureManager(OpenPictureManager openPictureManager) {
		this.openPictureManager = openPictureManager;
	}

	public String getImageFilePath() {
		return imageFilePath;
	}

	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}

	public String getAudioFilePath() {
		return audioFilePath;
	}

	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}

}
