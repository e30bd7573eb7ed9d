/*
 * Shows the platform user agreement in a plain WebView. The page is ConstantUrl.getUrl() followed
 * by "html/collegeProtocol.html". initView builds that URL and calls initData, which starts the
 * load and only afterwards applies the WebSettings and the WebViewClient. The client keeps link
 * navigation inside this WebView and cancels any load that hits an SSL error.
 */
package com.lorvora.module_personal.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_personal.R;

public class YuYueCollegeRuleActivity extends BaseActivity {


    private WebView webview;
    private String webUrl;
    private WebSettings webSettings;


    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_college_rule;
    }

    @Override
    public void start() {

        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        initView();
        setToolTitle("星河学院平台用户协议");
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        // Relative path appended to the base URL, so the base must end with a slash for the
        // address to join correctly.
        webUrl = ConstantUrl.getUrl()+"html/collegeProtocol.html";
        initData();
    }

    private void initData() {
        webview.loadUrl(webUrl);
        webSettings = webview.getSettings();
        //设置Javayscript enable
        webSettings.setJavaScriptEnabled(true);
        // Keeps network images allowed; the same call is repeated further down with the same
        // value.
        webSettings.setBlockNetworkImage(false);
        //设置DomStorage
        webSettings.setDomStorageEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        // LOAD_NO_CACHE fetches the page from the network on every load instead of using cached
        // copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //不使用缓存


        //放大、缩小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Together with setLoadWithOverviewMode below, the page is laid out at its own viewport
        // width and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true); //把图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);

        webSettings.setAppCacheEnabled(true);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);


            }

            //  设置打开自定义链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches keep navigation in this WebView: with a non-empty URL and no
                // hit-test result it loads the URL itself and returns true, otherwise returning
                // false lets the WebView load it.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            //处理SSL证书错误
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any page with a certificate error from loading, so such a page
                // shows no content instead of being shown anyway.
                handler.cancel();
            }
        });


    }
}
