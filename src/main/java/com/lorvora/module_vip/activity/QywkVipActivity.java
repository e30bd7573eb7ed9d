/*
 * Hosts QywkVipFragment under the ARouter path "/vip/qywkvip", with the content drawn behind a
 * transparent status bar.
 */
package com.lorvora.module_vip.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.fragment.QywkVipFragment;

@Route(path = "/vip/qywkvip")
public class QywkVipActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_yuyue_vip;
    }

    @Override
    public void start() {
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of losing that transaction on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new QywkVipFragment()).commitAllowingStateLoss();
    }


    @Override
    protected void setStatusColor() {
        // Layout-fullscreen lets the content extend under the status bar, and the light-status-bar
        // flag asks for dark status icons.
        StatusColorUtil.transparentStatus(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

}
