/*
 * Lets the user enter a reward text, optionally prefilled, and then confirm or cancel it. onCreate
 * binds a close icon, a cancel button, a confirm button and the edit field, attaches the click
 * handlers, and then prefills the field from the text stored by setMessage. Close and cancel both
 * go to the cancel listener and confirm goes to the sure listener; none of them dismisses the
 * dialog.
 */
package com.lorvora.module_personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvora.module_personal.R;

public class RewardDialog extends Dialog {
    private ImageView iv_close;
    private Button btn_miss;
    private Button btn_sure;
    private EditText ed_m_text;
    private String messageStr;

    private onNoOnclickListener noOnclickListener;
    private onSureOnclickListener sureOnclickListener;


    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public void setSureOnclickListener(onSureOnclickListener sureOnclickListener) {
        this.sureOnclickListener = sureOnclickListener;
    }

    public RewardDialog(Context mContext) {
        super(mContext, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reward_dialog);

        initView();
        initEvent();
        initData();
    }


    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        btn_miss = (Button) findViewById(R.id.btn_miss);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        ed_m_text = (EditText) findViewById(R.id.ed_m_text);
    }

    /**
     * The close icon and the cancel button share one callback, so the listener cannot tell which
     * of them was tapped.
     */
    private void initEvent() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        btn_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOnclickListener != null) {
                    // Passes the trimmed text together with the EditText itself, so the listener
                    // can work on the field directly. The dialog stays open unless the listener
                    // closes it.
                    sureOnclickListener.onSureClick(ed_m_text.getText().toString().trim(), ed_m_text);
                }
            }
        });
    }

    /**
     * Prefills only when setMessage supplied non-empty text before onCreate, and places the cursor
     * after the last character. For "50" the selection is set to 2.
     */
    private void initData() {
        if (!TextUtils.isEmpty(messageStr)) {
            ed_m_text.setText(messageStr);
            ed_m_text.setSelection(messageStr.length());
        }
    }


    public void setMessage(String str1) {
        this.messageStr = str1;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onSureOnclickListener {
        void onSureClick(String str, EditText editText);
    }
}
