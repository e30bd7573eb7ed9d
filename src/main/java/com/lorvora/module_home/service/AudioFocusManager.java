package com.lorvora.module_home.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus for AudioPlayer: asked for before each start and given up on pause. Losing focus to
 * another app pauses the player; after a short loss (a call, a notification sound) the player
 * resumes when focus comes back, unless the user paused it meanwhile.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    /** Set when a transient loss paused the player, so regaining focus resumes it. */
    private boolean pausedByLoss;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByLoss && AudioPlayer.get().isPausing()) {
                    AudioPlayer.get().startPlayer();
                }
                pausedByLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (AudioPlayer.get().isPlaying()) {
                    // Focus is kept, so it comes back to this listener when the other sound ends.
                    pausedByLoss = true;
                    AudioPlayer.get().pausePlayer(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByLoss = false;
                AudioPlayer.get().pausePlayer();
                break;
            default:
                break;
        }
    }
}
