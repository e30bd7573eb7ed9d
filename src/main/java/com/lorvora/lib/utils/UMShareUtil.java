/*
 * Builds share content, either a link card or a single image, and starts a share through the Umeng
 * share SDK. shareWeb and shareImage call open(), which shows a panel offering only the WEIXIN and
 * WEIXIN_CIRCLE targets. shareCustomizeWeb and shareCustomizeImage call share(), which sends
 * straight to the one platform passed in. Every variant attaches the same kind of listener: it
 * shows a short centred toast on success or cancel, and does nothing on start or error. The image
 * variants pick how to build the image from an int code and cast the untyped param to match that
 * code.
 */
package com.lorvora.lib.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShareUtil {

    /**
     * 分享链接
     *
     * @param context
     * @param url         网页地址
     * @param title       标题
     * @param description 描述
     */
    public static void shareWeb(Activity context, String url, String title, String description,
                                String thumbUrl, int thumbId) {
        // url becomes the link the card opens; the title and description shown on the card are set
        // next.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        // A null or empty thumbUrl falls back to the drawable resource thumbId; otherwise the
        // thumbnail is loaded from thumbUrl. For example, thumbUrl "" uses thumbId, while any
        // non-empty URL ignores thumbId entirely.
        if (TextUtils.isEmpty(thumbUrl)) {
            web.setThumb(new UMImage(context, thumbId));
        } else {
            web.setThumb(new UMImage(context, thumbUrl));
        }
        // open() shows the panel limited to the two display-list targets, and the one the user
        // picks receives web.
        new ShareAction(context)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    // Start of the share needs no UI, so this stays empty.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    // Gravity is set right before each toast so the message appears centred on
                    // screen.
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("分享成功");
                    }

                    // Failures show no toast and are not logged, so the user gets no feedback on
                    // error.
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    // Cancelling shows its own centred toast, separate from the success message.
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消分享");
                    }
                })
                .open();
    }

    /**
     * 分享图片
     *
     * @param context 上下文
     * @param type    1 表示 网络图片 参数 类型为 String
     *                2 表示 资源ID 参数为 int
     *                其他表示 图片数组 参数为
     * @param param
     */
    public static void shareImage(Activity context, int type, Object param) {
        // type 1 casts param to String, type 2 to Integer (resource id), and any other value to
        // byte[]. A param of the wrong class throws ClassCastException, and a null param with type
        // 2 fails when it is unboxed.
        UMImage image;
        if (1 == type) {
            image = new UMImage(context, (String) param);
        } else if (2 == type) {
            image = new UMImage(context, (Integer) param);
        } else {
            image = new UMImage(context, (byte[]) param);
        }
        //分享图标
        image.setThumb(image);
        // The image is also set as its own thumbnail just above, then offered on the same
        // two-target panel as shareWeb.
        new ShareAction(context)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Same centred success toast as the link variant.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // Same centred cancel toast as the link variant.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消分享");
                    }
                })
                .open();
    }


    /**
     * 分享链接
     *
     * @param context
     * @param type        分享方式
     * @param url         网页地址
     * @param title       标题
     * @param description 描述
     */
    public static void shareCustomizeWeb(Activity context, SHARE_MEDIA type, String url,
                                         String title, String description,
                                         String thumbUrl, int thumbId) {
        //网页
        UMWeb web = new UMWeb(url);
        // Card fields match shareWeb; only the way the share is launched differs.
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        //分享图标
        if (TextUtils.isEmpty(thumbUrl)) {
            // Same thumbnail fallback as shareWeb: an empty thumbUrl uses the resource thumbId.
            web.setThumb(new UMImage(context, thumbId));
        } else {
            web.setThumb(new UMImage(context, thumbUrl));
        }
        // setPlatform(type) fixes the target and share() sends immediately, so no panel appears
        // and the caller chooses the platform.
        new ShareAction(context)
                .setPlatform(type)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Success and cancel feedback matches the panel-based methods.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消分享");
                    }
                })
                .share();
    }

    /**
     * 分享图片
     *
     * @param context 上下文
     * @param type    分享方式
     * @param style   1 表示 网络图片 参数 类型为 String
     *                2 表示 资源ID 参数为 int
     *                其他表示 图片数组 参数为
     * @param param
     */
    public static void shareCustomizeImage(Activity context, SHARE_MEDIA type, int style, Object param) {
        //图片
        UMImage image;
        // style uses the same codes as type in shareImage: 1 for a String, 2 for an Integer
        // resource id, anything else for byte[].
        if (1 == style) {
            image = new UMImage(context, (String) param);
        } else if (2 == style) {
            image = new UMImage(context, (Integer) param);
        } else {
            image = new UMImage(context, (byte[]) param);
        }
        //分享图标
        image.setThumb(image);
        // The image again serves as its own thumbnail, and share() sends it directly to type with
        // no panel.
        new ShareAction(context)
                .withMedia(image)
                .setPlatform(type)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        // Toast feedback is identical to the other three methods.
                        ToastUtils.showShort("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消分享");
                    }
                })
                .share();
    }
}
