/*
 * Drives one app-wide IjkMediaPlayer over a persisted playlist and mirrors its state into an
 * ongoing notification, a float button and EventBus events. init() must run before anything else,
 * because it loads the list, creates the player and handlers, and wires the player's prepared and
 * completion callbacks back into startPlayer() and next(). A state field moves from idle to
 * preparing in play(), to playing in startPlayer(), to paused in pausePlayer() and back to idle in
 * stopPlayer(), and most methods check it before touching the player. The current index is kept in
 * TasksLocalDataSource rather than in a field.
 */
package com.lorvora.module_home.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.utils.ContextUtil;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.bean.Music;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.QywkNewLongVoiceActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class AudioPlayer {

/**
 * 单例模式
 */
public static AudioPlayer get() {
    return SingletonHolder.instance;
}

/**
 * Holder-class idiom: the instance is built when this class is first touched, on the first get(),
 * and JVM class initialisation makes that happen once.
 */
private static class SingletonHolder {
    private static AudioPlayer instance = new AudioPlayer();
}

/**
 * Does no setup, so every field below stays null until init(Context) runs.
 */
private AudioPlayer() {
}

// 四种播放状态
private static final int STATE_IDLE = 0;
private static final int STATE_PREPARING = 1;
private static final int STATE_PLAYING = 2;
private static final int STATE_PAUSE = 3;

// 更新进度条标志
private static final long TIME_UPDATE = 100L;
private static final long TIME_LISTEN_DEALY = 1000L;
/**
 * With a 1000 ms tick, 180 ticks means about three minutes of actual playing before one listen is
 * counted for a track.
 */
private static final int LISTEN_NUM_MAX = 180;

/**
 * Loaded from storage in init(); addAndPlay(List, int) refills this same object in place rather
 * than replacing it.
 */
private List<Music> musicList;

private Context context;
private Notification mNotification;
private RemoteViews remoteViews;
private NotificationManager manager;

private IjkMediaPlayer mediaPlayer;
private AudioFocusManager audioFocusManager;
/**
 * Each callback is invoked on the main thread, because both handlers and the player callbacks loop
 * over this list there.
 */
private final List<OnPlayerEventListener> listeners = new ArrayList<>();
private Handler handler;
private Handler mListenHandler;

/**
 * 播放状态
 */
private int state = STATE_IDLE;

/**
 * The -1 sentinel never equals a real percent, so the first progress tick after a start or a pause
 * always posts an update event.
 */
private int mPrePrecent = -1;

// 音频听音是否增加一个
private int mListenNum = 0;
/**
 * Set once a track reaches the listen threshold, so a track is counted at most once until play()
 * or next() clears it.
 */
private boolean isListened = false;

/**
 * Handles taps on the notification buttons, which are broadcasts with the action
 * "notice_pause_voice" and a FLAG extra chosen in setNotification().
 */
public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("notice_pause_voice")) {
            if (intent.getStringExtra("FLAG").equals(PAUSE_FLAG)) {
                AudioPlayer.get().playPause();
            } else if (intent.getStringExtra("FLAG").equals(NEXT_FLAG)) {
                AudioPlayer.this.next();
            } else if (intent.getStringExtra("FLAG").equals(STOP_FLAG)) {
                // The stop path removes the float button's window view only when it exists, then
                // stops playback and PlayService, and cancels notification 100 (the id used by
                // manager.notify).
                FloatButton.get().setStart(false);
                if (FloatButton.get().getIscreate()) {
                    FloatButton.get().getWindowManager().removeView(FloatButton.get().getDisplayView());
                    FloatButton.get().setIscreate(false);
                }
                AudioPlayer.this.stopPlayer();
                Intent intent2 = new Intent();
                intent2.setClass(context, PlayService.class);
                context.stopService(intent2);
                if (remoteViews != null) {
                    manager.cancel(100);
                }
                EventBus.getDefault().post("clearVoice", "home_clear_voice");
                EventBus.getDefault().post("clearVoice", "home_end_voice");
            }
        }
    }
}

private NetReceiver mReceiver;

/**
 * The receiver matches these exact strings against the FLAG extra that setNotification() puts on
 * each button intent.
 */
final String PAUSE_FLAG = "pause_flag";
final String NEXT_FLAG = "next_flag";
public final String STOP_FLAG = "stop_flag";

/**
 * Must be called once before any other method. The application context is kept, so the receivers
 * stay registered beyond any single activity.
 */
