/*
 * Runs the launch splash: fixes the resource language, swaps in a Chinese splash image when
 * needed, starts LocationService, and records the Parse installation object id in preferences.
 * With a network it requests the server version through HttpManager; updateCallback passes the
 * reply to updatePocket, which either shows an update dialog or posts a delayed handler message
 * that leads through moveNext to WebActivity. Without a network it opens BarcodeActivity if a
 * barcode number is stored locally, otherwise shows a network error dialog. onDestroy drains the
 * handler so a pending delayed move cannot start WebActivity after the activity is gone.
 */
package kr.co.calvedor.userfront.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.calvedor.framework.http.HttpManager;
import kr.co.calvedor.framework.http.action.HttpCallback;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.util.LogUtil;
import kr.co.calvedor.framework.util.NetworkUtil;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.bean.VersionInfo;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.dialog.PocketDialog;
import kr.co.calvedor.userfront.service.LocationService;
import kr.co.calvedor.userfront.util.PocketHttp;
import kr.co.calvedor.userfront.util.PocketUtil;
import kr.co.calvedor.userfront.util.SharedPref;

/**
 * <pre>
 * 1. 패키지명 : kr.co.calvedor.userfront.activity
 * 2. 클래스명 : IntroActivity.java
 * </pre>
 **/
public class IntroActivity extends Activity {

	/**
	 * <pre>
	 * 각 Handler Process Constant
	 * </pre>
	 */
	private final int HANDLER_MESSAGE_INTRO = 1001;

	private final int HANDLER_MESSAGE_BARCODE = 1002;

	/**
	 * <pre>
	 * 버전 정보를 가져오기위한 Callback
	 * </pre>
	 */
	private HttpCallback updateCallback = new HttpCallback() {

		@Override
		public void onSuccess(Object result) {
			updatePocket(result);
		}

		@Override
		public void onFail(int errorCode) {
			PocketHttp.showHttpErrorMessage(IntroActivity.this, errorCode);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intro);
		// checkLanguage must run first: on a first launch it is what writes PREF_LANGUAGE, which
		// checkIntroLanguage then reads.
		checkLanguage();
		checkIntroLanguage();
		startLocationService();
		setParseAnalytice();

		if (NetworkUtil.isNetworkConnected(this)) {
			versionCheck();
		} else {
			setCheckBarcodInfo();
		}

	}

	private void checkIntroLanguage() {
		SharedPref pref = new SharedPref(this,
				Const.PREF_PRIVATE_KEY);

		String lang = pref.getString(Const.PREF_LANGUAGE);

		// Only Chinese gets a different splash; the drawable is looked up by name at runtime
		// rather than through R.
		if ("ZH".equalsIgnoreCase(lang)) {

			int resourceId = super.getResources().getIdentifier("splash_720_01_zh", "drawable",
					super.getPackageName());

			ImageView splashImg=(ImageView) findViewById(R.id.intro_bg_image);
			
			splashImg.setImageResource(resourceId);
		}
	}

	/**
	 * <pre>
	 * 위치 정보 서비스(LocationService) 실행
	 * </pre>
	 */
	private void startLocationService() {
		startService(new Intent(this, LocationService.class));
	}

	private void checkLanguage() {

		SharedPref pref = new SharedPref(this,
				Const.PREF_PRIVATE_KEY);

		String lang = pref.getString(Const.PREF_LANGUAGE);

		if (StringUtil.isEmptyOrWhiteSpace(lang)) {

			// The device locale is consulted only while no language is saved; any language other
			// than Chinese is stored as "KO", and Chinese is stored as the locale returns it
			// (lowercase "zh"), which is why every comparison uses equalsIgnoreCase.
			Locale langStatus = this.getResources().getConfiguration().locale;

			lang = langStatus.getLanguage();

			if (!lang.equalsIgnoreCase("ZH")) {
				lang = "KO";
			}
			pref.put(Const.PREF_LANGUAGE, lang);
		}

		LogUtil.e("Locale check >>>>>>>>>>>>>> " + lang);
		PocketUtil.setResourceLanguage(this, lang);

	}

