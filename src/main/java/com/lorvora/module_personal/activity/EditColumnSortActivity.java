/*
 * Lets the user set the sort priority of a column passed in through the intent. start reads the
 * column and calls initView. initView fills the input from the column's sortId and sets up the
 * save button. Saving checks the field and the network, then posts the new sortId to the same
 * column-update service and closes the screen on success.
 */
package com.lorvora.module_personal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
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

public class EditColumnSortActivity extends BaseActivity {

    private TextView mTvLeft;
    private EditText edSort;
    private HomeColumnDetailBean columnData;
    private Button btnSave;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_column_sort;
    }

    @Override
    public void start() {
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        setToolTitle("专栏排序");
        // The column has to be read before initView, which uses its sortId and id.
        columnData = (HomeColumnDetailBean) getIntent().getSerializableExtra("columnData");
        initView();
    }

    private void initView() {
        edSort=findViewById(R.id.edSort);
        btnSave=findViewById(R.id.btnSave);
        // A sortId of "0" leaves the field empty instead of showing 0, so the user sees the hint
        // rather than a value.
        if(!"0".equals(columnData.getSortId())){
            edSort.setText(columnData.getSortId());
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Double taps are dropped before validation, so only one request goes out.
                if (NoDoubleClickUtil.isDoubleClick()) return;
                if(edSort.getText().toString().trim().isEmpty()){
                    ToastUtils.showShort("请填写优先级");
                    return;
                }
                if (!QywkAppUtil.isNetworkAvailableMsg(EditColumnSortActivity.this, R.string.error_network)) {
                    return;
                }
                // Only the user, token, column id and the trimmed sortId are sent. The sortId is
                // sent as typed text, so the input layout decides what characters it can hold.
                Map<String, Object> params = new HashMap<>();
                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                params.put("id", columnData.getId());
                params.put("sortId", edSort.getText().toString().trim());
                String data1 = JSON.toJSONString(params);
                mRequest.requestWithDialog(ServiceInject.personalService.updateColumn(FormUtil.transitionRequest(data1)),
                        new OnResponseErrorListener<String>() {
                            @Override
                            public void onResponse(String messageBean) {
                                // On success it closes the loading dialog, confirms with a toast
                                // and finishes the activity. On error it only closes the dialog
                                // and stays on the screen.
                                closeLoadingDialog();
                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onError(int errorCode, String errMsg) {
                                closeLoadingDialog();
                            }
                        }, false);
            }
        });

    }
}
