/*
 * Signs a user in with a phone number and password, and also offers WEIXIN sign-in through
 * UMShareAPI. initView fills the fields from the profile and password saved on the device. A
 * watcher on the password field shows the visibility toggle and the clear icon only while the
 * field has text. A valid login starts a chain of steps: the session and profile are saved,
 * jpHandler sets the user id as the JPush alias after a short delay, and a VIP status request
 * follows, whose result is saved before the home screen opens. The WEIXIN callback only cleans the
 * nickname and logs the returned profile fields.
 */
package com.lorvora.module_login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vdurmont.emoji.EmojiParser;
import com.lorvora.data_lib.bean.vip.IsQywkVipBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@Route(path = "/login/login")
public class LoginActivity extends BaseActivity {

    private ImageView mIvLeft;
    /**
     * Toolbar right icon; it is given a delete image and closes this screen.
     */
    private ImageView mIvRight;
    /**
     * 手机号
     */
    private EditText mEtPhone;
    /**
     * 密码
     */
    private EditText mEtCode;

    /**
     * 密码
     */
    private String mCode;
    /**
     * 错误提示
     */
    private TextView mTvError;
    /**
     * 忘记密码
     */
    private TextView mTvForgetPassWord;
    /**
     * 登录
     */
    private Button mBtLogin;

    /**
     * 注册
     */
    private TextView mTvRegister;
    /**
     * 密码是否可见
     */
    private CheckBox btnPwdMod;
    /**
     * 清空按钮
     */
    private ImageView mIvClear;
    /**
     * 微信登录
     */
    private ImageView mIvWxLogin;

    @Override
    public int getLayoutId() {
        return R.layout.login_login;
    }

    @Override
    public void start() {
        setToolTitle("");

        initView();

        setOnclickListener();
    }

    private void initView() {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mTvForgetPassWord = (TextView) findViewById(R.id.tv_forget_password);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        btnPwdMod = (CheckBox) findViewById(R.id.btnPwdMod);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mIvWxLogin = (ImageView) findViewById(R.id.iv_wx_login);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);

        mIvLeft.setVisibility(View.GONE);
        mIvRight.setImageResource(R.drawable.ic_login_delete);