	/**
	 * <pre>
	 * PARSE Analytics 셋팅
	 * </pre>
	 */
	private void setParseAnalytice() {
		Intent intent = getIntent();
		ParseAnalytics.trackAppOpenedInBackground(intent);

		ParseInstallation installation = ParseInstallation
				.getCurrentInstallation();

		String parseObjectId = installation.getObjectId();
		// A new installation has no object id until its first save, so the id is stored from the
		// save callback instead; a failed save stores nothing, and the log below prints null in
		// that case.
		if (parseObjectId == null) {
			installation.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						ParseInstallation installation = ParseInstallation
								.getCurrentInstallation();
						String parseObjectId = installation.getObjectId();
						insertPushKey(parseObjectId);
					}
				}
			});
		} else {
			insertPushKey(parseObjectId);
		}

		Log.e("parseObjectId", "parseObjectId >>>>>>>>>>>>>>>>>> "
				+ parseObjectId);

	}

	/**
	 * <pre>
	 * APP 버전 정보를 가져오기 위한 로직 수행 
	 * </pre>
	 */
	private void versionCheck() {

		/*
		 * 버전 체크 초기값 셋팅
		 */
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Identifies the app type and platform to the version server.
		paramMap.put("type", "pocketm");
		paramMap.put("device", "android");

		PocketHttpData httpBean = new PocketHttpData();
		httpBean.setUrl(Const.getVersionUrl(this));
		httpBean.setParamMap(paramMap);
		httpBean.setHttpCallback(updateCallback);
		httpBean.setUseProgress(false);

		HttpManager httpManager = new HttpManager(this, httpBean);
		httpManager.execute();

	}

	/**
	 * <pre>
	 * 로컬에 있는 사용자의 바코드 정보를 체크
	 * </pre>
	 */
	private void setCheckBarcodInfo() {

		String barcodeNum = new SharedPref(getApplicationContext(),
				Const.PREF_PRIVATE_KEY).getString(Const.PREF_BARCODE_NUMBER);

		if (StringUtil.isEmpty(barcodeNum)) {
			showNetworkErrorAlert();
		} else {
			Intent intent = new Intent(this, BarcodeActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * <pre>
	 * 네트워크 에러 메시지를 출력하기 위한 로직
	 * </pre>
	 */
	private void showNetworkErrorAlert() {
		PocketDialog networkDialog = new PocketDialog(this,
				PocketDialog.DialogType.NETWORK_ERROR);
		networkDialog.show();
	}

	/**
	 * <pre>
	 * 버전 정보를 확인하고 서버 버전이 더 높을 경우 버전업하는 Dialog 노출
	 * @param result
	 * </pre>
	 */
	private void updatePocket(Object result) {

		boolean updateCondition = false;
		int curVersion = 0;
		int chkVersion = 0;

		VersionInfo version = (VersionInfo) PocketHttp.getPocketHttpResult(
				this, result, VersionInfo.class);

		// When the reply cannot be turned into a VersionInfo, neither the dialog nor the delayed
		// move happens.
		if (version != null) {
			// The dot-separated numbers are compared in turn, so "1.10" is newer than "1.9" and
			// older than "2.0"; a missing part counts as 0.
			String serverVersion = version.getVersion();
			String currentVersion = getCurrentVersion();
			// Both versions must be all digits once dots are removed; otherwise updateCondition
			// stays false and the intro proceeds. For example, when getCurrentVersion returns ""
			// the check fails because the pattern needs at least one digit.
			if (StringUtil.isNumeric(currentVersion.replace(".", ""))
					&& StringUtil.isNumeric(serverVersion.replace(".", ""))) {
				LogUtil.e("case1 >>>>>>>>>>>>>>>>> ");

				// A part such as "-+1", or one beyond Integer's range, would still throw here.
				String[] cur = currentVersion.split("\\."), chk = serverVersion.split("\\.");
				// The loop stops at the first part that differs. Current "1.3" against server
				// "1.10": i=0 gives 1 and 1, i=1 gives 3 and 10, the loop ends, and 10 > 3 sets
				// updateCondition.
				for (int i = 0; i < Math.max(cur.length, chk.length) && curVersion == chkVersion; i++) {
					curVersion = i < cur.length ? Integer.valueOf(cur[i]) : 0;
					chkVersion = i < chk.length ? Integer.valueOf(chk[i]) : 0;
				}

				LogUtil.e("curVersion" + curVersion);
				LogUtil.e("chkVersion" + chkVersion);
				if (chkVersion > curVersion)
					updateCondition = true;
			}

			if (updateCondition) {
				PocketDialog versionDialog = new PocketDialog(this,
						PocketDialog.DialogType.VERSION_CHECK);
				versionDialog.show();
			} else {
				// After 1000 ms the handler receives HANDLER_MESSAGE_INTRO and calls moveNext.
				handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_INTRO, 1000);
			}
		}
	}

	/**
	 * <pre>
	 * Intro 후 다음으로 넘어가기위한 로직
	 * </pre>
	 */
	private void moveNext() {
		SharedPref pref = new SharedPref(this,
				Const.PREF_PRIVATE_KEY);
		// Writes the push option back with its current value, defaulting to true, so the key
		// exists after the first launch.
		pref.put(Const.PREF_OPTION_PUSH,
				pref.getBoolean(Const.PREF_OPTION_PUSH, true));
		showWebActivity();

	}

	/**
	 * <pre>
	 * WebActivity를 실행시켜준다
	 * </pre>
	 */
	private void showWebActivity() {
		Intent intent = new Intent(this, WebActivity.class);
		// The mypage extra is set by the coupon and pickup popups; it is forwarded only when
		// non-empty.
		String mypage = getIntent().getStringExtra(
				"mypage");

		LogUtil.d("mypage Intro >>>>>>>>>>>>> " + mypage);
		if (!StringUtil.isEmpty(mypage))
			intent.putExtra("mypage", mypage);
		startActivity(intent);
		overridePendingTransition(R.anim.no_change, R.anim.no_change);
		// Finishing removes the splash from the back stack, so Back from WebActivity does not
		// return here.
		finish();
	}

	/**
	 * <pre>
	 * 현재 APP의 버전 정보 (ex) 1.3
	 * </pre>
	 * 
	 * @return
	 */
	private String getCurrentVersion() {

		// Stays empty if the package lookup fails, which updatePocket treats as non-numeric,
		// skipping the update check.
		String result = "";

		try {

			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			result = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending HANDLER_MESSAGE_INTRO so moveNext cannot run after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private void insertPushKey(String pushKey) {
		if (!StringUtil.isEmptyOrWhiteSpace(pushKey)) {
			SharedPref pref = new SharedPref(this,
					Const.PREF_PRIVATE_KEY);

			String savedPushKey = pref.getString(Const.PREF_PARSE_KEY,"");
			// Writes only when the id differs from the saved one.
			if(!pushKey.equals(savedPushKey)){
				pref.put(Const.PREF_PARSE_KEY, pushKey);
			}
		}
	}

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so messages
	 * are handled on the UI thread, where view and activity calls are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_MESSAGE_INTRO) {
				moveNext();
			} else if (msg.what == HANDLER_MESSAGE_BARCODE) {
				setCheckBarcodInfo();
			}
		}
	};
}
