/*
 * Mirrors BaseActivity for fragments: onCreateView builds the NetRequest from the host activity
 * before start(), so start() can use both mView and mRequest. getView() still returns null while
 * start() runs, so subclasses must look up views through mView. The loading dialog is made lazily
 * and closed in onDestroyView, and emptyLayout stays null unless a subclass sets it.
 */
package com.lorvora.lib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.empty.UIEmptyLayout;

/**
 * Base of every fragment: inflates getLayoutId() into mView, then calls start(). P is the
 * presenter type of fragments that have one.
 */
public abstract class BaseFragment<P> extends Fragment {

    protected View mView;
    protected NetRequest mRequest;
    protected UIEmptyLayout emptyLayout;
    private LoadingDialog mLoadingDialog;

    public abstract int getLayoutId();

    public abstract void start();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        // getActivity() gives the host here because onCreateView only runs while the fragment is
        // attached.
        mRequest = new NetRequest(getActivity());
        start();
        return mView;
    }

    public void showLoadingDialog() {
        // Built with the activity the fragment has when the dialog is first shown, then reused.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void onRequestSuccessView() {
        if (emptyLayout != null) {
            emptyLayout.showContentView();
        }
    }

    public void onRequestErrorView() {
        if (emptyLayout != null) {
            emptyLayout.showErrorView();
        }
    }

    /**
     * Closing here ties the dialog to the view's lifetime, so it is also dismissed when only the
     * view is torn down, as on a back-stack replace.
     */
    @Override
    public void onDestroyView() {
        closeLoadingDialog();
        super.onDestroyView();
    }
}
