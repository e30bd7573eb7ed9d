/*
 * Shows the same one-button message layout, but hands the OK tap to a caller-supplied listener
 * instead of closing itself. setMessage stores the message, and onCreate copies it into the view
 * after binding the views and attaching the click handler.
 */
package com.lorvora.module_personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvora.module_personal.R;

public class CertificationOKDialog extends Dialog {

    private TextView tv_msg;
    private TextView tv_ok;

    private String  messageStr1;

    private OnSureclickListener onSureclickListener;

    public void setOnSureclickListener(OnSureclickListener onSureclickListener) {
        this.onSureclickListener = onSureclickListener;
    }


    public CertificationOKDialog(Context mContext) {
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
                // Nothing dismisses the dialog here, so the listener has to close it. With no
                // listener set, tapping OK does nothing.
                if (onSureclickListener != null) {
                    onSureclickListener.onSureClick();
                }
            }
        });
    }

    private void initData() {
        tv_msg.setText(messageStr1);
    }


    /**
     * Takes effect only if called before onCreate, where initData reads it.
     */
    public void setMessage(String str1) {
        this.messageStr1 = str1;
    }

    public interface OnSureclickListener{
        void onSureClick();
    }

}
