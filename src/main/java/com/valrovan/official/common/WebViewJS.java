package com.valrovan.official.common;

/**
 * Methods that the official web pages call through the JavaScript object BaseWebViewActivity adds
 * to its WebView. Implementations must mark each method with @JavascriptInterface; the page calls
 * them on a background thread.
 */
public class WebViewJS {

    private WebViewJS() {
    }

    /**
     * Float-menu pages (user centre, service, forum).
     */
    public interface FloatMenu {
        /**
         * Asks for a picture to upload.
         *
         * @param type         where it comes from (camera or gallery)
         * @param functionName JavaScript function that gets the picture as Base64
         */
        void upload(String type, String functionName);
    }

    /**
     * Pay page.
     */
    public interface Pay {
        /** The payment ended with this state (0 paid, -10 cancelled, -11 WeChat missing, else failed); closes the page. */
        void payCallback(int state);

        /** Records the state without closing the page. */
        void payStatus(int statusCode);

        /** Opens the url outside the SDK (browser or another app). */
        void openUrl(String url);
    }
}
