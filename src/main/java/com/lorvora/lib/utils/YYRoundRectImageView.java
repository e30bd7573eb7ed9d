/*
 * Clips an ImageView's picture to its full bounds with rounded corners, rebuilding the clip path
 * on every draw so that size changes are followed.
 */
package com.lorvora.lib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with 4dp rounded corners (list covers).
 */
public class YYRoundRectImageView extends ImageView {

    /**
     * Corner radius in dp, handed to CommonUtils.dpToPixel in the constructor.
     */
    private static final float RADIUS_DP = 4f;

    /**
     * Reused across draws so that onDraw allocates no objects.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public YYRoundRectImageView(Context context) {
        this(context, null);
    }

    public YYRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = CommonUtils.dpToPixel(RADIUS_DP, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving first and restoring to this count after drawing keeps the clip from affecting
        // anything drawn later on the canvas.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
