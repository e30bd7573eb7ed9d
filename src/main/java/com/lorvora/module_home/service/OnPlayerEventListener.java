package com.lorvora.module_home.service;

import com.lorvora.lib.bean.Music;

/**
 * What AudioPlayer tells the screens showing it, on the main thread.
 */
public interface OnPlayerEventListener {

    /** A new track was loaded (also when the queue moves on). */
    void onChange(Music music);

    void onPlayerStart();

    void onPlayerPause();

    /** The play position, in milliseconds, about every 100 ms while playing and after a seek. */
    void onPublish(int progress);

    /** How much of the track is buffered, in percent. */
    void onBufferingUpdate(int percent);
}
