/*
 * Provides a text-view button that requests a verification code for a phone number or email
 * address, then counts down before it can be used again. A tap reads the target from an attached
 * EditText or a preset string, validates it according to the email and unbound flags, and sends it
 * through a Retrofit service off the main thread. A response code of zero starts a one-second
 * interval that rewrites the label and, after sixty seconds, restores the clickable normal state;
 * any other outcome re-enables the button at once. Both subscriptions are kept in fields so that
 * detaching the view can dispose of them.
 */
package com.lorvora.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.RegexUtils;
import com.lorvora.lib.R;
import com.lorvora.lib.api.Api;
import com.lorvora.lib.net.GetCodeBean;
import com.lorvora.lib.net.SendCodeService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 说明：获取短信验证码按钮
 */
@SuppressLint("ViewConstructor")
public class SendCodeTV extends AppCompatTextView {
    /**
     * 验证码倒计时秒数
     */
    private static final int WAIT_TIME = 60;
    /**
     * 倒计时时间单位(秒)
     */
    private static final int SECOND = 1;
    /**
     * 文字尺寸
     */
    private static final int TV_SIZE = 11;
    /**
     * 正常状态文字颜色
     */
    private final int NORMAL_TV_COLOR
            = ContextCompat.getColor(getContext(), R.color.tv_white);
    /**
     * 等待状态文字颜色
     */
    private final int WAIT_TV_COLOR
            = ContextCompat.getColor(getContext(), R.color.tv_white);
    /**
     * 号码输入框
     */
    private EditText mEtPhone;
    /**
     * 手机号
     */
    private String mPhoneStr;
    /**
     * With isEmail, this switches validation from the mobile-number format to the email format.
     */
    private boolean isUnbound;
    /**
     * When either this or isUnbound is true, checkPhone accepts only an email address and no
     * longer accepts a mobile number.
     */
    private boolean isEmail;
    /**
     * 事件计时器
     */
    private Disposable mCountDownDisposable;
    /**
     * 验证码请求
     */
    private Disposable mSendCodeDisposable;

    private int type;


    public SendCodeTV(Context context) {
        super(context);
        // Both constructors end in the normal state, so a new view is clickable and already wired
        // to the click handler.
        setNormalState();
    }

    /**
     * 构造函数
     */
    public SendCodeTV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNormalState();
    }

    public void setUnbound(boolean unbound) {
        isUnbound = unbound;
    }

    public void setEmail(boolean email) {
        isEmail = email;
    }

    /**
     * Used only while no EditText has been set, because the click handler reads the EditText
     * first.
     */
    public void setPhoneStr(String phoneStr) {
        mPhoneStr = phoneStr;
    }

    /**
     * The text is read again on each click, not when this is called, so later edits are picked up.
     */
    public void setEtPhone(EditText etPhone) {
        mEtPhone = etPhone;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 变更为正常的状态
     */
    private void setNormalState() {
        setClickable(true);
        setText(getStrById(R.string.code_send_code));
        setTextSize(TV_SIZE);
        setTextColor(getResources().getColor(R.color.qxorange));
        // Setting the listener again on each reset replaces the earlier one instead of adding a
        // second.
        setOnClickListener(view -> onClickListener());
    }

    /**
     * 业务跟随点击的监听
     */
    private void onClickListener() {
        // The EditText, when set, takes precedence over the fixed number from setPhoneStr.
        String phoneStr = mPhoneStr;
        if (mEtPhone != null) {
            phoneStr = mEtPhone.getText().toString();
        }
        if (checkPhone(phoneStr)) {
            //验证请求

            requestSendCode(phoneStr);
        }
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) { //判断手机号是否为空
            Toast.makeText(getContext(), getStrById(R.string.code_empty_phone_hint),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!RegexUtils.isMobileExact(phone) && !isEmail && !isUnbound) { //判断手机号是否正确
            Toast.makeText(getContext(), getStrById(R.string.code_correct_phone_hint),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else  //判断邮箱是否正确
            if (!RegexUtils.isEmail(phone) && (isEmail || isUnbound)) {
            Toast.makeText(getContext(), getStrById(R.string.code_correct_phone_hint),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 从网络请求验证码
     *
     * @param phoneStr 电话号码
     */
    @SuppressLint("CheckResult")
    private void requestSendCode(String phoneStr) {
        // Disabled while the request is pending so a second tap cannot send another code. Every
        // failure path enables it again.
        setClickable(false);
        GetCodeBean getCodeBean = new GetCodeBean();
        // The same name field carries either the phone number or the email address, depending on
        // the mode checked earlier.
        getCodeBean.setName(phoneStr);
        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can touch the view and show toasts. The disposable is kept so that detaching can cancel
        // the request.
        mSendCodeDisposable = Api.getInstance().mRetrofit.create(SendCodeService.class)
                .getcheckcode(getCodeBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bean -> {
                            // Only code 0 counts as sent. Any other code shows the server's
                            // message.
                            if (bean.getCode() == 0) { //正常返回码
                                // 发送短信验证码成功
                                requestSendCodeSuccess();
                            } else { //失败
                                setClickable(true);
                                Toast.makeText(getContext(), bean.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        },
                        throwable -> {
                            //失败
                            setClickable(true);
                            Toast.makeText(getContext(), getStrById(
                                    R.string.code_send_code_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                );
    }

    /**
     * 验证码请求成功
     */
    @SuppressLint({"CheckResult", "StringFormatInvalid"})
    private void requestSendCodeSuccess() {
        Toast.makeText(getContext(), getStrById(R.string.code_send_code_success)
                , Toast.LENGTH_SHORT).show();
        // The button stays non-clickable from requestSendCode until the countdown calls
        // setNormalState.
        setWaitState();

        // 每秒发射一次，到WAIT_TIME时恢复正常状态
        mCountDownDisposable = Observable
                .interval(0, SECOND, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // interval(0, ...) emits 0 immediately, so the label shows 60 at once, then 59
                    // and so on down to 1 at tick 59. For example, tick 15 shows 45. Tick 60,
                    // sixty seconds after the start, resets the button.
                    if (aLong == WAIT_TIME) {
                        // Disposed from inside its own onNext, so no later tick arrives after the
                        // reset.
                        mCountDownDisposable.dispose();
                        setNormalState();
                    } else {

                        // The remaining seconds are passed as a string argument to the format
                        // resource.
                        setText(getContext().getString(R.string.code_wait,
                                (WAIT_TIME - aLong) + ""));
                    }
                });
    }

    private void setWaitState() {
    }

    /**
     * 得到字符串
     *
     * @param id string资源Id
     */
    private String getStrById(int id) {
        return getContext().getString(id);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown when the view leaves the window so ticks stop updating a detached
        // view.
        if (null != mCountDownDisposable
                && !mCountDownDisposable.isDisposed()) {
            mCountDownDisposable.dispose();
        }
        if (null != mSendCodeDisposable
                && !mSendCodeDisposable.isDisposed()) {
            // Re-enabled only when a request was still pending, because an unfinished request
            // would otherwise leave the button disabled.
            mSendCodeDisposable.dispose();
            setClickable(true);
        }
    }
}