public void init(Context context) {
// 获取全局的Context, 避免传入Activity时内存泄漏
    this.context = context.getApplicationContext();

    musicList = TasksLocalDataSource.getVoiceList();
    audioFocusManager = new AudioFocusManager(context);
    mediaPlayer = new IjkMediaPlayer();
    handler = new Handler(Looper.getMainLooper());
    mListenHandler = new Handler(Looper.getMainLooper());
    // Built here, but registered only in startPlayer() and unregistered in pausePlayer(), so
    // registration follows the playing state.
    noisyReceiver = new NoisyAudioStreamReceiver();
    noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    IntentFilter filter = new IntentFilter();
    filter.addAction("notice_pause_voice");
    mReceiver = new NetReceiver();
    // Only the notification's own buttons (this app's broadcasts) reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
        context.registerReceiver(mReceiver, filter);
    }

    // On completion the player moves to next(). Prepared hands off to startPlayer(), which acts
    // only in the preparing or paused state.
    mediaPlayer.setOnCompletionListener(mp -> next());
    mediaPlayer.setOnPreparedListener(mp -> {
        startPlayer();
    });
    // Buffering percent is forwarded as-is to every listener and is not stored.
    mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
        for (OnPlayerEventListener listener : listeners) {
            listener.onBufferingUpdate(percent);
        }
    });
}

/**
 * 添加播放回调
 *
 * @param listener
 */
public void addOnPlayEventListener(OnPlayerEventListener listener) {
    // Duplicates are detected with equals(), so adding the same listener twice still yields a
    // single callback per event.
    if (!listeners.contains(listener)) {
        listeners.add(listener);
    }
}

/**
 * 移除播放回调
 *
 * @param listener
 */
public void removeOnPlayEventListener(OnPlayerEventListener listener) {
    listeners.remove(listener);
}

private NoisyAudioStreamReceiver noisyReceiver;
private IntentFilter noisyFilter;

/**
 * Cancels unconditionally. cancleNoticy() below cancels only after a notification view has been
 * built at least once.
 */
public void removeNoticy() {
manager.cancel(100);
}

/**
 * 添加音乐并播放
 *
 * @param music
 */
public void addAndPlay(Music music) {
    // A track already in the list is played at its existing index. A new one is appended,
    // persisted and played at the last index.
    int position = musicList.indexOf(music);
    if (position < 0) {
        musicList.add(music);
        TasksLocalDataSource.setVoiceList(musicList);
        position = musicList.size() - 1;
    }
    play(position);
}

/**
 * 添加音乐列表并播放
 *
 * @param musicList
 * @param position
 */
public void addAndPlay(List<Music> musicList, int position) {
    // Clearing and refilling keeps the list object, so anyone holding getMusicList() sees the new
    // contents. play() then wraps an out-of-range position.
    this.musicList.clear();
    this.musicList.addAll(musicList);
    TasksLocalDataSource.setVoiceList(this.musicList);
    play(position);
}

/**
 * 改变播放列表顺序
 */
public void changePlayList() {
    // Reverses the stored list and mirrors the index so the same track stays current. With 5 items
    // and stored position 1, the new position is 5 - 1 - 1 = 3. playListState then flips between 0
    // and 1.
    if (TasksLocalDataSource.getVoiceList().size() > 0) {
        List<Music> musicList = TasksLocalDataSource.getVoiceList();
        Collections.reverse(musicList);//逆向集合
        TasksLocalDataSource.setVoiceList(musicList);

        int index = TasksLocalDataSource.getVoiceList().size() - 1 - TasksLocalDataSource.getPlayPosition();
        if (index >= 0) {
            setPlayPosition(index);
        } else {
            setPlayPosition(0);
        }
        if (Constant.playListState == 0) {
            Constant.playListState = 1;
        } else {
            Constant.playListState = 0;
        }
    }
}

/**
 * 添加音乐
 *
 * @param music
 */
public void add(Music music) {
    // Appends and persists only when the track is absent, and does not change what is playing.
    int position = musicList.indexOf(music);
    if (position < 0) {
        musicList.add(music);
        TasksLocalDataSource.setVoiceList(musicList);
        int addIndex = musicList.size() - 1;
    }
}

/**
 * speedindex indexes this array: 0 to 3 means 0.5x, 1x, 1.5x and 2x, with 1x as the default. Any
 * other index is outside the array.
 */
