/*
 * Default state handler that wraps a StateView and preloads the library's retry, loading and empty
 * layouts. Callers inject a view first, may then override layouts, and switch states with the show
 * methods. showEmpty(String) also writes the hint text into the empty layout. Any call before
 * inject fails on the null mStateView.
 */
package com.lorvora.lib.api_net.state.imp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.lorvora.lib.R;
import com.lorvora.lib.api_net.state.IStateUtils;
import com.lorvora.lib.widget.StateView;

/**
 * desc   : 正常状态
 */
public class NormalState implements IStateUtils {

    private StateView mStateView;

    @Override
    public void inject(View view, boolean overlay) {
        mStateView = StateView.inject(view, overlay);
        //默认提示界面
        mStateView.setRetryResource(R.layout.view_retry);
        // These defaults are set inside inject, so set*Layout calls must come after inject to
        // override them.
        mStateView.setLoadingResource(R.layout.view_loading);
        mStateView.setEmptyResource(R.layout.view_empty);
    }

    @Override
    public void setLoadingLayout(@LayoutRes int layoutId) {
        mStateView.setLoadingResource(layoutId);
    }

    @Override
    public void setEmptyLayout(@LayoutRes int layoutId) {
        // A replacement empty layout must still contain a TextView with id tv_hint, because
        // showEmpty(String) looks it up.
        mStateView.setEmptyResource(layoutId);
    }

    @Override
    public void setRetryLayout(@LayoutRes int layoutId) {
        mStateView.setRetryResource(layoutId);
    }

    @Override
    public void setOnRetryListener(OnRetryListener listener) {
        mStateView.setOnRetryClickListener(listener::onRetry);
    }

    @Override
    public void showLoading() {
        mStateView.showLoading();
    }

    @Override
    public void showEmpty(String text) {
        // The empty state is shown before the lookup, so the hint is read from the empty view that
        // is being shown.
        mStateView.showEmpty();
        // findViewById returns null when tv_hint is absent, which makes setText throw; a
        // non-TextView with that id makes the cast throw ClassCastException.
        TextView ll_empty = (TextView) getEmptyView().findViewById(R.id.tv_hint);
        ll_empty.setText(text);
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
