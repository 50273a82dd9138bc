/*
 * Click handler that opens the app's store page: it appends the package name to
 * Const.GOOGLE_PLAY_LINK and starts an ACTION_VIEW intent from the clicked view's context.
 */
package kr.co.calvedor.userfront.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import kr.co.calvedor.userfront.common.Const;

/**
 * 마켓의 APP 페이지로 이동한다.
 */
public class UpdateAppListener implements OnClickListener {

	@Override
	public void onClick(View view) {
		Context context = view.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Const.GOOGLE_PLAY_LINK + context.getPackageName()));
		context.startActivity(intent);
	}
}
