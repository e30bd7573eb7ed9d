package com.lorvora.lib.utils;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.lorvora.lib.application.MSApplication;

/**
 * Builds styled text piece by piece: new SpanUtils().append(..).appendImage(..).create().
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /** Adds plain text; null adds nothing. */
    public SpanUtils append(CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    /**
     * Adds a drawable resource inline, at its own size. align is DynamicDrawableSpan's
     * ALIGN_BOTTOM (0) or ALIGN_BASELINE (1); any other value centres the image on the line
     * (Android 10 and later; older versions align it to the bottom).
     */
    public SpanUtils appendImage(int resourceId, int align) {
        int verticalAlignment;
        if (align == DynamicDrawableSpan.ALIGN_BOTTOM || align == DynamicDrawableSpan.ALIGN_BASELINE) {
            verticalAlignment = align;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            verticalAlignment = DynamicDrawableSpan.ALIGN_CENTER;
        } else {
            verticalAlignment = DynamicDrawableSpan.ALIGN_BOTTOM;
        }
        int start = builder.length();
        // The span replaces this one placeholder character.
        builder.append("\uFFFC");
        builder.setSpan(new ImageSpan(MSApplication.getInstance(), resourceId, verticalAlignment),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** The text built so far. */
    public SpannableStringBuilder create() {
        return builder;
    }
}
