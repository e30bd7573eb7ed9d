/*
 * Contract for swapping a host view between loading, empty, retry and content states. inject must
 * run first, since the implementations shown here create their StateView there and every other
 * method uses it.
 */
package com.lorvora.lib.api_net.state;

import android.view.View;

import androidx.annotation.LayoutRes;

public interface IStateUtils {
    /**
     * 注入，配置
     *
     * @param view
     * @param overlay
     */
    void inject(View view, boolean overlay);

    void setLoadingLayout(@LayoutRes int layoutId);

    void setEmptyLayout(@LayoutRes int layoutId);

    void setRetryLayout(@LayoutRes int layoutId);

    void setOnRetryListener(OnRetryListener listener);

    void showLoading();

    void showEmpty(String text);

    void showContent();

    void showErrorRetry();

    View getEmptyView();

    /**
     * Called when the user taps the retry view shown by showErrorRetry.
     */
    interface OnRetryListener {
        void onRetry();
    }
}
