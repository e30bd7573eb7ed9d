package com.lorvora.module_personal.chatinput.manager;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * The voice recorder of the chat and live screens: one for the app, recording the microphone with
 * android.media.MediaRecorder into a new file of its directory each time prepareAudio runs.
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

    /** The recorder; the directory of the first call is the one it records into. */
    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null) {
            mInstance = new AudioManager(dir);
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording into a new AAC file of the directory, then tells the listener. When the
     * recorder cannot start (no microphone, no permission) it is released and nobody is told.
     */
    public void prepareAudio() {
        release();
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, UUID.randomUUID().toString() + ".aac");
        mCurrentFilePath = file.getAbsolutePath();
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            return;
        }
        if (mListener != null) {
            mListener.wellPrepared();
        }
    }

    /** Stops the recording; its file stays at getCurrentFilePath(). */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any sound was taken: the file holds nothing usable.
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /** Stops the recording and deletes its file. */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    /** The file of the last recording. */
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
