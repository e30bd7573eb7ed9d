package com.lorvora.lib.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string the server signed through Alipay's PayTask, off the main thread, and
 * reports Alipay's result status (9000 paid, anything else not paid) to the listener on it.
 */
public class AliPay {

    private final Activity mActivity;
    private OnAliPayListener mListener;

    public AliPay(Activity activity) {
        mActivity = activity;
    }

    public interface OnAliPayListener {
        void onAliPayStatusListener(int status);
    }

    public void setOnAliPayListener(OnAliPayListener listener) {
        mListener = listener;
    }

    public void toPay(Activity activity, String orderString) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderString, true);
            int status = Integer.parseInt(result.get("resultStatus"));
            mActivity.runOnUiThread(() -> {
                if (mListener != null) {
                    mListener.onAliPayStatusListener(status);
                }
            });
        }).start();
    }
}