private float[] speeds = new float[]{0.5f, 1.0f, 1.5f, 2f};
private int speedindex = 1;

/**
 * 设置播放速度
 *
 * @param speedindex
 */
public void setSpeeds(int speedindex) {
    // The index is stored only once a player exists, so calling this before init() changes
    // nothing. play() reapplies the stored index to each new source.
    if (this.mediaPlayer != null) {
        this.mediaPlayer.setSpeed(speeds[speedindex]);
        this.speedindex = speedindex;
    }
}

/**
 * 获取当前播放速度
 *
 * @return
 */
public int getSpeeds() {
    return this.speedindex;
}

private Runnable mListenRunnable = new Runnable() {
    @Override
    public void run() {
        // Counts one tick per second only while playing. At the threshold it raises the
        // add-listener event once and sets isListened, so later ticks count nothing.
        if (isPlaying() && isListened == false) {
            mListenNum++;
            LogUtil.d("gsk", "mListenNum:" + mListenNum);
            if (mListenNum >= LISTEN_NUM_MAX) {
                isListened = true;
                mListenNum = 0;
                mListenHandler.removeCallbacks(this);
                LogUtil.d("gsk", "播放器模式增加收听数量一次-->课程名称：" + getPlayMusic().getTitle());
                EventBus.getDefault().post("addListenerNumForAudioplayer", "add_listener_num_for_audioplayer");
            }
        }
        // Removing before reposting drops any queued copies posted by play(), next() or
        // startPlayer(), so only one tick stays pending. The loop keeps running until
        // pausePlayer() removes it.
        mListenHandler.removeCallbacks(this);
        mListenHandler.postDelayed(this, TIME_LISTEN_DEALY);
    }
};

private Runnable mPublishRunnable = new Runnable() {
    @Override
    public void run() {
        if (isPlaying()) {
            for (OnPlayerEventListener listener : listeners) {
                listener.onPublish((int) mediaPlayer.getCurrentPosition());
            }
            // Whole-number percent of the track played. At 45000 ms into 180000 ms, this gives
            // 45000 * 100 / 180000 = 25. The value is saved as a string for initPercent() to
            // upload.
            int percent = (int) (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
            TasksLocalDataSource.setLastVOICEPERCENT(percent + "");
            if (percent != mPrePrecent) {
                mPrePrecent = percent;
                EventBus.getDefault().post("updataPercent", "update_voice_percent");
            }
        }
        // Reposts even when not playing. pausePlayer() is what stops the 100 ms loop.
        handler.postDelayed(this, TIME_UPDATE);
    }
};

/**
 * 播放音乐
 *
 * @param position 播放列表的下标
 */
public void play(int position) {
    // An empty list makes this a no-op, with no state change.
    if (musicList.isEmpty()) {
        return;
    }
    // Out-of-range positions wrap around. With 4 tracks, -1 becomes 3 (so prev() at 0 goes to the
    // last) and 4 becomes 0.
    if (position < 0) {
        position = musicList.size() - 1;
    } else if (position >= musicList.size()) {
        position = 0;
    }
    // The listen counter restarts only when the target differs from the stored position, so
    // replaying the current track keeps its progress toward the threshold.
    if (getPlayPosition() != position) {
        LogUtil.d("gsk", "PlayPosition:" + getPlayPosition() + " position" + position);
        isListened = false;
        mListenNum = 0;
        mListenHandler.post(mListenRunnable);
    }
    setPlayPosition(position);
    Music music = getPlayMusic();
    // Persists the track's id, title and cover so other screens and a later launch can show the
    // last voice before playback actually starts.
    Constant.lessionid = music.getId();
    TasksLocalDataSource.setLastVoiceId(music.getId());
    TasksLocalDataSource.setLastVoiceName(music.getTitle());
    TasksLocalDataSource.setLastVoicePic(music.getCoverPath());
    FloatButton.get().setImageView();
    EventBus.getDefault().post("updatevoicehome", "home_update_voice");

    try {
        // Reset clears the previous source before the new one is set. The player option and the
        // speed are applied before prepareAsync(), whose completion fires the prepared listener
        // that calls startPlayer().
        mediaPlayer.reset();
        mediaPlayer.setDataSource(music.getPath());
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        setSpeeds(speedindex);
        mediaPlayer.prepareAsync();
        state = STATE_PREPARING;
        for (OnPlayerEventListener listener : listeners) {
            listener.onChange(music);
        }
        // The cover is loaded asynchronously from the image domain plus the cover path. The
        // notification image appears only once the load finishes and is compressed, and until then
        // mPhotoMap keeps whatever was loaded before.
        Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain()+music.getCoverPath()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mPhotoMap = compressImage(resource);
                setNotification(music);
            }
        });
    } catch (IOException e) {
        e.printStackTrace();
        // A source that cannot be set shows a toast. state is not updated in this case, and
        // listeners are not told about the track.
        ToastUtils.showShort("当前音频无法播放");
    }
}

