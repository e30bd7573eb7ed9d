/*
 * Agreement screen where the user must tick a checkbox before the agree button sends a room-status
 * update. A rule link opens YuYueCollegeRuleActivity, and the back icon just finishes. On agree,
 * the checks run in order: double-click guard, checkbox, network. Then userId, tokenId, the stored
 * live id and status "1" are posted as JSON to personalService.updateRoom. On success it shows a
 * toast and closes; on error it only hides the loading dialog.
 */
package com.lorvora.module_personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.HashMap;
import java.util.Map;

public class YuYueApplyActivity extends BaseActivity {

    private ImageView ivBack;
    private Button btnAgree;
    private CheckBox cbAgree;
    private TextView tvRule;


    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_apply;
    }

    @Override
    public void start() {

        initView();
    }


    private void initView() {

        //返回键
        ivBack = (ImageView) findViewById(R.id.iv_back);
        //同意
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        //规则
        tvRule = (TextView) findViewById(R.id.tv_rule);
        //同意按钮
        btnAgree = (Button) findViewById(R.id.btn_agree);

        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //查看规则
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops clicks that NoDoubleClickUtil counts as repeats, so a quick double tap
                // opens the rule page only once.
                if (!NoDoubleClickUtil.isDoubleClick()) {  //防止重复点击
                    Intent intent = new Intent(YuYueApplyActivity.this,YuYueCollegeRuleActivity.class);
                    startActivity(intent);
                }
            }
        });
        //同意按钮
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtil.isDoubleClick()) {  //防止重复点击
                    // With the box unticked no request is made and only the prompt toast appears.
                    if(cbAgree.isChecked()){
                        // Returns false when offline; R.string.error_network is passed so the
                        // utility can show that message itself.
                        if (QywkAppUtil.isNetworkAvailableMsg(YuYueApplyActivity.this, R.string.error_network)) {
                            // Shown before the request so the user sees progress; both callbacks
                            // close it.
                            showLoadingDialog();
                            Map<String, Object> strMap = new HashMap<>();
                            strMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            strMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            strMap.put("id", TasksLocalDataSource.getLiveId());
                            // status is sent as the string "1", not a number.
                            strMap.put("status", "1");
                            // fastjson turns the map into a JSON object, which
                            // FormUtil.transitionRequest converts into the form updateRoom takes.
                            String json = JSON.toJSONString(strMap);

                            mRequest.requestWithDialog(ServiceInject.personalService.updateRoom(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                                @Override
                                public void onResponse(String data) {
                                    closeLoadingDialog();
                                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void onError(int failCode, String msg) {
                                    // Errors close the loading dialog but show no message and
                                    // leave the screen open, so the user can tap agree again.
                                    closeLoadingDialog();
                                }
                            }, false);

                        }
                    }else{
                        ToastUtils.showShort("请先同意协议");
                    }
                }
            }
        });
    }
}
