package com.lorvora.module_personal.chatinput.manager;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * The voice recorder of the chat screens: one per directory, recording the microphone with
 * android.media.MediaRecorder into a new AMR file in that directory each time prepareAudio runs.
 */
public class AudioManager {

    /** Told once the recorder has started. */
    public interface AudioStateListener {
        void wellPrepared();
    }

    private static AudioManager mInstance;

    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private AudioStateListener mListener;

    private AudioManager(String dir) {
        mDir = dir;
    }

    /** The recorder writing into dir; a call with another directory makes a new one. */
    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null || !mInstance.mDir.equals(dir)) {
            mInstance = new AudioManager(dir);
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /** Starts recording into a new file of the directory, then tells the listener. */
    public void prepareAudio() {
        release();
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, UUID.randomUUID().toString() + ".amr");
        mCurrentFilePath = file.getAbsolutePath();
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
    }

    /** Stops the recording; the file stays at getCurrentFilePath(). */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any sound was taken: the file is empty.
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /** The file of the last recording. */
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
