/*
 * Animation listener that hides the given view once its animation ends. The start and repeat
 * callbacks do nothing.
 */
package kr.co.calvedor.userfront.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

public class WebLoadFinishListener implements AnimationListener {

	private View parent;
	
	public WebLoadFinishListener(View parent) {
		this.parent = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The animation is cleared before the view is set to GONE, so the finished animation no
		// longer applies to it.
		parent.clearAnimation();
		parent.removeCallbacks(null);
		parent.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
