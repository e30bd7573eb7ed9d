/*
 * Binds a list of GetStudioMessageListBean.ListBean messages into RecyclerView rows of four kinds,
 * chosen from each message's type string: text, image, voice and video. Every row shows the avatar
 * and verification badge of curriculumData's room, so setData must supply curriculumData before
 * any row binds. Image and video taps are forwarded to the registered listeners. A voice row is
 * handled here: a tap asks for storage permissions, plays the clip cached on external storage or
 * downloads it first, then stops or starts one shared MediaPlayer. mLastPlayPosition, the
 * position-keyed view maps and listingThreeHolder track which row is playing, while SeekBarThread
 * workers poll the player every 100 ms, and only the one held in voiceThread keeps looping.
 */
package com.lorvora.module_home.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.personal.BigImageInfoBean;
import com.lorvora.data_lib.bean.personal.GetStudioMessageListBean;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.DownloadUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkGlideUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeLivingRecordingActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Study:聊天Recyclerview的Adapter
 */

public class HomeLivingRecordingAdapter extends RecyclerView.Adapter {
    /**
     * 文字
     */
    private static final int TYPE_ONE = 1;
    /**
     * 图片
     */
    private static final int TYPE_TWO = 2;
    /**
     * 语音
     */
    private static final int TYPE_THREE = 3;
    /**
     * 视频
     */
    private static final int TYPE_FOUR = 4;

    /**
     * Used for inflation, Glide loads, decoding the voice icons, building the permission dialog
     * and starting the settings screen.
     */
    private Context context;
    /**
     * One player shared by every voice row, so starting a clip replaces whatever was loaded
     * before. It is passed in by the two-argument constructor; when it is null, a click handler
     * creates a new one before playing.
     */
    private MediaPlayer mMediaPlayer;
    private LayoutInflater layoutInflater;
    /**
     * Holds the list reference the caller gave to setData, not a copy; addAll appends to that same
     * list.
     */
    private List<GetStudioMessageListBean.ListBean> mData;
    /**
     * Maps an adapter position to the play/stop icon last registered for it by addVoiceView.
     * Re-adding a position overwrites its entry. stopVoiceImageView reads the entry for
     * mLastPlayPosition to reset the icon of the row that was playing.
     */
    private HashMap<Integer, ImageView> mImageVoice = new LinkedHashMap<>();
    /**
     * Seek bars keyed the same way as mImageVoice and filled by the same addVoiceView calls.
     */
    private HashMap<Integer, SeekBar> mSeekVoice = new LinkedHashMap<>();
    /**
     * -1 until the first playVoice call. Bind and click code compare it with a row's position:
     * equal means a tap toggles that clip, different means switching to another clip.
     */
    private int mLastPlayPosition = -1;
    private OnRewardClickListener onRewardClickListener;
    private OnImageClickListener onImageClickListener;
    private OnVideoClickListener onVideoClickListener;
    private List<BigImageInfoBean> imageList = new ArrayList<>();
    /**
     * Every bind branch reads getUserCollegeRoom() from this, so it must be set through setData or
     * addAll before rows are bound.
     */
    private HomeCurriculumDetailBean curriculumData;
    /**
     * Written on the UI thread and read in the SeekBarThread loop, hence volatile. It is true
     * while the user drags a seek bar, and stopAllVoice also sets it, which ends the polling loop.
     */
    private volatile boolean isChanging = false;
    /**
     * The newest progress worker. SeekBarThread keeps looping only while it is the thread stored
     * here, so storing a new thread retires the previous one at its next check.
     */
    private volatile Thread voiceThread;

    /**
     * Decoded again in each ThreeViewHolder constructor and shared by all voice rows: open while
     * playing, close when stopped, loading while downloading.
     */
    private Bitmap open, close, loading;//语音播放时的图片
    /**
     * Set when the playing row is bound again, for example after scrolling back to it. While
     * non-null, stopVoice and voiceSeekBarStop reset this holder instead of the one passed in.
     * Each voice tap clears it.
     */
    private ThreeViewHolder listingThreeHolder;//正在播放语音的ViewHolder

    public OnVideoClickListener getOnVideoClickListener() {
        return onVideoClickListener;
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public OnRewardClickListener getOnRewardClickListener() {
        return onRewardClickListener;
    }

    public void setOnRewardClickListener(OnRewardClickListener onRewardClickListener) {
        this.onRewardClickListener = onRewardClickListener;
    }

    /**
     * Click handlers read this to choose between toggling the current clip and switching to
     * another.
     */
    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }

