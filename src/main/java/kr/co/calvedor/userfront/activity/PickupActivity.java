/*
 * Shows a popup for an order push carried as a PushBean under Const.PUSH_DATA. It applies the
 * language named in the push to the resources, refreshes the layout through PocketUtil, and fills
 * the title, product, store, order number and message fields. Any exception while refreshing or
 * filling the views closes the popup. The confirm button closes it, relaunching IntroActivity with
 * a mypage return when the intent says the app was not already running.
 */
package kr.co.calvedor.userfront.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.common.CommonPopupActivity;
import kr.co.calvedor.userfront.bean.PushBean;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.PocketUtil;

/**
 * <pre>
 * 1. 패키지명 : kr.co.calvedor.userfront.activity
 * 2. 클래스명 : PickupActivity.java
 * </pre>
 **/
public class PickupActivity extends CommonPopupActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initDialogEnv();
		setContentView(R.layout.layout_popup_pickup);

		PushBean pickup = (PushBean) getIntent().getSerializableExtra(
				Const.PUSH_DATA);

		// Without a bean there is nothing to show, so the popup closes before any view work.
		if (pickup == null) {
			finish();
			return;
		}

		String lang = pickup.getLanguage();

		// The language comes from the push itself, not from the saved PREF_LANGUAGE preference
		// that IntroActivity uses.
		PocketUtil.setResourceLanguage(this, lang);
		
		LinearLayout parent=(LinearLayout) findViewById(R.id.layout_pickup);
		
		try{
		
		PocketUtil.setRefreshViewGroup(this, parent);
		
		if (pickup != null) {
			initView(pickup);
		}
		
		}catch (Exception e) {
			// On any failure the stack trace is printed and the popup closes, rather than showing
			// partially filled views.
			e.printStackTrace();
			finish();
		}

	}

	private void initView(PushBean pickup) {

		TextView titleName = (TextView) findViewById(R.id.popup_push_main_title);
		TextView productName = (TextView) findViewById(R.id.popup_pickup_menu_name);
		TextView storeName = (TextView) findViewById(R.id.popup_pickup_store_name);
		TextView orderNumber = (TextView) findViewById(R.id.popup_pickup_order_num);
		TextView pushMsg = (TextView) findViewById(R.id.popup_push_main_message);
		Button buttonConfirm = (Button) findViewById(R.id.btn_pickup_ok);

		String productNameVal = pickup.getProductName();

		titleName.setText(getActionStatus(pickup));
		productName.setText(productNameVal);
		storeName.setText(pickup.getStoreName());
		orderNumber.setText(pickup.getOrderNum());
		pushMsg.setText(pickup.getMessage());

		buttonConfirm.setOnClickListener(this);
	}

	/**
	 * <pre>
	 * push 액션명에 따라 타이틀 문자열을 구분
	 * </pre>
	 * 
	 * @param pickup
	 * @return
	 */
	private String getActionStatus(PushBean pickup) {

		// An action name matching none of the five constants, or a null one, leaves the title as
		// an empty string.
		String result = "";

		if (Const.ACTION_PICKUP.equals(pickup.getActionName())) {
			result = getString(R.string.push_notification_pickup_icon);
		} else if (Const.ACTION_MENU
				.equals(pickup.getActionName())) {
			result = getString(R.string.push_notification_ready_icon);
		} else if (Const.ACTION_CANCEL.equals(pickup
				.getActionName())) {
			result = getString(R.string.push_notification_cancel_icon);
		} else if (Const.ACTION_COMPLETE.equals(pickup
				.getActionName())) {
			result = getString(R.string.push_notification_resv_icon);
		} else if (Const.ACTION_REJECT.equals(pickup
				.getActionName())) {
			result = getString(R.string.push_notification_resv_reject_icon);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		// A missing PUSH_APP_STATUS counts as false; then IntroActivity is started with the mypage
		// extra, which it forwards to WebActivity.
		if (!getIntent().getBooleanExtra(Const.PUSH_APP_STATUS,
				false)) {
			Intent intent = new Intent(getApplicationContext(),
					IntroActivity.class);
			intent.putExtra("mypage", "&returnUrl=mypage");
			startActivity(intent);
		}
		finish();
	}

}
