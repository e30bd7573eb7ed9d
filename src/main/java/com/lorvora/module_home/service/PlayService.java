package com.lorvora.module_home.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.bean.app.InsertCollegeHistoryEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.bean.Music;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.db.SqliteUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the long-voice player alive while the app is in the background. LongVoiceFragment starts
 * it before the first track of a queue (others test for it by class name); it sets AudioPlayer up
 * and answers the player's and the other screens' events: a recording or live screen pauses or
 * ends the playback ("home_pause_voice_second", "home_end_voice_second"), three minutes of
 * listening count one listen of the lesson ("add_listener_num_for_audioplayer"), a new whole
 * percent is saved as the lesson's learning progress ("update_voice_percent"), and leaving or
 * clearing the queue stops it ("home_clear_voice", "home_end_voice"). The recording screen's
 * progress through a lesson's voice messages is saved here too ("update_college_history"). It
 * makes the notification channel the player's notification is posted on.
 */
public class PlayService extends Service {

    /** Channel of the player's notification (AudioPlayer posts it under this id). */
    private static final String CHANNEL_ID = "chat";

    /**
     * The application AudioPlayer was set up for: the player is set up once per process, not
     * again when the service is made anew after a stop (its receiver would then be registered
     * twice).
     */
    private static Context playerContext;

    private NetRequest mRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        if (playerContext != getApplicationContext()) {
            AudioPlayer.get().init(this);
            playerContext = getApplicationContext();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "课程播放",
                    NotificationManager.IMPORTANCE_LOW));
        }
        mRequest = new NetRequest(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscriber(tag = "home_pause_voice_second")
    public void onPauseVoice(String msg) {
        AudioPlayer.get().pausePlayer();
    }

    @Subscriber(tag = "home_end_voice_second")
    public void onEndVoiceSecond(String msg) {
        AudioPlayer.get().stopPlayer();
        AudioPlayer.get().cancleNoticy();
        stopSelf();
    }

    @Subscriber(tag = "home_clear_voice")
    public void onClearVoice(String msg) {
        AudioPlayer.get().stopPlayer();
        AudioPlayer.get().cancleNoticy();
    }

    @Subscriber(tag = "home_end_voice")
    public void onEndVoice(String msg) {
        stopSelf();
    }

    /** Saves how far the current lesson was heard (only a logged-in user has a learning record). */
    @Subscriber(tag = "update_voice_percent")
    public void onUpdatePercent(String msg) {
        if (TasksLocalDataSource.getLoginState()) {
            AudioPlayer.get().initPercent();
        }
    }

    /**
     * The recording screen was left with its lesson heard further than the learning record says:
     * the percent of its voice messages heard (kept on the device) becomes the record's progress.
     */
    @Subscriber(tag = "update_college_history")
    public void onUpdateCollegeHistory(InsertCollegeHistoryEntity history) {
        if (!TasksLocalDataSource.getLoginState()) {
            return;
        }
        String percent = null;
        Cursor cursor = new SqliteUtils(this).apiQueryData("voice_index", new String[]{"voice_percent"},
                "voice_id=?", new String[]{history.getQywkUserCurriculumId()}, null, null, null);
        if (cursor.moveToNext()) {
            percent = cursor.getString(0);
        }
        cursor.close();
        if (percent == null) {
            return;
        }
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        mapParams.put("tokenId", TasksLocalDataSource.getToken());
        mapParams.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        mapParams.put("collegeRoomUserId", history.getCollegeRoomUserId());
        mapParams.put("qywkUserCurriculumId", history.getQywkUserCurriculumId());
        mapParams.put("qywkUserColumnId", history.getQywkUserColumnId());
        mapParams.put("qywkUserCollegeRoomId", history.getQywkUserCollegeRoomId());
        mapParams.put("learnRate", percent);
        mRequest.requestWithDialog(ServiceInject.appService.updateCollegeHistory(FormUtil.transitionRequest(JSON.toJSONString(mapParams))),
                new OnResponseErrorListener<InsertCollegeHistoryEntity>() {
                    @Override
                    public void onResponse(InsertCollegeHistoryEntity data) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, false);
    }

    /** One more listen of the lesson playing, as the recording screen counts its own. */
    @Subscriber(tag = "add_listener_num_for_audioplayer")
    public void onAddListenerNum(String msg) {
        Music music = AudioPlayer.get().getPlayMusic();
        if (music == null || !TasksLocalDataSource.getLoginState()) {
            return;
        }
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        mapParams.put("tokenId", TasksLocalDataSource.getToken());
        mapParams.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        mapParams.put("qywkColumnId", music.getColumnId());
        mapParams.put("id", music.getId());
        mRequest.requestWithDialog(ServiceInject.appService.addListenerNum(FormUtil.transitionRequest(JSON.toJSONString(mapParams))),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        AudioPlayer.get().stopPlayer();
        AudioPlayer.get().cancleNoticy();
        super.onDestroy();
    }
}
