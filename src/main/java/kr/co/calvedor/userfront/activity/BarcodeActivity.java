package kr.co.calvedor.userfront.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.calvedor.framework.util.NetworkUtil;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.common.CommonPopupActivity;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.listener.CommonCloseListener;
import kr.co.calvedor.userfront.util.SharedPref;
import kr.co.calvedor.userfront.view.barcode.BarcodeBitmap;

/**
 * <pre>
 * 1. 패키지명 : kr.co.calvedor.userfront.activity
 * 2. 클래스명 : BarcodeActivity.java
 * </pre>
 **/
public class BarcodeActivity extends CommonPopupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, showBarcode and checkNetworkState look up views.
		setContentView(R.layout.layout_popup_barcode);
		initView();
		showBarcode();
		// This runs after showBarcode, so the barcode is drawn even when the network error UI is
		// shown.
		checkNetworkState();
	}

	/**
	 * <pre>
	 * 네트워크 연결 상태를 체크하여 해당 기능을 수행한다.
	 * </pre>
	 */
	private void checkNetworkState() {

		if (isNetworkConnect()) {
			setUserPoint();
		} else {
			setNetworkErrorUI();
		}
	}

	/**
	 * <pre>
	 * 해당 화면에 대하여 초기화 작업을 수행한다.
	 * </pre>
	 */
	private void initView() {
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new CommonCloseListener());

		// 네트워크 에러 메시지 및 로고 이미지 숨김
		findViewById(R.id.img_logo_pocket).setVisibility(View.GONE);
		findViewById(R.id.txt_network_error_message).setVisibility(View.GONE);
	}

	/**
	 * <pre>
	 * 로컬에서 사용자의 바코드 정보를 가져와서 해당 바코드에 대하여 그려준다.
	 * </pre>
	 */
	private void showBarcode() {
		// Any exception from reading or drawing the barcode shows a toast instead of closing the
		// screen.
		try {
			SharedPref pref = new SharedPref(this,
					Const.PREF_PRIVATE_KEY);
			String barcodeNum = pref.getString(Const.PREF_BARCODE_NUMBER, "");
			String userName = pref.getString(Const.PREF_USER_NAME, "");
			
			if (validateBarcode(barcodeNum)) {
				setBarcodeImage(barcodeNum);
			}
			if (!StringUtil.isEmptyOrWhiteSpace(userName)) {
				setTextUserName(userName);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,
					getResources().getString(R.string.error_barcode_data),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * <pre>
	 * 사용자 이름을 UI에 셋팅
	 * </pre>
	 * 
	 * @param userName
	 */
	private void setTextUserName(String userName) {
		TextView txtUserName = (TextView) findViewById(R.id.txt_user_name);
		txtUserName.setText(String.format(getString(R.string.barcode_user_nim),
				userName));
	}

	/**
	 * <pre>
	 * 바코드 Image를 그려준다.
	 * </pre>
	 * 
	 * @param barcodeNum
	 */
	private void setBarcodeImage(String barcodeNum) {
		TextView txtUserNum = (TextView) findViewById(R.id.txt_user_barcode_number);
		// Shows the code split as 2 + 4x4 digits, while the image is built from the raw digits.
		txtUserNum.setText(getBarcodeFormat(barcodeNum));
		Bitmap bitmap = BarcodeBitmap.getImageVerticalBarcode(barcodeNum);
		if (bitmap != null) {
			ImageView imgBarcode = (ImageView) findViewById(R.id.img_barcode);
			imgBarcode.setImageBitmap(bitmap);
			imgBarcode.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	/**
	 * <pre>
	 * 바코드 정보를 체크한다.
	 * </pre>
	 * 
	 * @param barcodeNum
	 * @return
	 * @throws Exception
	 */
	private boolean validateBarcode(String barcodeNum) throws Exception {
		boolean result = false;

		if (!StringUtil.isEmptyOrWhiteSpace(barcodeNum)
				&& StringUtil.isNumeric(barcodeNum) && barcodeNum.length() == 18) {
			result = true;
		}
		return result;
	}

	/**
	 * <pre>
	 * 네트워크 연결 상태를 체크
	 * </pre>
	 * 
	 * @return
	 */
	private boolean isNetworkConnect() {
		return NetworkUtil.isNetworkConnected(this);
	}

	/**
	 * <pre>
	 * 사용자의 결재정보를 UI에 셋팅해준다.
	 * </pre>
	 */
	private void setUserPoint() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null && validateUserPoint(bundle)) {
			// The extra key includes the '=' character and must match what the caller puts in.
			String userPoint = bundle.getString(Const.SCHEME_SEND_POINT_USER_POINT, "");

			TextView txtUserPoint = (TextView) findViewById(R.id.txt_user_point);
			// An unparsable point string shows as empty text, not as an error.
			txtUserPoint.setText(StringUtil.getNumberFormatString(userPoint));
		} else {
			// A missing or blank point is shown with the same UI as a network failure.
			setNetworkErrorUI();
		}
	}

	/**
	 * <pre>
	 * 사용자의 결재 정보를 체크
	 * </pre>
	 * 
	 * @param bundle
	 * @return
	 */
	private boolean validateUserPoint(Bundle bundle) {
		String userPoint = bundle.getString(Const.SCHEME_SEND_POINT_USER_POINT, "");

		return !StringUtil.isEmptyOrWhiteSpace(userPoint);
	}

	/**
	 * <pre>
	 * 네트웍 에러 메시지를 UI로 생성 및 사용자의 결재정보가 없는 경우 노출
	 * </pre>
	 */
	private void setNetworkErrorUI() {
		// Error state hides the point views and shows the logo and message that initView hid.
		findViewById(R.id.txt_user_point).setVisibility(View.GONE);
		findViewById(R.id.img_barc_point).setVisibility(View.GONE);

		findViewById(R.id.img_logo_pocket).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_network_error_message).setVisibility(
				View.VISIBLE);
	}

	/**
	 * <pre>
	 * 바코드 정보를 캐스팅
	 * </pre>
	 * 
	 * @param barcode
	 * @return
	 */
	private String getBarcodeFormat(String barcode) {

		StringBuffer strBuffer = new StringBuffer();

		if (barcode.length() == 18) {
			// Example: "123456789012345678" -> "12" + "3456 7890 1234 5678 ". The first two
			// characters stay joined to the first group.
			strBuffer.append(barcode.substring(0, 2));
			for (int i = 0; i < 4; i++) {
				strBuffer
						.append(barcode.substring(2).subSequence(i * 4, i * 4 + 4) + " ");
			}
		} else {
			strBuffer.append(barcode);
		}

		return strBuffer.toString();
	}
}
