/*
 * Starts the app through Launcher against a ShopBackend running on a free port, then checks the
 * end state. The main WebView must have loaded the login URL with KO and zero coordinates. The
 * preferences must hold the server, the language, the Parse installation id and the push flag, and
 * LocationService must have been started.
 */
package kr.co.calvedor.userfront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseInstallation;

import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.ShopBackend;
import kr.co.calvedor.userfront.service.LocationService;

/** Job 2: the app started from the launcher against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ShopBackend backend;

	@After
	public void stop() {
		// Runs after each test, including after a failed assertion, so the backend is always
		// stopped.
		backend.stop();
	}

	@Test
	public void launcherReachesTheMainScreen() throws Exception {
		// Port 0 picks a free port, which getPort reads back, and a fresh temp directory keeps
		// each run's files apart.
		backend = new ShopBackend(0, Files.createTempDirectory("review").toFile(), Map.of("pocketm:android", "1.0"));
		String server = "http://127.0.0.1:" + backend.getPort() + "/svc";

		// Launcher types the server address and follows each started activity until WebActivity,
		// then returns the URL it loaded.
		assertEquals(server + "/login?lang=KO&latitude=0.0&longitude=0.0", Launcher.launch(server));

		assertEquals(server, Host.prefs().getString("serverValue"));
		assertEquals("KO", Host.prefs().getString("languageStatus"));
		// The stored id has to equal the current Parse installation's id and also be non-empty, so
		// two empty values cannot pass.
		assertEquals(ParseInstallation.getCurrentInstallation().getObjectId(), Host.prefs().getString("parseObjectId"));
		assertFalse(Host.prefs().getString("parseObjectId").isEmpty());
		assertTrue(Host.prefs().getBoolean("pushStatus"));
		// getNextStartedService returns the earliest service start still queued, so
		// LocationService must be the first service the app started.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
	}
}
