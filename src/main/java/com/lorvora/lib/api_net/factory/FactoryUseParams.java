/*
 * Holds process-wide static choices of which state and dialog variant to use. The defaults are the
 * normal state and the loading dialog.
 */
package com.lorvora.lib.api_net.factory;

import androidx.annotation.StringDef;

public class FactoryUseParams {
    /**
     * Public static and mutable, so a change through the setter or by direct assignment affects
     * every later reader.
     */
    public static String mStateParams = FactoryParamsName.NORMAL_STATE;

    public static String mDialogParams = FactoryParamsName.LOADING_DIALOG;

    /**
     * The annotation is a lint check only; any string can still be passed at runtime.
     */
    public static void setStateParams(@StateParams String stateParams) {
        mStateParams = stateParams;
    }

    public static void setDialogParams(@DialogParams String dialogParams) {
        mDialogParams = dialogParams;
    }

    /**
     * Allowed state choices: normal_state or full_state.
     */
    @StringDef({FactoryParamsName.NORMAL_STATE,
            FactoryParamsName.FULL_STATE})
    public @interface StateParams {
    }

    /**
     * The only allowed dialog choice is loading_dialog.
     */
    @StringDef({
            FactoryParamsName.LOADING_DIALOG
    })
    public @interface DialogParams {
    }
}
