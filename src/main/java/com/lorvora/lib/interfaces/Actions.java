/*
 * Shared broadcast action strings: the platform's volume-change action and a stop action.
 */
package com.lorvora.lib.interfaces;

public interface Actions {
    /**
     * 音量改变的广播
     */
    String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    String ACTION_STOP = "me.wcy.music.ACTION_STOP";
}
