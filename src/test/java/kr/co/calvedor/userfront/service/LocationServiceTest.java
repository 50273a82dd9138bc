package kr.co.calvedor.userfront.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.LocationInfo;

/** Job 17: the location service keeps asking for fixes every LOCATION_REFRESH_TERM. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	@Test
	public void asksAtOnceAndAgainEachTermUntilDestroyed() {
		Host.resetLocation();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.0);

		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		LocationInfo info = LocationInfo.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(shadow.getLocationUpdateListeners().contains(info));
		shadow.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadow.getLocationUpdateListeners().isEmpty());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Const.LOCATION_REFRESH_TERM));
		assertTrue(shadow.getLocationUpdateListeners().contains(info));
		shadow.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Const.LOCATION_REFRESH_TERM * 2));
		assertEquals(0, shadow.getLocationUpdateListeners().size());
	}
}
