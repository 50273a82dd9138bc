/*
 * Shows a coupon popup built from the PushBean passed in the intent under Const.PUSH_DATA: store
 * name, coupon title, date, the formatted barcode number, a barcode bitmap and a coupon image
 * loaded from a URL. The image loads asynchronously through LoadImageUrl, and when it finishes
 * imageCallback swaps the loaded bitmap into a BitmapCropDrawable. Tapping the detail area closes
 * the popup, first relaunching IntroActivity with a mypage return when the intent says the app was
 * not already running.
 */
package kr.co.calvedor.userfront.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.calvedor.framework.util.LogUtil;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.common.CommonPopupActivity;
import kr.co.calvedor.userfront.bean.PushBean;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.LoadImageUrl;
import kr.co.calvedor.userfront.view.BitmapCropDrawable;
import kr.co.calvedor.userfront.view.barcode.BarcodeBitmap;

/**
 * <pre>
 * 1. 패키지명 : kr.co.calvedor.userfront.activity
 * 2. 클래스명 : CouponActivity.java
 * </pre>
 **/
public class CouponActivity extends CommonPopupActivity implements
		View.OnClickListener {

	/**
	 * LoadImageUrl calls this once loading ends; the drawable is only replaced when it is a
	 * BitmapDrawable, so any other drawable stays as it is.
	 */
	private LoadImageUrl.LoadImageCallback imageCallback = new LoadImageUrl.LoadImageCallback() {

		@Override
		public void finish(View view) {

			ImageView imageView = (ImageView) view;

			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				BitmapCropDrawable cropDrawable = new BitmapCropDrawable(bitmap,
						0.0F);
				imageView.setImageDrawable(cropDrawable);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initDialogEnv();
		setContentView(R.layout.layout_popup_coupon);

		PushBean coupon = (PushBean) getIntent().getSerializableExtra(
				Const.PUSH_DATA);

		// Without a bean there is nothing to show, so the popup closes at once.
		if (coupon != null) {
			LogUtil.d("coupon.getCouponImage()=========="
					+ coupon.getCouponImage() + "/////" + coupon.getStoreName()
					+ "////" + coupon.getCouponDate());
			initView(coupon);
		} else {
			finish();
		}

	}

	private void initView(PushBean coupon) {

		ImageView couponImg = (ImageView) findViewById(R.id.popup_coupon_image);
		TextView couponTitle = (TextView) findViewById(R.id.popup_coupon_title);
		TextView couponName = (TextView) findViewById(R.id.popup_coupon_name);
		TextView couponDate = (TextView) findViewById(R.id.popup_coupon_date);
		TextView couponNumber = (TextView) findViewById(R.id.popup_coupon_barcode_num);
		ImageView couponBarcodeImg = (ImageView) findViewById(R.id.popup_coupon_barcode);

		couponTitle.setText(coupon.getStoreName());
		couponName.setText(coupon.getCouponTitle());
		couponDate.setText(coupon.getCouponDate());

		String barcodeNum = coupon.getCouponBarcodeNumber();

		// StringUtil.getBarcodeFormat splits only a 16-character number into four groups of four,
		// each followed by a space, e.g. "1234567812345678" becomes "1234 5678 1234 5678 "; any
		// other length is shown unchanged, and a null number throws here.
		couponNumber.setText(StringUtil.getBarcodeFormat(barcodeNum));
		couponBarcodeImg.setImageBitmap(getBarcodeImage(barcodeNum));

		findViewById(R.id.popup_coupon_detail_area).setOnClickListener(this);

		setCouponImg(coupon.getCouponImage(), couponImg);

	}

	private void setCouponImg(String imgUrl, ImageView couponImgview) {
		LoadImageUrl loadcouponImage = new LoadImageUrl(this, couponImgview,
				R.drawable.badge_per, imageCallback);

		loadcouponImage.execute(imgUrl);
	}

	/**
	 * <pre>
	 * 현재 Activity를 닫고 APP의 상태(실행중, 실행전)에 따라 분기
	 * 1. 실행중인 상태 -> 해당 액티비티만 닫고 보던 화면으로 이동
	 * 2. 실행전 상태 -> splash 화면을 보여준 후 보던 화면으로 이동
	 * </pre>
	 */
	@Override
	public void onClick(View v) {
		// A missing PUSH_APP_STATUS counts as false; then IntroActivity is started with the mypage
		// extra, which it forwards to WebActivity once the intro completes.
		if (!getIntent().getBooleanExtra(Const.PUSH_APP_STATUS,
				false)) {
			Intent intent = new Intent(getApplicationContext(),
					IntroActivity.class);
			intent.putExtra("mypage", "&returnUrl=mypage");
			startActivity(intent);
		}
		finish();
	}

	/**
	 * <pre>
	 * 바코드 Image를 생성한다.
	 * </pre>
	 * 
	 * @param barcodeNum
	 */
	private Bitmap getBarcodeImage(String barcodeNum) {

		Bitmap bitmap = BarcodeBitmap.getImageBarcode(barcodeNum);

		return bitmap;
	}
}
