package com.lorvora.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvora.lib.R;

/**
 * 带百分比的加载框: a small, centred progress dialog with a percentage line and an optional
 * message, for long jobs such as compressing a video. Back closes it; a touch outside does not.
 */
public class LoadingDialog {

    private LoadingDialog() {
    }

    /**
     * Creates and shows the dialog, starting at "0%".
     *
     * @param msg 提示文字; null shows the default text
     */
    public static Dialog createLoadingPercentDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lib_dialog_loading_percent);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tvMsg = dialog.findViewById(R.id.tv_loading_msg);
        tvMsg.setText(TextUtils.isEmpty(msg) ? context.getString(R.string.loading_percent_msg) : msg);
        TextView tvPercent = dialog.findViewById(R.id.tv_loading_percent);
        tvPercent.setText("0%");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Activity activity = findActivity(context);
        if (activity == null || (!activity.isFinishing() && !activity.isDestroyed())) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 更新百分比, from any thread.
     */
    public static void setPercent(Dialog dialog, final String percent) {
        if (dialog == null) {
            return;
        }
        final TextView tvPercent = dialog.findViewById(R.id.tv_loading_percent);
        if (tvPercent == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tvPercent.setText(percent);
        } else {
            tvPercent.post(() -> tvPercent.setText(percent));
        }
    }

    /**
     * 关闭加载框, from any thread; null or an already closed dialog is ignored.
     */
    public static void closeDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            View decor = dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null;
            if (decor != null) {
                decor.post(() -> closeDialog(dialog));
            }
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (dialog.isShowing() && (activity == null || !activity.isDestroyed())) {
            dialog.dismiss();
        }
    }

    /**
     * The activity behind a context, or null. A dialog can be shown only while its activity is
     * running, and dismissed only until it is destroyed.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
