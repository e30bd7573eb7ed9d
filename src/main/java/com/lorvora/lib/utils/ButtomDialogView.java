package com.lorvora.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.lorvora.lib.R;

/**
 * 底部dialog
 */

public class ButtomDialogView extends CenterDialogView {

    /**
     * The caller supplies the whole content view. iscancelable controls both the back key and taps
     * outside the window.
     */
    public ButtomDialogView(Context context, View view, boolean iscancelable) {
        super(context, view, iscancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same full-width, content-high window as CenterDialogView, but sitting on the bottom edge
        // and sliding up from it.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogSlideAnim);
    }
}
