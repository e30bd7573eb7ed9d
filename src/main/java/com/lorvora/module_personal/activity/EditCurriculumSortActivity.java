/*
 * Lets a user change one course's sort value. start reads the course from the intent and calls
 * initView, which shows the stored value and wires the save button. The button checks the input
 * and the network, then posts the user id, token id, course id and the trimmed text as sortId
 * through updateCurriculum. Success shows a toast and closes the screen.
 */
package com.lorvora.module_personal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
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

/**
 * Edits a course's sort value ("sortId"), as EditColumnSortActivity does for a column. It expects
 * a HomeCurriculumDetailBean under the "curriculum" extra.
 */
public class EditCurriculumSortActivity extends BaseActivity {
    private TextView mTvLeft;
    private EditText edSort;
    private HomeCurriculumDetailBean curriculumInfo;
    private Button btnSave;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_curriculum_sort;
    }

    @Override
    public void start() {
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        setToolTitle("课程排序");
        // The extra must be present: initView reads curriculumInfo without a null check, so a
        // missing course throws there.
        curriculumInfo = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculum");
        // Runs after curriculumInfo is set, because initView fills the field from it.
        initView();
    }

    private void initView() {
        edSort = findViewById(R.id.edSort);
        btnSave = findViewById(R.id.btnSave);
        // A stored 0 means no value set, so the field is left empty and shows its hint.
        if (curriculumInfo.getCurriculum().getSortId() != 0) {
            // For example, a stored sortId of 5 puts "5" in the field for editing.
            edSort.setText("" + curriculumInfo.getCurriculum().getSortId());
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when NoDoubleClickUtil reports a double click, so a quick second
                // tap cannot send the request twice.
                if (NoDoubleClickUtil.isDoubleClick()) return;
                // Only emptiness is checked, after trimming, so a field of spaces counts as empty.
                // The text is not parsed as a number here and is sent as the string typed.
                if (edSort.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请填写优先级");
                    return;
                }
                // This check comes before showLoadingDialog, so returning here leaves no dialog
                // open.
                if (!QywkAppUtil.isNetworkAvailableMsg(EditCurriculumSortActivity.this, R.string.error_network)) {
                    return;
                }
                // Both callbacks below close this dialog, on success and on error alike.
                showLoadingDialog();
                Map<String, Object> params = new HashMap<>();
                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                // The token comes from the stored personal info, alongside the user id above.
                params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                params.put("id", curriculumInfo.getCurriculum().getId());
                params.put("sortId", edSort.getText().toString().trim());
                // The map becomes one JSON string, which FormUtil.transitionRequest wraps into the
                // request body.
                String data = JSON.toJSONString(params);
                // On error only the dialog is closed and the screen stays open for another try.
                mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(data)),
                        new OnResponseErrorListener<String>() {
                            @Override
                            public void onResponse(String messageBean) {
                                closeLoadingDialog();
                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                // Closing the screen returns to the caller once the server has
                                // accepted the new value.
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
