package kr.co.calvedor.userfront.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.activity.CouponActivity;
import kr.co.calvedor.userfront.activity.IntroActivity;
import kr.co.calvedor.userfront.activity.PickupActivity;
import kr.co.calvedor.userfront.bean.PushBean;

/** Job 13: a push delivered as the push service's broadcast, reaching the receiver through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ParsePushReceiverTest {

	private static final String ORDER = "{\"productName\":\"Latte\",\"storeName\":\"Gangnam\",\"count\":1,\"orderNum\":\"A-17\",\"message\":\"Ready\"";
	private static final String COUPON = "{\"couponImage\":\"http://127.0.0.1:1/c.png\",\"couponTitle\":\"Free cake\",\"period\":\"~12/31\",\"couponNo\":\"1234567812345678\",\"storeName\":\"Gangnam\"";

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The foreground process's packages, as ActivityManager reports them. */
	private void foreground(String... packages) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		info.pkgList = packages;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}

	private void push(String action, String json) {
		app.sendBroadcast(new Intent(action).putExtra("com.parse.Data", json));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushInFrontOpensThePopup() {
		foreground(app.getPackageName());
		push("com.calvedor.PICKUP", ORDER + ",\"badge\":\"1\"}");
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PickupActivity.class.getName(), popup.getComponent().getClassName());
		assertTrue(popup.getBooleanExtra("pushAppStatus", false));
		PushBean bean = (PushBean) popup.getSerializableExtra("intentPushData");
		assertEquals("Latte", bean.getProductName());
		assertEquals("com.calvedor.PICKUP", bean.getActionName());
		assertEquals(1, Host.prefs().getInt("badgeCount"));
		assertEquals(0, notifications.getActiveNotifications().length);

		push("com.calvedor.COUPON", COUPON + ",\"badge\":\"1\"}");
		assertEquals(CouponActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, Host.prefs().getInt("badgeCount"));
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void pushBehindGivesANotificationInThePushLanguage() {
		foreground("com.other.app");
		push("com.calvedor.COUPON", COUPON + ",\"language\":\"ZH\"}");
		assertNull(shadowOf(app).getNextStartedActivity());
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("优惠券已到达", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Gangnam 发送了 Free cake 优惠券。", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("&returnUrl=mypage", open.getStringExtra("mypage"));

		Host.prefs().put("languageStatus", "KO");
		push("com.calvedor.RESVREJECT", "{\"resvDt\":\"12/24 19:00\",\"storeName\":\"Gangnam\",\"count\":2,\"orderNum\":\"R-1\",\"message\":\"Full\"}");
		notification = shadowOf(notifications).getNotification(1);
		assertEquals("예약이 거절되었습니다", notification.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void pushOffDropsCouponsAndBadPayloadsShowNothing() {
		foreground(app.getPackageName());
		Host.prefs().put("pushStatus", false);
		push("com.calvedor.COUPON", COUPON + "}");
		assertNull(shadowOf(app).getNextStartedActivity());
		push("com.calvedor.MENU", ORDER + "}");
		assertEquals(PickupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		push("com.calvedor.CANCEL", "{\"storeName\":\"Gangnam\"}");
		push("com.calvedor.PICKUP", "not json");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, notifications.getActiveNotifications().length);
	}
}
