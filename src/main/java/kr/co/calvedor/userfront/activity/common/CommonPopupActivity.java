/*
 * Lets subclasses make their window show over the lock screen, turn the screen on and dismiss the
 * keyguard.
 */
package kr.co.calvedor.userfront.activity.common;

import android.app.Activity;
import android.view.WindowManager;

public abstract class CommonPopupActivity extends Activity {

	protected void initDialogEnv()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

}
