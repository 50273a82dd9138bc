/*
 * Drives the WebView's loading visuals: the full-screen main_loading_bg_image and a
 * LoadingProgress dialog. The constructor starts a Const.SPLASH_MAX_TIME timer that sets
 * isSplashTimeout. When a page reaches 100%, checkLoadingImage fades the image out if that timer
 * has fired, or otherwise re-checks every 100 ms through the same Handler callback, so the image
 * stays up at least that long. The dialog only appears after the first completed page, because
 * showProgress becomes true there. The context must be an Activity whose layout holds
 * main_loading_bg_image.
 */
package kr.co.calvedor.userfront.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.listener.WebLoadFinishListener;
import kr.co.calvedor.userfront.util.AnimationUtil;
import kr.co.calvedor.userfront.view.LoadingProgress;

public class PocketWebChromeClient extends AbsWebChromeClient {

    private Context context;
    private LoadingProgress loadingProgress;
    private boolean isSplashTimeout;
    private boolean showProgress;
    /**
     * These are msg.what codes handled by SplashHandlerCallback.
     */
    private final int HANDLER_SPLASH_START = 1;
    private final int HANDLER_SPLASH_RECHECK = 2;

    public PocketWebChromeClient(Context context) {
        this.context = context;
        loadingProgress = new LoadingProgress(this.context);

        // 2초 후에 타임아웃 처리 후 로딩이미지를 종료한다
        new Handler(SplashHandlerCallback).sendEmptyMessageDelayed(HANDLER_SPLASH_START, Const.SPLASH_MAX_TIME);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);

        // Before the first completion showProgress is still false, so the first page shows only
        // the loading image and no dialog.
        if (progress == 100) {
            if (showProgress) {
                if (loadingProgress.isShowing()) {
                    loadingProgress.dismiss();
                }

            }
            checkLoadingImage();

        } else {

            if (showProgress) {
                loadingProgress.show();
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // 위치 정보 사용 설정
        callback.invoke(origin, true, false);

    }

    /**
     * 로딩이미지가 종료되지 못한경우 체크
     */
    private void checkLoadingImage() {
        View loadingImage = ((Activity) context).findViewById(R.id.main_loading_bg_image);
        // Once the image is no longer visible (after the fade), later completions skip straight to
        // enabling the dialog.
        if (loadingImage.getVisibility() == View.VISIBLE) {
            if (isSplashTimeout) {
                AnimationUtil.animate(loadingImage, R.anim.anim_bg_fade_out,
                        new WebLoadFinishListener(loadingImage));

            } else {
                // The recheck loop ends when the timeout flag is set or the image is no longer
                // visible.
                new Handler(SplashHandlerCallback)
                        .sendEmptyMessageDelayed(HANDLER_SPLASH_RECHECK, 100); // 종료되지 않았을경우 0.1초 후 다시 처리
            }
        }
        // This runs on every call, rechecks included, which enables the dialog for all later page
        // loads.
        showProgress = true;
    }

    /**
     * Both Handlers bind to the Looper of the thread that creates them. Returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    private Handler.Callback SplashHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_SPLASH_START:
                    // 스플래시 최대 노출 시간을 2초
                    isSplashTimeout = true;
                    break;
                case HANDLER_SPLASH_RECHECK:
                    // 열려있는 스플래시가 있을경우 한번더 Check 한다
                    checkLoadingImage();
                    break;
            }

            return false;
        }
    };


}
