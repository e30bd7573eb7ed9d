package com.lorvora.module_home.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.CommonUtils;
import com.lorvora.module_home.activity.QywkNewLongVoiceActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The floating play button. While this service runs, a small button with the cover of the lesson
 * last played floats over the other screens and apps (a window of its own, which needs the "draw
 * over other apps" permission the players ask for); a tap opens the long-voice player on that
 * lesson. A player hides the button while it is in front ("home_update_float_state") and shows it
 * again when the user leaves it ("home_update_float_state_open"). The view is kept in FloatButton,
 * so AudioPlayer can take it away when playback is stopped from the notification.
 */
public class FloatingButtonService extends Service {

    /** Whether the service runs (the players test it before starting it again). */
    public static boolean isStarted = false;

    private static final int SIZE_DP = 56;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int size = (int) CommonUtils.dpToPixel(SIZE_DP, this);
        layoutParams = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showButton();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Adds the button's view to its window, unless it is there or overlays are not allowed. */
    private void showButton() {
        if (FloatButton.get().getIscreate() || !Settings.canDrawOverlays(this)) {
            return;
        }
        ImageView button = new ImageView(this);
        button.setScaleType(ImageView.ScaleType.CENTER_CROP);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatingButtonService.this, QywkNewLongVoiceActivity.class);
                intent.putExtra("currentId", TasksLocalDataSource.getLastVoiceId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        FloatButton.get().setWindowManager(windowManager);
        FloatButton.get().setDisplayView(button);
        windowManager.addView(button, layoutParams);
        FloatButton.get().setIscreate(true);
        FloatButton.get().setImageView();
    }

    private void hideButton() {
        if (FloatButton.get().getIscreate()) {
            windowManager.removeView(FloatButton.get().getDisplayView());
            FloatButton.get().setIscreate(false);
        }
    }

    /** A player came to the front: it shows the lesson itself. */
    @Subscriber(tag = "home_update_float_state")
    public void onPlayerShown(String msg) {
        hideButton();
    }

    /** The user left a player: the button takes the lesson along. */
    @Subscriber(tag = "home_update_float_state_open")
    public void onPlayerLeft(String msg) {
        showButton();
    }

    @Override
    public void onDestroy() {
        hideButton();
        EventBus.getDefault().unregister(this);
        isStarted = false;
        super.onDestroy();
    }
}
