/*
 * Collects a new password twice, checks it and forwards it, together with the phone number from
 * the intent, to PerfectPersonInfoActivity. A TextWatcher on the first field mirrors its text into
 * mPassWord and, after each edit, swaps the next button's style and click listener: for an empty
 * password a click only shows an error, while for a non-empty one a click runs the length and
 * match checks.
 */
package com.lorvora.module_login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.R;

public class PasswordActivity extends BaseActivity {
    private EditText etPassword;
    EditText etTruePassword;
    TextView tvError;
    String mPassWord ;
    String mPhone;
    private String mTruePassword;
    Button btNext;
    @Override
    public int getLayoutId() {
        return R.layout.login_password;
    }
    @Override
    public void start() {
        setToolTitle("创建密码");
        // The phone number arrives as an intent extra from the previous screen and is passed on
        // unchanged.
        mPhone=getIntent().getStringExtra("phone");
        initView();
        setListener();
    }

    private void initView() {
        etPassword = (EditText) findViewById(R.id.et_password);
        etTruePassword = (EditText) findViewById(R.id.et_true_password);
        tvError = (TextView) findViewById(R.id.tv_error);
        btNext = (Button) findViewById(R.id.bt_next);
    }

    private void setListener() {
        // This read runs once at setup, before any typing; from then on the watcher keeps
        // mPassWord current.
        mPassWord = etPassword.getText().toString().trim();
        mTruePassword = etTruePassword.getText().toString().trim();
        PasswordActivity activity = this;
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s + "" turns the CharSequence into a String; it is not trimmed, so spaces count
                // toward the length limit.
                activity. mPassWord = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(activity. mPassWord)) {
                    activity.btNext.setBackgroundResource(R.drawable.button_login_shadow);
                    activity.btNext.setOnClickListener(view -> activity. tvError.setText("请创建密码"));
                } else {
                    activity. btNext.setBackgroundResource(R.drawable.button_login);
                    // The listener is replaced on every edit, so a click always acts on the latest
                    // password.
                    activity. btNext.setOnClickListener(view -> {
                        if (!NoDoubleClickUtil.isDoubleClick()) {
                            // password must be 4 to 16 characters long
                            if (activity. mPassWord.length() > 3 && activity. mPassWord.length() < 17) {
                                // The confirmation field has no watcher; its text is read at click
                                // time and compared exactly, so "abcd" against "abcd " fails.
                                if (activity.mPassWord.equals(activity.etTruePassword.getText().toString())){
                                    Intent intent = new Intent(activity,PerfectPersonInfoActivity.class);
                                    intent.putExtra("phone",activity.mPhone);
                                    intent.putExtra("password",activity.mPassWord);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }else  {
                                    activity.tvError.setText("密码不一致,请重新设置");
                                }
                            }  else{
                                activity.tvError.setText("密码格式不正确");
                            }
                        }
                    });
                }
            }
        });
    }
}
