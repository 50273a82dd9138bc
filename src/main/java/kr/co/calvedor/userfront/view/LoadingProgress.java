/*
 * Dialog with no title and a transparent window background that shows layout_loading_progress. The
 * no-title feature is requested before setContentView because window features must be set before
 * content is added.
 */
package kr.co.calvedor.userfront.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import kr.co.calvedor.userfront.R;

/**
 * 로딩 중 표시 Dialog
 */
public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.layout_loading_progress);
	}
}
