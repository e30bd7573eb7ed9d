package com.lorvora.module_personal.chatinput;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.lorvora.module_personal.chatinput.manager.AudioManager;

/**
 * The hold-to-talk button of the chat input: pressing starts a voice recording (AudioManager),
 * releasing ends it and hands its length in seconds and its file to the finish listener. Sliding
 * the finger up off the button before releasing discards the recording, as does one shorter than
 * MIN_SECONDS. A recording ends by itself after MAX_SECONDS.
 */
public class AudioRecordButton extends AppCompatButton implements AudioManager.AudioStateListener {

    /** Told when a recording ends and is kept: its length in seconds and its file. */
    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    /** Told when a recording starts. */
    public interface AudioStartRecorderListener {
        void onStart();
    }

    /** Where the chat screens keep their recordings (the live room records there too). */
    static final String RECORD_DIR = Environment.getExternalStorageDirectory() + "/Qywk/RecordVoice/";
    static final float MIN_SECONDS = 1f;
    static final int MAX_SECONDS = 60;
    /** How far (px) above the button the finger must slide to discard the recording. */
    private static final int CANCEL_DISTANCE = 50;

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_WANT_CANCEL = "松开手指，取消发送";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AudioManager mAudioManager;
    private AudioFinishRecorderListener mFinishListener;
    private AudioStartRecorderListener mStartListener;
    private boolean mRecording;
    private boolean mWantCancel;
    private long mStartMillis;
    private int mTicks;
    /** The label shown while no recording runs. */
    private CharSequence mIdleText;
    private boolean mSettingState;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            mTicks++;
            onRecordingTick(mTicks);
            if (mTicks >= MAX_SECONDS) {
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
        mAudioManager = AudioManager.getInstance(RECORD_DIR);
        if (getText().length() == 0) {
            setText(TEXT_NORMAL);
        }
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mFinishListener = listener;
    }

    public void setAudioStartRecorderListener(AudioStartRecorderListener listener) {
        mStartListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mSettingState) {
            mIdleText = text;
        }
        super.setText(text, type);
    }

    /** Whether the touch gestures record (hold to talk); the tap mode of the subclass says no. */
    protected boolean isHoldToTalk() {
        return true;
    }

    /** Each second of a recording, with the seconds so far. */
    protected void onRecordingTick(int seconds) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isHoldToTalk()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    boolean cancel = event.getY() < -CANCEL_DISTANCE || event.getX() < 0 || event.getX() > getWidth();
                    if (cancel != mWantCancel) {
                        mWantCancel = cancel;
                        showState(cancel ? TEXT_WANT_CANCEL : TEXT_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mWantCancel) {
                    cancelRecording();
                } else {
                    finishRecording();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecording();
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts a recording; the recorder tells wellPrepared once it runs. */
    protected void startRecording() {
        if (mRecording) {
            return;
        }
        mWantCancel = false;
        mAudioManager.setOnAudioStateListener(this);
        mAudioManager.prepareAudio();
    }

    @Override
    public void wellPrepared() {
        mRecording = true;
        mStartMillis = SystemClock.uptimeMillis();
        mTicks = 0;
        showState(recordingText());
        mHandler.postDelayed(mTick, 1000);
        if (mStartListener != null) {
            mStartListener.onStart();
        }
    }

    /** The label while recording. */
    protected String recordingText() {
        return TEXT_RECORDING;
    }

    protected boolean recording() {
        return mRecording;
    }

    /**
     * Ends the recording: one shorter than MIN_SECONDS is discarded with a toast, a longer one goes
     * to the finish listener with its length.
     */
    protected void finishRecording() {
        if (!mRecording) {
            return;
        }
        float seconds = (SystemClock.uptimeMillis() - mStartMillis) / 1000f;
        stop();
        if (seconds < MIN_SECONDS) {
            mAudioManager.cancel();
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
            return;
        }
        mAudioManager.release();
        if (mFinishListener != null) {
            mFinishListener.onFinish(seconds, mAudioManager.getCurrentFilePath());
        }
    }

    /** Ends the recording and deletes it; nobody is told. */
    protected void cancelRecording() {
        boolean wasRecording = mRecording;
        stop();
        if (wasRecording) {
            mAudioManager.cancel();
        }
    }

    private void stop() {
        mRecording = false;
        mWantCancel = false;
        mHandler.removeCallbacks(mTick);
        mSettingState = true;
        super.setText(mIdleText, BufferType.NORMAL);
        mSettingState = false;
    }

    protected void showState(CharSequence text) {
        mSettingState = true;
        super.setText(text, BufferType.NORMAL);
        mSettingState = false;
    }
}
