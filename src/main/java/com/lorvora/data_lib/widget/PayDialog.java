/*
 * Dialog that offers three payment options and reports the chosen one. The caller must call
 * setMessage with a balance string and a price string before the dialog is first shown, because
 * onCreate parses them. onCreate decodes the two check bitmaps, binds the views, and picks the
 * starting option by comparing balance with price. It then wires throttled click streams. Each
 * check icon sets payType and redraws all three icons so that only one shows as checked. The pay
 * button hands the current payType to the listener, and the dialog never dismisses itself.
 */
package com.lorvora.data_lib.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.R;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class PayDialog extends Dialog {

    private Context context;

    private String messageStr1;
    private String messageStr2;

    public void setSureOnclickListener(onSureOnclickListener sureOnclickListener) {
        this.sureOnclickListener = sureOnclickListener;
    }

    /**
     * Optional listener; while it is null, pay clicks do nothing.
     */
    private onSureOnclickListener sureOnclickListener;

    public interface onSureOnclickListener {
        void onSureClick(int payType);
    }

    private RelativeLayout mRlWb;
    private ImageView mIvWeibi;
    private ImageView mIvCheckOne;
    private TextView mTvRemainingWb;
    private ImageView mIvZhifubao;
    private ImageView mIvCheckTwo;
    private ImageView mIvWechat;
    private ImageView mIvCheckThree;
    private Button mBtnPay;

    private TextView mTvPrice;
    /**
     * Decoded once in onCreate and shared by every icon swap, so they must exist before initData
     * and initEvent run.
     */
    private Bitmap checked;
    private Bitmap unchecked;

    public PayDialog(Context context, String message) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public PayDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * 1, 2 or 3, matching the first, second and third check icon; initData overwrites this start
     * value from the balance check.
     */
    private int payType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_dialog);
        // Decoded before initData, because initData may already draw the second icon as checked.
        checked = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pay_type_selection);
        unchecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pay_type_unchecked);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mRlWb = (RelativeLayout) findViewById(R.id.rl_wb);
        mIvWeibi = (ImageView) findViewById(R.id.iv_weibi);
        mIvCheckOne = (ImageView) findViewById(R.id.iv_check_one);
        mTvRemainingWb = (TextView) findViewById(R.id.tv_remaining_wb);
        mIvZhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        mIvCheckTwo = (ImageView) findViewById(R.id.iv_check_two);
        mIvWechat = (ImageView) findViewById(R.id.iv_wechat);
        mIvCheckThree = (ImageView) findViewById(R.id.iv_check_three);
        mBtnPay = (Button) findViewById(R.id.btn_pay);

        mTvPrice = (TextView) findViewById(R.id.tv_price);

    }

    @SuppressLint("CheckResult")
    private void initEvent() {
        //微币
        RxView.clicks(mIvCheckOne)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 1;
                        mIvCheckOne.setImageBitmap(checked);
                        mIvCheckTwo.setImageBitmap(unchecked);
                        mIvCheckThree.setImageBitmap(unchecked);
                    }
                });
        //支付宝
        RxView.clicks(mIvCheckTwo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 2;
                        mIvCheckOne.setImageBitmap(unchecked);
                        mIvCheckTwo.setImageBitmap(checked);
                        mIvCheckThree.setImageBitmap(unchecked);
                    }
                });
        //微信
        RxView.clicks(mIvCheckThree)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 3;
                        mIvCheckOne.setImageBitmap(unchecked);
                        mIvCheckTwo.setImageBitmap(unchecked);
                        mIvCheckThree.setImageBitmap(checked);
                    }
                });
        //支付
        RxView.clicks(mBtnPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The choice is passed as a bare int; nothing here validates it or closes
                        // the dialog.
                        if (sureOnclickListener != null) {
                            sureOnclickListener.onSureClick(payType);
                        }
                    }
                });
    }

    private void initData() {
        // Both strings must be non-null decimal text such as "12.50"; null or non-numeric text
        // makes BigDecimal throw and onCreate fail.
        BigDecimal remainingWb = new BigDecimal(messageStr1);
        BigDecimal price = new BigDecimal(messageStr2);
        // Example: balance "5" and price "12.5" give compareTo -1, so the first row is hidden, the
        // second icon is checked and payType becomes 2. Balance "20" keeps option 1 and shows the
        // balance row. compareTo ignores scale, so "10" against "10.00" counts as enough.
        if (remainingWb.compareTo(price) < 0) {
            mRlWb.setVisibility(View.GONE);
            // Only the second icon is redrawn here; the other two keep their layout images.
            mIvCheckTwo.setImageBitmap(checked);
            payType = 2;
        } else if (remainingWb.compareTo(price) >= 0) {
            //默认微币支付
            payType = 1;
            mRlWb.setVisibility(View.VISIBLE);
            mTvRemainingWb.setText("剩余" + messageStr1 + "微币");
        }

        // Shows the raw price string as passed in, not the parsed value.
        mTvPrice.setText(messageStr2);
    }

    /**
     * Values are read only in onCreate, so calling this after the first show has no visible
     * effect.
     */
    public void setMessage(String message1, String message2) {
        messageStr1 = message1;
        messageStr2 = message2;
    }
}
