package com.lorvora.module_personal.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button of the record panel (RecordFragment), in two modes: mode 1 records from one
 * tap to the next (or to finishRecord / cancelRecord from the panel), mode 2 records while the
 * button is held, as AudioRecordButton does. Either way a recording ends after 60 seconds, and the
 * recording listener hears the seconds recorded each second.
 */
public class AudioLPCKRecordButton extends AudioRecordButton {

    /** Told when a recording ends and is kept: its length in seconds and its file. */
    public interface AudioFinishRecorderListener extends AudioRecordButton.AudioFinishRecorderListener {
    }

    /** Told when a recording starts. */
    public interface AudioStartRecorderListener extends AudioRecordButton.AudioStartRecorderListener {
    }

    /** Told each second of a recording with the seconds recorded so far. */
    public interface AudioRecordingListener {
        void onRecording(int time);
    }

    private static final String TEXT_TAP_RECORDING = "点击 结束录音";

    private int mRecordMode = 2;
    private AudioRecordingListener mRecordingListener;

    public AudioLPCKRecordButton(Context context) {
        this(context, null);
    }

    public AudioLPCKRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode != 1) {
                    return;
                }
                if (recording()) {
                    finishRecording();
                } else {
                    startRecording();
                }
            }
        });
    }

    /** 1: a tap starts and the next tap ends; 2: hold to talk. */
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
    protected String recordingText() {
        return mRecordMode == 1 ? TEXT_TAP_RECORDING : super.recordingText();
    }

    @Override
    protected void onRecordingTick(int seconds) {
        if (mRecordingListener != null) {
            mRecordingListener.onRecording(seconds);
        }
    }
}
