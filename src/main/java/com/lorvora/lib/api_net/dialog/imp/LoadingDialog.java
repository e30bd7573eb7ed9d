/*
 * Adapts a CustomDialog to the IDialog contract as a loading indicator with a fixed message. The
 * constructor builds the dialog at once, so show and dismiss can be called straight away.
 */
package com.lorvora.lib.api_net.dialog.imp;

import android.content.Context;

import com.lorvora.lib.api_net.dialog.IDialog;

/**
 * desc   : dialog
 */
public final class LoadingDialog implements IDialog {

    private Context mContext;
    private CustomDialog mProgressDialog;

    /**
     * The context is kept only to build the dialog in initDialog.
     */
    public LoadingDialog(Context mContext) {
        this.mContext = mContext;
        initDialog();
    }

    private void initDialog() {
        mProgressDialog = new CustomDialog(mContext);
        mProgressDialog.setMessage("加载中");
    }

    @Override
    public void show() {
        mProgressDialog.show();
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes dismiss a no-op before show or after an earlier dismiss.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
