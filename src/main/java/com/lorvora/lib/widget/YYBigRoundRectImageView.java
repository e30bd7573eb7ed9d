package com.lorvora.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 大圆角矩形图片: an ImageView clipped to a rectangle with large rounded corners, for big cover
 * pictures.
 */
public class YYBigRoundRectImageView extends AppCompatImageView {

    /**
     * 圆角半径 (dp)
     */
    private static final float RADIUS_DP = 12f;

    public YYBigRoundRectImageView(Context context) {
        this(context, null);
    }

    public YYBigRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYBigRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomRoundAngleImageView.clipToRoundRect(this, RADIUS_DP);
    }
}
