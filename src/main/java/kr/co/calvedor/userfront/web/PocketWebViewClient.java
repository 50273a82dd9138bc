/*
 * Routes WebView navigation. URLs with the app's own scheme go to WebSchemeManager; call, link and
 * mailto URLs become external intents. Everything else goes to checkInipay, which launches
 * app-scheme and intent URLs, opens store or download pages externally, or leaves the page to the
 * WebView. After each page load, onPageFinished tells WebSchemeManager whether the barcode is
 * visible, based on whether the URL contains Const.URL_MAIN. The WebSchemeManager is created on
 * first need and reused, and several paths cast the view's context to Activity.
 */
package kr.co.calvedor.userfront.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import kr.co.calvedor.framework.util.LogUtil;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.util.PocketUtil;

public class PocketWebViewClient extends WebViewClient {

    /**
     * Starts false, so nothing is sent until the first page whose URL contains URL_MAIN.
     */
    private boolean isBarcodeStatus;        // 바코드 표시 상태

    private WebSchemeManager schemeManager; // ufpocket:// 스킴 처리

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // barcodeVisibled 처리
        boolean isMain = url.contains(Const.URL_MAIN);

        // This is true only when isMain differs from the stored state, so one message goes out per
        // transition. Loading the main page from another page sends the scheme with "true";
        // leaving it sends it with "false".
        if (isMain == !isBarcodeStatus) {
            isBarcodeStatus = isMain;

            if (schemeManager == null) {
                schemeManager = new WebSchemeManager(view);
            }
            schemeManager.splitScheme(Const.SCHEME_BARCODE_VISIBLED + isBarcodeStatus);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        LogUtil.d("url >>>>>>  " + url);
        Context context = view.getContext();
        view.setTag("");
        boolean result = false;
        Intent intent = null;

        // Returning true for the app scheme keeps the WebView from loading the URL itself.
        if (url.startsWith(Const.CALVEDOR_SCHEME)) {
            if (schemeManager == null) {
                schemeManager = new WebSchemeManager(view);
            }
            schemeManager.splitScheme(url);
            result = true;

        } else {
            if (url.startsWith(Const.URL_TYPE_CALL)) {
                //전화
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

            } else if (url.startsWith(Const.URL_TYPE_LINK)) {
                // Strips the URL_TYPE_LINK prefix, so only the remainder is opened as its own URI.
                Uri uri = Uri.parse(url.substring(Const.URL_TYPE_LINK.length()));
                intent = new Intent(Intent.ACTION_VIEW, uri);

            } else if (url.startsWith("mailto:")) {
                //이메일
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_SENDTO, uri);
            }

            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 처리할 앱이 없으면 페이지에 그대로 남는다
                }
                // Stays true even when no app handled the intent, so the WebView never navigates
                // to these URLs.
                result = true;

            } else {
                // Only URLs matching none of the prefixes above get here, and checkInipay decides
                // whether the WebView loads them.
                result = checkInipay(view, url);
            }
        }


        return result;
    }

    /**
     * Returns true when the URL was handed to another app or otherwise handled, and false when the
     * WebView should load it. An ActivityNotFoundException escaping the inner blocks is handled by
     * the outer catch below.
     */
    private boolean checkInipay(WebView view, String url) {

        Context context = view.getContext();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            if (url.startsWith("ispmobile://")) {
                context.startActivity(intent);

                // An ispmobile URL is launched externally, and the Activity is closed unless the
                // URL contains "INIMX".
                if (!url.contains("INIMX")) {
                    ((Activity) context).finish();
                }
                return true;
            }
            // http, https and javascript URLs stay in the WebView (false), except store or
            // download pages, which are opened externally when an app can take them.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                // 마켓 설치페이지 선택하도록
                if ((url.startsWith("http://") || url.startsWith("https://")) && (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {
                    try {
                        uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);

                        context.startActivity(intent);

                        return true;

                    } catch (ActivityNotFoundException ex) {
                        return false;
                    }

                }
                return false;
            } else {

                // Any other scheme is parsed as an intent URI; a malformed one lands in the
                // URISyntaxException handler and returns false.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Log.d("<INICIS_TEST>", "intent getDataString : " + intent.getDataString());
                if (url.startsWith("intent")) {  // chrome 버젼 방식
                    // When nothing resolves the intent, the store is searched for the package the
                    // intent names. True is returned whether or not a package is named, so the
                    // WebView does not load the intent URL.
                    if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            uri = Uri.parse("market://search?q=pname:" + packagename);
                            intent = new Intent(Intent.ACTION_VIEW, uri);

                            context.startActivity(intent);

                            return true;
                        }
                        return true;
                    } else {
                        // Adding the browsable category and clearing the component and selector
                        // limits the launch to activities that accept browsable intents, rather
                        // than one named inside the URL.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            ((Activity) context).startActivityIfNeeded(intent, -1);
                        } catch (ActivityNotFoundException ex) {
                            return false;
                        }
                        return true;
                    }
                } else { // 구 방식
                    // Non-"intent" schemes are opened as plain VIEW intents; a missing handler
                    // goes to the outer catch.
                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);

                    context.startActivity(intent);

                    return true;
                }

            }

        } catch (ActivityNotFoundException e) {
            // For ispmobile with no handler, a dialog offers to load an install page in this
            // WebView or to cancel, which shows a message and closes the Activity.
            if (url.startsWith("ispmobile://")) {

                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);

                alert_confirm.setTitle(context.getString(R.string.store_order_module_title))
                        .setMessage(context.getString(R.string.store_order_module_contents))
                        .setPositiveButton(context.getString(R.string.store_order_module_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                                    }
                                }).setNegativeButton(context.getString(R.string.record_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PocketUtil.message(context, R.string.store_order_module_cancel);
                                ((Activity) context).finish();
                            }
                        }).show();
                return true;

            } else if (url.startsWith("intent://")) { // chrome 버젼 방식
                try {
                    // Unlike the store lookup above, this query uses the bare package name without
                    // a "pname:" prefix; parse or launch failures are only logged.
                    String packagename = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getPackage();

                    LogUtil.e("INICIS : exception get package : " + packagename);
                    uri = Uri.parse("market://search?q=" + packagename);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);

                    context.startActivity(intent);
                } catch (URISyntaxException | ActivityNotFoundException ex) {
                    LogUtil.e("INICIS : INTENT:// \uc778\uc785\ub420\uc2dc \uc608\uc678\ucc98\ub9ac \uc624\ub958 : " + ex.getMessage());
                }
                return false;
            }
            // Any other URL whose launch failed is loaded into the WebView directly.
            view.loadUrl(url);

            return false;

        } catch (URISyntaxException e) {
            LogUtil.e("INICIS : URI syntax error : " + url + ":" + e.getMessage());

            return false;
        }

    }

}
