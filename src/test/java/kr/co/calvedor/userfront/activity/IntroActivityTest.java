/*
 * Runs the intro screen against a local ShopBackend whose version map decides whether the app is
 * asked to update. serve starts a backend and points the serverValue preference at it; the After
 * method stops whichever backend is current. The comparison loop stops each backend itself before
 * serving the next row. Tests cover moving on to WebActivity, saving the language, part-by-part
 * version comparison, the update dialog, a server error toast and the offline branch.
 */
package kr.co.calvedor.userfront.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;
import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;

/** Job 4: the intro's branches. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/**
	 * Last backend started by serve; stop reads it to shut it down after each test.
	 */
	private ShopBackend backend;

	@After
	public void stop() {
		if (backend != null) {
			backend.stop();
		}
	}

	/**
	 * A null version leaves the map without the "pocketm:android" entry, and the error test then
	 * expects the reply "unknown type or device". The serverValue URL is built from getPort, so
	 * the port passed as 0 is not used directly.
	 */
	private void serve(String version) throws Exception {
		Map<String, String> versions = new HashMap<String, String>();
		if (version != null) {
			versions.put("pocketm:android", version);
		}
		backend = new ShopBackend(0, Files.createTempDirectory("review").toFile(), versions);
		Host.prefs().put("serverValue", "http://127.0.0.1:" + backend.getPort() + "/svc");
	}

	/**
	 * Overrides the versionName Robolectric reports for this package, so the intro compares the
	 * server version with a chosen app version.
	 */
	private void setAppVersion(String versionName) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	@Test
	public void sameVersionGoesOnToTheMainScreenWithMypage() throws Exception {
		serve("1.0");
		// The mypage extra must reach WebActivity unchanged, as the assertion below checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class).putExtra("mypage", "&returnUrl=mypage");
		IntroActivity intro = Host.open(intent);
		Intent next = Host.nextStarted(intro);
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("&returnUrl=mypage", next.getStringExtra("mypage"));
		assertTrue(intro.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseDeviceSavesZh() throws Exception {
		// The "zh" qualifier gives the device a Chinese locale; the intro then stores "zh" under
		// languageStatus.
		serve("1.0");
		Host.open(IntroActivity.class);
		assertEquals("zh", Host.prefs().getString("languageStatus"));
	}

	@Test
	public void versionsAreComparedPartByPart() throws Exception {
		// Each row is server version, app version and whether the update dialog is expected. Parts
		// compare as numbers: 1.10 against app 1.9 prompts, and 2.0 against 1.10 prompts. An app
		// with an extra part, 1.0.1 against server 1.0, is not asked to update, and a server part
		// "x" gives no prompt.
		String[][] cases = { // server, app, update?
				{"1.10", "2.0", "false"}, {"2.0", "1.10", "true"}, {"1.10", "1.9", "true"}, {"1.0", "1.0.1", "false"}, {"1.x", "1.0", "false"}};
		for (String[] c : cases) {
			serve(c[0]);
			setAppVersion(c[1]);
			IntroActivity intro = Host.open(IntroActivity.class);
			// Waits for either outcome, a dialog or a started activity, since the decision comes
			// after the server replies.
			Host.runUntil(() -> ShadowDialog.getLatestDialog() != null || shadowOf(intro).peekNextStartedActivity() != null);
			assertEquals(c[0] + " against " + c[1], Boolean.parseBoolean(c[2]), ShadowDialog.getLatestDialog() != null);
			// Clearing the dialog record and stopping this backend before the next row keeps one
			// row's dialog from counting for the next.
			ShadowDialog.reset();
			backend.stop();
		}
	}

	@Test
	public void newerVersionAsksForTheUpdate() throws Exception {
		// Server 1.1 is expected to be newer than the default app version; confirming the popup
		// starts an ACTION_VIEW intent to the market page for this package.
		serve("1.1");
		IntroActivity intro = Host.open(IntroActivity.class);
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(intro.getString(R.string.popup_app_update), ((TextView) dialog.findViewById(R.id.text_popup_text)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=kr.co.calvedor.userfront", market.getDataString());
	}

	@Test
	public void serverErrorShowsItsMessage() throws Exception {
		// With no version entry the server's error text is toasted, and the intro starts nothing.
		serve(null);
		IntroActivity intro = Host.open(IntroActivity.class);
		Host.runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("unknown type or device", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(intro).peekNextStartedActivity());
	}

	@Test
	public void offlineOpensTheStoredBarcodeOrShowsTheNetworkError() {
		// Offline with a stored barcode, the intro opens BarcodeActivity at once.
		Host.offline();
		Host.prefs().put("barcodeNumber", "123456789012345678");
		IntroActivity intro = Host.open(IntroActivity.class);
		assertEquals(BarcodeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// With the stored barcode emptied, nothing starts; the network error dialog shows, and its
		// confirm button only dismisses it.
		Host.prefs().put("barcodeNumber", "");
		intro = Host.open(IntroActivity.class);
		assertEquals(null, shadowOf(intro).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(intro.getString(R.string.dialog_network_state_error), ((TextView) dialog.findViewById(R.id.text_popup_text)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertFalse(dialog.isShowing());
	}
}
