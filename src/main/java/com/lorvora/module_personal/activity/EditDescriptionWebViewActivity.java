package com.lorvora.module_personal.activity;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_personal.R;

/**
 * 编辑描述: the description editor of a column (type=1) or a course (type=2). The editor is a web
 * page of the server; the "jsUrl" extra is its address, which names the item and the session
 * (html/collegeInfo.html?id=..&userId=..&tokenId=..&type=..). The page saves the description
 * itself, and the editing screens read it back when they resume.
 */
public class EditDescriptionWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_description_web_view;
    }

    @Override
    public void start() {
        setToolTitle("编辑描述");
        mWebView = findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page and the pages its form leads to stay in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("jsUrl"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through the editor's own pages before it leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
