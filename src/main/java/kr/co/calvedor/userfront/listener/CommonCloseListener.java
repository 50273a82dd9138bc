/*
 * Click listener that finishes the Activity holding the clicked view. Given a target class, it
 * first starts that Activity, and given a CloseType, it plays a matching slide-out exit animation.
 * The no-argument constructor only finishes, using the default transition.
 */
package kr.co.calvedor.userfront.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import kr.co.calvedor.userfront.R;

public class CommonCloseListener implements OnClickListener {
	
	public enum CloseType {
		CLOSE_UP, CLOSE_DOWN, CLOSE_LEFT, CLOSE_RIGHT
    }
	
	/**
	 * Null unless the two-argument constructor is used. The type is wide, but only Activity
	 * subclasses can be stored here.
	 */
	private Class<?> activity;
	private CloseType closeType;
	
	public CommonCloseListener() {
		closeType = null;
	}
	
	public CommonCloseListener(CloseType closeType) {
		this.closeType = closeType;
	}
	
	public CommonCloseListener(Class<? extends Activity> activity, CloseType closeType) {
		this.activity = activity;
		this.closeType = closeType;
	}
	
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		
		// The next Activity is started before this one finishes, using the same context, which
		// must be an Activity for the cast below.
		if (activity != null) {
			Intent intent = new Intent(context, activity);
			context.startActivity(intent);
		}
		
		((Activity)context).finish();
		
		if(closeType != null) {
			putCloseAnimation(context);
		}
	}
	
	private void putCloseAnimation(Context context) {
		// -1 means no CloseType matched. Real resource ids are positive, so the check below
		// applies an animation only after a match.
		int animationValue = -1;
		
		if(closeType == CloseType.CLOSE_UP) {
			animationValue = R.anim.translate_top_out;
		} else if(closeType == CloseType.CLOSE_DOWN) {
			animationValue = R.anim.translate_bottom_out;
		} else if(closeType == CloseType.CLOSE_LEFT) {
			animationValue = R.anim.translate_left_out;
		} else if(closeType == CloseType.CLOSE_RIGHT) {
			animationValue = R.anim.translate_right_out;
		}

		// overridePendingTransition must follow finish or startActivity; it is called just after
		// finish here and applies to that close.
		if(animationValue > 0) {
			((Activity)context).overridePendingTransition(R.anim.no_change, animationValue);
		}
	}
}
