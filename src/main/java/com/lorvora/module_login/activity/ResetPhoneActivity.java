/*
 * This is the first step of a phone-based flow: the user enters a phone number, and a registration
 * check on the server decides whether to continue to CheckCodeActivity with that number and a
 * reset flag. The if_change extra only picks the title. A watcher on the phone field swaps the
 * next button's background, the clear icon and the click handler as the text turns empty or
 * non-empty. The non-empty handler trims the input, checks it and sends the registration check.
 */
package com.lorvora.module_login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.R;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/login/phone")
public class ResetPhoneActivity extends BaseActivity {
    EditText etPhone;
    // 清除手机号按钮
    ImageView ivClear;
    // 点击查看协议
    private LinearLayout llService;
    private TextView tvService;
    // 下一步
    Button btNext;

    //*********************** 数据相关 ************************//
    String mPhone = "";
    // 标识
    private String if_change;

    @Override
    public int getLayoutId() {
        return R.layout.login_phone;
    }

    @Override
    public void start() {
        if_change = getIntent().getStringExtra("if_change");
        // The caller must pass if_change, since equals is called on it directly. "1" selects the
        // change-phone title, and any other value selects the reset title.
        if (if_change.equals("1")) {
            setToolTitle("更换手机号");
        } else {
            setToolTitle("重置手机账号密码");
        }
        initView();
        setListener();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        tvService = (TextView) findViewById(R.id.tv_service);
        btNext = (Button) findViewById(R.id.bt_next);

        llService.setVisibility(View.GONE);
    }

    private void setListener() {
        mPhone = etPhone.getText().toString().trim();
        // This handler is used only until the first edit, when the watcher replaces it. It reads
        // mPhone at click time and only warns when it is empty.
        btNext.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("请填写手机号");
            }
        });
        // 跳转到服务协议界面
        tvService.setOnClickListener(v -> startActivity(new Intent(this, ServiceActivity.class)));
        //*********************** 输入框事件相关 ************************//
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Raw text is kept, so a field holding only spaces still counts as non-empty for
                // the button state.
                mPhone = "" + charSequence;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mPhone)) {
                    btNext.setBackgroundResource(R.drawable.button_login_shadow);
                    ivClear.setVisibility(View.GONE);
                    btNext.setOnClickListener(v -> {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("请填写手机号");
                    });
                } else {
                    btNext.setBackgroundResource(R.drawable.button_login);
                    ivClear.setVisibility(View.VISIBLE);
                    btNext.setOnClickListener(v -> {
                        if (!NoDoubleClickUtil.isDoubleClick()) {
                            // 获取想要登陆的手机号
                            String phone = etPhone.getText().toString().trim();
                            if (checkCanLogin(phone)) {
                                // 判断手机号是否注册
                                ifRegister(phone);
                            }
                        }
                    });
                    // Clearing the text fires the watcher again with empty text, which hides this
                    // icon and restores the warning handler.
                    ivClear.setOnClickListener(v -> {
                        etPhone.setText("");
                    });
                }
            }
        });
    }

    /**
     * 做基本判断
     */
    final boolean checkCanLogin(String phone) {
        // Only emptiness is checked; no length or digit format is enforced before the server call.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入手机号");
            return false;
        }
        return true;
    }

    /**
     * 判断手机号是否注册
     */
    final void ifRegister(final String mPhone) {
        // The body is a JSON object with a single name key holding the phone, passed through
        // FormUtil before the call.
        Map map = new HashMap();
        // The parameter shadows the mPhone field, so the trimmed number from the click is what is
        // sent and forwarded.
        map.put("name", mPhone);
        String req = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.loginService.checknameAndroid(FormUtil.transitionRequest(req)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onError(int code, String message) {
                        // Any error, whatever its code or message, is reported as the number not
                        // being registered.
                        ToastUtils.showShort("该手机号未注册");
                    }
                    @Override
                    public void onResponse(String data) {
                        Intent intent = new Intent(ResetPhoneActivity.this, CheckCodeActivity.class);
                        // The reset extra set to "1" goes to the next screen with the number, and
                        // this screen finishes so back skips it.
                        intent.putExtra("phone", mPhone);
                        intent.putExtra("reset", "1");
                        startActivity(intent);
                        finish();
                    }
                }, false);
    }

}
