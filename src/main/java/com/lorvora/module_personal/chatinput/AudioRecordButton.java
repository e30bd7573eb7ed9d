package com.lorvora.module_personal.chatinput;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.lorvora.module_personal.chatinput.manager.AudioManager;

import java.io.File;

/**
 * The hold-to-talk button of the chat input: pressing starts a voice recording (AudioManager),
 * releasing ends it and hands the length in seconds and the file to the finish listener. Sliding
 * the finger off the button before releasing discards the recording, as does one shorter than
 * MIN_SECONDS. A recording stops by itself after MAX_SECONDS.
 */
public class AudioRecordButton extends AppCompatButton implements AudioManager.AudioStateListener {

    /** Told when a recording ends and is kept: its length and its file. */
    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    /** Told when a recording starts. */
    public interface AudioStartRecorderListener {
        void onStart();
    }

    protected static final float MIN_SECONDS = 1f;
    protected static final int MAX_SECONDS = 60;
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_WANT_CANCEL = "松开手指，取消发送";

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AudioManager mAudioManager;
    private AudioFinishRecorderListener mFinishListener;
    private AudioStartRecorderListener mStartListener;
    private boolean mRecording;
    private boolean mWantCancel;
    /** The text shown while no recording runs: the last one set from outside. */
    private CharSequence mIdleText;
    private boolean mShowingState;
    private long mStartMillis;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            int seconds = (int) ((System.currentTimeMillis() - mStartMillis) / 1000);
            onRecordingTick(seconds);
            if (seconds >= MAX_SECONDS) {
                finishRecording();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        File dir = context.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "voice");
        }
        mAudioManager = AudioManager.getInstance(dir.getAbsolutePath());
        if (getText().length() == 0) {
            setText(TEXT_NORMAL);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!mShowingState) {
            mIdleText = text;
        }
    }

    /** Shows a state of the recording (not kept as the idle text). */
    protected void showState(CharSequence text) {
        mShowingState = true;
        setText(text);
        mShowingState = false;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mFinishListener = listener;
    }

    public void setAudioStartRecorderListener(AudioStartRecorderListener listener) {
        mStartListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isHoldToTalk()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                showState(TEXT_RECORDING);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    mWantCancel = event.getX() < 0 || event.getY() < 0
                            || event.getX() > getWidth() || event.getY() > getHeight();
                    showState(mWantCancel ? TEXT_WANT_CANCEL : TEXT_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mWantCancel) {
                    cancelRecording();
                } else {
                    finishRecording();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelRecording();
                return true;
            default:
                return true;
        }
    }

    /** Whether pressing and holding records (the chat input's button always does). */
    protected boolean isHoldToTalk() {
        return true;
    }

    /** Called each second of a recording with the seconds so far. */
    protected void onRecordingTick(int seconds) {
    }

    protected boolean recording() {
        return mRecording;
    }

    protected void startRecording() {
        if (mRecording) {
            return;
        }
        mWantCancel = false;
        mAudioManager.setOnAudioStateListener(this);
        mAudioManager.prepareAudio();
    }

    /** AudioManager: the recorder has started. */
    @Override
    public void wellPrepared() {
        mRecording = true;
        mStartMillis = System.currentTimeMillis();
        if (mStartListener != null) {
            mStartListener.onStart();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    /** Ends the recording; one long enough goes to the finish listener. */
    protected void finishRecording() {
        if (!mRecording) {
            showState(mIdleText);
            return;
        }
        float seconds = (System.currentTimeMillis() - mStartMillis) / 1000f;
        stopRecorder();
        if (seconds < MIN_SECONDS) {
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
            deleteFile();
        } else if (mFinishListener != null) {
            mFinishListener.onFinish(seconds, mAudioManager.getCurrentFilePath());
        }
    }

    /** Ends the recording and drops its file. */
    protected void cancelRecording() {
        if (mRecording) {
            stopRecorder();
            deleteFile();
        }
        showState(mIdleText);
    }

    private void stopRecorder() {
        mRecording = false;
        mWantCancel = false;
        mHandler.removeCallbacks(mTick);
        mAudioManager.release();
        showState(mIdleText);
    }

    private void deleteFile() {
        String path = mAudioManager.getCurrentFilePath();
        if (path != null) {
            new File(path).delete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelRecording();
        super.onDetachedFromWindow();
    }
}
