/*
 * Builds every screen's view tree in onCreate and gives subclasses shared helpers: a NetRequest
 * made just before start(), a loading dialog created on first use and dismissed in onDestroy, and
 * success and error switches for an empty-state layout that a subclass may assign. start() runs
 * after setContentView and setStatusColor, so a subclass can find its views and use mRequest
 * there.
 */
package com.lorvora.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvora.lib.R;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.empty.UIEmptyLayout;

/**
 * Base of every screen: inflates getLayoutId() under a title bar (shown once setToolTitle is
 * called), lets the subclass colour the status bar, then calls start().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The inflated content of getLayoutId(). */
    protected View mView;
    /**
     * Made in onCreate just before start(), so it is null in any code that runs earlier.
     */
    protected NetRequest mRequest;
    /**
     * Never assigned here; a subclass sets it if it wants onRequestSuccessView and
     * onRequestErrorView to switch views, otherwise those two calls do nothing.
     */
    protected UIEmptyLayout emptyLayout;
    private View mTitleBar;
    private LoadingDialog mLoadingDialog;

    public abstract int getLayoutId();

    public abstract void start();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        mTitleBar = root.findViewById(R.id.base_title_bar);
        mTitleBar.findViewById(R.id.base_back).setOnClickListener(v -> onBackPressed());
        // The root is passed only so the content's layout params are read (attachToRoot is false);
        // the view is then added with height 0 and weight 1 so it fills whatever space the title
        // bar leaves.
        mView = LayoutInflater.from(this).inflate(getLayoutId(), root, false);
        root.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setStatusColor();
        mRequest = new NetRequest(this);
        start();
    }

    /**
     * Empty hook, called after setContentView and before start(); override it to colour the status
     * bar.
     */
    protected void setStatusColor() {
    }

    public void setToolTitle(String title) {
        mTitleBar.setVisibility(View.VISIBLE);
        ((TextView) mTitleBar.findViewById(R.id.base_title)).setText(title);
    }

    public void showLoadingDialog() {
        showLoadingDialog(this);
    }

    /**
     * The dialog is built once with the first context given and reused afterwards, so a later call
     * with a different context still shows that first dialog.
     */
    public void showLoadingDialog(Context context) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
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
     * Closes a loading dialog that is still showing, for example when a request is unfinished,
     * together with the activity.
     */
    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
    }
}
