/*
 * Loads an invitation-card web page into a BridgeWebView and shares the image it produces to
 * WeChat. start() reads the intent extras and creates the progress dialog before toShowWeb,
 * because the URL uses id and type and the web client shows the dialog as soon as a page starts.
 * The forward button asks the page for its image through the bridge handler "getImage". It then
 * decodes the Base64 part of the reply and offers WeChat or Moments sharing in a bottom dialog.
 * MyWebViewClient keeps the dialog in step with page loading.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.Base64;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_home.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Route(path = "/home/invitation_card")
public class InvitationCardActivity extends BaseActivity {

    /**
     * Shared with MyWebViewClient, which shows it when a page starts and dismisses it when the
     * page finishes or fails.
     */
    private ProgressDialog dialog;

    BridgeWebView mBridgeWebview;
    private ImageView mIvWebColse;
    private TextView mTvWebTitle;
    private TextView mTvWebForward;
    private String price = "";
    private String inviteRewards = "";
    private String id = "";
    private String type="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_card;
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.setStatusColor(this, R.color.black, false);
    }

    @Override
    public void start() {
        setToolTitle("邀请卡");

        initView();

        price = getIntent().getStringExtra("price");
        inviteRewards = getIntent().getStringExtra("inviteRewards");
        id = getIntent().getStringExtra("id");
        type=getIntent().getStringExtra("type");
        dialog = new ProgressDialog(this, R.style.LodingDialog);
        // Cancelable, so the back key can close the loading dialog while the page loads.
        dialog.setCancelable(true);

        toShowWeb();
        setListener();
    }

    private void initView() {
        mBridgeWebview = findViewById(R.id.bridge_webview);

        mIvWebColse = (ImageView) findViewById(R.id.iv_web_colse);
        mTvWebTitle = (TextView) findViewById(R.id.tv_web_title);
        mTvWebForward = (TextView) findViewById(R.id.tv_web_forward);
    }

    private void toShowWeb() {
        // DefaultHandler receives messages the page sends without naming a registered handler.
        mBridgeWebview.setDefaultHandler(new DefaultHandler());
        mBridgeWebview.setWebChromeClient(new WebChromeClient());
        mBridgeWebview.setWebViewClient(new MyWebViewClient(mBridgeWebview));
        String url = "";
        // For a logged-in user the query carries the user id, nickname and head image, the last
        // two passed through FormUtil.queryValue. A guest gets the tourist id and a fixed display
        // name instead. id and type are appended as received, so a missing extra appears in the
        // URL as "null".
        if (TasksLocalDataSource.getLoginState()) {
            url = ConstantUrl.getShareUrl() + "static/salesCenterCard?id=" +
                    id + "&userId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId() +
                    "&name=" + FormUtil.queryValue(TasksLocalDataSource.getPersonalInfo().getUser().getNickname()) +
                    "&headImage=" + FormUtil.queryValue(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage()) +
                    "&type="+type;
        } else {
            url = ConstantUrl.getShareUrl() + "static/salesCenterCard?id=" +
                    id + "&userId=" + TasksLocalDataSource.getTouritId() +
                    "&name=千羽微课用户" +
                    "&type="+type;
        }

        mBridgeWebview.loadUrl(url);
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        mIvWebColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // throttleFirst keeps a quick double tap from asking the page for the image twice within
        // one second.
        RxView.clicks(mTvWebForward)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The reply arrives later in onCallBack; no data is sent to the page's
                        // handler.
                        mBridgeWebview.callHandler("getImage", null, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                //分享邀请卡，从逗号处截取base64图片数据
                                int index = data.indexOf(",") + 1;
                                // index points just past the first comma: for "abc,XYZ" it is 4
                                // and the decoded part is "XYZ". With no comma, indexOf gives -1,
                                // so index is 0 and the whole reply is decoded.
                                View bottomView = LayoutInflater.from(InvitationCardActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                                ButtomDialogView buttomDialogView = new ButtomDialogView(InvitationCardActivity.this, bottomView, true);
                                bottomView.findViewById(R.id.line_wechat).setOnClickListener(v -> {
                                    // The Base64 text is decoded at click time, separately for
                                    // each share target.
                                    UMShareUtil.shareCustomizeImage(InvitationCardActivity.this, SHARE_MEDIA.WEIXIN, 3, Base64.decodeBase64(data.substring(index, data.length())));
                                    buttomDialogView.dismiss();
                                });
                                bottomView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                                    UMShareUtil.shareCustomizeImage(InvitationCardActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, 3, Base64.decodeBase64(data.substring(index, data.length())));
                                    buttomDialogView.dismiss();
                                });

                                bottomView.findViewById(R.id.line_cancel).setOnClickListener(v -> buttomDialogView.dismiss());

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
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            //页面开始加载
            super.onPageStarted(view, url, bitmap);
            dialog.show();
            // Set after show() because a ProgressDialog builds its own layout when first shown,
            // which would replace content set earlier.
            dialog.setContentView(R.layout.view_progress);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegating to BridgeWebViewClient keeps its handling of bridge URLs, which
            // callHandler replies rely on.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完成
            super.onPageFinished(view, url);
            dialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            //页面加载失败
            super.onReceivedError(view, request, error);
            // This overload can also be called for failed sub-resources, so the dialog may close
            // while the main page is still loading.
            dialog.dismiss();
        }
    }
}