        // Fills in the phone only when a saved profile exists, and puts the cursor after the
        // number so typing carries on from its end.
        if(TasksLocalDataSource.getPersonalInfo()!=null){
            mEtPhone.setText(TasksLocalDataSource.getPersonalInfo().getUser().getName());
            if(!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getName())){
                mEtPhone.setSelection(TasksLocalDataSource.getPersonalInfo().getUser().getName().length());
            }
        }

        // The saved password is restored only when a saved profile exists as well.
        if(TasksLocalDataSource.getPersonalInfo()!=null){
            mEtCode.setText(TasksLocalDataSource.getMyCode());
        }

        // The same rule the watcher keeps: the toggle and the clear icon appear only when the
        // password field has text.
        if(TextUtils.isEmpty(mEtCode.getText().toString().trim())){
            btnPwdMod.setVisibility(View.GONE);
            mIvClear.setVisibility(View.GONE);
        }else{
            btnPwdMod.setVisibility(View.VISIBLE);
            mIvClear.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("CheckResult")
    private void setOnclickListener() {
        // Checking the box shows the password as plain text, and unchecking masks it again.
        btnPwdMod.setOnCheckedChangeListener((compoundButton, b)-> seePwd(compoundButton,b));

        // Clearing the field fires the watcher, which then hides the toggle and the clear icon.
        mIvClear.setOnClickListener(view -> mEtCode.setText(""));
        mIvRight.setOnClickListener(view -> this.finish());
        mBtLogin.setOnClickListener(view ->  {
            // The loading dialog opened here is closed by whichever request callback ends the
            // chain: a login error, a VIP error or the VIP response.
            if (!NoDoubleClickUtil.isDoubleClick()) {
                String name = mEtPhone.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                if (checkIfLogin(name, code)) {
                    showLoadingDialog();
                    requestLogin(name, code);
                }
            }
        });
        mTvForgetPassWord.setOnClickListener(view ->  {
            if (NoDoubleClickUtil.isDoubleClick()){
            }else{
                Intent intent = new Intent(LoginActivity.this, ResetPhoneActivity.class);
                // Password reset starts at ResetPhoneActivity with if_change set to "0".
                intent.putExtra("if_change", "0");
                startActivity(intent);
            }

        });
        mTvRegister.setOnClickListener(view ->  {
            if (NoDoubleClickUtil.isDoubleClick()){
            }else{
                Intent intent = new Intent(LoginActivity.this, RegistersActivity.class);
                startActivity(intent);
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mCode = charSequence+"";
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(mCode)){
                    btnPwdMod.setVisibility(View.GONE);
                    mIvClear.setVisibility(View.GONE);
                }else{
                    btnPwdMod.setVisibility(View.VISIBLE);
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // throttleFirst lets through only the first click in each one-second window, so quick
        // repeated taps start a single WEIXIN authorization; the result comes back in
        // umAuthListener.
        RxView.clicks(mIvWxLogin).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                UMShareAPI.get(LoginActivity.this)
                        .getPlatformInfo(LoginActivity.this,SHARE_MEDIA.WEIXIN,umAuthListener);

            }
        });
    }



    public void seePwd(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mEtCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            mEtCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so the cursor is put back at the end of the
        // text.
        Editable editable = mEtCode.getText();
        Selection.setSelection(editable, editable.length());
    }


    /**
     * 判断是否可以登录
     *
     * @param name
     * @param code
     * @return
     */
    private boolean checkIfLogin(String name, String code) {
        // The checks run in order and stop at the first failure, showing one message each time:
        // empty phone, then empty password, then a password shorter than four characters. For
        // example, "abc" fails with length 3. The caller has already trimmed both values.
        if (TextUtils.isEmpty(name)) {
            mTvError.setVisibility(View.VISIBLE);
            mTvError.setText("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            mTvError.setVisibility(View.VISIBLE);
            mTvError.setText("请输入密码");
            return false;
        }
        if(!TextUtils.isEmpty(code)){
            if(code.length()<4){
                mTvError.setVisibility(View.VISIBLE);
                mTvError.setText("密码不少于4位");
                return false;
            }
        }
        return true;
    }


    /**
     * 请求登录
     *
     * @param code
     * @param name
     */
    private void requestLogin(String name, String code) {
        RequestLoginBean bean = new RequestLoginBean();
        bean.setName(name);
        bean.setPassword(code);
        mRequest.requestWithDialog(ServiceInject.loginService.login(bean), new OnResponseErrorListener<CustomerBean>() {
            @Override
            public void onError(int errorCode, String message) {
                closeLoadingDialog();
                mTvError.setVisibility(View.VISIBLE);
                mTvError.setText(message);
            }

            @Override
            public void onResponse(CustomerBean customer) {
                mTvError.setVisibility(View.GONE);

                // Kept for jpHandler, which sets it as the alias 100 ms later on the main thread.
                LoginActivity.this.jpId = customer.getUser().getId();

                jpHandler.sendEmptyMessageDelayed(1024,100);

                LogUtils.i("jpush-----手动登录注册极光推送----"+LoginActivity.this);

                // The session is saved before the VIP check, so if the VIP request fails, the user
                // is still logged in on the device but stays on this screen.
                initData(customer);

                // The VIP request sends the user id under two keys, along with the token and the
                // brand id, serialized with fastjson and converted by FormUtil.
                Map<String,Object> map_  =new HashMap<>();
                map_.put("userId",customer.getUser().getId());
                map_.put("qywkUserId",customer.getUser().getId());
                map_.put("tokenId",customer.getTokenId());
                map_.put("qywkBrandId",customer.getUser().getQywkBrandId());

                String json_ = JSON.toJSONString(map_);

                mRequest.requestWithDialog(ServiceInject.vipService.isQywkVip(FormUtil.transitionRequest(json_)), new OnResponseErrorListener<IsQywkVipBean>() {
                    @Override
                    public void onResponse(IsQywkVipBean response) {
                        closeLoadingDialog();
                        if(response!=null){
                            // Status "1" also stores the expiry time, while any other status is
                            // stored without one; in both cases the VIP type is set to the same
                            // status value.
                            if("1".equals(response.getStatus())){
                                TasksLocalDataSource.setVipState("1");
                                TasksLocalDataSource.setVipTime(response.getExpireTime());
                            }else{
                                TasksLocalDataSource.setVipState(response.getStatus());
                            }
                            TasksLocalDataSource.setVipType(response.getStatus());
                        }

                        // Home opens even when the response is null, and the stored VIP values are
                        // then left as they were.
                        ARouterUtil.goActivity("/app/home_activity");
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // If the VIP request fails, the user stays on this screen and sees the
                        // message in a toast.
                        closeLoadingDialog();
                        ToastUtils.showShort(message);
                    }
                },false);


            }
        },false);
    }

    private void initData(CustomerBean customer) {
        //登录保存用户信息
        TasksLocalDataSource.setMyCode(mEtCode.getText().toString().trim());
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);

    }


    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // The nickname passes through three checks, and at each one, if nothing is left, it
            // falls back to "微信用户" plus a random number from 0 to 999. The checks are a missing
            // name, the name after removing characters U+E000 to U+EFFF, and the name after
            // removing emoji; a name made only of emoji therefore ends up as the fallback.
            String nickname = map.get("name");
            if (TextUtils.isEmpty(nickname)) {
                nickname = "微信用户" + new Random().nextInt(1000);
            } else {
                String trimNickname = nickname.replaceAll("[\\ue000-\\uefff]", "");
                if (TextUtils.isEmpty(trimNickname)) {
                    nickname = "微信用户" + new Random().nextInt(1000);
                } else {
                    String strNickname = EmojiParser.removeAllEmojis(trimNickname);
                    if (TextUtils.isEmpty(strNickname)) {
                        nickname = "微信用户" + new Random().nextInt(1000);
                    } else {
                        nickname = strNickname;
                    }
                }
            }

            // The uid, gender and icon URL are only logged; no request is made with them here.
            String openid = map.get("uid");
            String gender = map.get("gender");
            String iconurl = map.get("iconurl");

            LogUtils.i("uid===" + openid + "===name===" + nickname + "===gender===" + gender + "===iconurl===" + iconurl);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Shows the throwable's message in a long toast.
            Toast.makeText(LoginActivity.this, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * 登录后用作极光推送别名的用户ID
     **/
    private String jpId = "";



    @SuppressLint("HandlerLeak")
    private Handler jpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==1024){
                // Only message code 1024, sent from the login callback, sets the alias, and it
                // passes sequence number 0 with it.
                JPushInterface.setAlias(getApplicationContext(),0,LoginActivity.this.jpId);
            }
        }
    };


    private void toJush() {
    }


}
