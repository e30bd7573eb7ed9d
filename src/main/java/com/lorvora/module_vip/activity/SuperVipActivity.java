/*
 * Hosts the member centre: start puts a new SuperVipFragment into the container, and the status
 * bar is made transparent with the content drawn beneath it.
 */
package com.lorvora.module_vip.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.fragment.SuperVipFragment;

/**
 * 类描述：会员中心
 */
@Route(path = "/vip/supervip")
public class SuperVipActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_vip;
    }

    @Override
    public void start() {
        SuperVipFragment superVipFragment = new SuperVipFragment();
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that the transaction may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, superVipFragment).commitAllowingStateLoss();
    }

    @Override
    protected void setStatusColor() {
        //透明状态栏
        StatusColorUtil.transparentStatus(this);
        //布局延伸到状态栏，状态栏使用深色文字
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
    }
}
