package kr.co.calvedor.userfront;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import kr.co.calvedor.userfront.util.LocationInfo;
import kr.co.calvedor.userfront.util.SharedPref;

/** The phone's part in the tests: runs the main looper and opens the activities the app starts. */
public final class Host {

	private Host() {
	}

	/** Lets the main looper run (its clock moving on) until done, or fails after 20 s. */
	public static void runUntil(BooleanSupplier done) {
		// idleFor advances the looper clock 100 ms per pass, so delayed posts fire without waiting
		// in real time.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// Launches by the component's class name, as the system resolves an explicit intent.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity from) {
		runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		// peek waits without consuming. get then removes the intent, so the next call sees the
		// following start.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Forgets the location singleton, whose LocationManager belongs to an earlier test's application. */
	public static void resetLocation() {
		try {
			// Clears the private static instance field, so the next getInstance builds a fresh
			// one.
			java.lang.reflect.Field instance = LocationInfo.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Takes the phone off the network. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetworkUtil.isNetworkConnected return false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	public static SharedPref prefs() {
		// This preference file name must match the one the app writes to.
		return new SharedPref(RuntimeEnvironment.getApplication(), "pocket_mobile_userfront");
	}
}
