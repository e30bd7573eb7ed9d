/*
 * Edits the title and subtitle of a curriculum passed in through the "curriculum" intent extra.
 * Its fields are read through getCurriculum() on a HomeCurriculumDetailBean. start reads the bean,
 * initView prefills the inputs, and setListening handles save. The trimmed inputs are checked in
 * order, then sent with the user's id and token to updateCurriculum. The screen finishes when the
 * server reports success.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TitleAndSubtitleCurriculumActivity extends BaseActivity {

    private TextView mTvLeft;
    private EditText edTitle;
    private EditText edSubTitle;
    private TextView textView8;
    private Button btnSave;
    /**
     * Read from the intent in start before initView, which reads the nested curriculum's title and
     * subhead from it at once.
     */
    private HomeCurriculumDetailBean curriculumInfo;
    @Override
    public int getLayoutId() {
        return R.layout.activity_title_and_subtitle_curriculum;
    }

    @Override
    public void start() {
        setToolTitle("标题与副标题");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // Must run before initView, which calls getCurriculum().getTitle().length() on this bean.
        curriculumInfo = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculum");
        initView();
        setListening();
    }

    private void initView() {
        edTitle = (EditText) findViewById(R.id.edTitle);
        edSubTitle = (EditText) findViewById(R.id.edSubTitle);
        textView8 = (TextView) findViewById(R.id.textView8);
        btnSave = (Button) findViewById(R.id.btnSave);

        edTitle.setText(curriculumInfo.getCurriculum().getTitle());
        // Puts the cursor after the prefilled title.
        edTitle.setSelection(curriculumInfo.getCurriculum().getTitle().length());
        // A null subhead leaves the subtitle field blank; otherwise it is filled and the cursor
        // moved to its end.
        if (curriculumInfo.getCurriculum().getSubhead() != null) {
            edSubTitle.setText(curriculumInfo.getCurriculum().getSubhead());
            edSubTitle.setSelection(curriculumInfo.getCurriculum().getSubhead().length());
        }
    }

    @SuppressLint("CheckResult")
    private void setListening() {
        // Only the first click in each one-second window reaches the handler; for taps at 0.0 s,
        // 0.5 s and 1.1 s, the first and third run it.
        RxView.clicks(btnSave)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Checks run in this order on trimmed text and stop at the first failure:
                        // empty title, then a title under 3 characters, then an empty subtitle; a
                        // title "  x1  " trims to length 2 and is rejected.
                        if (edTitle.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请填写专栏标题");
                        } else if (edTitle.getText().toString().trim().length() < 3) {
                            ToastUtils.showShort("专栏标题长度不得低于3个字符");
                        } else if (edSubTitle.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请填写专栏副标题");
                        } else {
                            // Without a network connection nothing is sent, and the util shows the
                            // error_network string.
                            if (QywkAppUtil.isNetworkAvailableMsg(TitleAndSubtitleCurriculumActivity.this, R.string.error_network)) {
                                showLoadingDialog();
                                // The id sent is the nested curriculum's id, and the map is
                                // serialized to JSON and passed through FormUtil.transitionRequest
                                // before the updateCurriculum call.
                                Map<String, Object> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("id", curriculumInfo.getCurriculum().getId());
                                map.put("title", edTitle.getText().toString().trim());
                                map.put("subhead", edSubTitle.getText().toString().trim());
                                String jsonStr = JSON.toJSONString(map);
                                mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(jsonStr)), new OnResponseErrorListener<String>() {
                                    @Override
                                    public void onResponse(String bean) {
                                        // Closing the loading dialog here and in onError ensures
                                        // it is dismissed however the request ends.
                                        closeLoadingDialog();
                                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        // Closes the screen once the server accepts the change.
                                        finish();
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        closeLoadingDialog();
                                    }
                                }, false);
                            }
                        }
                    }
                });
    }
}
