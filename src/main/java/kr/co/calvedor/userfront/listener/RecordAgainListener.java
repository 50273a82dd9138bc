package kr.co.calvedor.userfront.listener;

import android.view.View;
import android.view.View.OnClickListener;

import kr.co.calvedor.userfront.activity.RecordActivity;

/**
 * Stops playback and shows the close popup, reporting 1010 as the result to the calling Activity.
 */
public class RecordAgainListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		RecordActivity context = (RecordActivity)v.getContext();
		
		context.playStop();
		
		// Popup type 1 is the same value RecordConfirmListener sets for the close button.
		context.setPopupType(1);
		
		//다시녹음 클릭시 ResultCode를 상위 액티비티로 전달한다.
		context.setResult(1010);
	}

}
