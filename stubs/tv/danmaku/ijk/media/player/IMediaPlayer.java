/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no Maven registry serves: the
 * player interface with the members the app calls through it, and its listener types.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    /** Length of the prepared media in ms; 0 before it is prepared. */
    long getDuration();

    /** Moves to msec; ignored before the media is prepared. */
    void seekTo(long msec);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
