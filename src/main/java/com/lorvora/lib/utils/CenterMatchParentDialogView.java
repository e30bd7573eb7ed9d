package com.lorvora.lib.utils;

import android.content.Context;
import android.view.View;

/**
 * 居中dialog, as wide as the screen
 */

public class CenterMatchParentDialogView extends CenterDialogView {

    /**
     * The caller supplies the whole content view. iscancelable controls both the back key and taps
     * outside the window. The window is CenterDialogView's: full width, as tall as its content,
     * centred.
     */
    public CenterMatchParentDialogView(Context context, View view, boolean iscancelable) {
        super(context, view, iscancelable);
    }
}
