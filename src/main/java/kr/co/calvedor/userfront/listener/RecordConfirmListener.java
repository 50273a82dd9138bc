package kr.co.calvedor.userfront.listener;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import kr.co.calvedor.userfront.activity.RecordActivity;
import kr.co.calvedor.userfront.common.Const;

public class RecordConfirmListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		RecordActivity context = (RecordActivity)v.getContext();
		
		// The tag must be an Integer; NEW_RECORE means register, AGAIN_RECORD the close (X) button,
		// other values do nothing.
		int closeTag = (Integer)v.getTag();
		if(closeTag == Const.NEW_RECORE) { //등록 버튼을 클릭한 경우
			//해당 액티비티를 종료하면서 등록 완료 플래그를 보낸다.
			context.setResult(Activity.RESULT_OK);
			context.finish();
		} else if(closeTag == Const.AGAIN_RECORD) { //엑스버튼 클릭한 경우
			//후기 등록하기에서 엑스버튼을 클릭하면 취소 플래그를 설정한다.
			//팝업을 보여주기 위해 닫기버튼 타입 설정
			context.setResult(Const.RECORD_DELETE_RESULT);
			context.playStop();
			context.setPopupType(Const.NEW_RECORE);
		}
	}

}
