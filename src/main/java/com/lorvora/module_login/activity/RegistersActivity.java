/*
 * Asks for a phone number, checks with the server that it is not yet registered, and then opens
 * CheckCodeActivity for verification. A TextWatcher mirrors the field into mPhone and, after each
 * edit, rebinds the next button and the clear icon, so a click starts the check only while text is
 * present. ifRegister posts the number as JSON; of the failures, only the already-registered code
 * is shown to the user, and success moves on with the phone and a reset extra of "0".
 */
package com.lorvora.module_login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.R;

import java.util.HashMap;
import java.util.Map;

public class RegistersActivity extends BaseActivity {
    EditText etPhone;
    ImageView ivClear;
    TextView tvError;
    private TextView tvService;
    private LinearLayout llService;
    Button btNext;
    /**
     * Starts as "" rather than null, so the emptiness checks work before any typing.
     */
    String mPhone = "";
    @Override
    public int getLayoutId() {
        return R.layout.login_phone;
    }

    @Override
    public void start() {
        setToolTitle("欢迎注册");
        initView();
        setListener();
    }


    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        tvError = (TextView) findViewById(R.id.tv_error);
        tvService = (TextView) findViewById(R.id.tv_service);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        btNext = (Button) findViewById(R.id.bt_next);
    }

    private void setListener() {
        // Read once at setup, normally empty; the watcher keeps mPhone current afterwards.
        mPhone = etPhone.getText().toString().trim();
        RegistersActivity activity = this;
        // This first listener only handles an empty field; the watcher below replaces it on the
        // first edit.
        btNext.setOnClickListener(view -> {
            if (TextUtils.isEmpty(activity.mPhone)) {
                activity.tvError.setText("请填写手机号");
            }
        });
        // The service link opens ServiceActivity and leaves this screen in place.
        tvService.setOnClickListener(view -> activity.startActivity(new Intent(activity,ServiceActivity.class)));

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Untrimmed copy of the field, used only for the empty test; the request reads the
                // trimmed text instead.
                activity.mPhone = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(activity.mPhone)) {
                    activity.btNext.setBackgroundResource(R.drawable.button_login_shadow);
                    activity.ivClear.setVisibility(View.GONE);
                    activity.btNext.setOnClickListener(view -> activity.tvError.setText("请填写手机号"));
                } else {
                    activity.btNext.setBackgroundResource(R.drawable.button_login);
                    activity.ivClear.setVisibility(View.VISIBLE);
                    activity.btNext.setOnClickListener(view -> {
                        if (!NoDoubleClickUtil.isDoubleClick()) {
                            // Trimmed at click time, so "13800000000 " is sent as "13800000000".
                            String phone = activity.etPhone.getText().toString().trim();
                            activity.ifRegister(phone);
                        }
                    });
                    // Clearing the text fires the watcher again, which hides the icon and puts the
                    // button back in its empty state.
                    activity.ivClear.setOnClickListener(view -> activity.etPhone.setText(""));
                }
            }
        });
    }
    private boolean checkCanLogin(String mPhone) {
        if(TextUtils.isEmpty(mPhone)){
            tvError.setText("请填写手机号");
            return false;
        }
        return  true;
    }
    final void ifRegister(String phone) {
        // fastjson turns the map into {"name": phone} before FormUtil.transitionRequest prepares
        // it for checkName.
        Map<String ,String> map = new HashMap<>();
        map.put("name",phone);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.loginService.checkName(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onError(int code, String msg) {
                // server code for a phone number that is already registered
                if(code==900013){
                    tvError.setText("该手机号已注册");
                }
            }
            // Success means the number is free; the non-empty check runs once more before
            // navigating.
            @Override
            public void onResponse(String response) {
                if (checkCanLogin(phone)) {
                    // CheckCodeActivity gets the trimmed phone and "0" as the reset extra, and
                    // this screen closes.
                    Intent intent = new Intent(RegistersActivity.this, CheckCodeActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("reset","0");
                    startActivity(intent);
                    finish();
                }
            }
        }, false);
    }
}