/**
 * 播放或暂停
 */
public void playPause() {
    // Preparing is cancelled by stopping, playing pauses, and paused resumes. Idle restarts the
    // stored position from the beginning.
    if (isPreparing()) {
        stopPlayer();
    } else if (isPlaying()) {
        pausePlayer();
    } else if (isPausing()) {
        startPlayer();
    } else {
        play(getPlayPosition());
    }
}

/**
 * 开始播放
 */
public void startPlayer() {
    Log.e("voice", "---走到开始了吗---");
    // Only the preparing and paused states can start, so a stray prepared callback or a double
    // call does nothing.
    if (!isPreparing() && !isPausing()) {
        return;
    }
    // If audio focus is refused, nothing changes: the state stays preparing or paused and no
    // listener is called.
    if (audioFocusManager.requestAudioFocus()) {
        mediaPlayer.start();
        state = STATE_PLAYING;
        mPrePrecent = -1;
        handler.post(mPublishRunnable);
        if (!isListened) {
            mListenHandler.post(mListenRunnable);
        }
        // playstate must be set before setNotification(), which picks the pause or play icon from
        // it. pausePlayer() follows the same order with 0.
        Constant.playstate = 1;
        setNotification(getPlayMusic());
        context.registerReceiver(noisyReceiver, noisyFilter);
        EventBus.getDefault().post("updatevoicehome", "home_update_voice");
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerStart();
        }
    }
}

/**
 * 暂停播放
 */
public void pausePlayer() {
    pausePlayer(true);
}

/**
 * Passing false pauses but keeps audio focus held with AudioFocusManager. pausePlayer() passes
 * true.
 */
public void pausePlayer(boolean abandonAudioFocus) {
    if (!isPlaying()) {
        return;
    }
    mediaPlayer.pause();
    state = STATE_PAUSE;
    mPrePrecent = -1;
    // Stops both runnables, so neither progress nor listen time advances while paused.
    handler.removeCallbacks(mPublishRunnable);
    mListenHandler.removeCallbacks(mListenRunnable);
    Constant.playstate = 0;
    setNotification(getPlayMusic());
    EventBus.getDefault().post("pausevoicehome", "home_pause_voice");
    // Matches the registration in startPlayer(). This line is reached only from the playing state,
    // so each unregister has a registration before it.
    context.unregisterReceiver(noisyReceiver);
    if (abandonAudioFocus) {
        audioFocusManager.abandonAudioFocus();
    }
    for (OnPlayerEventListener listener : listeners) {
        listener.onPlayerPause();
    }
}

/**
 * 停止播放
 */
public void stopPlayer() {
    // pausePlayer() runs first so handlers, the noisy receiver, audio focus and listeners are
    // wound down. It does nothing unless the state is playing, for example while preparing.
    if (isIdle()) {
        return;
    }
    pausePlayer();
    Constant.playstate = 0;
    mediaPlayer.reset();
    state = STATE_IDLE;
}

public void cancleNoticy() {
    if (remoteViews != null) {
        manager.cancel(100);
    }
}

/**
 * 播放下一首
 */
public void next() {
    // Clears the listen counter unconditionally, unlike play(), which clears it only on a position
    // change.
    if (musicList.isEmpty()) {
        return;
    }
    isListened = false;
    mListenNum = 0;
    mListenHandler.post(mListenRunnable);
    // 没有可播放的下一首时保持当前位置
    int playPosition = getPlayPosition();
    // Scans forward for the first track whose isCanPlay() is true. With 4 tracks at position 1,
    // where 2 is not playable and 3 is, it plays 3. When none is found, or the current track is
    // last, playPosition stays put and the current track restarts.
    if (getPlayPosition() + 1 < musicList.size()) {
        int nextPosition = getPlayPosition();
        while (++nextPosition < musicList.size()) {
            if (musicList.get(nextPosition).isCanPlay()) {
                playPosition = nextPosition;
                break;
            }
        }
    } else {
        playPosition = getPlayPosition();
    }
    play(playPosition);
    // Reads the index just chosen, which play() never changes here because it is always within the
    // list.
    Constant.lessionid = musicList.get(playPosition).getId();
    EventBus.getDefault().post("changeVoice", "home_change_voice");
    EventBus.getDefault().post("updatevoicehome", "home_update_voice");
}

