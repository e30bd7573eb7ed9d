/*
 * Dialog that shows a view supplied by the caller, centered, at full screen width and with the
 * height of its content. A single flag sets both back-key cancel and outside-touch cancel, so the
 * two always match.
 */
package com.lorvora.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvora.lib.R;

/**
 * 居中dialog
 */

public class CenterDialogView extends Dialog {
    private View view;
    private Context context;
    private TextView tvMoney;
    private boolean iscancelable;

    public CenterDialogView(Context context, View view, boolean iscancelable) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.view = view;
        this.iscancelable = iscancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's view becomes the whole content; it is attached here, once, when the dialog
        // is first created.
        setContentView(view);
        // With the flag false, neither the back key nor a touch outside closes the dialog; only
        // code can dismiss it.
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(iscancelable);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // WRAP_CONTENT height lets the view decide the height, while CENTER gravity keeps it
        // vertically centered.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
