/*
 * Handles the location popup's confirm button. It records in preferences that the user is being
 * sent to the system location settings, opens those settings, and then dismisses the dialog.
 */
package kr.co.calvedor.userfront.listener;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.dialog.PocketDialog;
import kr.co.calvedor.userfront.util.SharedPref;

public class MoveLocationSettingListener implements OnClickListener {
	private PocketDialog dialog;
	
	public MoveLocationSettingListener(PocketDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// The flag lives in the app's shared preferences so another screen can read it on return.
		SharedPref pref = new SharedPref(view.getContext(), Const.PREF_PRIVATE_KEY);
		pref.put(Const.PREF_MOVE_SYSTEM_LOCATION, true);
		
		Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
		gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		view.getContext().startActivity(gpsOptionsIntent);
	
		// The settings Activity is already launched from the view's context before the dialog is
		// dismissed.
		dialog.dismiss();
	}
}
