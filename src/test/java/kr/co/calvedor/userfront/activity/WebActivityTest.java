/*
 * Tests the main web screen: the login URL built from stored preferences, location and the mypage
 * extra; deep links; the chrome client's loading dialog, splash fade and geolocation grant;
 * back-key handling through the static backUrl; and the barcode button, location toast and badge
 * reset. setUp resets location, stores the server address and sets backUrl to "appFinish" before
 * each test. backUrl is static, so a value left by an earlier test would otherwise change the back
 * key's behaviour.
 */
package kr.co.calvedor.userfront.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.view.LoadingProgress;

/** Job 5: the main web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * Base of every login URL checked here; the deep-link test accepts a target on this same host
	 * and port.
	 */
	private static final String SERVER = "http://127.0.0.1:8080/svc";

	@Before
	public void setUp() {
		Host.resetLocation();
		Host.prefs().put("serverValue", SERVER);
		WebActivity.backUrl = "appFinish";
	}

	private static String loaded(WebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	@Test
	public void mainScreenLoadsTheLoginUrlAndOpensTheTutorialOnce() {
		Host.prefs().put("languageStatus", "ZH");
		Host.prefs().put("userId", "kim");
		Host.prefs().put("userPwd", "pw");
		Host.prefs().put("parseObjectId", "obj1");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.25);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("mypage", "&returnUrl=mypage");

		WebActivity web = Host.open(intent);
		// Query order is lang, id, pwd, objectId, device, latitude and longitude, then the mypage
		// extra appended as given; 37.5 and 127.25 come from the last known GPS location.
		assertEquals(SERVER + "/login?lang=ZH&id=kim&pwd=pw&objectId=obj1&device=android&latitude=37.5&longitude=127.25&returnUrl=mypage", loaded(web));

		// The first open starts the tutorial and sets isTutorial; a second open, watched for 3 s,
		// starts nothing.
		Intent tutorial = Host.nextStarted(web);
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertTrue(Host.prefs().getBoolean("isTutorial"));
		WebActivity again = Host.open(WebActivity.class);
		long end = System.currentTimeMillis() + 3000;
		Host.runUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void deepLinkLoadsItsUrlAndHidesTheSplash() {
		// The link's target parameter carries the page URL; it is loaded and the splash hidden at
		// once.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("paopao://open?target=http://127.0.0.1:8080/store/3"));
		intent.setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
		WebActivity web = Host.open(intent);
		assertEquals("http://127.0.0.1:8080/store/3", loaded(web));
		assertEquals(View.GONE, web.findViewById(R.id.main_loading_bg_image).getVisibility());

		// A link to another site opens the app's own main page instead.
		intent.setData(Uri.parse("paopao://open?target=http://shop.example/store/3"));
		// With no user preferences set here, the login URL has only lang KO and zero coordinates.
		assertEquals(SERVER + "/login?lang=KO&latitude=0.0&longitude=0.0", loaded(Host.open(intent)));
	}

	@Test
	public void chromeClientShowsLoadingFadesTheSplashAndGrantsLocation() {
		WebActivity web = Host.open(WebActivity.class);
		WebView view = (WebView) web.findViewById(R.id.web_view);
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		View overlay = web.findViewById(R.id.main_loading_bg_image);

		// Progress 100 while the splash is up starts a fade: still visible right after, GONE
		// later.
		chrome.onProgressChanged(view, 100);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Host.runUntil(() -> overlay.getVisibility() == View.GONE);

		// Below 100 a LoadingProgress dialog shows; reaching 100 dismisses it.
		chrome.onProgressChanged(view, 30);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingProgress);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		chrome.onProgressChanged(view, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		final boolean[] granted = new boolean[1];
		// The prompt answers through the callback with allow true.
		chrome.onGeolocationPermissionsShowPrompt("http://shop.example", new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				granted[0] = allow;
			}
		});
		assertTrue(granted[0]);
	}

	@Test
	public void backKeyFollowsTheBackUrl() {
		WebActivity web = Host.open(WebActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// With backUrl "appFinish", a first press only toasts and returns false. After 2.1 s a
		// press counts as a first press again, and a second press right after it calls the page's
		// appFinish() and finishes.
		assertFalse(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(web.getString(R.string.back_key_press_guide_message), ShadowToast.getTextOfLatestToast());
		assertFalse(web.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("javascript:window.ufpocket.appFinish()", loaded(web));
		assertTrue(web.isFinishing());

		web = Host.open(WebActivity.class);
		// Any other backUrl, a javascript: or an http URL, is loaded once and then cleared to "".
		WebActivity.backUrl = "javascript:history.back()";
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("javascript:history.back()", loaded(web));
		assertEquals("", WebActivity.backUrl);
		WebActivity.backUrl = "http://shop.example/store/list";
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("http://shop.example/store/list", loaded(web));
		assertEquals("", WebActivity.backUrl);
		assertFalse(web.isFinishing());
	}

	@Test
	public void barcodeButtonLocationToastAndBadge() {
		// moveSystemLocation true shows the location toast and is reset to false; badgeCount is
		// reset to 0 and broadcast as BADGE_COUNT_UPDATE.
		Host.prefs().put("moveSystemLocation", true);
		Host.prefs().put("badgeCount", 4);
		WebActivity web = Host.open(WebActivity.class);
		assertEquals(web.getString(R.string.toast_check_location), ShadowToast.getTextOfLatestToast());
		assertFalse(Host.prefs().getBoolean("moveSystemLocation"));
		assertEquals(0, Host.prefs().getInt("badgeCount"));
		Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(0, badge.getIntExtra("badge_count", -1));

		// Online, the barcode button asks the page through sendPoint(); offline it opens
		// BarcodeActivity directly.
		web.findViewById(R.id.btn_barcode).performClick();
		assertEquals("javascript:window.ufpocket.sendPoint()", loaded(web));
		Host.offline();
		web.findViewById(R.id.btn_barcode).performClick();
		assertEquals(BarcodeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
