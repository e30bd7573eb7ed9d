/*
 * Shows an invitation card page in a JS-bridge WebView and lets the user share or save the image
 * that page produces. start() runs initView, then initWeb, then initListen. initWeb builds the
 * page URL from the Intent's "card" extra and the stored user profile, and initListen attaches
 * listeners to the views initView assigned. Both the forward button and the long-press menu ask
 * the page for its image through the "getImage" bridge handler. The text after the first comma of
 * the reply is Base64-decoded and either shared or written to external storage. MyWebViewClient
 * shows the shared ProgressDialog while a page loads and hides it when loading finishes or fails.
 */
package com.lorvora.module_personal.activity;

import Decoder.BASE64Decoder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.personal.ClassicColumBean;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.Base64;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 邀请卡
 */
public class YYXYInvitationCardActivity extends BaseActivity {
    /**
     * Created in initView and shown or dismissed only by MyWebViewClient's page callbacks; it is
     * not cancelable, so it stays up until the page finishes loading or reports an error.
     */
    private ProgressDialog dialog;
    BridgeWebView webView;
    /**
     * Filled from the "card" Intent extra in initWeb; its rewards, price, id and type all go into
     * the page URL.
     */
    private ClassicColumBean.ListBean classicColumListEntity;
    private TextView mTvLeft;
    private TextView mTvRight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yyxyinvitation_card;
    }

    @Override
    public void start() {

        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        // Order matters: initWeb and initListen use webView, mTvRight and dialog, which initView
        // assigns.
        initView();
        initWeb();
        initListen();
    }

    @SuppressLint("CheckResult")
    private void initListen() {
        //发送、保存
        RxView.clicks(mTvRight)
                .throttleFirst(1, TimeUnit.SECONDS)//一秒点击一次
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Asks the page's "getImage" bridge handler for the card image with no
                        // payload; the reply arrives later in onCallBack as a string.
                        webView.callHandler("getImage", null, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                if (!TextUtils.isEmpty(data)){
                                    // Skips everything up to and including the first comma: for
                                    // "abc,XYZ" the comma is at index 3, so startIndex is 4 and
                                    // "XYZ" is decoded. With no comma indexOf gives -1, so
                                    // startIndex is 0 and the whole string is used.
                                    int startIndex=data.indexOf(",") + 1;
                                    View sharePrompt = LayoutInflater.from(YYXYInvitationCardActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                                    ButtomDialogView buttomDialogView = new ButtomDialogView(YYXYInvitationCardActivity.this, sharePrompt, true);
                                    // 微信好友
                                    sharePrompt.findViewById(R.id.line_wechat).setOnClickListener(view -> {
                                        // The Base64 text is decoded again on each click and the
                                        // bytes go to UMShareUtil with WEIXIN as the target; the
                                        // dialog closes right after the share call.
                                        UMShareUtil.shareCustomizeImage(YYXYInvitationCardActivity.this,
                                                SHARE_MEDIA.WEIXIN, 3, Base64.decodeBase64(data.substring(startIndex, data.length())));
                                        buttomDialogView.dismiss();
                                    });
                                    // 微信朋友圈
                                    sharePrompt.findViewById(R.id.line_wxcircle).setOnClickListener(view -> {
                                        // Same as the friend option but with WEIXIN_CIRCLE as the
                                        // target.
                                        UMShareUtil.shareCustomizeImage(YYXYInvitationCardActivity.this,
                                                SHARE_MEDIA.WEIXIN_CIRCLE, 3, Base64.decodeBase64(data.substring(startIndex, data.length())));
                                        buttomDialogView.dismiss();
                                    });
                                    sharePrompt.findViewById(R.id.line_cancel).setOnClickListener(view -> buttomDialogView.dismiss());

                                    buttomDialogView.show();
                                }else {
                                    // Reached when the page replies with null or an empty string;
                                    // no dialog is shown.
                                    ToastUtils.showShort("图片数据异常了~请稍后再试！");
                                }
                            }
                        });
                    }
                });


        // The long press is consumed (true) for every hit type except UNKNOWN_TYPE, but the save
        // menu appears only for IMAGE_TYPE; a null result or UNKNOWN_TYPE returns false so default
        // handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The cast holds because this listener is only registered on webView.
                WebView.HitTestResult result = ((WebView)view).getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE: // 处理长按图片的菜单项
                        final View dialogView = LayoutInflater.from(YYXYInvitationCardActivity.this).inflate(R.layout.layout_popwindow_download, null);
                        ButtomDialogView buttomDialogView = new ButtomDialogView(YYXYInvitationCardActivity.this, dialogView, true);
                        dialogView.findViewById(R.id.tv_miss).setOnClickListener(new View.OnClickListener() {
                                                                                                     @Override
                                                                                                     public void onClick(View view) {
                                                                                                         buttomDialogView.dismiss();
                                                                                                     }
                                                                                                 }
                        );
                        dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                                                                                                     @Override
                                                                                                     public void onClick(View view) {
                                                                                                         // Saving does not use the pressed image's URL; it
                                                                                                         // asks the page for its image again through
                                                                                                         // "getImage", so what gets saved is whatever that
                                                                                                         // handler returns.
                                                                                                         webView.callHandler("getImage", null, new CallBackFunction() {
                                                                                                             @Override
                                                                                                             public void onCallBack(String data) {
                                                                                                                 if (TextUtils.isEmpty(data)) {
                                                                                                                     ToastUtils.showShort("图片数据异常了~请稍后再试！");
                                                                                                                     return;
                                                                                                                 }
                                                                                                                 // Strips the prefix the same way as the share path;
                                                                                                                 // the boolean from base64toImage is ignored because
                                                                                                                 // it already shows its own toast.
                                                                                                                 base64toImage(data.substring(data.indexOf(",") + 1, data.length()));
                                                                                                             }
                                                                                                         });
                                                                                                         // Dismissed right after the request is sent, before
                                                                                                         // the asynchronous reply arrives.
                                                                                                         buttomDialogView.dismiss();
                                                                                                     }
                                                                                                 }
                        );

                        buttomDialogView.show();
                        break;
                    default:
                        break;
                }

                return true;

            }
        });

    }

    private void initWeb() {
        // The launching Intent must carry a ListBean under "card"; every step that builds the URL
        // dereferences it.
        classicColumListEntity = (ClassicColumBean.ListBean) getIntent().getSerializableExtra("card");
        // DefaultHandler receives bridge messages from the page that name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient(webView));

        // inviteRewards is used as a percentage of price. For example, rewards 15 and price 99.0
        // give 15/100 = 0.15, then 0.15 × 99.0 = 14.85, which %.2f prints as "14.85". Dividing by
        // 100 always terminates, so the divide cannot throw.
        BigDecimal bd = new BigDecimal(classicColumListEntity.getInviteRewards());
        BigDecimal bc = BigDecimal.valueOf(classicColumListEntity.getPrice());
        String reward = String.format("%.2f", bd.divide(new BigDecimal("100")).multiply(bc));

        // Only name and headImage pass through FormUtil.queryValue; id, reward, userId and type
        // are appended as they are.
        String url = ConstantUrl.getShareUrl() + "broadcast/pages/salesCenterCard"
                +"?id="+classicColumListEntity.getId()
                +"&reward="+reward
                +"&userId="+ TasksLocalDataSource.getPersonalInfo().getUser().getId()
                +"&name="+FormUtil.queryValue(TasksLocalDataSource.getPersonalInfo().getUser().getNickname())
                +"&headImage="+FormUtil.queryValue(TasksLocalDataSource.getLiveHeadeImage())
                +"&type="+classicColumListEntity.getType();
        // Starting the load triggers MyWebViewClient.onPageStarted, which shows the progress
        // dialog.
        webView.loadUrl(url);

    }

    private void initView() {

        webView = findViewById(R.id.web_view);

        setToolTitle("邀请卡");

        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvLeft.setText("返回");
        mTvRight.setText("转发");

        // Built once here and reused for every page load; setCancelable(false) keeps back presses
        // from closing it.
        dialog = new ProgressDialog(this, R.style.LodingDialog);
        dialog.setCancelable(false);
    }


    /**
     * Extends the bridge client so the page bridge keeps working while the progress dialog follows
     * page loading.
     */
    private class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The super call comes first so the bridge client's own handling runs before the
            // dialog is shown.
            super.onPageStarted(view, url, favicon);
            dialog.show();
            // The custom layout is set after show(), so it replaces the content ProgressDialog
            // installs when it is first shown.
            dialog.setContentView(R.layout.view_progress);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("urlrlrllr----" + url);


            // Only logs the URL; whether to intercept is left to the bridge client.
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("urlrlrllr----fiiiii----" + url);
            super.onPageFinished(view, url);
            dialog.dismiss();
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Dismissing here as well as in onPageFinished keeps a failed load from leaving the
            // non-cancelable dialog on screen.
            dialog.dismiss();
        }


    }


    //保存图片
    public  boolean base64toImage(String st)
    {

        // A null string returns false before any storage is touched; an empty string is not
        // rejected here and goes on to the decoder.
        if (st == null)

            return false;


        // Saves under the external storage root; mkdirs creates the folder and any missing parents
        // on first use.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Qywk/Card");
        if (!file.exists()) {

            file.mkdirs();

        }


        // decodeBuffer reports malformed input by throwing, which the catch below turns into a
        // failure toast.
        BASE64Decoder decoder = new BASE64Decoder();

        try {

            byte[] bytes = decoder.decodeBuffer(st);


            for (int i = 0; i < bytes.length; ++i)

            {

                if (bytes[i] < 0)

                {

                    bytes[i] += 256;

                }

            }

            //文件名称

            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");

            Date time = new Date();

            // The pattern gives a 14-digit timestamp accurate to the second, so two saves within
            // the same second get the same name and the later one overwrites the earlier.
            String format = sd.format(time);

            String filename = format + ".png";

            String path = Environment.getExternalStorageDirectory().getPath() +"/Qywk/Card/" + filename;

            // Names the same file as path; it is used only to build the media-scan URI.
            File file1 = new File(Environment.getExternalStorageDirectory().getPath() +"/Qywk/Card/", filename);

            // FileOutputStream creates the file, or truncates it if it already exists.
            OutputStream stream = new FileOutputStream(path);

            try {

                stream.write(bytes);

                stream.flush();

            } finally {

                // Closing in finally releases the file even if write or flush throws; that
                // exception still reaches the outer catch.
                stream.close();

            }

            //保存图片后发送广播通知更新数据库

            Uri uri = Uri.fromFile(file1);

            // Asks the media scanner to index the new file so gallery apps can list it.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastUtils.showShort("保存成功");
            return true;

        } catch (Exception e) {

            // Any failure, in decoding or writing, shows a short message and returns false.
            ToastUtils.showShort("保存失败");
            return false;

        }

    }

    /**
     * Base64 解码
     */
    public static byte[] base64String2ByteFun(String base64Str){
        // Delegates to the same decoder the share path uses, not to the BASE64Decoder used in
        // base64toImage.
        return  Base64.decodeBase64(base64Str);
    }




}
