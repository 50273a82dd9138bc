package kr.co.calvedor.userfront.web;

import android.webkit.WebChromeClient;

/**
 * APP의 WebChromeClient 상위 클래스
 */
public abstract class AbsWebChromeClient extends WebChromeClient {
}
