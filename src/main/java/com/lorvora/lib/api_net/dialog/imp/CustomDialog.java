/*
 * Modal progress dialog with the MyDialog style and the layout_progress_bar view.
 * setCancelable(false) stops the back key and outside taps from closing it, so whoever shows it
 * must dismiss it.
 */
package com.lorvora.lib.api_net.dialog.imp;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvora.lib.R;

/**
 * A small modal progress dialog with a message under a spinner.
 */
public class CustomDialog extends Dialog {

    private final TextView mMessage;

    public CustomDialog(Context context) {
        super(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_bar, null);
        // Kept so that setMessage can change the text after the dialog is built.
        mMessage = view.findViewById(R.id.tv_message);
        setContentView(view);
        setCancelable(false);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
