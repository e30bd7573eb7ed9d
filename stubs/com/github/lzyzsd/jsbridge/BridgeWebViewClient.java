/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no Maven registry serves: the
 * WebViewClient a BridgeWebView needs. When a page finishes loading it injects the page side of
 * the bridge (window.WebViewJavascriptBridge); subclasses that override onPageFinished must call
 * super. Everything else is plain WebViewClient behaviour.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
