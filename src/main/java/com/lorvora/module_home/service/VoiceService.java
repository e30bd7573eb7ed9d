package com.lorvora.module_home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the full-screen voice player (YuYueClassAllVoiceActivity) is open. That player keeps
 * its own media player and notification and, on back, moves its task to the background instead of
 * closing; a started service is what keeps the app's process at service priority then, so the
 * lesson goes on playing. The player starts it when it opens and stops it when it closes or its
 * notification's stop button is pressed. It is not restarted after the system kills it, since the
 * player it served is gone then too.
 */
public class VoiceService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
