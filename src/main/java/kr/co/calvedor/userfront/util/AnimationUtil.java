/*
 * Loads an animation resource through the view's own context and starts it on that view at once.
 * The second form first attaches a listener, so the caller hears when the animation starts,
 * repeats or ends.
 */
package kr.co.calvedor.userfront.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil
{
	/**
	 * 애니메이션
	 * 
	 */
	public static void animate(View parent, int animationId)
	{
		Context context = parent.getContext();

		Animation animation = AnimationUtils.loadAnimation(context, animationId);
		parent.startAnimation(animation);
	}

	/**
	 * 애니메이션을 실행한다.
	 */
	public static void animate(View parent, int animationId, Animation.AnimationListener listener)
	{
		Context context = parent.getContext();

		Animation animation = AnimationUtils.loadAnimation(context, animationId);
		animation.setAnimationListener(listener);
		parent.startAnimation(animation);
	}
}
