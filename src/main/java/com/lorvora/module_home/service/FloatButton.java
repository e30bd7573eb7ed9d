package com.lorvora.module_home.service;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_home.R;

/**
 * The floating play button (a view in its own window, over other screens) that shows the cover of
 * the lesson playing. It is one for the whole app: whoever adds its view to a window marks it
 * created; AudioPlayer refreshes its cover on every track and takes it away when playback is
 * stopped from the notification.
 */
public class FloatButton {

    private static final FloatButton INSTANCE = new FloatButton();

    private WindowManager windowManager;
    private View displayView;
    private boolean iscreate;
    private boolean start;

    private FloatButton() {
    }

    public static FloatButton get() {
        return INSTANCE;
    }

    /** Whether a track is running behind the button. */
    public void setStart(boolean start) {
        this.start = start;
    }

    /** Whether the button's view is in its window now. */
    public boolean getIscreate() {
        return iscreate;
    }

    public void setIscreate(boolean iscreate) {
        this.iscreate = iscreate;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /** The window manager the button's view is added to (FloatingButtonService sets it). */
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public View getDisplayView() {
        return displayView;
    }

    /** The button's view (FloatingButtonService makes it). */
    public void setDisplayView(View displayView) {
        this.displayView = displayView;
    }

    /** Shows the cover of the lesson last played on the button, when the button is there. */
    public void setImageView() {
        if (!iscreate || !(displayView instanceof ImageView)) {
            return;
        }
        Glide.with(displayView.getContext())
                .load(TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getLastVoicePic())
                .error(R.drawable.bg_qywk)
                .into((ImageView) displayView);
    }
}
