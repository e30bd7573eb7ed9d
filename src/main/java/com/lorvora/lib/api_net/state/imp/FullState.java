/*
 * Full-screen StateView state handler that forwards each IStateUtils call to the StateView made in
 * inject. It sets no default layouts, unlike NormalState, so loading, empty and retry layouts come
 * only from the set*Layout calls. Any call before inject fails on the null mStateView.
 */
package com.lorvora.lib.api_net.state.imp;

import android.util.Log;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.lorvora.lib.api_net.state.IStateUtils;
import com.lorvora.lib.widget.StateView;

/**
 * desc   : 全屏状态自定义
 */
public class FullState implements IStateUtils {

    private StateView mStateView;

    @Override
    public void inject(View view, boolean overlay) {
        Log.d("NormalState", "全屏");
        // The extra true argument is the only difference from NormalState's inject call.
        mStateView = StateView.inject(view, overlay, true);
    }

    @Override
    public void setLoadingLayout(@LayoutRes int layoutId) {
        mStateView.setLoadingResource(layoutId);
    }

    @Override
    public void setEmptyLayout(@LayoutRes int layoutId) {
        mStateView.setEmptyResource(layoutId);
    }

    @Override
    public void setRetryLayout(@LayoutRes int layoutId) {
        mStateView.setRetryResource(layoutId);
    }

    @Override
    public void setOnRetryListener(OnRetryListener listener) {
        // A bound method reference on a null listener throws NullPointerException here, so the
        // listener must be non-null.
        mStateView.setOnRetryClickListener(listener::onRetry);
    }

    @Override
    public void showLoading() {
        mStateView.showLoading();
    }

    @Override
    public void showEmpty(String text) {

    }

    /**
     * Overload outside the interface; code holding only an IStateUtils reference cannot reach it.
     */
    public void showEmpty() {
        mStateView.showEmpty();
    }

    @Override
    public void showContent() {
        mStateView.showContent();
    }

    @Override
    public void showErrorRetry() {
        mStateView.showRetry();
    }

    @Override
    public View getEmptyView() {
        return mStateView.getEmptyView();
    }

}
