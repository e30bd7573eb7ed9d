/*
 * Shows the stored user's name field as the current phone. The button routes to
 * "/login/check/code", passing that same value as "phone" and "reset" set to "2".
 */
package com.lorvora.module_personal.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.module_personal.R;

public class ChangePhoneActivity extends BaseActivity {

    private Button btButton;
    private TextView tvPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void start() {
        setToolTitle("更换手机号");
        initView();
    }

    private void initView() {

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btButton = (Button) findViewById(R.id.bt_button);

        tvPhone.setText(TasksLocalDataSource.getPersonalInfo().getUser().getName());

        btButton.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            // The value is read again from local storage when the button is tapped, not taken from
            // the text view.
            bundle.putString("phone", TasksLocalDataSource.getPersonalInfo().getUser().getName());
            bundle.putString("reset", "2");
            ARouterUtil.goActivity("/login/check/code",bundle);
        });

    }
}
