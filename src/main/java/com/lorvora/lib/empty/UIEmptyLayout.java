/*
 * Drives a load cycle over a content view. startLoadData checks connectivity, shows a loading
 * overlay and calls the subclass's onLoadData, and stopLoadData picks the content, empty or error
 * state from what was loaded. All display work is passed to one UIEmptyLayoutView built in the
 * constructor. initEmptyView must run before any state is shown, so that view knows its content
 * view and click listeners. Unless replaced, tapping the error overlay calls startLoadData again
 * and repeats the cycle.
 */
package com.lorvora.lib.empty;

import android.content.Context;
import android.view.View;

import com.lorvora.lib.R;
import com.lorvora.lib.utils.QywkAppUtil;

import java.util.List;

/** 如果加载异常，点击重新加载 */
public abstract class UIEmptyLayout {

    private UIEmptyLayoutView emptyLayoutView;

    private Context context;
    private View.OnClickListener onErrorClickListener;
    private View.OnClickListener onEmptyClickListener;
    private boolean hasCheckNetwork = true;


    public UIEmptyLayout(Context context) {
        this.context = context;
        emptyLayoutView = new UIEmptyLayoutView(context);
    }

    /**
     * Listeners are handed to the view only here, so setOnErrorClickListener or
     * setOnEmptyClickListener called afterwards does not reach it. The empty listener may still be
     * null at this point, which leaves taps on the empty overlay unhandled.
     */
    public void initEmptyView(View view) {
        if (onErrorClickListener == null) {
            onErrorClickListener = new ErrorClickListener();
        }
        emptyLayoutView.setContentView(view);
        emptyLayoutView.setEmptyButtonClickListener(onEmptyClickListener);
        emptyLayoutView.setErrorButtonClickListener(onErrorClickListener);
    }

    public void setEmptyDrawableId(int drawableId) {
        emptyLayoutView.setEmptyDrawableId(drawableId);
    }

    public void setErrorDrawableId(int drawableId) {
        emptyLayoutView.setErrorDrawableId(drawableId);
    }

    public void showEmptyView() {
        emptyLayoutView.showEmpty();
    }

    public void showContentView() {
        emptyLayoutView.showContent();
    }

    public void showErrorView(boolean hasNetwork) {
        emptyLayoutView.showError(hasNetwork);
    }

    /**
     * Queries connectivity again instead of taking it as an argument, so the error screen shows
     * its no-network variant whenever that check returns false.
     */
    public void showErrorView() {
        emptyLayoutView.showError(QywkAppUtil.isNetworkAvailableMsg(context, R.string.error_network));
    }

    /**
     * Without network, the loading state and onLoadData are skipped and the no-network error is
     * shown. After setHasCheckNetwork(false), hasNetWork always returns true, so loading always
     * starts.
     */
    public void startLoadData() {
        final boolean hasNetWork = hasNetWork();
        if (hasNetWork) {
            emptyLayoutView.showLoading();
            onLoadData();
        } else {
            showErrorView(hasNetWork);
        }
    }

    public abstract void onLoadData();

    /**
     * Chooses the final state from the loaded value: null shows the error screen and an empty List
     * shows the empty screen. A non-empty List or any other non-null object, even an empty String,
     * shows the content.
     */
    public <T> void stopLoadData(T data) {
        if(data == null) {
            showErrorView();
        }else
            if (data instanceof List) {
                if(((List) data).size() > 0) {
                    showContentView();
                }else {
                    showEmptyView();
                }
            }else {
                showContentView();
            }
    }

    public void setEmptyMessage(String message) {
        emptyLayoutView.setEmptyMessage(message);
    }

    public void setErrorMessage(String message) {
        emptyLayoutView.setErrorMessage(message);
    }
    public void setLoadingMessage(String message) {
        emptyLayoutView.setLoadingMessage(message);
    }

    public void setEmptyView(View view) {
        emptyLayoutView.setEmptyView(view);
    }

    public void setErrorView(View view) {
        emptyLayoutView.setErrorView(view);
    }

    public void setLoadingView(View view) {
        emptyLayoutView.setLoadingView(view);
    }

    public void setLoadingColor(int[] loadingColors) {
        emptyLayoutView.setLoadingColor(loadingColors);
    }

    public void setEmptyView(int layoutId) {
        emptyLayoutView.setEmptyView(layoutId);
    }

    public void setErrorView(int layoutId) {
        emptyLayoutView.setErrorView(layoutId);
    }

    public void setLoadingView(int layoutId) {
        emptyLayoutView.setLoadingView(layoutId);
    }

    public void setOnErrorClickListener(View.OnClickListener onErrorClickListener) {
        this.onErrorClickListener = onErrorClickListener;
    }

    public void setOnEmptyClickListener(View.OnClickListener onEmptyClickListener) {
        this.onEmptyClickListener = onEmptyClickListener;
    }

    public boolean hasNetWork() {
        if(!hasCheckNetwork) {
            return true;
        }
        return QywkAppUtil.isNetworkAvailableMsg(context, R.string.error_network);
    }

    public void setHasCheckNetwork(boolean hasCheckNetwork) {
        this.hasCheckNetwork = hasCheckNetwork;
    }

    public UIEmptyLayoutView getEmptyLayoutView() {
        return emptyLayoutView;
    }

    /**
     * Default error listener, used when none was set before initEmptyView; each tap restarts the
     * whole load cycle.
     */
    public class ErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startLoadData();
        }

    }
}
