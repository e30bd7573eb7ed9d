/*
 * Switches a content view between loading, empty, error and content states by laying a full-size
 * RelativeLayout overlay over it in the content view's parent. The setters store messages,
 * drawables, listeners and custom state views. The first call to showLoading, showEmpty,
 * showError, showContent or setEmptyType inflates default loading and error views where none were
 * set, then builds and attaches the overlay once. Each state change then toggles visibility of the
 * content view, the three state views and the overlay, and sets the overlay's click listener for
 * that state. The newly shown view fades in when the change starts from the loading state.
 */
package com.lorvora.lib.empty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.lib.R;

public class UIEmptyLayoutView {
    /** Empty type. */
    public static final int TYPE_EMPTY = 1;
    /** Loading type. */
    public static final int TYPE_LOADING = 2;
    /** Error type. */
    public static final int TYPE_ERROR = 3;
    /** Content type. */
    public static final int TYPE_CONTENT = 4;

    /**
     * Starts as loading, but nothing is drawn until a state method triggers changeEmptyType.
     */
    private int mEmptyType = TYPE_LOADING;

    /**
     * The error messages start with a newline, which puts a blank line between the drawable set
     * above the text and the text itself.
     */
    private String mErrorMessage = "\n获取内容失败，请点击屏幕重试！";
    private String mErrorNetworkMessage = "\n没有可用的网络";
    private String mEmptyMessage = "\n没有获取到内容哦！";
    private String mLoadingMessage = "\n载入中，请稍后！";
    private int emptyDrawableId = R.drawable.ic_empty;
    private int errorDrawableId = R.drawable.ic_error_view;
    /**
     * Used instead of errorDrawableId when showError is called with hasNetWork false.
     */
    private int errorNetworkDrawableId = R.drawable.ic_network_error;
    private View.OnClickListener mEmptyButtonClickListener;
    private View.OnClickListener mErrorButtonClickListener;

    private Context mContext;

    private View contentView;
    private View emptyView;
    private View errorView;
    private View loadingView;
    private TextView errorMessageView;
    private TextView loadingMessageView;
    private ImageView ivLoading;
    /**已经添加相应的视图，防止重复*/
    private boolean mViewsAdded;
    /**
     * The overlay container, created once in changeEmptyType and appended to the content view's
     * parent, so it draws above the content view; null until the first state change.
     */
    private RelativeLayout rlayViewLayout;
    /** {@link LayoutInflater} instance to inflate views. */
    private LayoutInflater mInflater;
    private TextView mEmptyMessageView;
    /**
     * Last value given to showError; it picks the error message and drawable when the error state
     * is drawn.
     */
    private boolean hasNetWork;

    private int[] loadingColor;

