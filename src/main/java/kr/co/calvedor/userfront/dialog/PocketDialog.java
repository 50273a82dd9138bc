/*
 * Shows a fixed, non-cancellable confirm popup whose text and buttons depend on the DialogType
 * passed to the constructor. Android calls onCreate on the first show(), which inflates the shared
 * popup layout and then lets showDialog fill it in for that type. The button actions are handed to
 * the listener classes: UpdateAppListener, DialogCloseListener or MoveLocationSettingListener.
 * Tapping outside, cancelling and the back key are all blocked, so the popup closes only through
 * those button listeners.
 */
package kr.co.calvedor.userfront.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.listener.DialogCloseListener;
import kr.co.calvedor.userfront.listener.MoveLocationSettingListener;
import kr.co.calvedor.userfront.listener.UpdateAppListener;

public class PocketDialog extends Dialog {

	private DialogType dialogType;
	
	public enum DialogType {
		VERSION_CHECK, NETWORK_ERROR, LOCATION_POPUP
    }
	
	public PocketDialog(Context context, DialogType dialogType) {
		super(context);
		this.dialogType = dialogType;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
		// Together with the onBackPressed override, this leaves the buttons as the only way to
		// close the popup.
		setCanceledOnTouchOutside(false);
	    setCancelable(false);
	    
	    setContentView(R.layout.layout_confirm_popup);
	    // This has to come after setContentView, because findViewById in showDialog returns views
	    // only once the layout is inflated.
	    showDialog();
	}
	
	private void showDialog() {
		TextView title = (TextView)findViewById(R.id.text_popup_title);
		TextView content = (TextView)findViewById(R.id.text_popup_text);
		Button confirmBtn = (Button)findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button)findViewById(R.id.btn_cancel);
		
		// A type that matches no branch leaves the layout as it was inflated, with no click
		// listeners attached.
		if (dialogType == DialogType.VERSION_CHECK) {
			content.setText(R.string.popup_app_update);
			confirmBtn.setText(R.string.popup_alert);
			confirmBtn.setOnClickListener(new UpdateAppListener());
			
			cancelBtn.setVisibility(View.GONE);
		} else if (dialogType == DialogType.NETWORK_ERROR) {
			content.setText(R.string.dialog_network_state_error);
			confirmBtn.setOnClickListener(new DialogCloseListener(this));
			
			cancelBtn.setVisibility(View.GONE);
		} else if (dialogType == DialogType.LOCATION_POPUP) {
			title.setVisibility(View.GONE);
			// The location text is read as HTML, so markup in that string resource is shown as
			// formatting.
			content.setText(Html.fromHtml(getContext().getString(R.string.popup_location_check)));
			confirmBtn.setText(R.string.popup_alert);
			cancelBtn.setText(R.string.popup_cancel);
			
			confirmBtn.setOnClickListener(new MoveLocationSettingListener(this));
			cancelBtn.setOnClickListener(new DialogCloseListener(this));
		}
	}
	
	@Override
	public void onBackPressed() {
		// Empty on purpose, so the back key never dismisses the dialog.
		return;
	}
}
