/*
 * Checks the two popups a push opens, PickupActivity and CouponActivity, each fed a PushBean and a
 * "pushAppStatus" flag through popup. The pickup test checks texts chosen by the bean's action
 * name and language, and where the OK button leads for each flag. The coupon test serves a PNG
 * from a local HttpServer held back by a latch. That lets it see the placeholder drawable before
 * the download ends, the cropped picture after it, and a grey fallback when the download fails.
 * Native graphics mode gives real pixels for the barcode and image checks.
 */
package kr.co.calvedor.userfront.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.bean.PushBean;
import kr.co.calvedor.userfront.view.BitmapCropDrawable;

/** Jobs 14 and 15: the pickup and coupon popups a push opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushPopupTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The colour the drawable draws at the centre of a 60 x 60 box. */
	private static int centre(Drawable drawable) {
		// Drawing into a fixed 60 x 60 ARGB box and sampling (30, 30) gives a colour that does not
		// depend on the view's size, so a cropped drawable is judged by its centre only.
		Bitmap box = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 60, 60);
		drawable.draw(new Canvas(box));
		return box.getPixel(30, 30);
	}

	private static Intent popup(Class<?> cls, PushBean bean, boolean appRunning) {
		// The appRunning value goes in under "pushAppStatus"; the pickup test shows false makes OK
		// open the intro and true only closes the popup.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("intentPushData", bean).putExtra("pushAppStatus", appRunning);
	}

	@Test
	public void pickupShowsTheOrderInThePushLanguage() {
		PushBean bean = new PushBean();
		// Action "com.calvedor.MENU" with language "ZH" selects the Chinese title and button
		// label.
		bean.setActionName("com.calvedor.MENU");
		bean.setLanguage("ZH");
		bean.setProductName("Latte");
		bean.setStoreName("Gangnam");
		bean.setOrderNum("A-17");
		bean.setMessage("Ready");
		PickupActivity pickup = Host.open(popup(PickupActivity.class, bean, false));
		assertEquals("菜单已备好", text(pickup, R.id.popup_push_main_title));
		assertEquals("Latte", text(pickup, R.id.popup_pickup_menu_name));
		assertEquals("Gangnam", text(pickup, R.id.popup_pickup_store_name));
		assertEquals("A-17", text(pickup, R.id.popup_pickup_order_num));
		assertEquals("Ready", text(pickup, R.id.popup_push_main_message));
		assertEquals("确认", text(pickup, R.id.btn_pickup_ok));

		// With the app not running, OK opens IntroActivity carrying the mypage extra
		// "&returnUrl=mypage" and finishes the popup.
		pickup.findViewById(R.id.btn_pickup_ok).performClick();
		Intent intro = shadowOf(pickup).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("&returnUrl=mypage", intro.getStringExtra("mypage"));
		assertTrue(pickup.isFinishing());

		// The reservation action with no language gets the Korean title, and with the app running
		// OK only finishes.
		bean.setActionName("com.calvedor.RESV");
		bean.setLanguage(null);
		pickup = Host.open(popup(PickupActivity.class, bean, true));
		assertEquals("예약 확정", text(pickup, R.id.popup_push_main_title));
		pickup.findViewById(R.id.btn_pickup_ok).performClick();
		assertNull(shadowOf(pickup).getNextStartedActivity());
		assertTrue(pickup.isFinishing());

		// Opened without any bean, the popup finishes at once.
		assertTrue(Host.open(PickupActivity.class).isFinishing());
	}

	@Test
	public void couponShowsItsBarcodeAndImage() throws Exception {
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system choose a free port. The handler waits on the release latch before
		// replying, so the coupon's image request stays pending until the test counts it down.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		CountDownLatch release = new CountDownLatch(1);
		server.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Only "/cake 1.png" gets 200; getPath returns the decoded path, so the literal space
			// in the coupon URL must arrive as a space. Any other path gets 404 with the same PNG
			// body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/cake 1.png") ? 200 : 404, png.size());
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(png.toByteArray());
			}
		});
		server.start();
		try {
			PushBean bean = new PushBean();
			bean.setStoreName("Gangnam");
			bean.setCouponTitle("Free cake");
			bean.setCouponDate("~12/31");
			bean.setCouponBarcodeNumber("1234567812345678");
			bean.setCouponImage("http://127.0.0.1:" + server.getAddress().getPort() + "/cake 1.png");
			CouponActivity coupon = Host.open(popup(CouponActivity.class, bean, false));
			assertEquals("Gangnam", text(coupon, R.id.popup_coupon_title));
			assertEquals("Free cake", text(coupon, R.id.popup_coupon_name));
			assertEquals("~12/31", text(coupon, R.id.popup_coupon_date));
			// Sixteen digits grouped in fours, each group followed by a space.
			assertEquals("1234 5678 1234 5678 ", text(coupon, R.id.popup_coupon_barcode_num));

			// Unlike the barcode screen, this image is not turned: row 150 is compared column by
			// column with the 800 x 300 encoding.
			Bitmap barcode = ((BitmapDrawable) ((ImageView) coupon.findViewById(R.id.popup_coupon_barcode)).getDrawable()).getBitmap();
			BitMatrix expected = new MultiFormatWriter().encode("1234567812345678", BarcodeFormat.CODE_128, 800, 300);
			for (int x = 0; x < 800; x++) {
				assertEquals("column " + x, expected.get(x, 150) ? Color.BLACK : Color.WHITE, barcode.getPixel(x, 150));
			}

			ImageView image = (ImageView) coupon.findViewById(R.id.popup_coupon_image);
			// While the latch holds the reply, the image view shows the badge_per resource.
			assertEquals(R.drawable.badge_per, shadowOf(image.getDrawable()).getCreatedFromResId());
			// Releasing the latch lets the download finish; the view then holds a
			// BitmapCropDrawable whose centre is the blue picture.
			release.countDown();
			Host.runUntil(() -> image.getDrawable() instanceof BitmapCropDrawable);
			assertEquals(Color.BLUE, centre(image.getDrawable()));

			// Tapping the detail area opens IntroActivity and finishes the coupon popup.
			coupon.findViewById(R.id.popup_coupon_detail_area).performClick();
			assertEquals(IntroActivity.class.getName(), shadowOf(coupon).getNextStartedActivity().getComponent().getClassName());
			assertTrue(coupon.isFinishing());

			// The 404 path makes the download fail; the view still ends with a BitmapCropDrawable,
			// grey 0xFFBDBDBD at its centre.
			bean.setCouponImage("http://127.0.0.1:" + server.getAddress().getPort() + "/gone.png");
			CouponActivity failed = Host.open(popup(CouponActivity.class, bean, true));
			ImageView fallback = (ImageView) failed.findViewById(R.id.popup_coupon_image);
			Host.runUntil(() -> fallback.getDrawable() instanceof BitmapCropDrawable);
			assertEquals(0xFFBDBDBD, centre(fallback.getDrawable()));
		} finally {
			// Counting down again lets any waiting handler reply before stop(0); extra countDown
			// calls at zero do nothing.
			release.countDown();
			server.stop(0);
		}
	}
}
