/*
 * Click listener that dismisses whichever Dialog was passed to its constructor, whatever view was
 * tapped.
 */
package kr.co.calvedor.userfront.listener;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public class DialogCloseListener implements OnClickListener {

	private Dialog dialog;
	
	public DialogCloseListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
