/*
 * Shows a policy-consent dialog with a refuse button, a confirm button and a clickable range in
 * its content text. Each of the three forwards to a callback the caller sets through a setter.
 * onCreate() inflates the layout, binds the views, wires the buttons and then turns part of the
 * content text into a link. Each handler reads its callback field at click time, so the setters
 * may be called before or after show(). A null callback makes the click do nothing.
 */
package com.lorvora.qywk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvora.lib.utils.LogUtil;
import com.lorvora.qywk.R;

public class PolicyAgreeDialog extends Dialog {

    public PolicyAgreeDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    private OnSureOnClickListener mOnSureOnClickListener;

    public void setSureOnClickListener(OnSureOnClickListener listener) {
        this.mOnSureOnClickListener = listener;
    }
    //点击拒绝
    private OnNoOnClickListener mOnNoOnClickListener;

    public void setNoOnClickListener(OnNoOnClickListener listener) {
        this.mOnNoOnClickListener = listener;
    }

    private OnPolicyOnClickListener mOnPolicyOnClickListener;

    public void setPolicyOnClickListener(OnPolicyOnClickListener listener) {
        this.mOnPolicyOnClickListener = listener;
    }

    private TextView tvSure;
    private TextView tvMiss;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_policy_agree);
        initView();
        // Both initListener() and initData() need the views that initView() binds, so that call
        // comes first.
        initListener();
        initData();
    }

    private void initView() {
        tvMiss = findViewById(R.id.btn_miss);
        tvSure = findViewById(R.id.btn_sure);
        tvContent = findViewById(R.id.tv_content);
    }

    private void initListener() {
        // No handler here dismisses the dialog; closing it is left to the callbacks.
        tvMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNoOnClickListener != null) {
                    mOnNoOnClickListener.onNoClick();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureOnClickListener != null) {
                    mOnSureOnClickListener.onSureClick();
                }
            }
        });
    }

    private void initData() {
        // Starts from the text set in the layout, so the span indices below refer to that string.
        SpannableString spanable = new SpannableString(tvContent.getText().toString());
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtil.d("qywkDebug", "点击了示例课堂用户协议");
                if (mOnPolicyOnClickListener != null) {
                    mOnPolicyOnClickListener.onPolicyClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link colour but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        // Characters 53 up to 68 become clickable. The layout's text must be at least 68
        // characters long, or setSpan throws IndexOutOfBoundsException.
        spanable.setSpan(span, 53, 68, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvContent.setText(spanable);
        // Without LinkMovementMethod the TextView ignores touches on the ClickableSpan, and
        // onClick never runs.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //自定义的接口类
    public interface OnSureOnClickListener {
        void onSureClick();
    }

    public interface OnNoOnClickListener {
        void onNoClick();
    }

    public interface OnPolicyOnClickListener {
        void onPolicyClick();
    }
}
