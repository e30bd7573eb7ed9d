package com.lorvora.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 自定义弹窗: a PopupWindow built with {@link PopupWindowBuilder}, e.g.
 * <pre>
 * new CustomPopWindow.PopupWindowBuilder(context)
 *         .setView(view).size(w, h).setFocusable(true).setOutsideTouchable(true)
 *         .setAnimationStyle(style).create().showAsDropDown(anchor, 0, 0);
 * </pre>
 * A size left at 0 means wrap_content.
 */
public class CustomPopWindow {

    private final Context mContext;
    private View mContentView;
    private int mWidth;
    private int mHeight;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private int mAnimationStyle = -1;
    private PopupWindow mPopupWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private PopupWindow build() {
        int width = mWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mWidth;
        int height = mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight;
        mPopupWindow = new PopupWindow(mContentView, width, height);
        mPopupWindow.setFocusable(mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        // A background lets a touch outside (and Back, when focusable) close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        return mPopupWindow;
    }

    /**
     * Shows the window below the anchor, shifted by the offsets in pixels.
     */
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    /**
     * Shows the window at a gravity and offset in the window of parent. parent only supplies that
     * window: when it is not attached to one (e.g. a freshly inflated layout), the window of the
     * activity this popup was built with is used.
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            View host = parent;
            if (host.getWindowToken() == null) {
                Activity activity = findActivity(mContext);
                if (activity != null) {
                    host = activity.getWindow().getDecorView();
                }
            }
            mPopupWindow.showAtLocation(host, gravity, x, y);
        }
        return this;
    }

    /**
     * 关闭弹窗
     */
    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class PopupWindowBuilder {

        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        /**
         * @param width  宽 (px or a ViewGroup.LayoutParams constant)
         * @param height 高 (px or a ViewGroup.LayoutParams constant)
         */
        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mCustomPopWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mCustomPopWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mCustomPopWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public CustomPopWindow create() {
            mCustomPopWindow.build();
            return mCustomPopWindow;
        }
    }
}
