/*
 * Wraps one IWXAPI created per instance. hasPay compares the installed client's supported API
 * level against a fixed threshold and shows a toast when it is too low. pay builds a PayReq from a
 * server-issued unified order and sends it. Callers should check hasPay before calling pay, and
 * getApi exposes the same instance.
 */
package com.lorvora.lib.pay;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPay {
    private IWXAPI api;

    public WxPay(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, null);
    }

    /**
     * 判断是否安装微信或微信版本过低不支持微信支付
     */
    public boolean hasPay(final Context context) {
        // 判断支付版本是否支持
        final boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            ToastUtils.showShort("您未安装微信或微信版本过低，无法进行微信支付");
        }
        return isPaySupported;
    }

    public void pay(WxPayUnifiedorderBean bean) {
        // The API was created with a null app id in the constructor, so the order's app id is
        // registered here, before sendReq.
        api.registerApp(bean.getAppid());
        // 将该app注册到微信
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = "YOUR_PARTNER_ID";
        request.prepayId = bean.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getPaySign();

        api.sendReq(request);
    }

    public IWXAPI getApi() {
        return api;
    }
}
