/*
 * Uploads a review's image and/or audio file to the server and reports the outcome to the page
 * shown in the app's WebView. sendFile stops unless validate passes, then builds the parameter map
 * from the bean's paths, with each file read as a Base64 string, and posts it through HttpManager.
 * Both the success and the failure paths of uploadReviewFileCallback end in sendFileScript, which
 * calls window.ufpocket.returnFilePath on the page. The Context must be an Activity that holds the
 * web_view WebView, because both the request and the script call cast it.
 */
package kr.co.calvedor.userfront.media.file;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import kr.co.calvedor.framework.http.HttpManager;
import kr.co.calvedor.framework.http.action.HttpCallback;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.http.type.HttpParamType;
import kr.co.calvedor.framework.http.type.HttpType;
import kr.co.calvedor.framework.util.CommonUtil;
import kr.co.calvedor.framework.util.StringUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.bean.CommonHttpBean;
import kr.co.calvedor.userfront.bean.ReviewFileBean;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.FileUtil;
import kr.co.calvedor.userfront.view.LoadingProgress;

import org.json.JSONObject;

public class ReviewFileManager {

    private Context context;
    /**
     * Supplies the local file paths and the store sequence that validate and generateMap read. The
     * callback parses the response into its own local bean, so this one is not changed by the
     * upload.
     */
    private ReviewFileBean bean;

    public ReviewFileManager(Context context, ReviewFileBean bean) {
        this.context = context;
        this.bean = bean;
    }

    public void sendFile() {

        // With neither path set, validate() has already reported HTTP_NOTHING_REVIEW_FILE to the
        // page, so no request is sent.
        if (!validate()) {
            return;
        }

        //Http Send
        Map<String, Object> paramMap = generateMap();

        PocketHttpData httpBean = new PocketHttpData();
        httpBean.setUrl(Const.getSendReviewFileUrl(context));
        httpBean.setParamMap(paramMap);
        httpBean.setHttpCallback(uploadReviewFileCallback);
        httpBean.setHttpType(HttpType.HTTP_POST);
        httpBean.setHttpParamType(HttpParamType.PARAM_JSON);
        httpBean.setProgress(new LoadingProgress(context));

        // The cast means context must be an Activity; any other Context throws ClassCastException
        // here.
        HttpManager manager = new HttpManager((Activity) context, httpBean);
        manager.execute();

    }

    /**
     * A blank path leaves that file's name and content as empty strings instead of dropping the
     * keys, so the map always has all five keys. For example, an image-only review sends
     * audioFileName and audioFile as "".
     */
    private Map<String, Object> generateMap() {

        Map<String, Object> result = new HashMap<String, Object>();

        String imageName = "";
        String imageEncorderString = "";
        String audioName = "";
        String audioEncorderString = "";

        if (!StringUtil.isEmptyOrWhiteSpace(bean.getImageFullPath())) {
            imageName = FileUtil.getFileName(bean.getImageFullPath());
            imageEncorderString = FileUtil.fileToBase64String(bean.getImageFullPath());
        }

        if (!StringUtil.isEmptyOrWhiteSpace(bean.getAudioFullPath())) {
            audioName = FileUtil.getFileName(bean.getAudioFullPath());
            audioEncorderString = FileUtil.fileToBase64String(bean.getAudioFullPath());
        }

        result.put("cpSeq", bean.getStoreSeq());
        result.put("imageFileName", imageName);
        result.put("audioFileName", audioName);
        result.put("imageFile", imageEncorderString);
        result.put("audioFile", audioEncorderString);

        // This JSON string only feeds the log line; the returned Map is what goes into the
        // request.
        Gson gson = new Gson();
        String json = gson.toJson(result);
        Log.e("json", "parse Json >>>>>>>>>>> " + json);

        return result;
    }

    /**
     * Passes when at least one of the image or audio paths is non-blank. On failure it calls
     * onFail(HTTP_NOTHING_REVIEW_FILE) itself, so callers only need to stop.
     */
    private boolean validate() {

        boolean result = false;

        if (!StringUtil.isEmptyOrWhiteSpace(bean.getImageFullPath())) {
            result = true;
        }

        if (!StringUtil.isEmptyOrWhiteSpace(bean.getAudioFullPath())) {
            result = true;
        }

        // Routing this through the upload callback's onFail makes the page receive it the same way
        // as a network error.
        if (!result) {
            uploadReviewFileCallback.onFail(Const.HTTP_NOTHING_REVIEW_FILE);
        }

        return result;
    }

    /**
     * Each argument passes through toJsString, so a null value reaches the page as the string
     * "null" rather than as JS null.
     */
    private void sendFileScript(String statusCode, String imageUrl, String audioUrl) {
        WebView webView = (WebView) ((Activity) context).findViewById(R.id.web_view);
        webView.loadUrl("javascript:window.ufpocket.returnFilePath(" + toJsString(statusCode) + ", " + toJsString(imageUrl) + ", " + toJsString(audioUrl) + ")");
    }

    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    private HttpCallback uploadReviewFileCallback = new HttpCallback() {
        public void onSuccess(Object result) {
            try {
                Log.e("callback","result >>>>>>>>>>>>>>>>>>> " + result.toString());

                // The response needs "status" and "body" members that hold JSON objects; if either
                // is missing, the exception lands in the catch below.
                JSONObject jsonObject = new JSONObject(result.toString());

                JSONObject status = new JSONObject(jsonObject.getString("status"));
                JSONObject data = new JSONObject(jsonObject.getString("body"));

                CommonHttpBean statusBean = (CommonHttpBean) CommonUtil.parseJsonToBean(status.toString(), CommonHttpBean.class);
                ReviewFileBean bean = (ReviewFileBean) CommonUtil.parseJsonToBean(data.toString(), ReviewFileBean.class);

                sendFileScript(statusBean.getStatusCode(), bean.getImageName(), bean.getAudioName());
            } catch (Exception e) {
                e.printStackTrace();
                sendFileScript(String.valueOf(Const.HTTP_FAIL_REVIEW_FILE_UPLOAD), "", "");
            }
        }

        @Override
        public void onFail(int errorCode) {
            Log.e("errorCode","errorCode >>>>>>>>>>>> " + errorCode);
            sendFileScript(String.valueOf(errorCode), "", "");
        }
    };
}