    /**
     * The content view is not set here. setContentView must be given a view that already has a
     * parent before the first state change, because the overlay attachment and showViewAnim both
     * use it.
     */
    public UIEmptyLayoutView(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public UIEmptyLayoutView(Context context, View contentView) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * <p>Getter for the state of the progress view. Can be one of {@link #TYPE_LOADING}, {@link #TYPE_EMPTY},
     * {@link #TYPE_ERROR} or {@link #TYPE_CONTENT}.</p>
     *
     * @return The state of the progress view. Either {@link #TYPE_LOADING}, {@link #TYPE_EMPTY}, {@link #TYPE_ERROR}
     * or {@link #TYPE_CONTENT}.
     */
    public int getEmptyType() {
        return mEmptyType;
    }

    /**
     * <p>Setter for the state of the progress view. Can be one of {@link #TYPE_LOADING}, {@link #TYPE_EMPTY}, {@link #TYPE_ERROR}
     * or {@link #TYPE_CONTENT}.</p>
     *
     * @param mEmptyType Either {@link #TYPE_LOADING}, {@link #TYPE_EMPTY}, {@link #TYPE_ERROR} or
     * {@link #TYPE_CONTENT} depending on the desired state of this view.
     */
    public void setEmptyType(int mEmptyType) {
        // Unlike the plain setters, this redraws immediately.
        this.mEmptyType = mEmptyType;
        changeEmptyType();
    }

    /**
     * Stores the error text; it is applied to errorMessageView the next time the error state is
     * drawn.
     */
    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public void setEmptyMessage(String mEmptyMessage) {
        this.mEmptyMessage = mEmptyMessage;
    }

    public void setLoadingMessage(String mLoadingMessage) {
        this.mLoadingMessage = mLoadingMessage;
    }

    public void setErrorNetworkMessage(String mErrorNetworkMessage) {
        this.mErrorNetworkMessage = mErrorNetworkMessage;
    }

    public void setErrorNetworkDrawableId(int errorNetworkDrawableId) {
        this.errorNetworkDrawableId = errorNetworkDrawableId;
    }

    public View.OnClickListener getEmptyButtonClickListener() {
        return mEmptyButtonClickListener;
    }

    public void setEmptyButtonClickListener(View.OnClickListener mEmptyButtonClickListener) {
        this.mEmptyButtonClickListener = mEmptyButtonClickListener;
    }

    public View.OnClickListener getErrorButtonClickListener() {
        return mErrorButtonClickListener;
    }

    public void setErrorButtonClickListener(View.OnClickListener mErrorButtonClickListener) {
        this.mErrorButtonClickListener = mErrorButtonClickListener;
    }

    /**
     * Empties the overlay and detaches it from the content view's parent, leaving the content view
     * in place; removal is skipped when the overlay was never built. mViewsAdded stays true, so a
     * later state change reuses the detached overlay unless setViewsAdded(false) is called.
     */
    public void removeChildeView() {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if(rlayViewLayout != null) {
            rlayViewLayout.removeAllViews();
            parent.removeView(rlayViewLayout);
        }
    }

    /**
     * Changes the view depending on the value the state is set to. This method will create the necessary views if this
     * is the first time.
     */
    private void changeEmptyType() {
        // Makes sure the loading and error views exist before the one-time overlay build below, so
        // both defaults are added to it.
        setDefaultValues();
        // Runs only once. Views set later are not added here, and the content view must already
        // have a parent for the addView call below.
        if (!mViewsAdded) {
            RelativeLayout.LayoutParams layoutParamsMpMp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlayViewLayout = new RelativeLayout(mContext);
            rlayViewLayout.setLayoutParams(layoutParamsMpMp);

            if (emptyView != null) {
                // The empty view fills the overlay, while the loading and error views wrap their
                // content and are centred.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rlayViewLayout.addView(emptyView, layoutParams);
            }
            if (loadingView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rlayViewLayout.addView(loadingView, layoutParams);
            }
            if (errorView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rlayViewLayout.addView(errorView, layoutParams);
            }
            mViewsAdded = true;

            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.addView(rlayViewLayout);
        }
        // Every case except TYPE_CONTENT hides the content view; in TYPE_CONTENT, showViewAnim is
        // the only call that makes it visible again.
        if (contentView != null) {
            switch (mEmptyType) {
                case TYPE_ERROR:
                    // showViewAnim runs before loadingView is hidden, so the fade applies when
                    // coming from the loading state.
                    showViewAnim(errorView);
                    contentView.setVisibility(View.GONE);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (errorMessageView != null) {
                        String message;
                        int drawableId;
                        // Example: showError(false) shows mErrorNetworkMessage with
                        // errorNetworkDrawableId, while showError(true) shows mErrorMessage with
                        // errorDrawableId.
                        if(hasNetWork) {
                            message = mErrorMessage;
                            drawableId = errorDrawableId;
                        }else {
                            message = mErrorNetworkMessage;
                            drawableId = errorNetworkDrawableId;
                        }
                        errorMessageView.setText(message);
                        Drawable drawable = errorMessageView.getContext().getResources().getDrawable(drawableId);
                        errorMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                    if (rlayViewLayout != null) {
                        rlayViewLayout.setVisibility(View.VISIBLE);
                        // A tap anywhere on the overlay, not only on a button, triggers the error
                        // listener, which in UIEmptyLayout restarts loading by default.
                        rlayViewLayout.setOnClickListener(mErrorButtonClickListener);
                    }
                    break;
                case TYPE_EMPTY:
                    if (emptyView != null) {
                        showViewAnim(emptyView);
                    }
                    contentView.setVisibility(View.GONE);
                    if (emptyView != null) {
                        // Sets full-size params every time, which also covers an empty view that
                        // was set after the overlay was built and is added by the check below.
                        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (rlayViewLayout != null) {
                        // Adds an empty view set after the overlay was built; indexOfChild returns
                        // -1 only when it is not yet a child.
                        if(emptyView != null && rlayViewLayout.indexOfChild(emptyView) == -1) {
                            rlayViewLayout.addView(emptyView);
                        }
                        rlayViewLayout.setVisibility(View.VISIBLE);
                        rlayViewLayout.setOnClickListener(mEmptyButtonClickListener);
                    }
                    break;
                case TYPE_LOADING:
                    showViewAnim(loadingView);
                    contentView.setVisibility(View.GONE);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    if (rlayViewLayout != null) {
                        rlayViewLayout.setVisibility(View.VISIBLE);
                        // Clears the listener so taps during loading do nothing.
                        rlayViewLayout.setOnClickListener(null);
                    }
                    break;
                case TYPE_CONTENT:
                    showViewAnim(contentView);
                    if (rlayViewLayout != null) {
                        rlayViewLayout.setVisibility(View.GONE);
                        rlayViewLayout.setOnClickListener(null);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Setting false makes the next state change build and attach a new overlay. Pair it with
     * removeChildeView, which detaches the state views from the old overlay first.
     */
    public void setViewsAdded(boolean mViewsAdded) {
        this.mViewsAdded = mViewsAdded;
    }

    /**
     * Makes the view visible and fades it in over 400 ms with alpha_in, but only while loadingView
     * is still visible, that is, when the change starts from loading. Because the view is made
     * visible first, passing loadingView always animates. Callers pass loadingView or errorView
     * without a null check and rely on setDefaultValues having created them.
     */
    private void showViewAnim(View view) {
        Animation anim = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.alpha_in);
        anim.setDuration(400);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setVisibility(View.VISIBLE);
        if(loadingView.getVisibility() == View.VISIBLE) {
            view.setAnimation(anim);
            anim.start();
        }
    }

    /**
     * Inflates the default loading and error views only when none were set. The loading image is
     * loaded through Glide only if contentView is already set; otherwise the ImageView keeps what
     * the layout gives it.
     */
    private void setDefaultValues() {
        if (loadingView == null) {
            loadingView = (ViewGroup) mInflater.inflate(R.layout.layout_progress_bar, null);
            ivLoading = (ImageView) loadingView.findViewById(R.id.loading);
            if(contentView != null) {
                RequestOptions options = new RequestOptions()
                                         .error(R.drawable.loading)
                                         .placeholder(R.drawable.loading);
                Glide.with(contentView).load(Integer.valueOf(R.drawable.loading))
                        .apply(options)
                        .into(ivLoading);
            }
        }
        if (errorView == null) {
            errorView = (ViewGroup) mInflater.inflate(R.layout.view_error, null);
            errorMessageView = (TextView) errorView.findViewById(R.id.textViewMessage);
            // Initial error text and drawable; changeEmptyType overwrites both each time the error
            // state is drawn.
            errorMessageView.setText(mErrorMessage);
            Drawable drawable = errorMessageView.getContext().getResources().getDrawable(errorDrawableId);
            errorMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    public void showEmpty() {
        mEmptyType = TYPE_EMPTY;
        changeEmptyType();
    }

    public void showLoading() {
        mEmptyType = TYPE_LOADING;
        changeEmptyType();
    }

    /**
     * The flag is stored before changeEmptyType, which reads it to choose the error message and
     * drawable.
     */
    public void showError(boolean hasNetWork) {
        this.hasNetWork = hasNetWork;
        mEmptyType = TYPE_ERROR;
        changeEmptyType();
    }

    public void showContent() {
        mEmptyType = TYPE_CONTENT;
        changeEmptyType();
    }

    public void setEmptyDrawableId(int emptyDrawableId) {
        this.emptyDrawableId = emptyDrawableId;
    }

    public void setErrorDrawableId(int errorDrawableId) {
        this.errorDrawableId = errorDrawableId;
    }

    /**
     * Replaces only the stored reference. A loading or error view set after the overlay is built
     * is never added to it, so set these before the first state change.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Inflated with a null root, so layout params from the layout's root attributes are not kept;
     * changeEmptyType assigns its own params when it adds the view.
     */
    public void setEmptyView(int layoutId) {
        emptyView = mInflater.inflate(layoutId, null);
    }

    public void setErrorView(int layoutId) {
        errorView = mInflater.inflate(layoutId, null);
    }

    public void setLoadingView(int layoutId) {
        loadingView = mInflater.inflate(layoutId, null);
    }

    public void setLoadingColor(int[] loadingColor) {
        this.loadingColor = loadingColor;
    }
}
