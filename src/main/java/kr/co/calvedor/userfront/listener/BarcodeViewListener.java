/*
 * On a click, asks the page in the Activity's web view to send points if the network is up, and
 * otherwise opens BarcodeActivity. The view's context must be an Activity whose layout holds
 * R.id.web_view.
 */
package kr.co.calvedor.userfront.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import kr.co.calvedor.framework.util.NetworkUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.BarcodeActivity;

public class BarcodeViewListener implements OnClickListener {
	
	@Override
	public void onClick(View view) {
		Context context = view.getContext();
		
		if (NetworkUtil.isNetworkConnected(context)) { // 네트워크가 연결되었을 경우
			WebView web = (WebView)((Activity)context).findViewById(R.id.web_view);
			web.loadUrl("javascript:window.ufpocket.sendPoint()");
		} else { // 네트워크가 연결되지 않았을 경우
			Intent intent = new Intent(context, BarcodeActivity.class);
			context.startActivity(intent);
		}
	}
}
