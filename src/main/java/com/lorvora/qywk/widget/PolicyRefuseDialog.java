/*
 * Shows a dialog from the dialog_policy_refuse layout with one confirm button that calls an
 * optional callback set through setSureOnClickListener(). onCreate() inflates the layout, binds
 * the views and then wires the button. The callback field is read at click time, so it may be set
 * after show(), and when it is null the click does nothing.
 */
package com.lorvora.qywk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvora.qywk.R;

public class PolicyRefuseDialog extends Dialog {
    public PolicyRefuseDialog(@NonNull Context context) {
        super(context,R.style.MyDialog);
    }
    private OnSureOnClickListener mOnSureOnClickListener;

    public void setSureOnClickListener(OnSureOnClickListener listener) {
        this.mOnSureOnClickListener = listener;
    }

    private TextView tvSure;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_policy_refuse);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvSure = findViewById(R.id.tv_sure);
        tvContent = findViewById(R.id.tv_content);
    }

    private void initListener() {
        // The dialog doesn't dismiss itself here, so the callback must close it when that is
        // wanted.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureOnClickListener != null) {
                    mOnSureOnClickListener.onSureClick();
                }
            }
        });
    }

    private void initData() {

    }

    //自定义的接口类
    public interface OnSureOnClickListener {
        void onSureClick();
    }
}
