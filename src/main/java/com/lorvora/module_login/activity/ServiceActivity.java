/*
 * Shows the privacy and service terms. On start it requests the policy text with an empty JSON
 * body and renders the returned HTML into a single text view, or toasts the server's error
 * message.
 */
package com.lorvora.module_login.activity;

import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.module_login.R;

import java.util.HashMap;

/**
 * 说明：服务协议内容页面
 */
@Route(path = "/login/policy")
public class ServiceActivity extends BaseActivity {

    private TextView tvContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    public void start() {
        setToolTitle("隐私条例和服务条款");
        // Views are bound before the request, so tvContent exists when the response arrives.
        initView();

        getData();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    private void getData() {
        HashMap hashMap = new HashMap<String, String>();
        // An empty map serializes to "{}", so the request carries no parameters.
        String req = JSON.toJSONString(hashMap);
        mRequest.requestWithDialog(ServiceInject.loginService.getPolicy(FormUtil.transitionRequest(req)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Html.fromHtml turns the markup into styled text, so tags show as
                        // formatting rather than as literal text.
                        tvContent.setText(Html.fromHtml(data));
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.setGravity(Gravity.CENTER,0,0);
                        ToastUtils.showShort(message);
                    }
                },false);
    }
}