/**
 * 播放上一首
 */
public void prev() {
    if (musicList.isEmpty()) {
        return;
    }
    isListened = false;
    mListenNum = 0;
    mListenHandler.post(mListenRunnable);
    int playPosition = getPlayPosition();
    // The decremented value goes through play(), so from position 0 it wraps to the last track.
    // Playability is not checked.
    play(--playPosition);
}

/**
 * 跳转到指定的时间位置
 *
 * @param msec
 */
public void seekTo(int msec) {
    // Only a loaded source can seek. Listeners get the target at once, since the 100 ms tick does
    // not run while paused.
    if (isPlaying() || isPausing()) {
        mediaPlayer.seekTo(msec);
        for (OnPlayerEventListener listener : listeners) {
            listener.onPublish(msec);
        }
    }
}

public int getAudioSessionId() {
    return mediaPlayer.getAudioSessionId();
}

public long getAudioPosition() {
    // Returns 0 when idle or preparing, where the player has no meaningful position.
    if (isPlaying() || isPausing()) {
        return mediaPlayer.getCurrentPosition();
    }
    return 0;
}

/**
 * 获取正在播放的音乐
 */
public Music getPlayMusic() {
    // Null on an empty list; callers that dereference it assume at least one track.
    if (musicList.isEmpty()) {
        return null;
    }
    return musicList.get(getPlayPosition());
}

public IjkMediaPlayer getMediaPlayer() {
    return mediaPlayer;
}

/**
 * 获取播放列表
 */
public List<Music> getMusicList() {
    // Returns the live list rather than a copy, so changes made through it change what play() and
    // next() index.
    return musicList;
}

public boolean isPlaying() {
    return state == STATE_PLAYING;
}

public boolean isPausing() {
    return state == STATE_PAUSE;
}

/**
 * 音乐是否处于加载中
 */
public boolean isPreparing() {
    return state == STATE_PREPARING;
}

public boolean isIdle() {
    return state == STATE_IDLE;
}

public int getPlayPosition() {
    int position = TasksLocalDataSource.getPlayPosition();
    // A stored index outside the current list is treated as 0 and saved, so the result is always
    // usable with musicList when the list is non-empty.
    if (position < 0 || position >= musicList.size()) {
        position = 0;
        TasksLocalDataSource.savePlayPosition(0);
    }
    return position;
}

private void setPlayPosition(int position) {
    TasksLocalDataSource.savePlayPosition(position);
}

private long mNotificationPostTime = 0;

/**
 * Rebuilds the whole custom view on every call and posts it under id 100. The image, title, play
 * or pause icon and the button targets are all refreshed together.
 */
