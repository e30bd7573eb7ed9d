/*
 * Checks an SMS code for the phone number passed in the "phone" extra, then moves on according to
 * the "reset" extra. Opening the screen requests a code at once. If the send succeeds, a
 * one-second ticker counts sixty seconds down on the resend label; if it fails, or when the
 * countdown ends, setNormalState turns the label into a resend button that repeats the request.
 * Each edit of the code field changes how the next button looks and what it does. A non-empty code
 * is sent to the check endpoint, and on success the activity opens the password-reset,
 * registration-password or change-phone screen and finishes. Both subscriptions are kept in fields
 * so onDestroy can dispose them.
 */
package com.lorvora.module_login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.lib.api.Api;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.net.GetCodeBean;
import com.lorvora.lib.net.SendCodeService;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

@Route(path = "/login/check/code")
public class CheckCodeActivity extends BaseActivity {


    /**
     * 获取code的时间
     */
    private static final int SECOND = 1;
    /**
     * Number of seconds the resend label counts down before it can be clicked again.
     */
    private static final int WAIT_TIME = 60;

    /**
     * 手机号
     */
    String mPhone;
    /**
     * 验证码
     */
    String mCode;
    /**
     * 手机号
     */
    private TextView tvPhone;
    /**
     * 验证码
     */
    private EditText etCode;
    /**
     * 请输入验证码
     */
    TextView tvError;
    /**
     * 重新发送
     */
    private TextView send_code;
    /**
     * 下一步
     */
    Button btNext;

    /**
     * 重设密码
     */
    private String mReset;

    @Override
    public int getLayoutId() {
        return R.layout.login_check_code;
    }


    @Override
    public void start() {
        setToolTitle("短信验证码");
        mPhone = getIntent().getStringExtra("phone");
        // "reset" picks the route after a successful check: "1" resets the password, "0"
        // registers, and any other value changes the phone.
        mReset = getIntent().getStringExtra("reset");
        LogUtils.d("phone--->"+mPhone);
        initView();
        setListener();
    }
    private void initView() {
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvError = (TextView) findViewById(R.id.tv_error);
        send_code = (TextView) findViewById(R.id.send_code);
        btNext = (Button) findViewById(R.id.bt_next);

        tvPhone.setText(""+mPhone);
        // The first code is requested as soon as the views are bound, without any tap from the
        // user.
        requestSendCode();
    }

    /**
     * 再次获取验证码
     */
    private void requestSendCode() {
        // Blocks repeat taps while the request is running; setNormalState makes the label
        // clickable again after a failure or after the countdown.
        send_code.setClickable(false);
        GetCodeBean codeRequest = new GetCodeBean();
        codeRequest.setName(mPhone);
        // Runs the network call on the io scheduler and handles the result on the main thread.
        // Each call replaces mSendCodeDisposable, so onDestroy disposes only the latest request.
        mSendCodeDisposable = Api.getInstance().mRetrofit.create(SendCodeService.class).getcheckcode(codeRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {

            // A response code of 0 means the code was sent; any other code shows the server
            // message and allows an immediate resend.
            if (bean.getCode() == 0) {
                requestSendCodeSuccess();
            } else {
                send_code.setVisibility(View.VISIBLE);
                setNormalState();
                Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, e -> {
            // Network or parsing errors also bring back the resend button, with a general failure
            // toast.
            send_code.setVisibility(View.VISIBLE);
            setNormalState();
            Toast.makeText(this, R.string.code_send_code_fail, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 再次获取验证码成功
     */
    private void requestSendCodeSuccess() {
        send_code.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.code_send_code_success, Toast.LENGTH_SHORT).show();
        // Emits 0, 1, 2 and so on, once a second, starting at once. Ticks 0 to 59 show 60 down to
        // 1 remaining seconds, and tick 60 stops the ticker and restores the resend button, so the
        // wait is about sixty seconds.
        mCountDownDisposable = Observable.interval(0, SECOND, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (l == WAIT_TIME) {
                        mCountDownDisposable.dispose();
                        setNormalState();
                    } else {
                        // The remaining count plus "s)" is passed as the argument of the
                        // code_wait1 string resource; tick 15, for example, gives "45s)".
                        send_code.setText(getString(R.string.code_wait1, (WAIT_TIME - l) + "s)"));
                    }
                });
    }

    private void setNormalState() {
        send_code.setClickable(true);
        send_code.setText("重新发送");
        // Replaces any earlier listener, so after repeated resets one handler remains, and it
        // restarts the send request.
        send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSendCode();
            }
        });
    }

    private void setListener() {
        // Sets mCode from the field's starting text; the watcher below keeps it matched to every
        // edit.
        mCode = etCode.getText().toString().trim();
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               mCode = charSequence+"";
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Until the first edit, this code attaches no listener to btNext. From then on,
                // each change installs the listener that fits the current text.
                if(TextUtils.isEmpty(mCode)){
                    btNext.setBackgroundResource(R.drawable.button_login_shadow);

                    btNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty field only shows a prompt in tvError; no request is sent.
                            tvError.setText("请填写验证码");
                        }
                    });
                }else{
                    btNext.setBackgroundResource(R.drawable.button_login);

                    btNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A second tap that counts as a double click is ignored, so one tap
                            // sends only one check request.
                            if (NoDoubleClickUtil.isDoubleClick()){

                            }else{
                               checkCode(mPhone,mCode);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 校验验证码
     * @param name
     * @param code
     */
     final void checkCode(final String name, final String code){
        RequestLoginBean bean = new RequestLoginBean();
        bean.setCheckCode(code);
        bean.setName(name);
        mRequest.requestWithDialog(ServiceInject.loginService.checkCode(bean), new OnResponseErrorListener<String>() {
            @Override
            public void onError(int errorCode, String message) {
                // Server errors are shown in tvError, and the user stays on this screen to try
                // again.
                tvError.setText(message);
            }

            @Override
            public void onResponse(String  success) {

                    // Only the reset route passes the checked code on, together with the phone,
                    // while registration passes only the phone. Each branch finishes this screen
                    // so Back does not return to a code that has already been used.
                    if(mReset.equals("1")){//忘记密码

                            Intent intent = new Intent(CheckCodeActivity.this, ResetPasswordActivity.class);
                            intent.putExtra("phone", name);
                            intent.putExtra("code", code);
                            startActivity(intent);
                            finish();

                    }else if(mReset.equals("0")){
                        //注册
                            Intent intent = new Intent(CheckCodeActivity.this, PasswordActivity.class);
                            intent.putExtra("phone", name);
                            startActivity(intent);
                            finish();
                    }else{//修改手机号
                        // Any other reset value opens the phone screen by route, with if_change
                        // set to "1".
                        Bundle bundle = new Bundle();
                        bundle.putString("if_change","1");
                        ARouterUtil.goActivity("/login/phone",bundle);

                        finish();
                    }
            }
        },true);
    }

    /**
     * Kept so onDestroy can stop the countdown ticker, which would otherwise keep updating views
     * after the activity is destroyed.
     */
    private Disposable mCountDownDisposable;
    private Disposable mSendCodeDisposable;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before the first request, or before a
        // successful send has started the countdown.
        if (mCountDownDisposable != null) {
            mCountDownDisposable.dispose();
        }
        if (mSendCodeDisposable != null) {
            mSendCodeDisposable.dispose();
        }
    }
}
