package com.lorvora.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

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

    /**
     * Redraw interval of the ring while counting down (ms).
     */
    private static final long FRAME_INTERVAL = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTime = DEFAULT_TIME;
    private int mProgressSuccess = 100;
    /**
     * Ring progress, 0..100 (percent of the full circle).
     */
    private float mProgress;
    private long mStartTime;
    private boolean mRunning;
    private Action mOnFinishAction;

    /**
     * Ends the countdown after mTime. A Handler times it, not an animator, so it still lasts
     * mTime when the system's animator duration scale is changed or off.
     */
    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mRunning = false;
            mHandler.removeCallbacks(mFrameRunnable);
            mProgress = mProgressSuccess;
            invalidate();
            if (mOnFinishAction != null) {
                mOnFinishAction.onAction();
            }
        }
    };

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            float fraction = mTime == 0 ? 1f : Math.min(1f, elapsed / (float) mTime);
            mProgress = fraction * mProgressSuccess;
            invalidate();
            mHandler.postDelayed(this, FRAME_INTERVAL);
        }
    };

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
        stop();
        mRunning = true;
        mProgress = 0;
        mStartTime = SystemClock.uptimeMillis();
        mHandler.post(mFrameRunnable);
        mHandler.postDelayed(mFinishRunnable, mTime);
    }

    /**
     * 结束倒计时: stops it where it is; the finish action does not run.
     */
    public void setTimerFinish() {
        stop();
    }

    private void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrameRunnable);
        mHandler.removeCallbacks(mFinishRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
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
