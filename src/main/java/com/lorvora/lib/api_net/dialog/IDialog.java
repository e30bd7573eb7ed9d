/*
 * Minimal dialog contract with show and dismiss, so callers can swap dialog implementations.
 */
package com.lorvora.lib.api_net.dialog;

/**
 * desc   : dialog
 */
public interface IDialog {

    void show();

    void dismiss();

}
