package kr.co.calvedor.userfront.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.parse.ParseInstallation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.BarcodeActivity;
import kr.co.calvedor.userfront.activity.WebActivity;

/** Jobs 6, 7 and 9: the ufpocket:// bridge and the page links, played through WebActivity's own WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

	private ActivityController<WebActivity> controller;
	private WebActivity web;
	private WebView view;
	private WebViewClient client;

	@Before
	public void setUp() {
		Host.resetLocation();
		Host.prefs().put("serverValue", "http://127.0.0.1:8080/svc");
		controller = Robolectric.buildActivity(WebActivity.class).setup();
		web = controller.get();
		view = (WebView) web.findViewById(R.id.web_view);
		client = shadowOf(view).getWebViewClient();
	}

	@After
	public void unpaid() {
		PayTask.setResultStatus("6001");
	}

	/** The page opens the URL; answers what the WebView was told to load. */
	private String page(String url) {
		assertTrue(client.shouldOverrideUrlLoading(view, url));
		return shadowOf(view).getLastLoadedUrl();
	}

	private Intent started() {
		return shadowOf(web).getNextStartedActivity();
	}

	@Test
	public void accountAndSettings() {
		page("ufpocket://saveUserInfo?id=kim&password=pw&barcode=123456789012345678&name=%ED%99%8D%EA%B8%B8%EB%8F%99");
		assertEquals("kim", Host.prefs().getString("userId"));
		assertEquals("pw", Host.prefs().getString("userPwd"));
		assertEquals("123456789012345678", Host.prefs().getString("barcodeNumber"));
		assertEquals("홍길동", Host.prefs().getString("barcodeName"));
		page("ufpocket://saveUserInfo?id=&password=pw2");
		assertEquals("kim", Host.prefs().getString("userId"));
		assertEquals("pw2", Host.prefs().getString("userPwd"));
		page("ufpocket://removeUserInfo");
		assertEquals("", Host.prefs().getString("userId"));
		assertEquals("", Host.prefs().getString("userPwd"));

		assertEquals("javascript:window.ufpocket.getObjectId('" + ParseInstallation.getCurrentInstallation().getObjectId() + "')",
				page("ufpocket://requestObjectId"));
		assertEquals("javascript:window.ufpocket.sendVersionInfo('1.0')", page("ufpocket://sendVersionInfo"));
		assertEquals("javascript:window.ufpocket.getPushState('Y')", page("ufpocket://currentPushState"));
		page("ufpocket://updatePushState");
		assertEquals("javascript:window.ufpocket.getPushState('N')", page("ufpocket://currentPushState"));

		page("ufpocket://localeSetting=ZH");
		assertEquals("ZH", Host.prefs().getString("languageStatus"));
		assertEquals("确认", web.getString(R.string.popup_confirm));

		page("ufpocket://changeBackUrl?url=javascript:goBack()");
		assertEquals("javascript:goBack()", WebActivity.backUrl);

		View barcode = web.findViewById(R.id.btn_barcode);
		client.onPageFinished(view, "http://127.0.0.1:8080/svc/store/list");
		assertEquals(View.VISIBLE, barcode.getVisibility());
		client.onPageFinished(view, "http://127.0.0.1:8080/svc/store/detail");
		assertEquals(View.GONE, barcode.getVisibility());
	}

	@Test
	public void locationWithAProviderOn() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		assertEquals("javascript:window.ufpocket.getPosition(31.25, 121.5)", page("ufpocket://requestPosition"));
		assertEquals(web.getString(R.string.toast_get_location), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertEquals("javascript:window.ufpocket.getPosition(31.25, 121.5)", page("ufpocket://requestPositionMap"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void locationWithEveryProviderOffAsksForTheSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		assertEquals("javascript:window.ufpocket.getPosition(0.0, 0.0)", page("ufpocket://requestPosition"));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());

		Host.resetLocation();
		setUp();
		page("ufpocket://requestPositionMap");
		popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Host.prefs().getBoolean("moveSystemLocation"));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		assertFalse(popup.isShowing());
	}

	@Test
	public void linksOpenTheirIntents() {
		page("ufpocket://openfileview=http://map.example/file.pdf");
		assertEquals("http://map.example/file.pdf", started().getDataString());
		page("ufpocket://showCompanyInfo=http://shop.example/company");
		assertEquals("http://shop.example/company", started().getDataString());

		page("ufpocket://sendPoint?name=%ED%99%8D&point=12500");
		Intent barcode = started();
		assertEquals(BarcodeActivity.class.getName(), barcode.getComponent().getClassName());
		assertEquals("12500", barcode.getStringExtra("point="));

		assertEquals("http://pay.example/payment?no=1", page("ufpocket://inicisBill=http://pay.example/payment?no=1"));

		assertTrue(client.shouldOverrideUrlLoading(view, "tel:0212345678"));
		assertEquals(Intent.ACTION_DIAL, started().getAction());
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@shop.example"));
		assertEquals(Intent.ACTION_SENDTO, started().getAction());
		assertTrue(client.shouldOverrideUrlLoading(view, "link:http://shop.example/notice"));
		assertEquals("http://shop.example/notice", started().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(view, "ispmobile://pay?INIMX=1"));
		assertEquals("ispmobile://pay?INIMX=1", started().getDataString());
		assertFalse(web.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(view, "intent://pay#Intent;scheme=kpay;package=kr.pay.app;end"));
		assertEquals("market://search?q=pname:kr.pay.app", started().getDataString());
		assertFalse(client.shouldOverrideUrlLoading(view, "http://shop.example/store/list"));

		// A phone with no app for these links: the page stays, and the payment module's install
		// button shows its download page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:0212345678"));
		assertFalse(client.shouldOverrideUrlLoading(view, "intent://pay#Intent;scheme=kpay;package=kr.pay.app;end"));
		assertTrue(client.shouldOverrideUrlLoading(view, "ispmobile://pay"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntil(() -> "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp".equals(shadowOf(view).getLastLoadedUrl()));
		assertFalse(web.isFinishing());
	}

	@Test
	public void paymentsReturnToTheirUrls() {
		page("ufpocket://requestPocketPayment?order=7&returnUrl=http://shop.example/payment/done");
		assertEquals("market://details?id=kr.co.calvedor.pay", started().getDataString());
		controller.pause().stop().restart().start().resume();
		assertEquals("http://shop.example/payment/done", shadowOf(view).getLastLoadedUrl());

		String payment = "ufpocket://payment=partner%3D%222088%22%26total_fee%3D%221.00%22&sign=abc%3D&successUrl=\"http://shop.example/ok\"&failUrl=\"http://shop.example/fail\"";
		assertTrue(client.shouldOverrideUrlLoading(view, payment));
		Host.runUntil(() -> "http://shop.example/fail".equals(shadowOf(view).getLastLoadedUrl()));

		PayTask.setResultStatus("9000");
		assertTrue(client.shouldOverrideUrlLoading(view, payment));
		Host.runUntil(() -> "http://shop.example/ok".equals(shadowOf(view).getLastLoadedUrl()));
	}
}
