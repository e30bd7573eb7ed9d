/*
 * Edits the title and subtitle of a column passed in through the "columnData" intent extra. start
 * reads the bean first, then initView fills the two fields from it, and setListening wires the
 * save button. On save the inputs are checked in order, the trimmed text is sent with the user's
 * id and token to updateColumn, and the screen closes once the server confirms.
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
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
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

public class TitleAndSubtitleActivity extends BaseActivity {

    private TextView mTvLeft;
    private EditText edTitle;
    private EditText edSubTitle;
    private Button btnSave;

    /**
     * Set in start from the intent before initView runs, because initView reads its title and
     * subhead straight away.
     */
    private HomeColumnDetailBean columnData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_title_and_subtitle;
    }

    @Override
    public void start() {
        setToolTitle("标题与副标题");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // Must come before initView, which calls getTitle().length() on this bean.
        columnData = (HomeColumnDetailBean) getIntent().getSerializableExtra("columnData");
        initView();
        setListening();
    }

    private void initView() {
        edTitle = (EditText) findViewById(R.id.edTitle);
        edSubTitle = (EditText) findViewById(R.id.edSubTitle);
        btnSave = (Button) findViewById(R.id.btnSave);

        edTitle.setText(columnData.getTitle());
        // Puts the cursor after the prefilled title so typing continues at the end.
        edTitle.setSelection(columnData.getTitle().length());
        // A null subhead leaves the subtitle field empty; a non-null one is filled and the cursor
        // moved to its end.
        if (columnData.getSubhead() != null) {
            edSubTitle.setText(columnData.getSubhead());
            edSubTitle.setSelection(columnData.getSubhead().length());
        }
    }

    @SuppressLint("CheckResult")
    private void setListening() {
        // throttleFirst lets the first click in each one-second window through and drops the rest;
        // taps at 0.0 s, 0.4 s and 1.2 s run the handler for the first and third only.
        RxView.clicks(btnSave)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Checks run in this order and stop at the first failure; text is trimmed
                        // first, so "ab  " becomes "ab" with length 2 and gets the too-short
                        // message rather than being saved.
                        if (edTitle.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请填写专栏标题");
                        } else if (edTitle.getText().toString().trim().length() < 3) {
                            ToastUtils.showShort("专栏标题长度不得低于3个字符");
                        } else if (edSubTitle.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请填写专栏副标题");
                        } else {
                            // When there is no network, no request is made and the util reports
                            // the error_network string instead.
                            if (QywkAppUtil.isNetworkAvailableMsg(TitleAndSubtitleActivity.this, R.string.error_network)) {
                                showLoadingDialog();
                                // The payload is built as a map, serialized to JSON and passed
                                // through FormUtil.transitionRequest before it goes to
                                // updateColumn.
                                Map<String, Object> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("id", columnData.getId());
                                map.put("title", edTitle.getText().toString().trim());
                                map.put("subhead", edSubTitle.getText().toString().trim());
                                String jsonStr = JSON.toJSONString(map);
                                mRequest.requestWithDialog(ServiceInject.personalService.updateColumn(FormUtil.transitionRequest(jsonStr)), new OnResponseErrorListener<String>() {
                                    @Override
                                    public void onResponse(String bean) {
                                        // The loading dialog is closed on both success and error,
                                        // so it cannot stay on screen after the request ends.
                                        closeLoadingDialog();
                                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        // On success the screen closes, returning to whatever
                                        // opened it.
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
