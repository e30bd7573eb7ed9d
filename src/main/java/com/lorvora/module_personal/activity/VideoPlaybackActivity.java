package com.lorvora.module_personal.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_personal.R;

/**
 * 视频播放: plays one video message of a lesson. Extra "VIDEO_PATH": the video's URL, or its name
 * under the video domain (as the message lists show its cover). Android's VideoView plays it with
 * the standard controls, starting as soon as it is ready; a video that cannot be played is
 * reported and the screen closes.
 */
@Route(path = "/personal/video")
public class VideoPlaybackActivity extends BaseActivity {

    private VideoView mVideoView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_playback;
    }

    @Override
    public void start() {
        setToolTitle("视频");
        String path = getIntent().getStringExtra("VIDEO_PATH");
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShort("视频地址无效");
            finish();
            return;
        }
        String url = path.startsWith("http") ? path : TasksLocalDataSource.getVideoDoman() + path;
        mVideoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showShort("视频无法播放");
                finish();
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
