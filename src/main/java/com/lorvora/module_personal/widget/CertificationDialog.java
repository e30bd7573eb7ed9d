/*
 * Shows a one-button message dialog in the MyDialog style. The caller stores the text with
 * setMessage; onCreate then inflates the layout, binds both text views, makes the OK view dismiss
 * the dialog, and copies the stored text into the message view.
 */
package com.lorvora.module_personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvora.module_personal.R;

public class CertificationDialog extends Dialog {

    private TextView tv_msg;
    private TextView tv_ok;


    private String  messageStr1;


    public CertificationDialog(Context mContext) {
        super(mContext, R.style.MyDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_certification);

        initView();
        initEvent();
        initData();
    }



    private void initView() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
    }

    private void initEvent() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        tv_msg.setText(messageStr1);
    }


    /**
     * Only stores the text, which initData reads during onCreate. Call this before the dialog is
     * first created, because a later call leaves the text on screen unchanged.
     */
    public void setMessage(String str1) {
        this.messageStr1 = str1;
    }

}
