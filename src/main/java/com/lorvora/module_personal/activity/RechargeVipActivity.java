/*
 * Routed screen at /personal/recharge that only inflates activity_recharge_vip; start() adds no
 * behaviour.
 */
package com.lorvora.module_personal.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_personal.R;

@Route(path = "/personal/recharge")
public class RechargeVipActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_vip;
    }

    @Override
    public void start() {

    }
}
