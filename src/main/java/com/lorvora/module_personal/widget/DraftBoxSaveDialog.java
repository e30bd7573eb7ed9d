/*
 * Collects a name for saving a draft through an edit field plus cancel and confirm views. onCreate
 * binds the three views and attaches click handlers that forward to the optional listeners set
 * through the two setters. The dialog never dismisses itself, so closing it is left to the
 * callbacks.
 */
package com.lorvora.module_personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvora.module_personal.R;

public class DraftBoxSaveDialog extends Dialog {
    private TextView tv_miss;
    private TextView tv_sure;
    private EditText ed_name;

    private onNoOnclickListener noOnclickListener;
    private onSureOnclickListener sureOnclickListener;


    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public void setSureOnclickListener(onSureOnclickListener sureOnclickListener) {
        this.sureOnclickListener = sureOnclickListener;
    }

    public DraftBoxSaveDialog(Context mContext) {
        super(mContext, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_draftbox_save_dialog);

        initView();
        initEvent();
        initData();
    }


    private void initView() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        tv_miss = (TextView) findViewById(R.id.tv_miss);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    /**
     * Each handler checks its listener at click time, so a listener set after show still receives
     * taps. An unset listener makes the tap do nothing.
     */
    private void initEvent() {
        tv_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOnclickListener != null) {
                    // The name is trimmed but not checked, so blank input reaches the listener as
                    // an empty string. For example, "  draft 1 " arrives as "draft 1".
                    sureOnclickListener.onSureClick(ed_name.getText().toString().trim());
                }
            }
        });
    }

    private void initData() {

    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onSureOnclickListener {
        void onSureClick(String str);
    }
}
