package com.lorvora.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lorvora.lib.R;

/**
 * 圆形倒计时（闪屏"跳过"按钮）: a round text view with a ring that fills while it counts down.
 * setTime gives the length of the countdown in milliseconds; over that time the ring grows from
 * empty to the progress set with setPrgressSuccess (a percentage of the full circle, 100 by
 * default). When the time is up the finish action runs once. setTimerFinish stops the countdown
 * early without running the action, for a caller that leaves the screen itself; the countdown
 * also stops, silently, when the view leaves its window.
 */
public class CountdownView extends AppCompatTextView {

    public interface Action {
        void onAction();
    }

    private static final long DEFAULT_TIME = 3000;
    private static final float RING_WIDTH_DP = 2f;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();

    private long mTime = DEFAULT_TIME;
    private int mProgressSuccess = 100;
    /**
     * Ring progress, 0..100 (percent of the full circle).
     */
    private float mProgress;
    private ValueAnimator mAnimator;
    private boolean mStopped;
    private Action mOnFinishAction;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float ringWidth = RING_WIDTH_DP * getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.countdown_circle_bg));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.countdown_ring));
        setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.countdown_skip);
        }
    }

    /**
     * @param time 倒计时时长（毫秒）
     */
    public void setTime(long time) {
        mTime = Math.max(0, time);
    }

    /**
     * @param progressSuccess ring progress (percent of the circle, 0..100) reached when the time
     *                        is up
     */
    public void setPrgressSuccess(int progressSuccess) {
        mProgressSuccess = Math.max(0, Math.min(100, progressSuccess));
    }

    public void setOnFinishAction(Action action) {
        mOnFinishAction = action;
    }

    /**
     * 开始倒计时 (from the beginning, if it was already running).
     */
    public void start() {
        cancelAnimator();
        mStopped = false;
        mProgress = 0;
        mAnimator = ValueAnimator.ofFloat(0, mProgressSuccess);
        mAnimator.setDuration(mTime);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled || mStopped) {
                    return;
                }
                mStopped = true;
                if (mOnFinishAction != null) {
                    mOnFinishAction.onAction();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * 结束倒计时: stops it where it is; the finish action does not run.
     */
    public void setTimerFinish() {
        mStopped = true;
        cancelAnimator();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setTimerFinish();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRingPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mCirclePaint);
        mRingRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRingRect, -90, 360f * mProgress / 100f, false, mRingPaint);
        super.onDraw(canvas);
    }
}
