package com.lorvora.module_home.activity.mactivity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_home.R;

/**
 * 通用网页：banners of type 2, events, the daily lesson / new banners and the VIP and personal
 * help pages open here. Extras: "webUrl" (the address to load) and "webTitle" (the title bar
 * text; without it the page's own title is shown once it has loaded).
 */
@Route(path = "/home/general_web")
public class GeneralWebPageActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mPbWeb;
    private String webTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_general_web_page;
    }

    @Override
    public void start() {
        String webUrl = getIntent().getStringExtra("webUrl");
        webTitle = getIntent().getStringExtra("webTitle");
        setToolTitle(TextUtils.isEmpty(webTitle) ? "" : webTitle);
        mPbWeb = findViewById(R.id.pb_web);
        mWebView = findViewById(R.id.web_view);
        initWebView();
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links stay in this screen instead of opening a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbWeb.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbWeb.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title given by the caller wins over the page's own.
                if (TextUtils.isEmpty(webTitle) && !TextUtils.isEmpty(title)) {
                    setToolTitle(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, then leaves the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
