/*
 * Requests splash data from the front-end server and, when the response carries a non-empty
 * "image" value, loads that image into the given ImageView through LoadImageUrl. init builds the
 * request with a language code and passes it to HttpManager, and the response arrives in
 * splashCallback. Each path without an image (a rejected response, a JSON error, a missing or
 * empty image, a failed request) ends at callback.finish(null) when a callback is set. The context
 * must be an Activity, because init casts it for HttpManager.
 */
package kr.co.calvedor.userfront.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.calvedor.framework.http.HttpManager;
import kr.co.calvedor.framework.http.action.HttpCallback;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.http.type.HttpParamType;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.LoadImageUrl;
import kr.co.calvedor.userfront.util.PocketHttp;
import kr.co.calvedor.userfront.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashManager {

    private Context context;
    private ImageView view;
    private LoadImageUrl.LoadImageCallback callback;

    public SplashManager(Context context, ImageView view, LoadImageUrl.LoadImageCallback callback) {
        this.context = context;
        this.view = view;
        this.callback = callback;
    }

    public void init() {
        Map<String, Object> paramMap = new HashMap<>();

        // 저장된 언어 설정내용을 전달한다
        String lang = new SharedPref(context, Const.PREF_PRIVATE_KEY).getString(Const.PREF_LANGUAGE);
        // The stored preference wins. When it is empty or only whitespace, the device locale's
        // language code (for example "ko") is sent instead.
        if (StringUtil.isEmptyOrWhiteSpace(lang)) {
            Locale current = context.getResources().getConfiguration().locale;
            lang = current.getLanguage();
        }
        paramMap.put("lang", lang);

        PocketHttpData httpBean = new PocketHttpData();
        httpBean.setUrl(Const.URL_FRONT_SPLASH);
        httpBean.setParamMap(paramMap);
        httpBean.setHttpCallback(splashCallback);
        httpBean.setHttpParamType(HttpParamType.PATH_STRING);
        httpBean.setUseProgress(false);

        // The cast throws ClassCastException if the constructor got a non-Activity context; the
        // server's reply is delivered to splashCallback.
        new HttpManager((Activity) context, httpBean).execute();

    }

    /**
     * This is a field initializer, but it reads context, view and callback only when invoked, and
     * by then the constructor has set them.
     */
    private HttpCallback splashCallback = new HttpCallback() {
        @Override
        public void onSuccess(Object result) {
            JSONObject json = null;
            boolean isSplash = false;
            try {
                // The body is parsed only if PocketHttp accepts the result. Otherwise json stays
                // null and the code falls through to finish(null).
                if (PocketHttp.getPocketHttpResult(context, result)) {
                    json = new JSONObject(result.toString());
                    // The flag turns true only for a present, non-empty string: for example,
                    // {"image":""} leaves isSplash false.
                    if (json.has("image") && !StringUtil.isEmpty(json.getString("image"))) {
                        isSplash = true;
                    }
                }

                // With an image URL, the loading and any call to the callback are left to
                // LoadImageUrl.
                if (json != null && isSplash)
                    new LoadImageUrl(context, view, callback).execute(json.getString("image"));
                else if (callback != null)
                    callback.finish(null);

            } catch (JSONException e) {
                // 스플래시 이미지 없이 진행
                if (callback != null)
                    callback.finish(null);
            }
        }

        // The error code is ignored, so a failed request behaves exactly like a response without
        // an image.
        @Override
        public void onFail(int errorCode) {
            if (callback != null)
                callback.finish(null);
        }
    };

}
