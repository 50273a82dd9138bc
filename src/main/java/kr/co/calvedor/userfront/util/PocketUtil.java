/*
 * Static helpers shared across the app: they switch the resource locale, show toasts, save and
 * broadcast the launcher badge count, and reapply string resources to tagged TextViews.
 * setRefreshViewGroup looks strings up through the same Resources configuration that
 * setResourceLanguage updates, so calling them in that order redraws the text in the new language.
 */
package kr.co.calvedor.userfront.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import kr.co.calvedor.userfront.activity.IntroActivity;
import kr.co.calvedor.userfront.common.Const;

/**
 * 언어 설정, 메시지, 배지 등 APP 공통 기능
 */
public class PocketUtil {

	/**
	 * 리소스 언어 변경 ("ZH" : 중국어, 그 외 : 한국어)
	 */
	public static void setResourceLanguage(Context context, String lang) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		// Any value other than "ZH" in any case, null included, selects Korean.
		config.locale = "ZH".equalsIgnoreCase(lang) ? Locale.CHINESE : Locale.KOREAN;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static void message(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void message(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void errorMessage(Context context, int resId) {
		// Uses a long duration, unlike the two message overloads, which use a short one.
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 배지 개수를 저장하고 런처에 알린다.
	 */
	public static void setBadgeCount(Context context, int count) {
		// The count is committed to the Const.PREF_PRIVATE_KEY file under Const.PREF_BADGE_COUNT
		// before the broadcast is sent.
		new SharedPref(context, Const.PREF_PRIVATE_KEY).put(Const.PREF_BADGE_COUNT, count);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// Names IntroActivity as the component whose launcher icon carries the badge.
		intent.putExtra("badge_count_class_name", IntroActivity.class.getName());
		context.sendBroadcast(intent);
	}

	/**
	 * 언어 변경 후 tag에 문자열 리소스 이름을 가진 TextView의 문자열을 다시 설정한다.
	 */
	public static void setRefreshViewGroup(Context context, ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				// Recursing into nested groups covers the whole view tree, not only the direct
				// children.
				setRefreshViewGroup(context, (ViewGroup) child);
			} else if (child instanceof TextView && child.getTag() instanceof String) {
				// The tag holds a string resource name, so a tag of "app_name" resolves to the id
				// of R.string.app_name. An id of 0 means no such resource exists, and the text is
				// left as it was.
				int resId = context.getResources().getIdentifier((String) child.getTag(), "string", context.getPackageName());
				if (resId != 0) {
					((TextView) child).setText(resId);
				}
			}
		}
	}
}