@SuppressLint("NewApi")
private void setNotification(Music music) {
// 设置自定义的Notificatin视图
    remoteViews = new RemoteViews(ContextUtil.getPackageName(),
            R.layout.customnotice);

    // mPhotoMap is null until a cover has loaded, and compressImage() also returns null on
    // failure. In both cases the image view is left unset.
    try {
        if (mPhotoMap != null)
            remoteViews.setImageViewBitmap(R.id.image, mPhotoMap);
    } catch (Exception e) {
    }
    remoteViews.setTextViewText(R.id.title, music.getTitle());

    if (Constant.playstate == 1)
        remoteViews.setImageViewResource(R.id.iv_pause,
                R.drawable.note_btn_pause);
    else
        remoteViews.setImageViewResource(R.id.iv_pause,
                R.drawable.note_btn_play);

    Intent intent = new Intent(this.context, QywkNewLongVoiceActivity.class);
    intent.putExtra("currentId", Constant.lessionid);
    // Opens the long-voice screen for the current lesson. FLAG_UPDATE_CURRENT refreshes the
    // currentId extra on the existing PendingIntent.
    PendingIntent pi = PendingIntent.getActivity(context, 5, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.layout, pi);

    // 点击的事件处理
    Intent buttonIntent = new Intent("notice_pause_voice");

    // The three button intents share one action and differ only in extras. PendingIntent matching
    // ignores extras, so the distinct request codes 2, 6 and 3 keep them separate.
    buttonIntent.putExtra("FLAG", PAUSE_FLAG);
    // 这里加了广播，所及INTENT的必须用getBroadcast方法
    PendingIntent pauseIntent = PendingIntent.getBroadcast(this.context, 2,
            buttonIntent, PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.iv_pause, pauseIntent);

    buttonIntent = new Intent("notice_pause_voice");
    buttonIntent.putExtra("FLAG", NEXT_FLAG);
    PendingIntent nextIntent = PendingIntent.getBroadcast(this.context, 6,
            buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.iv_next, nextIntent);

    buttonIntent = new Intent("notice_pause_voice");
    buttonIntent.putExtra("FLAG", STOP_FLAG);
    PendingIntent stopIntent = PendingIntent.getBroadcast(this.context, 3,
            buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    remoteViews.setOnClickPendingIntent(R.id.iv_stop, stopIntent);

    Intent mnotificationIntent = new Intent();
    mnotificationIntent.setComponent(new ComponentName("com.wm.remusic",
            "com.wm.remusic.activity.PlayingActivity"));
    mnotificationIntent
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent mIntent = PendingIntent.getBroadcast(context, 0,
            mnotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mIntent = PendingIntent.getActivity(context, 0,
            mnotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // The post time is fixed once, so later updates keep the same time in the notification.
    if (mNotificationPostTime == 0) {
        mNotificationPostTime = System.currentTimeMillis();
    }
    // Built once. Later calls only swap in the new view and re-notify under the same id, which
    // updates the notification in place.
    if (mNotification == null) {
        mNotification = new NotificationCompat.Builder(context,"chat")
                .setContent(remoteViews) // 设置通知栏视图
                .setSmallIcon(R.drawable.app_icon).setContentIntent(mIntent)
                .setWhen(mNotificationPostTime).setOngoing(false).build();
    } else {
        mNotification.contentView = remoteViews;
    }
    // FLAG_NO_CLEAR keeps the notification from being removed by clear-all. Only cancel(100)
    // removes it.
    mNotification.flags |= Notification.FLAG_NO_CLEAR;
    manager.notify(100, mNotification);
}

/**
 * The latest compressed cover, shared between the Glide callback in play() and setNotification().
 */
Bitmap mPhotoMap;

/**
 * 压缩图片
 *
 * @param image
 * @return
 */
public Bitmap compressImage(Bitmap image) {
    // Quality drops by 10 from 100 until the JPEG is under 101 KB, because integer division keeps
    // looping at 103424 bytes and above. Below 10, quality drops to 5 for a last try. Any failure, including
    // out of memory, returns null, and setNotification() then shows no image.
    try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // For example, a 250000-byte JPEG gives 250000 / 1024 = 244, which is above 100, so
        // another pass runs at quality 90.
        while (baos.toByteArray().length / 1024 > 100 && options > 5) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容
            options -= 10;//图片质量每次减少10
            if (options <= 0)
                options = 5;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//压缩,将压缩后的图片保存到baos中
        }
        return BitmapFactory
                .decodeStream(new ByteArrayInputStream(baos.toByteArray()),
                        null, null);
    } catch (Exception e) {
        return null;
    } catch (OutOfMemoryError oom) {
        return null;
    }
}

/**
 * Uploads progress for the current track with an asynchronous JSON POST. learnRate is the last
 * percent string saved by the progress runnable.
 */
public void initPercent() {
// 上传百分比
    if (getPlayMusic() != null) {
        OkHttpClient client = new OkHttpClient();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        parameters.put("tokenId", TasksLocalDataSource.getToken());
        parameters.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        parameters.put("collegeRoomUserId", getPlayMusic().getRoomUserId());
        parameters.put("qywkUserCurriculumId", getPlayMusic().getId());
        parameters.put("qywkUserColumnId", getPlayMusic().getColumnId());
        parameters.put("qywkUserCollegeRoomId", getPlayMusic().getCollegeRoomId());
        parameters.put("learnRate", TasksLocalDataSource.getLastVOICEPERCENT());
        String json = JSON.toJSONString(parameters);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(ConstantUrl.getUrl() + "college/history/update")
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .post(body)
                .build();
        // Failures are ignored and the response is closed without being read, so nothing here
        // changes player or UI state.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

    }
}
}
