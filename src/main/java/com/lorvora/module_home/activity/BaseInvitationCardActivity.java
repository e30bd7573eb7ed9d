/*
 * Shows an invitation-card web page from the "url" extra in a BridgeWebView and lets the user
 * share the image the page produces. start() binds the views, reads the URL and creates the
 * progress dialog before loading the page, because MyWebViewClient shows and dismisses that dialog
 * around every page load. Tapping the share button asks the page's "getImage" handler for the
 * image, then offers two share targets in a bottom dialog. The activity is reachable through
 * ARouter at "/home/base_invitation_card".
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.Base64;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_home.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Route(path = "/home/base_invitation_card")
public class BaseInvitationCardActivity extends BaseActivity {
    BridgeWebView mBridgeWebview;
    /**
     * Created in start() before toShowWeb; it is shown on each page start and dismissed on finish
     * or error.
     */
    private ProgressDialog dialog;
    private String url;
    private TextView mTvWebForward;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yy_share;
    }

    @Override
    public void start() {
        setToolTitle("邀请卡");

        initView();

        url = getIntent().getStringExtra("url");
        // This must exist before loadUrl, since onPageStarted calls dialog.show().
        dialog = new ProgressDialog(this, R.style.LodingDialog);
        dialog.setCancelable(true);

        toShowWeb();

        setListener();
    }

    private void initView() {
        mBridgeWebview = (BridgeWebView) findViewById(R.id.web);
        mTvWebForward = (TextView) findViewById(R.id.tv_share);
    }

    private void toShowWeb() {
        // MyWebViewClient extends BridgeWebViewClient rather than the plain WebViewClient, which
        // keeps the bridge's own URL handling that callHandler below depends on.
        mBridgeWebview.setDefaultHandler(new DefaultHandler());
        mBridgeWebview.setWebChromeClient(new WebChromeClient());
        mBridgeWebview.setWebViewClient(new MyWebViewClient(mBridgeWebview));
        mBridgeWebview.loadUrl(url);
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        RxView.clicks(mTvWebForward).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The page's "getImage" handler replies with a data URL string. The text up to
                // and including its first comma is dropped, and the rest is passed to Base64
                // decoding.
                mBridgeWebview.callHandler("getImage", null, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        // For example, "data:image/png;base64,AAAA" has its comma at index 21, so
                        // start is 22. Without a comma, indexOf gives -1, start becomes 0 and the
                        // whole string is decoded.
                        int start = data.indexOf(",") + 1;

                        View dialogView = LayoutInflater.from(BaseInvitationCardActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                        final ButtomDialogView buttomDialogView = new ButtomDialogView(BaseInvitationCardActivity.this,
                                dialogView, true);
                        dialogView.findViewById(R.id.line_wechat).setOnClickListener(v -> {
                            // The payload is cut and decoded again on each tap; the two share rows
                            // differ only in the SHARE_MEDIA target.
                            String str = data.substring(start, data.length());
                            UMShareUtil.shareCustomizeImage(BaseInvitationCardActivity.this, SHARE_MEDIA.WEIXIN, 3, Base64.decodeBase64(str));
                            buttomDialogView.dismiss();
                        });
                        dialogView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                            String str = data.substring(start, data.length());
                            UMShareUtil.shareCustomizeImage(BaseInvitationCardActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, 3, Base64.decodeBase64(str));
                            buttomDialogView.dismiss();
                        });
                        dialogView.findViewById(R.id.line_cancel).setOnClickListener(v -> {
                            buttomDialogView.dismiss();
                        });
                        buttomDialogView.show();
                    }
                });
            }
        });
    }

    private class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The dialog is shown first, and its content is then replaced with the view_progress
            // layout. This repeats on every page start the web view reports.
            dialog.show();
            dialog.setContentView(R.layout.view_progress);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegates unchanged to the bridge client, which keeps the bridge's URL handling in
            // effect.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            dialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Dismissing on error as well as on finish keeps the progress dialog from staying up
            // after a failed load.
            dialog.dismiss();
        }
    }
}
