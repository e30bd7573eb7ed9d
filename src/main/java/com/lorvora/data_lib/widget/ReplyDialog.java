/*
 * Dialog for typing a reply. setMessage supplies the name shown in the hint and the Activity used
 * to reach the input method service. Both must be set before the first show, because initView
 * reads them and schedules the keyboard. Typing updates a character counter and switches the
 * button background between its active and plain states. The button passes the trimmed text to the
 * listener, or shows a centered toast when the text is empty. The dialog never dismisses itself.
 */
package com.lorvora.data_lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.R;
import com.lorvora.lib.utils.QywkAppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ReplyDialog extends Dialog {

    public void setSureOnclickListener(onSureOnclickListener sureOnclickListener) {
        this.sureOnclickListener = sureOnclickListener;
    }

    private onSureOnclickListener sureOnclickListener;

    public interface onSureOnclickListener {
        void onSureClick(String content);
    }

    private EditText ed_text;
    private TextView tv_text_num;
    private Button btn_replay;
    private String messageStr;
    private Activity activity;

    public ReplyDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        ed_text = (EditText) findViewById(R.id.ed_text);
        tv_text_num = (TextView) findViewById(R.id.tv_text_num);
        btn_replay = (Button) findViewById(R.id.btn_replay);
        // The hint is masked the same way as the reward name: "13812345678" becomes
        // "回复138****5678用户"; an empty name uses the generic hint.
        if (TextUtils.isEmpty(messageStr)) {
            ed_text.setHint("回复用户");
        } else if (QywkAppUtil.isNumeric(messageStr) && messageStr.length() > 7) {
            ed_text.setHint("回复" + messageStr.substring(0, 3) + "****" + messageStr.substring(7, messageStr.length()) + "用户");
        } else {

            ed_text.setHint("回复" + messageStr + "用户");
        }

        // Called only after ed_text is bound; the keyboard opens 200 ms later.
        openKeyboard();
    }

    /**
     * 监听和点击
     */
    private void initEvent() {
        ed_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the untrimmed length, so "  hi" shows "4/50". The background
                // check trims, so whitespace-only text keeps the plain background.
                tv_text_num.setText(ed_text.getText().length() + "/50");
                if (!TextUtils.isEmpty(ed_text.getText().toString().trim())) {
                    btn_replay.setBackgroundResource(R.drawable.bg_btn_reply_sel);
                } else {
                    btn_replay.setBackgroundResource(R.drawable.bg_btn_reply);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editContent = ed_text.getText().toString().trim();
                if (TextUtils.isEmpty(editContent)) {
                    // Sets the toast to center position before showing the empty-content message.
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("请输入回复内容");
                } else {
                    if (sureOnclickListener != null) {
                        // Sends the text trimmed again, matching the empty check above.
                        sureOnclickListener.onSureClick(ed_text.getText().toString().trim());

                    }

                }
            }
        });
    }

    /**
     * 打开键盘
     */
    private void openKeyboard() {
        // Timer runs the task once after 200 ms on the Timer's own thread and then cancels itself
        // so that thread ends. activity must be non-null by then. toggleSoftInput flips the
        // keyboard state, so it hides the keyboard if one is already showing.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }

        }, 200);
    }

    private void initData() {
    }

    /**
     * Both values are read during onCreate, so they must be set before the first show.
     */
    public void setMessage(String data, Activity activity) {
        messageStr = data;
        this.activity = activity;
    }
}
