/*
 * Checks the server choice screen: an empty field toasts and opens no dialog, and a preset button
 * fills the field. The confirm dialog either saves the address under serverValue and opens the
 * intro, or, on the negative button, saves nothing. A stored address makes the screen skip
 * straight to the intro and finish.
 */
package kr.co.calvedor.userfront.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;

/** Job 3: choosing the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerInputActivityTest {

	@Test
	public void confirmedAddressIsSavedAndTheIntroOpens() {
		ServerInputActivity screen = Host.open(ServerInputActivity.class);
		EditText field = (EditText) screen.findViewById(R.id.text_server);

		screen.findViewById(R.id.btn_server).performClick();
		// The toast text is compared literally, so it must match exactly.
		assertEquals("입력된 값이 없습니다", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The fifth preset fills the field with a local address on port 8080.
		Button test5 = (Button) screen.findViewById(R.id.btn_test_server5);
		test5.performClick();
		assertEquals("http://127.0.0.1:8080/svc", field.getText().toString());

		screen.findViewById(R.id.btn_server).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the dialog button posted before the preference is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Negative leaves serverValue reading "", so nothing was stored.
		assertEquals("", Host.prefs().getString("serverValue"));

		screen.findViewById(R.id.btn_server).performClick();
		// Positive saves the address, starts IntroActivity and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:8080/svc", Host.prefs().getString("serverValue"));
		assertEquals(IntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void savedServerGoesStraightToTheIntro() {
		// With an address already stored, the screen never waits for input.
		Host.prefs().put("serverValue", "http://127.0.0.1:8080/svc");
		ServerInputActivity screen = Host.open(ServerInputActivity.class);
		assertEquals(IntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
