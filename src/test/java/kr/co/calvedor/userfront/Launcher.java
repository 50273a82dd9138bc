package kr.co.calvedor.userfront;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.calvedor.userfront.activity.ServerInputActivity;

/**
 * Starts the app under Robolectric as a phone's launcher would (README): the application comes from
 * the manifest, ServerInputActivity from its launcher entry; the server address (-Dserver) is typed
 * and confirmed, and each screen reached is printed with the URL the main screen loads.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		// The -Dserver property overrides the default address.
		launch(System.getProperty("server", "http://127.0.0.1:8080/svc"));
	}

	/** Returns the URL the main screen's WebView loaded. */
	public static String launch(String server) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Intent intent = null;
		// Picks ServerInputActivity among the launcher entries. If it is absent, intent stays
		// null.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.equals(ServerInputActivity.class.getName())) {
				intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		Activity screen = Host.open(intent);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		((EditText) screen.findViewById(R.id.text_server)).setText(server);
		screen.findViewById(R.id.btn_server).performClick();
		// Tapping btn_server brings up a confirm dialog, and its positive button accepts the
		// address.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Follows each started activity in turn until WebActivity opens, printing each screen
		// passed through.
		while (!(screen = Host.open(Host.nextStarted(screen))).getClass().getSimpleName().equals("WebActivity")) {
			System.out.println("screen: " + screen.getClass().getSimpleName());
		}
		System.out.println("screen: " + screen.getClass().getSimpleName());
		// The WebView's last loaded URL is what launch returns.
		String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
		System.out.println("url: " + url);
		return url;
	}
}
