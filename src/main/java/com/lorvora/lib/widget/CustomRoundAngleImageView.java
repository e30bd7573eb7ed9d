package com.lorvora.lib.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片: an ImageView whose content is clipped to a rounded rectangle.
 */
public class CustomRoundAngleImageView extends AppCompatImageView {

    /**
     * 默认圆角半径 (dp)
     */
    private static final float DEFAULT_RADIUS_DP = 6f;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipToRoundRect(this, DEFAULT_RADIUS_DP);
    }

    /**
     * Clips the view and what it draws to its bounds with corners of the given radius in dp.
     */
    static void clipToRoundRect(View view, float radiusDp) {
        final float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
