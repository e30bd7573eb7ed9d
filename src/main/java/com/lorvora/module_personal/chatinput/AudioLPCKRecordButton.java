package com.lorvora.module_personal.chatinput;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The record button of the record panel (RecordFragment), in two modes: mode 1 records from one
 * tap to the next tap (or finishRecord / cancelRecord from the panel's buttons), mode 2 records
 * while the button is held, as AudioRecordButton does. It reports the seconds recorded each
 * second.
 */
public class AudioLPCKRecordButton extends AudioRecordButton {

    public interface AudioFinishRecorderListener extends AudioRecordButton.AudioFinishRecorderListener {
    }

    public interface AudioStartRecorderListener extends AudioRecordButton.AudioStartRecorderListener {
    }

    /** Told each second of a recording with the seconds so far. */
    public interface AudioRecordingListener {
        void onRecording(int time);
    }

    private int mRecordMode = 2;
    private AudioRecordingListener mRecordingListener;

    public AudioLPCKRecordButton(Context context) {
        this(context, null);
    }

    public AudioLPCKRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (mRecordMode != 1) {
                return;
            }
            if (recording()) {
                finishRecording();
            } else {
                startRecording();
                showState("点击 结束录音");
            }
        });
    }

    /** 1: tap to start and to end; 2: hold to talk. */
    public void setRecordMode(int mode) {
        mRecordMode = mode;
    }

    public void setAudioRecordingListener(AudioRecordingListener listener) {
        mRecordingListener = listener;
    }

    public boolean isRecording() {
        return recording();
    }

    public void finishRecord() {
        finishRecording();
    }

    public void cancelRecord() {
        cancelRecording();
    }

    @Override
    protected boolean isHoldToTalk() {
        return mRecordMode == 2;
    }

    @Override
    protected void onRecordingTick(int seconds) {
        if (mRecordingListener != null) {
            mRecordingListener.onRecording(seconds);
        }
    }
}
