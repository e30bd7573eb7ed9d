/*
 * Hosts a bonus-promotion web page, loaded with the current user's id, nickname and head image in
 * its query, and talks to it over a JS bridge. The share button and a long press on an image both
 * ask the page's getImage handler for image data as a string and keep the text after the first
 * comma. The share path decodes that text and hands the bytes to UMShareUtil for WeChat friends or
 * moments. The save path writes it as a PNG under external storage and asks the media scanner to
 * index it. MyWebViewClient shows the progress dialog made in initView while a page loads, so
 * initView must run before initWeb.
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
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.Base64;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_personal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 奖励金推广的页面
 */
public class YYShareBonusPromotionActivity extends BaseActivity {

    /**
     * Created in initView. MyWebViewClient shows it when a page starts and dismisses it when the
     * page finishes or fails.
     */
    private ProgressDialog dialog;
    private BridgeWebView webView;
    private TextView tvShare;
    private TextView mTvLeft;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yyshare_bonus_promotion;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // Order matters: initWeb uses webView, and the load it starts reaches onPageStarted, which
        // needs dialog.
        initView();
        initWeb();
        setListener();
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        RxView.clicks(tvShare)
                .throttleFirst(1, TimeUnit.SECONDS)//一秒钟之内只取一个点击事件，防抖操作
                .subscribe(o -> {
                    // Asks the page's "getImage" bridge handler for the image. The reply is split
                    // at its first comma and the part after it is decoded for sharing.
                    webView.callHandler("getImage", null, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            // TextUtils.isEmpty also covers a null reply. Either way no dialog
                            // opens and only the toast is shown.
                            if (!TextUtils.isEmpty(data)) {
                                // i is the index just past the first comma. Without a comma,
                                // indexOf gives -1 and i is 0, so the whole reply is decoded. For
                                // "abc,xyz" the comma is at 3, so i = 4 and "xyz" is used.
                                int i = data.indexOf(",") + 1;
                                //弹出微信分享框
                                View rootView = LayoutInflater.from(YYShareBonusPromotionActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                                ButtomDialogView buttomDialogView = new ButtomDialogView(YYShareBonusPromotionActivity.this, rootView, true);
                                rootView.findViewById(R.id.line_wechat).setOnClickListener(v1 -> {
                                    // Decoding happens only when a target is tapped, and the
                                    // dialog closes right after the hand-off.
                                    UMShareUtil.shareCustomizeImage(YYShareBonusPromotionActivity.this, SHARE_MEDIA.WEIXIN, 3, Base64.decodeBase64(data.substring(i, data.length())));
                                    buttomDialogView.dismiss();
                                });
                                rootView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                                    UMShareUtil.shareCustomizeImage(YYShareBonusPromotionActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, 3, Base64.decodeBase64(data.substring(i, data.length())));
                                    buttomDialogView.dismiss();
                                });
                                rootView.findViewById(R.id.line_cancel).setOnClickListener(v -> {
                                    buttomDialogView.dismiss();
                                });
                                buttomDialogView.show();
                            } else {
                                ToastUtils.showShort("图片数据异常了~请稍后再试！");
                            }
                        }
                    });

                });
    }

    private void initWeb() {
        // DefaultHandler receives bridge messages the page sends without naming a handler.
        webView.setDefaultHandler(new DefaultHandler());
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);
        // Subclassing BridgeWebViewClient keeps the bridge's own URL handling, because every
        // override below calls super.
        webView.setWebViewClient(new MyWebViewClient(webView));
        // The nickname and head image go through FormUtil.queryValue before joining the query
        // string. The user id is appended as is.
        String urlstr = ConstantUrl.getShareUrl() + "qianYuWeiKe/open/page/salesCenterShare?userId="
                + TasksLocalDataSource.getPersonalInfo().getUser().getId() + "&name=" + FormUtil.queryValue(TasksLocalDataSource.getPersonalInfo().getUser().getNickname())
                + "&headImage=" + FormUtil.queryValue(TasksLocalDataSource.getLiveHeadeImage());

        webView.loadUrl(urlstr);
        webView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            // A null or unknown hit result returns false, leaving the long press unhandled. Any
            // other type returns true and consumes it, even when no dialog opens.
            if (null == result)
                return false;
            int type = result.getType();
            if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                return false;
            // Only image hits offer saving. The bytes saved are whatever getImage returns, not the
            // image under the finger.
            if (type == WebView.HitTestResult.IMAGE_TYPE) {
                View rootView = LayoutInflater.from(YYShareBonusPromotionActivity.this).inflate(R.layout.layout_popwindow_download, null);
                ButtomDialogView buttomDialogView = new ButtomDialogView(YYShareBonusPromotionActivity.this, rootView, true);
                rootView.findViewById(R.id.tv_miss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttomDialogView.dismiss();
                    }
                });
                rootView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.callHandler("getImage", null, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                // A null reply becomes null, which base64toImage treats as nothing
                                // to save. Otherwise the same first-comma split as the share path
                                // is applied.
                                base64toImage(data == null ? null : data.substring(data.indexOf(",") + 1, data.length()));
                            }
                        });

                        // The dialog closes at once; the save runs later, when the page replies.
                        buttomDialogView.dismiss();
                    }
                });
                buttomDialogView.show();

            }
            return true;
        });
    }

    private class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // ProgressDialog sets its own content when first shown, so view_progress is applied
            // after show to take effect.
            dialog.show();
            dialog.setContentView(R.layout.view_progress);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("urlrlrllr----" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("urlrlrllr----fiiiii----" + url);
            super.onPageFinished(view, url);
            // Both onPageFinished and onReceivedError dismiss the dialog, so a failed load does
            // not leave it on screen.
            dialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            dialog.dismiss();

        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        webView = findViewById(R.id.web_view);
        tvShare = findViewById(R.id.tv_share);
        setToolTitle("推广赠奖金");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        // Not cancelable, so the user cannot close it while a page loads. In this class only
        // onPageFinished and onReceivedError dismiss it.
        dialog = new ProgressDialog(YYShareBonusPromotionActivity.this, R.style.LodingDialog);
        dialog.setCancelable(false);
    }

    //将base64转换为byte[]
    public static byte[] base64String2ByteFun(String base64Str) {
        // Thin wrapper over the same Base64.decodeBase64 used by the share path.
        return Base64.decodeBase64(base64Str);
    }

    /**
     * 保存bitmap
     *
     * @param value base转bitmap的字符串
     */
    public boolean base64toImage(String value) {
        // With no data it returns false without showing any toast.
        if (value == null) // 图像数据为空
            return false;

        // The folder is created when missing. A write that then fails is caught below and reported
        // as a failed save.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Qywk/Card");//定义一个文件夹,可以不存在
        //判断文件夹是否存在,如果不存在就创建,否则不创建
        if (!file.exists()) {
            //通过file的mkdirs方法创建目录
            file.mkdirs();
        }
        // decodeBuffer can throw, and the catch turns that into the save-failed toast and a false
        // result.
        BASE64Decoder decoder = new BASE64Decoder();
        try {
            // 解码
            byte[] b = decoder.decodeBuffer(value);
            // 处理数据
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {
                    b[i] += 256;
                }
            }
            // The name is the current time to the second, so a second save within the same second
            // reuses the name and overwrites the file.
            String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String fullFileName = date + ".png";
            String outPath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Card/" + fullFileName;

            File fileSave = new File(Environment.getExternalStorageDirectory().getPath() + "/Qywk/Card/", fullFileName);

            // outPath and fileSave name the same file: the first is written to, and the second is
            // handed to the scanner.
            OutputStream out = new FileOutputStream(outPath);
            try {
                out.write(b);
                out.flush();
            } finally {
                // close sits in finally, so the stream is released even when write or flush
                // throws.
                out.close();
            }

            //保存图片后刷新图库以更新图像
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the saved file lets the gallery list
            // the new image.
            intent.setData(Uri.fromFile(fileSave));
            getApplicationContext().sendBroadcast(intent);
            ToastUtils.showShort("保存成功");

            return true;
        } catch (Exception e) {
            ToastUtils.showShort("保存失败");
            return false;
        }
    }
}
