/*
 * Asks the user to confirm deleting a draft, using a cancel view and a confirm view that each
 * forward their tap to their own optional listener. onCreate inflates the layout, binds both views
 * and attaches the click handlers. The dialog never dismisses itself, so each callback decides
 * whether to close it.
 */
package com.lorvora.module_personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvora.module_personal.R;

public class DraftBoxDelDialog extends Dialog {
    private TextView tv_miss;
    private TextView tv_sure;

    private onNoOnclickListener  noOnclickListener;
    private onSureOnclickListener  sureOnclickListener;



    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public void setSureOnclickListener(onSureOnclickListener sureOnclickListener) {
        this.sureOnclickListener = sureOnclickListener;
    }

    public DraftBoxDelDialog(Context mContext) {
        super(mContext, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_draftbox_del_dialog);

        initView();
        initEvent();
        initData();
    }




    private void initView() {
        tv_miss = (TextView) findViewById(R.id.tv_miss);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    /**
     * Each handler reads its listener at click time, so a listener can be set before or after the
     * dialog is shown. An unset listener makes that tap a no-op.
     */
    private void initEvent() {
        tv_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener!=null){
                    noOnclickListener.onNoClick();
                }
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOnclickListener != null) {
                    sureOnclickListener.onSureClick();
                }
            }
        });
    }

    /**
     * Left empty, so the views show only what the layout defines.
     */
    private void initData() {

    }

    public interface onNoOnclickListener{
        void  onNoClick();
    }

    public interface onSureOnclickListener{
        void  onSureClick();
    }
}
