package com.lorvora.module_home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.bean.Music;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;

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
 * clearing the queue stops it ("home_clear_voice", "home_end_voice").
 */
public class PlayService extends Service {

    private NetRequest mRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        AudioPlayer.get().init(this);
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