    public void setLastPlayPosition(int lastPlayPosition) {
        mLastPlayPosition = lastPlayPosition;
    }

    /**
     * Replaces both the list and the room data, then redraws every row.
     */
    public void setData(List<GetStudioMessageListBean.ListBean> data, HomeCurriculumDetailBean curriculumData) {
        this.mData = data;
        this.curriculumData = curriculumData;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so mData must already be non-null. The room data is replaced
     * and every row is redrawn.
     */
    public void addAll(List<GetStudioMessageListBean.ListBean> data, HomeCurriculumDetailBean curriculumData) {
        this.mData.addAll(data);
        this.curriculumData = curriculumData;
        notifyDataSetChanged();
    }

    /**
     * Delegates with a null list, then sets the player and an empty list, so getItemCount returns
     * 0 before setData is called.
     */
    public HomeLivingRecordingAdapter(Context context, MediaPlayer mp) {
        this(null, context);
        mMediaPlayer = mp;
        mData = new ArrayList<>();
    }

    /**
     * Leaves mMediaPlayer null; the voice click path creates a player when it finds none.
     */
    public HomeLivingRecordingAdapter(List<GetStudioMessageListBean.ListBean> data, Context ctx) {
        this.mData = data;
        this.context = ctx;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Called from the completion listener in playVoice with the finished message and the position
     * passed to playVoice.
     */
    public interface OnVoiceFinishListener<MessageListBean> {
        void onVoiceFinishClick(MessageListBean messageListBean, int i);
    }

    public interface OnImageClickListener {
        void onImageClick(GetStudioMessageListBean.ListBean messageList);
    }

    public interface OnRewardClickListener {
        void onRewardClick(String content);
    }

    public interface OnVideoClickListener {
        void onVideoClick(GetStudioMessageListBean.ListBean messageList);
    }

    private OnVoiceFinishListener<GetStudioMessageListBean.ListBean> mVoiceFinishListener;

    public void setVoiceFinishListener(OnVoiceFinishListener<GetStudioMessageListBean.ListBean> voiceFinishListener) {
        this.mVoiceFinishListener = voiceFinishListener;
    }

    /**
     * Message types "1" to "4" map to the four row kinds. Any other value, including null, falls
     * back to TYPE_ONE, so the row renders as text. The literal comes first in equals, so a null
     * type does not throw.
     */
    @Override
    public int getItemViewType(int position) {
        if ("1".equals(mData.get(position).getMessageType())) {
            return TYPE_ONE;
        } else if ("2".equals(mData.get(position).getMessageType())) {
            return TYPE_TWO;
        } else if ("3".equals(mData.get(position).getMessageType())) {
            return TYPE_THREE;
        } else if ("4".equals(mData.get(position).getMessageType())) {
            return TYPE_FOUR;
        }
        return TYPE_ONE;
    }

    /**
     * The layouts are inflated against the RecyclerView without attaching, so rows keep the
     * root's match_parent width; its match_parent height is set to wrap_content.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the four kinds inflates its own layout and wraps it in the matching holder
        // class.
        if (viewType == TYPE_ONE) {
            View root = layoutInflater.inflate(R.layout.item_recording_one, parent, false);
            root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new OneViewHolder(root);
        } else if (viewType == TYPE_TWO) {
            View root = layoutInflater.inflate(R.layout.item_recording_two, parent, false);
            root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new TwoViewHolder(root);
        } else if (viewType == TYPE_THREE) {
            View root = layoutInflater.inflate(R.layout.item_recording_three, parent, false);
            root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ThreeViewHolder(root);
        } else if (viewType == TYPE_FOUR) {
            View root = layoutInflater.inflate(R.layout.item_recording_four, parent, false);
            root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new FourViewHolder(root);
        }
        // Reached only for a viewType outside the four constants; it mirrors the text fallback in
        // getItemViewType.
        View root = layoutInflater.inflate(R.layout.item_recording_one, parent, false);
        root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new OneViewHolder(root);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it branches on the holder class. Each
     * branch loads the room avatar from the image domain plus the head image path, then sets the
     * badge from the grade.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (mData != null && mData.size() > 0) {
            holder.itemView.setTag(position);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_app_head_image)
                    .error(R.drawable.ic_app_head_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Captured as final so the click listeners created below refer to this binding's
            // message, even after the view is recycled and bound again.
            final GetStudioMessageListBean.ListBean messageList = mData.get(position);
            if (holder instanceof OneViewHolder) {
                ((OneViewHolder) holder).tv_message_text.setText(messageList.getMessage());
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(),
                        ((OneViewHolder) holder).iv_avatar);
                // An empty grade or "0" hides the badge; "1" shows the personal icon and "2" the
                // company icon. Any other grade leaves the badge as the recycled view last had it.
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    ((OneViewHolder) holder).iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((OneViewHolder) holder).iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((OneViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((OneViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((OneViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((OneViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
            } else if (holder instanceof TwoViewHolder) {
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(),
                        ((TwoViewHolder) holder).iv_avatar);
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    ((TwoViewHolder) holder).iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((TwoViewHolder) holder).iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((TwoViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((TwoViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((TwoViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((TwoViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                // Image rows use their own placeholder and error drawable instead of the avatar
                // options built above.
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.bg_qywk)
                        .error(R.drawable.bg_qywk);
                // A message starting with "http" is used as a full URL; otherwise it is a path
                // joined to the image domain. Constant.picLittle is appended in both cases.
                if (messageList.getMessage().startsWith("http")) {
                    Glide
                            .with(context)
                            .load(messageList.getMessage() + Constant.picLittle)
                            .apply(options1)
                            .into(((TwoViewHolder) holder).iv_message_img);
                } else {
                    Glide
                            .with(context)
                            .load(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + Constant.picLittle)
                            .apply(options1)
                            .into(((TwoViewHolder) holder).iv_message_img);
                }
                ((TwoViewHolder) holder).iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(messageList);
                        }
                    }
                });
            } else if (holder instanceof ThreeViewHolder) {
                ThreeViewHolder threeviewHolder = (ThreeViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(),
                        ((ThreeViewHolder) holder).iv_avatar);
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    ((ThreeViewHolder) holder).iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((ThreeViewHolder) holder).iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((ThreeViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((ThreeViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((ThreeViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((ThreeViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                ((ThreeViewHolder) holder).tv_message_seconds.setText(messageList.getMessageTime() + "\'\'");
                // messageTime is read as whole seconds and also shown with a '' suffix.
                // Long.valueOf throws NumberFormatException on a null or non-numeric value.
                long voiceSeconds = Long.valueOf(messageList.getMessageTime());
                // Capped at 60 so longer clips get the same bar width as a 60-second clip.
                if (voiceSeconds > 60) {
                    voiceSeconds = 60;
                }
                // A quadratic in dp: 0 s gives 75.214, 10 s gives -4 + 45.26 + 75.214 = 116.474,
                // and 60 s gives -144 + 271.56 + 75.214 = 202.774. Its peak lies near 56.6 s
                // (about 203.2), so widths level off, and drop slightly, just before the cap.
                double messageXWidth = (-0.04 * voiceSeconds * voiceSeconds) + (4.526 * voiceSeconds) + 75.214;
                // The dp value is truncated first, then scaled by screen density and truncated
                // again: 116.474 gives 116 dp, which at density 3.0 gives 348 px.
                int messageWidth = (int) ((int) messageXWidth * context.getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(messageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((ThreeViewHolder) holder).sb_message.setLayoutParams(params);
                // Rebinding the row that is playing restores its state: the holder is kept in
                // listingThreeHolder, the seek bar is shown, the views are registered again, max
                // and progress are copied from the player, and a new progress worker replaces the
                // old one.
                if (position == mLastPlayPosition && mMediaPlayer.isPlaying()) {
                    listingThreeHolder = threeviewHolder;
                    voiceSeekBarShow(threeviewHolder, messageList);
                    addVoiceView(holder.getAdapterPosition(), ((ThreeViewHolder) holder).iv_message_switch, ((ThreeViewHolder) holder).sb_message);
                    ((ThreeViewHolder) holder).sb_message.setMax(mMediaPlayer.getDuration());
                    ((ThreeViewHolder) holder).sb_message.setProgress(mMediaPlayer.getCurrentPosition());
                    SeekBarThread seekBarThread = new SeekBarThread(threeviewHolder, messageList, mMediaPlayer);
                    voiceThread = new Thread(seekBarThread);
                    voiceThread.start();
                    ((ThreeViewHolder) holder).sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            LogUtils.i("time---" + progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            isChanging = true;
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            mMediaPlayer.seekTo(seekBar.getProgress());
                            isChanging = false;
                            voiceThread = new Thread(new SeekBarThread(threeviewHolder, messageList, mMediaPlayer));
                            voiceThread.start();
                        }
                    });
                }

                ((ThreeViewHolder) holder).line_message_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断刚才点击的item和上一次的是否相同(由于recyclerview复用机制，只能根据唯一标识判断),
                        //不相同其他控件初始化，播放语音的控件变化
                        listingThreeHolder = null;
                        // Storage permissions are needed because clips are cached as files under
                        // external storage.
                        final List<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        PermissionUtil.permission(context, permissions, new PermissionUtil.OnPermissionListener() {
                            @Override
                            public void onSuccess() {
                                // Posts this string with the tag home_pause_voice_second on the
                                // default EventBus before playback starts, so subscribers of that
                                // tag can react.
                                EventBus.getDefault().post("stopvoicehomesecond", "home_pause_voice_second");
                                // Recorded so stopAllVoice1 can reset this row later.
                                currentmessageList = messageList;
                                currentthreeHolder = threeviewHolder;
                                ((ThreeViewHolder) holder).iv_message_switch.setFocusable(false);
                                // The cache file is named after the message id. If it exists it is
                                // played directly; otherwise the message text is used as the
                                // download URL, saved to the same directory and file name, and the
                                // callback's savePath is what gets played.
                                String filePath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/" + messageList.getId() + ".mp3";
                                File file = new File(filePath);
                                if (!file.exists()) {
                                    DownloadUtil.getInstance().download(messageList.getMessage(),
                                            Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice", messageList.getId() + ".mp3",
                                            new DownloadUtil.OnDownloadListener() {
                                                @Override
                                                public void onDownloadSuccess(String savePath) {
                                                    // Continues only while the activity's static
                                                    // isaliveLiving flag is set; otherwise the file
                                                    // stays saved and nothing plays.
                                                    if (HomeLivingRecordingActivity.isaliveLiving) {
                                                        // Adds the clip's length in seconds to the stored
                                                        // daily study time. Integer.parseInt throws on a
                                                        // non-integer messageTime.
                                                        TasksLocalDataSource.setMyStudyDayTime(TasksLocalDataSource.getMyStudyDayTime() + Integer.parseInt(messageList.getMessageTime()));
                                                        ((ThreeViewHolder) holder).iv_message_switch.setFocusable(true);
                                                        addVoiceView(holder.getAdapterPosition(), ((ThreeViewHolder) holder).iv_message_switch, ((ThreeViewHolder) holder).sb_message);
                                                        // Same row as last time: toggle, stopping if playing
                                                        // and playing if not. Different row: stop the old
                                                        // clip, then play this one.
                                                        if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                                            if (mMediaPlayer != null) {
                                                                if (mMediaPlayer.isPlaying()) {
                                                                    LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                                    stopVoice(messageList, threeviewHolder);
                                                                } else {
                                                                    LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                                    playVoice(holder.getAdapterPosition(), savePath, messageList, threeviewHolder);
                                                                }
                                                            } else {
                                                                // A new MediaPlayer is idle and not playing, so the
                                                                // playVoice branch below is the one that runs.
                                                                mMediaPlayer = new MediaPlayer();
                                                                if (mMediaPlayer.isPlaying()) {
                                                                    LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                                    stopVoice(messageList, threeviewHolder);
                                                                } else {
                                                                    LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                                    playVoice(holder.getAdapterPosition(), savePath, messageList, threeviewHolder);
                                                                }
                                                            }
                                                        } else {
                                                            if (mMediaPlayer != null) {
                                                                if (mMediaPlayer.isPlaying()) {
                                                                    LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                                    // Order matters: stopVoice resets the icon
                                                                    // registered at mLastPlayPosition, which is still
                                                                    // the previous row, before playVoice overwrites that
                                                                    // position with this row's.
                                                                    stopVoice(messageList, threeviewHolder);
                                                                    playVoice(holder.getAdapterPosition(), savePath, messageList, threeviewHolder);
                                                                } else {
                                                                    LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                                    playVoice(holder.getAdapterPosition(), savePath, messageList, threeviewHolder);
                                                                }
                                                            } else {
                                                                mMediaPlayer = new MediaPlayer();
                                                                if (mMediaPlayer.isPlaying()) {
                                                                    stopVoice(messageList, threeviewHolder);
                                                                    playVoice(holder.getAdapterPosition(), savePath, messageList, threeviewHolder);
                                                                } else {
                                                                    playVoice(holder.getAdapterPosition(), savePath, messageList, threeviewHolder);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onDownloading(int progress) {
                                                    // Shows the loading icon on each progress report;
                                                    // the play icon returns when playVoice or a stop
                                                    // sets it.
                                                    LogUtils.i("progress---" + progress);
                                                    ((ThreeViewHolder) holder).iv_message_switch.setImageBitmap(loading);
                                                }

                                                @Override
                                                public void onDownloadFailed() {
                                                    ((ThreeViewHolder) holder).iv_message_switch.setFocusable(true);
                                                    ((ThreeViewHolder) holder).iv_message_switch.setImageBitmap(close);
                                                    ((ThreeViewHolder) holder).sb_message.setVisibility(View.GONE);
                                                }
                                            });
                                } else {
                                    ((ThreeViewHolder) holder).iv_message_switch.setFocusable(true);
                                    // Registers this row's views under its current adapter
                                    // position so later stops can find them.
                                    addVoiceView(holder.getAdapterPosition(), ((ThreeViewHolder) holder).iv_message_switch, ((ThreeViewHolder) holder).sb_message);
                                    // For a cached file, study time is added whenever a voice
                                    // starts playing, not when the current one is stopped.
                                    if (getLastPlayPosition() != holder.getAdapterPosition() || mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                                        TasksLocalDataSource.setMyStudyDayTime(TasksLocalDataSource.getMyStudyDayTime() + Integer.parseInt(messageList.getMessageTime()));
                                    }
                                    // Same toggle/switch decision as the download branch, but
                                    // using the cached filePath.
                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                stopVoice(messageList, threeviewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeviewHolder);
                                            }
                                        } else {
                                            // As in the download branch, a new player is not
                                            // playing, so the play branch is taken.
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                stopVoice(messageList, threeviewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeviewHolder);
                                            }
                                        }
                                    } else {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                // As in the download branch, stopVoice runs first so
                                                // the previous row is reset before mLastPlayPosition
                                                // moves.
                                                stopVoice(messageList, threeviewHolder);
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeviewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeviewHolder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---7点击的item和上一次不相同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, threeviewHolder);
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeviewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---8点击的item和上一次不相同，mediaplay不存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeviewHolder);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                // Shown when permissions are not granted. It cannot be dismissed
                                // by tapping outside: one button shows a centered read/write error
                                // toast, the other opens this app's system settings page.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.help);
                                builder.setMessage(R.string.string_help_text);

                                // 拒绝, 提示读写权限错误
                                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showLong(R.string.permissions_error_read_write);
                                    }
                                });

                                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The package: URI opens the details page for this app's
                                        // own package name.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        context.startActivity(intent);
                                    }
                                });

                                builder.setCancelable(false);
                                builder.show();
                            }
                        });
                    }
                });
            } else if (holder instanceof FourViewHolder) {
                // Video rows load only a thumbnail image; playing is left to onVideoClickListener.
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(),
                        ((FourViewHolder) holder).iv_avatar);
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    ((FourViewHolder) holder).iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((FourViewHolder) holder).iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((FourViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((FourViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        ((FourViewHolder) holder).iv_verified.setVisibility(View.VISIBLE);
                        ((FourViewHolder) holder).iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                // A full "http" URL gets Constant.videoLittle appended. Otherwise the thumbnail is
                // the video domain plus the message plus ".jpg". No placeholder options are
                // applied here.
                if (messageList.getMessage().startsWith("http")) {
                    Glide
                            .with(context)
                            .load(messageList.getMessage() + Constant.videoLittle)
                            .into(((FourViewHolder) holder).iv_message_img);
                } else {
                    Glide
                            .with(context)
                            .load(TasksLocalDataSource.getVideoDoman() + messageList.getMessage() + ".jpg")
                            .into(((FourViewHolder) holder).iv_message_img);
                }
                ((FourViewHolder) holder).iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onVideoClickListener != null) {
                            onVideoClickListener.onVideoClick(messageList);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns without touching any view when there is no player. Otherwise it stops playback,
     * zeroes the progress, resets the icon registered at mLastPlayPosition, and hides the bar of
     * either the passed holder or listingThreeHolder. An IllegalStateException from the player is
     * caught and printed, and the steps after it are skipped.
     */
    public void stopVoice(GetStudioMessageListBean.ListBean messageList, ThreeViewHolder threeHolder) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            } else {
                return;
            }
            // The passed holder is used when StringUtils1.isNull(listingThreeHolder) holds;
            // otherwise the rebound playing holder is used.
            if (StringUtils1.isNull(listingThreeHolder)) {
                threeHolder.sb_message.setProgress(0);
                stopVoiceImageView();
                voiceSeekBarStop(threeHolder, messageList);
            } else {
                listingThreeHolder.sb_message.setProgress(0);
                stopVoiceImageView();
                voiceSeekBarStop(listingThreeHolder, messageList);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while a clip is playing: it pauses, stops, sets isChanging so the progress worker
     * ends, then releases the player. isChanging stays true until a seek bar drag clears it.
     */
    public void stopAllVoice() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    isChanging = true;
                    mMediaPlayer.release();
                }
            } else {
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player whether or not it is playing and resets the row at mLastPlayPosition.
     * isChanging is left alone; the worker ends because isPlaying turns false.
     */
    public void stopAllPVoice() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                stopVoiceImageView();
            } else {
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on each permitted voice tap and read only by stopAllVoice1.
     */
    public GetStudioMessageListBean.ListBean currentmessageList;
    public ThreeViewHolder currentthreeHolder;

    /**
     * Acts only while playing. After stop(), stopVoice calls stop() again on the stopped player
     * and then resets the last tapped row's views.
     */
    public void stopAllVoice1() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    if (currentmessageList != null && currentthreeHolder != null) {
                        stopVoice(currentmessageList, currentthreeHolder);
                    }
                }
            } else {
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the position first, so later taps and stops refer to this row, and shows the bar
     * before loading. The player is then reset, given the file path, set to the music stream and
     * prepared synchronously. Playback and the progress worker start only in the
     * OnPreparedListener registered below.
     */
    public void playVoice(final int position, String path, final GetStudioMessageListBean.ListBean messageList, final ThreeViewHolder threeHolder) {
        setLastPlayPosition(position);
        voiceSeekBarShow(threeHolder, messageList);
        try {
            // reset() returns the player to the idle state, so a player that already played,
            // stopped or completed can accept a new data source.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            // The maximum is in milliseconds, the same unit as the getCurrentPosition values that
            // SeekBarThread writes.
            threeHolder.sb_message.setMax(mMediaPlayer.getDuration());
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    voiceThread = new Thread(new SeekBarThread(threeHolder,
                            messageList, mMediaPlayer));
                    voiceThread.start();
                }
            });
            // When a clip ends, the player is reset to idle, the row shows the stopped state, and
            // the finish listener receives the message and its position.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    voiceSeekBarStop(threeHolder, messageList);
                    if (mVoiceFinishListener != null) {
                        mVoiceFinishListener.onVoiceFinishClick(messageList, position);
                    }
                }
            });
            // Same drag handling as in onBindViewHolder: pause polling while dragging, then seek
            // and start a new worker.
            threeHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogUtils.i("time---" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isChanging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mMediaPlayer.seekTo(seekBar.getProgress());
                    isChanging = false;
                    voiceThread = new Thread(new SeekBarThread(threeHolder,
                            messageList, mMediaPlayer));
                    voiceThread.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A progress poller bound to one holder, message and player, captured when it is built.
     */
    public class SeekBarThread implements Runnable {
        private ThreeViewHolder threeViewHolder;
        private GetStudioMessageListBean.ListBean messageList;
        private MediaPlayer mMediaPlayer;

        public SeekBarThread(ThreeViewHolder threeViewHolder, GetStudioMessageListBean.ListBean messageList, MediaPlayer mMediaPlayer) {
            this.threeViewHolder = threeViewHolder;
            this.messageList = messageList;
            this.mMediaPlayer = mMediaPlayer;
        }

        @Override
        public void run() {
            // Ends as soon as a drag or stopAllVoice sets isChanging, the player stops playing, or
            // a newer progress thread replaces it.
            // It does not run again on its own, so each resume starts a new instance.
            while (!isChanging && Thread.currentThread() == voiceThread && mMediaPlayer.isPlaying()) {
                LogUtils.i("time------" + mMediaPlayer.getCurrentPosition());
                // The bar is updated only while the activity flag is set, but the loop keeps
                // running until its own conditions fail.
                if (HomeLivingRecordingActivity.isaliveLiving) {
                    threeViewHolder.sb_message.setProgress(mMediaPlayer.getCurrentPosition());
                }
                try {
                    // Polls every 100 ms, so a 30-second clip produces about 300 progress updates.
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * messageList is not read. The stopped icon goes on listingThreeHolder when set, otherwise on
     * the passed holder. INVISIBLE keeps the bar's width, so the row's layout does not shift.
     */
    public void voiceSeekBarStop(ThreeViewHolder threeHolder, GetStudioMessageListBean.ListBean messageList) {
        if (StringUtils1.isNull(listingThreeHolder)) {
            threeHolder.iv_message_switch.setImageBitmap(close);
            threeHolder.sb_message.setVisibility(View.INVISIBLE);
        } else {
            listingThreeHolder.iv_message_switch.setImageBitmap(close);
            listingThreeHolder.sb_message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the playing icon and the bar on the given holder only; other rows are reset by the
     * stop methods.
     */
    public void voiceSeekBarShow(ThreeViewHolder threeHolder, GetStudioMessageListBean.ListBean messageList) {
        threeHolder.iv_message_switch.setImageBitmap(open);
        threeHolder.sb_message.setVisibility(View.VISIBLE);
    }

    /**
     * Keys are adapter positions as given. A RecyclerView.NO_POSITION value of -1 is stored like
     * any other key.
     */
    public void addVoiceView(int position, ImageView iv_message_switch, SeekBar sb_message) {
        mImageVoice.put(position, iv_message_switch);
        mSeekVoice.put(position, sb_message);
    }

    /**
     * Looks up the views registered for mLastPlayPosition and resets whichever exist. A missing
     * entry, for example while the position is still -1, is skipped.
     */
    public void stopVoiceImageView() {
        ImageView tempView = mImageVoice.get(mLastPlayPosition);
        SeekBar tempSeek = mSeekVoice.get(mLastPlayPosition);
        try {
            if (tempView != null) {
                tempView.setImageBitmap(close);
            }
            if (tempSeek != null) {
                tempSeek.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides finding its views, each voice holder decodes the three shared icon bitmaps again
     * into the adapter fields, replacing the earlier copies, and hides the reward icon.
     */
    class ThreeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_switch;
        private ImageView mUnreadStatusIv;
        private ImageView iv_verified;
        private SeekBar sb_message;
        private TextView tv_message_seconds;
        private LinearLayout line_message_switch;
        private ImageView iv_reward;

        public ThreeViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_switch = (ImageView) view.findViewById(R.id.iv_message_switch);
            mUnreadStatusIv = (ImageView) view.findViewById(R.id.aurora_iv_msgitem_read_status);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            sb_message = (SeekBar) view.findViewById(R.id.sb_message);
            tv_message_seconds = (TextView) view.findViewById(R.id.tv_message_seconds);
            line_message_switch = (LinearLayout) view.findViewById(R.id.line_message_switch);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            close = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_close);
            open = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_open);
            loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_loading);
            iv_reward.setVisibility(View.GONE);
        }
    }

    /**
     * Text row holder; the reward icon is hidden once, when the holder is created.
     */
    class OneViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_message_text;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public OneViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_message_text = (TextView) view.findViewById(R.id.tv_message_text);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    /**
     * Image row holder; the thumbnail view is the tap target wired in onBindViewHolder.
     */
    class TwoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public TwoViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_img = (ImageView) view.findViewById(R.id.iv_message_img);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    /**
     * Video row holder, laid out like the image holder; its thumbnail view forwards taps to
     * onVideoClickListener.
     */
    private class FourViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public FourViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_img = (ImageView) view.findViewById(R.id.iv_message_img);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
            iv_reward.setVisibility(View.GONE);
        }
    }
}
