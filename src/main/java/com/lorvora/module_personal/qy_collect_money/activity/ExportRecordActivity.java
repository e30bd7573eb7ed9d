/*
 * Emails an export of one record to an address the user types in. start reads the record id from
 * the "email_id" extra and wires the button. A click goes through checkEmpty, which stops with a
 * toast on a blank address, and then getDatas sends the id and the trimmed address. On success it
 * shows a confirmation dialog and queues handler message 200, which closes the screen one second
 * later. onDestroy clears that queued message and dismisses the dialog.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.CenterMatchParentDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.HashMap;
import java.util.Map;

public class ExportRecordActivity extends BaseActivity {
    private EditText mEtEmail;
    private TextView mTvButton;
    /**
     * Record id from the intent, sent as "id" in the request.
     */
    private String email_id;
    /**
     * Confirmation dialog from the last success, kept so onDestroy can dismiss it.
     */
    private CenterMatchParentDialogView mDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_export_record;
    }

    @Override
    public void start() {
        setToolTitle("导出记录");
        SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
        email_id = getIntent().getStringExtra("email_id");
        initView();
    }

    private void initView() {
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mTvButton = (TextView) findViewById(R.id.tv_button);
        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkEmpty();
            }
        });
    }

    private void checkEmpty() {
        // Because the text is trimmed, an address of only spaces counts as empty.
        if (TextUtils.isEmpty(mEtEmail.getText().toString().trim())) {
            ToastUtils.showShort("请输入您的电子邮箱");
            return;
        }
        getDatas();
    }

    private void getDatas() {
        if (QywkAppUtil.isNetworkAvailableMsg(ExportRecordActivity.this, R.string.error_network)) {
            Map<String, String> mapParam = new HashMap<>();
            mapParam.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParam.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParam.put("id", email_id);
            // The same trimmed text that checkEmpty validated.
            mapParam.put("emailUrl", mEtEmail.getText().toString().trim());
            String param = JSON.toJSONString(mapParam);
            mRequest.requestWithDialog(ServiceInject.personalService.sendEmail(FormUtil.transitionRequest(param)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String result) {
                    View contentView = LayoutInflater.from(ExportRecordActivity.this).inflate(R.layout.base_dialog_ok, null);
                    final CenterMatchParentDialogView dialog = new CenterMatchParentDialogView(ExportRecordActivity.this, contentView, true);
                    mDialog = dialog;
                    TextView tv_msg = contentView.findViewById(R.id.tv_msg);
                    tv_msg.setText("导出成功，请注意查收");
                    dialog.show();
                    // After 1000 ms, message 200 reaches the handler, which finishes the activity
                    // while the dialog is still showing.
                    handler.sendEmptyMessageDelayed(200, 1000);
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure only the loading dialog closes, so the screen stays open and the
                    // user can press the button again.
                    closeLoadingDialog();
                }
            }, false);

        }
    }

    /**
     * Message 200 finishes the activity. Any other what value is ignored, but every message is
     * reported as handled by returning true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    finish();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so a queued message 200 cannot call finish on an activity
        // that is already destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }
}
