package kr.co.calvedor.userfront.listener;

import android.view.View;
import android.view.View.OnClickListener;

import kr.co.calvedor.userfront.activity.RecordActivity;
import kr.co.calvedor.userfront.common.Const;

/**
 * Stops playback and shows the close popup, reporting RECORD_DELETE_RESULT to the calling Activity.
 */
public class RecordAgainListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		RecordActivity context = (RecordActivity)v.getContext();
		
		context.playStop();
		
		// The same popup type RecordConfirmListener sets for the close button.
		context.setPopupType(Const.NEW_RECORE);
		
		//다시녹음 클릭시 ResultCode를 상위 액티비티로 전달한다.
		context.setResult(Const.RECORD_DELETE_RESULT);
	}

}
