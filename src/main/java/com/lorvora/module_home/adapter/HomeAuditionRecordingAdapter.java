/*
 * Shows a course's message list as rows of four kinds: text, image, voice and video, picked from
 * each message's messageType string. Voice rows first ask for storage permission. They then play a
 * cached mp3 from a Voice folder under external storage, or download it there first, through one
 * MediaPlayer that all voice rows share. A background SeekBarThread moves the playing row's seek
 * bar. SQLite tables keep each voice's listened state and the furthest position heard for the
 * course. setData must supply userId and curriculumData before rows bind, and playVoice stores
 * mLastPlayPosition, which stopVoiceImageView later reads.
 */
package com.lorvora.module_home.adapter;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.lorvora.data_lib.bean.personal.SelectMessageBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.DownloadUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkGlideUtil;
import com.lorvora.lib.utils.db.SqliteUtils;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeAuditionRecordingActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder picks the row kind with instanceof on
 * the holder classes made in onCreateViewHolder.
 */
public class HomeAuditionRecordingAdapter extends RecyclerView.Adapter {

    /**
     * Each constant equals the numeric value of the messageType string that selects it in
     * getItemViewType.
     */
    private static final int TYPE_ONE = 1;   //字体块
    private static final int TYPE_TWO = 2;   //图片块
    private static final int TYPE_THREE = 3; //语音块
    private static final int TYPE_FOUR = 4;// 视频块
    /**
     * Keyed by adapter position; holds the play icon and seek bar that were last registered for
     * that position by addVoiceView. stopVoiceImageView uses it to reset the previously played
     * row.
     */
    private HashMap<Integer, ImageView> mImageVoice = new LinkedHashMap<>();
    private HashMap<Integer, SeekBar> mSeekVoice = new LinkedHashMap<>();
    /**
     * -1 means no voice has played yet. playVoice sets it before it starts playback, and the click
     * handler compares it with the tapped row to choose between stopping and playing.
     */
    private int mLastPlayPosition = -1;
    /**
     * One player shared by every voice row. It may come in through the three-argument constructor,
     * and the click handler creates one if it is still null.
     */
    private MediaPlayer mMediaPlayer;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<SelectMessageBean.MessageListBean> mData;
    private SqliteUtils sqliteUtils;
    /**
     * The three play-state icons are decoded in each ThreeViewHolder constructor, so they stay
     * null until the first voice row is created.
     */
    private Bitmap close;
    private Bitmap open;
    private Bitmap loading;
    /**
     * Only the most recently started progress thread is kept here. Earlier threads end on their
     * own once playback stops or isChanging turns true.
     */
    private Thread voiceThread;
    /**
     * Gallery entries in the order their image rows were first bound. imageUrls blocks duplicates,
     * and setData clears both collections.
     */
    private List<BigImageInfoBean> imageList = new ArrayList<>();
    private Set<String> imageUrls = new HashSet<>();
    /**
     * Volatile because SeekBarThread reads it from its own thread. It is true while the user drags
     * a seek bar, or after stopAllVoice, and it ends the progress loop.
     */
    private volatile boolean isChanging = false;
    /**
     * Gives the head image and grade badge shown for the current user's own messages and for every
     * video row.
     */
    private HomeCurriculumDetailBean curriculumData;
    private OnRewardClickListener onRewardClickListener;
    private OnImageClickListener onImageClickListener;
    private OnVideoClickListener onVideoClickListener;
    /**
     * The last voice row whose click passed the permission check; stopAllVoice1 uses it to reset
     * that row's views.
     */
    public ThreeViewHolder currentthreeHolder;
    public SelectMessageBean.MessageListBean currentmessageList;
    private String userId;
    /**
     * Key of the voice_index row that playVoice updates with listening progress.
     */
    private String voiceid;
    /**
     * Denominator for voice_percent in playVoice. It must be nonzero, because an integer division
     * by zero would throw there.
     */
    private int messagecount;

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
     * Position of the voice that playVoice last started, or -1 before any.
     */
    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }

    /**
     * Written by playVoice. Changing it from outside changes which row stopVoiceImageView resets.
     */
    public void setLastPlayPosition(int lastPlayPosition) {
        mLastPlayPosition = lastPlayPosition;
    }

    /**
     * Keeps the caller's list reference, so later addAll calls append to that same list. The
     * gallery collections are cleared and rebuilt as image rows bind again after the full refresh.
     */
    public void setData(List<SelectMessageBean.MessageListBean> data, String userId, String voiceid, int messagecount, HomeCurriculumDetailBean curriculumData) {
        mData = data;
        this.userId = userId;
        this.voiceid = voiceid;
        this.messagecount = messagecount;
        this.curriculumData = curriculumData;
        imageList.clear();
        imageUrls.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must not be null. It leaves the gallery as it is, so new
     * image rows extend imageList as they bind.
     */
    public void addAll(List<SelectMessageBean.MessageListBean> data, String userId) {
        this.userId = userId;
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The list may be null here. getItemCount then reads mData.size(), so a list must be set
     * before the RecyclerView asks for a count.
     */
    public HomeAuditionRecordingAdapter(List<SelectMessageBean.MessageListBean> list, Context context) {
        mData = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Chains to the list constructor with null, then puts in an empty list so getItemCount returns
     * 0 until setData. sqliteUtils is required by voice rows for their read state.
     */
    public HomeAuditionRecordingAdapter(Context context, MediaPlayer mediaPlayer, SqliteUtils sqliteUtils) {
        this(null, context);
        mMediaPlayer = mediaPlayer;
        mData = new ArrayList<>();
        this.sqliteUtils = sqliteUtils;
    }

    private OnVoiceFinishListener<SelectMessageBean.MessageListBean> mVoiceFinishListener;

    public void setVoiceFinishListener(OnVoiceFinishListener<SelectMessageBean.MessageListBean> voiceFinishListener) {
        mVoiceFinishListener = voiceFinishListener;
    }

    /**
     * A null or unknown messageType, for example "5", falls through every check and is shown as a
     * text row.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Unknown view types also inflate the text layout, matching the fallback in
        // getItemViewType. Rows keep the root's match_parent width; its match_parent height is
        // set to wrap_content so a row is not as tall as the whole list.
        if (viewType == TYPE_ONE) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_one, viewGroup, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new OneViewHolder(inflate);
        } else if (viewType == TYPE_TWO) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_two, viewGroup, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new TwoViewHolder(inflate);
        } else if (viewType == TYPE_THREE) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_three, viewGroup, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ThreeViewHolder(inflate);
        } else if (viewType == TYPE_FOUR) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_four, viewGroup, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new FourViewHolder(inflate);
        }
        View inflate = layoutInflater.inflate(R.layout.item_recording_one, viewGroup, false);
        inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new OneViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // A null or empty list binds nothing, though with an empty list RecyclerView has no
        // positions to bind.
        if (mData != null && mData.size() > 0) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_app_head_image)
                    .error(R.drawable.ic_app_head_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            final SelectMessageBean.MessageListBean messageList = mData.get(i);
            if (viewHolder instanceof OneViewHolder) {
                OneViewHolder holder = (OneViewHolder) viewHolder;
                // userId must be non-null. Messages from the current user show the room's head
                // image and grade badge. Other senders show their own head image, and the badge is
                // left untouched.
                if (userId.equals(messageList.getQywkUserId())) {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), holder.iv_avatar);

                    // An empty grade or "0" hides the badge, "1" shows the personal badge and "2"
                    // the company badge. Any other value leaves the badge as the recycled view
                    // last had it.
                    if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                        holder.iv_verified.setVisibility(View.GONE);
                    } else {
                        if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            holder.iv_verified.setVisibility(View.GONE);
                        } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            holder.iv_verified.setVisibility(View.VISIBLE);
                            holder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            holder.iv_verified.setVisibility(View.VISIBLE);
                            holder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }

                } else {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + messageList.getUserHeadImage(), holder.iv_avatar);
                }

                // For text rows the message field holds the text itself.
                holder.tv_message_text.setText(messageList.getMessage());
                // The listener is attached again on every bind so it captures this row's message
                // id. The holder constructor sets the icon to GONE.
                holder.iv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (onRewardClickListener != null) {
                            onRewardClickListener.onRewardClick(messageList.getId());
                        }
                    }
                });
            } else if (viewHolder instanceof TwoViewHolder) {
                TwoViewHolder holder = (TwoViewHolder) viewHolder;
                // Same avatar and badge rule as text rows: the room's image and grade for the
                // user's own messages, the sender's image otherwise.
                if (userId.equals(messageList.getQywkUserId())) {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), holder.iv_avatar);

                    if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                        holder.iv_verified.setVisibility(View.GONE);
                    } else {
                        if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            holder.iv_verified.setVisibility(View.GONE);
                        } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            holder.iv_verified.setVisibility(View.VISIBLE);
                            holder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            holder.iv_verified.setVisibility(View.VISIBLE);
                            holder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }
                } else {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + messageList.getUserHeadImage(), holder.iv_avatar);
                }


                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.bg_qywk)
                        .error(R.drawable.bg_qywk);
                // For image rows the message field holds an image path relative to the image
                // domain. The thumbnail URL adds a fixed suffix, and bg_qywk covers both loading
                // and failure.
                Glide.with(context)
                        .load(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + "/1/q/30")
                        .apply(options1)
                        .into(holder.iv_message_img);

                holder.iv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (onRewardClickListener != null) {
                            onRewardClickListener.onRewardClick(messageList.getId());
                        }
                    }
                });

                // The first bind of each image URL appends to imageList, and the whole list in that
                // order goes to the image click listener together with the tapped full-size URL.
                if (imageUrls.add(TasksLocalDataSource.getImageDomain() + messageList.getMessage())) {
                    BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                    bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage());
                    // The small and big URLs share the base path, so the gallery can show a
                    // thumbnail and then the full image.
                    bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + "/1/w/300/h/300/q/75");
                    imageList.add(bigImageInfoBean);
                }


                // The listener gets the live imageList, which holds only images whose rows have
                // been bound so far, plus the full-size URL of the tapped image.
                holder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(imageList, TasksLocalDataSource.getImageDomain() + messageList.getMessage());
                        }
                    }
                });

            } else if (viewHolder instanceof ThreeViewHolder) {
                final ThreeViewHolder threeHolder = (ThreeViewHolder) viewHolder;
                // Same avatar and badge rule as the other sender-aware rows.
                if (userId.equals(messageList.getQywkUserId())) {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), threeHolder.iv_avatar);

                    if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                        threeHolder.iv_verified.setVisibility(View.GONE);
                    } else {
                        if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            threeHolder.iv_verified.setVisibility(View.GONE);
                        } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            threeHolder.iv_verified.setVisibility(View.VISIBLE);
                            threeHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                            threeHolder.iv_verified.setVisibility(View.VISIBLE);
                            threeHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }

                } else {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + messageList.getUserHeadImage(), threeHolder.iv_avatar);
                }


                // The raw message time is shown followed by two apostrophes. It must also parse as
                // a long, because Long.valueOf throws NumberFormatException on anything else.
                threeHolder.tv_message_seconds.setText(messageList.getMessageTime() + "''");
                long time = Long.valueOf(messageList.getMessageTime());
                // Durations above 60 are capped, so every voice of a minute or more gets the same
                // bar width.
                if (time > 60) {
                    time = 60;
                }
                // Bar width in dp grows with duration and flattens out. For 10 s: -0.04·100 +
                // 45.26 + 75.214 = 116.474. For 60 s it is -144 + 271.56 + 75.214 = 202.774. For 0
                // s it is 75.214.
                double width = -0.04 * time * time + 4.526 * time + 75.214;
                // The dp value is truncated to int before it is scaled by density, so 116.474 dp
                // at density 2.0 gives 232 px.
                int px = (int) ((int) width * context.getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
                threeHolder.sb_message.setLayoutParams(params);


                threeHolder.iv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (onRewardClickListener != null) {
                            onRewardClickListener.onRewardClick(messageList.getId());
                        }
                    }
                });

                // The voice table is looked up by message id. A state of "0" shows the unread dot
                // and any other state hides it. Without a row the dot keeps its recycled
                // visibility. The cursor is closed in every case.
                Cursor queryState = sqliteUtils.queryData("select * from voice where voiceId=?", new String[]{messageList.getId()});
                if (queryState.moveToNext()) {
                    String state = queryState.getString(queryState.getColumnIndex("state"));
                    if (null != threeHolder.mUnreadStatusIv) {
                        if (state.equals("0")) {
                            threeHolder.mUnreadStatusIv.setVisibility(View.VISIBLE);
                        } else {
                            threeHolder.mUnreadStatusIv.setVisibility(View.GONE);
                        }
                    }
                }
                queryState.close();

                // Tapping the voice area asks for storage read and write permission first.
                // Playback logic runs only in onSuccess, and a refusal leads to the settings
                // dialog in onError.
                threeHolder.line_message_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        PermissionUtil.permission(context, permissionList, new PermissionUtil.OnPermissionListener() {
                            @Override
                            public void onSuccess() {
                                // Posts to the default EventBus under the "home_stop_voice" tag
                                // before this row's audio starts.
                                EventBus.getDefault().post("stopvoicehome", "home_stop_voice");
                                // Remembered so stopAllVoice1 can reset this row's views later.
                                currentmessageList = messageList;
                                currentthreeHolder = threeHolder;
                                // Focus is taken from the icon until the file is ready. It is
                                // given back on download success, on failure, or at once when the
                                // file is already cached.
                                threeHolder.iv_message_switch.setFocusable(false);
                                String voiceUrl = messageList.getMessage();
                                // The file name is the message id, so each voice has one stable
                                // cache path. Its existence decides between downloading and
                                // playing right away.
                                String localPath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/" + messageList.getId() + ".mp3";
                                File voiceFile = new File(localPath);
                                if (!voiceFile.exists()) {
                                    // Downloads into the same folder and name as localPath, so the
                                    // next tap finds the file and skips the download.
                                    DownloadUtil.getInstance().download(voiceUrl, Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice", messageList.getId() + ".mp3", new DownloadUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(String path) {
                                            // Runs only while the activity's static isalive1 flag
                                            // is true. Otherwise the result is dropped and the
                                            // icon's focus is not restored.
                                            if (HomeAuditionRecordingActivity.isalive1) {
                                                // Adds the voice's seconds to the daily study time
                                                // after each successful download. parseInt throws if
                                                // the time is not an integer string.
                                                TasksLocalDataSource.setMyStudyDayTime(TasksLocalDataSource.getMyStudyDayTime() + Integer.parseInt(messageList.getMessageTime()));
                                                threeHolder.iv_message_switch.setFocusable(true);
                                                // Uses getAdapterPosition at callback time, which
                                                // can differ from the bound index i if the list
                                                // changed during the download.
                                                addVoiceView(viewHolder.getAdapterPosition(), threeHolder.iv_message_switch, threeHolder.sb_message);
                                                // Same row and a voice playing means stop. Every
                                                // other case plays this file. Deciding needs
                                                // mLastPlayPosition before playVoice replaces it.
                                                if (getLastPlayPosition() == viewHolder.getAdapterPosition()) {
                                                    if (mMediaPlayer != null) {
                                                        if (mMediaPlayer.isPlaying()) {
                                                            LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                            stopVoice(messageList, threeHolder);
                                                        } else {
                                                            LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                            playVoice(viewHolder.getAdapterPosition(), path, messageList, threeHolder);
                                                        }
                                                    } else {
                                                        // A newly created player is idle, so isPlaying is
                                                        // false and this branch goes on to playVoice.
                                                        mMediaPlayer = new MediaPlayer();
                                                        if (mMediaPlayer.isPlaying()) {
                                                            LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                            stopVoice(messageList, threeHolder);
                                                        } else {
                                                            LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                            playVoice(viewHolder.getAdapterPosition(), path, messageList, threeHolder);
                                                        }
                                                    }

                                                } else { //点击的和上一次点击的语音item不相同
                                                    if (mMediaPlayer != null) {
                                                        if (mMediaPlayer.isPlaying()) {     //有播放
                                                            LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                            // stopVoice runs before playVoice so that
                                                            // stopVoiceImageView resets the old row while
                                                            // mLastPlayPosition still points at it. playVoice
                                                            // then moves the position to this row.
                                                            stopVoice(messageList, threeHolder);
                                                            playVoice(viewHolder.getAdapterPosition(), path, messageList, threeHolder);
                                                        } else {
                                                            LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                            playVoice(viewHolder.getAdapterPosition(), path, messageList, threeHolder);
                                                        }
                                                    } else {
                                                        // The new idle player is not playing, so the else
                                                        // branch plays the file.
                                                        mMediaPlayer = new MediaPlayer();
                                                        if (mMediaPlayer.isPlaying()) {     //有播放
                                                            stopVoice(messageList, threeHolder);
                                                            playVoice(viewHolder.getAdapterPosition(), path, messageList, threeHolder);
                                                        } else {
                                                            playVoice(viewHolder.getAdapterPosition(), path, messageList, threeHolder);
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloading(int progress) {
                                            LogUtils.i("progress---" + progress);
                                            // Runs on every progress report and shows the loading
                                            // icon while the file arrives.
                                            threeHolder.iv_message_switch.setImageBitmap(loading);
                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            threeHolder.iv_message_switch.setFocusable(true);
                                            threeHolder.iv_message_switch.setImageBitmap(close);
                                            messageList.setIsOpen(0);
                                            threeHolder.sb_message.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // The file is cached, so focus returns at once and this row's
                                    // views are registered before the play or stop choice.
                                    threeHolder.iv_message_switch.setFocusable(true);
                                    addVoiceView(viewHolder.getAdapterPosition(), threeHolder.iv_message_switch, threeHolder.sb_message);
                                    // For a cached file, listening time is credited whenever a
                                    // voice starts playing, not when the current one is stopped.
                                    if (getLastPlayPosition() != viewHolder.getAdapterPosition() || mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                                        TasksLocalDataSource.setMyStudyDayTime(TasksLocalDataSource.getMyStudyDayTime() + Integer.parseInt(messageList.getMessageTime()));
                                    }
                                    // Same decision table as the download path, but it plays the
                                    // cached localPath.
                                    if (getLastPlayPosition() == viewHolder.getAdapterPosition()) {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                stopVoice(messageList, threeHolder);
                                            } else {
                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(viewHolder.getAdapterPosition(), localPath, messageList, threeHolder);
                                            }
                                        } else {
                                            // A fresh player is idle, so the play branch is taken.
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                stopVoice(messageList, threeHolder);
                                            } else {
                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                playVoice(viewHolder.getAdapterPosition(), localPath, messageList, threeHolder);
                                            }
                                        }

                                    } else { //点击的和上一次点击的语音item不相同
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {     //有播放
                                                LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, threeHolder);
                                                playVoice(viewHolder.getAdapterPosition(), localPath, messageList, threeHolder);
                                            } else {
                                                LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(viewHolder.getAdapterPosition(), localPath, messageList, threeHolder);
                                            }
                                        } else {
                                            // As above, the new idle player leads to playVoice on
                                            // the else branch.
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {     //有播放
                                                LogUtils.i("playgogogo---7点击的item和上一次不相同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, threeHolder);
                                                playVoice(viewHolder.getAdapterPosition(), localPath, messageList, threeHolder);
                                            } else {
                                                LogUtils.i("playgogogo---8点击的item和上一次不相同，mediaplay不存在，没有语音在播放，开始播放");
                                                playVoice(viewHolder.getAdapterPosition(), localPath, messageList, threeHolder);
                                            }
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                // Shown when the permission request fails. setCancelable(false)
                                // makes the user choose. Refusing shows a centered toast, and
                                // Settings opens this app's details page through a package: URI.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.help);
                                builder.setMessage(R.string.string_help_text);
                                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showLong(R.string.permissions_error_read_write);
                                    }
                                });
                                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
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
            } else if (viewHolder instanceof FourViewHolder) {
                // Video rows ignore the sender and always show the room's head image and grade
                // badge.
                FourViewHolder holder = (FourViewHolder) viewHolder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), holder.iv_avatar);

                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    holder.iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        holder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        holder.iv_verified.setVisibility(View.VISIBLE);
                        holder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        holder.iv_verified.setVisibility(View.VISIBLE);
                        holder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }

                // The thumbnail is the video path under the video domain with ".jpg" added. No
                // placeholder or error image is set.
                Glide.with(context)
                        .load(TasksLocalDataSource.getVideoDoman() + messageList.getMessage() + ".jpg")
                        .into(holder.iv_message_img);
                holder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole message bean is passed, so the listener gets the video path
                        // and any other fields it needs.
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
        // Needs a non-null list. Both constructors and setData decide what it is.
        return mData.size();
    }

    /**
     * Stops the shared player and resets the given row's progress to 0. It then resets the
     * previously played row through mLastPlayPosition and shows the given row as stopped. An
     * IllegalStateException from stop in a bad player state is only printed.
     */
    public void stopVoice(SelectMessageBean.MessageListBean messageList, ThreeViewHolder holder) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                holder.sb_message.setProgress(0);
                stopVoiceImageView();
                voiceSeekBarStop(holder, messageList);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while a voice is playing. Setting isChanging ends any SeekBarThread loop, and it
     * stays true until a seek-bar drag ends and sets it false again.
     */
    public void stopAllVoice() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
                isChanging = true;
                mMediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops whether or not anything is playing and resets only the last played row's icon and bar.
     * The player is not released, so later playVoice calls can reset and reuse it.
     */
    public void stopAllPVoice() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                stopVoiceImageView();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while playing. The views of the last clicked row are reset through stopVoice,
     * which calls stop on the player a second time.
     */
    public void stopAllVoice1() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                if (currentmessageList != null && currentthreeHolder != null)
                    stopVoice(currentmessageList, currentthreeHolder);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放语音
     *
     * @param position          播放position
     * @param path              要播放的文件路径
     * @param threeViewHolder   声音要播放
     */
    public void playVoice(final int position, final String path, final SelectMessageBean.MessageListBean messageList, final ThreeViewHolder threeViewHolder) {
        // The position is recorded before anything can fail, so a later stopVoiceImageView targets
        // this row even if preparing throws.
        setLastPlayPosition(position);
        voiceSeekBarShow(threeViewHolder, messageList);
        try {
            // reset puts the player back to idle whatever it did before, which setDataSource
            // needs. prepare is synchronous, so getDuration gives the length in milliseconds for
            // the seek bar's max.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            threeViewHolder.sb_message.setMax(mMediaPlayer.getDuration());
            // Starting playback and the progress thread live in the prepared listener. Progress
            // and max are both in milliseconds.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    voiceThread = new Thread(new SeekBarThread(threeViewHolder));
                    voiceThread.start();
                }
            });
            // When playback ends the player is reset, the row shows stopped, and the finish
            // listener gets the message and the position from the time of the click.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    voiceSeekBarStop(threeViewHolder, messageList);
                    if (mVoiceFinishListener != null) {
                        mVoiceFinishListener.onVoiceFinishClick(messageList, position);
                    }
                }
            });

            threeViewHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogUtils.i("time---" + progress);
                }

                // Setting isChanging makes the running SeekBarThread exit, so it does not
                // overwrite the thumb while the user drags.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isChanging = true;
                }

                // Seeks to the dragged position in milliseconds, clears the flag, and starts a new
                // progress thread, because the old one has already exited.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mMediaPlayer.seekTo(seekBar.getProgress());
                    isChanging = false;
                    voiceThread = new Thread(new SeekBarThread(threeViewHolder));
                    voiceThread.start();
                }
            });

            // Marks this voice as listened with state "1", the value bind reads to hide the unread
            // dot, and hides the dot right away.
            ContentValues stateValues = new ContentValues();
            stateValues.put("state", "1");
            sqliteUtils.apiUpdateData("voice", stateValues, "voiceId=?", new String[]{messageList.getId()});
            if (null != threeViewHolder.mUnreadStatusIv) {
                threeViewHolder.mUnreadStatusIv.setVisibility(View.GONE);
            }


            // Only an existing voice_index row for voiceid is updated, and only when this position
            // is beyond the stored one, so the furthest position heard is kept. With position 3
            // and messagecount 12, voice_percent = 300 / 12 = 25.
            Cursor voiceIndex = sqliteUtils.apiQueryData("voice_index", new String[]{"voice_percent", "voice_position"},
                    "voice_id=?", new String[]{voiceid}, null, null, null);
            if (voiceIndex.moveToNext()) {
                int olderPosition = Integer.parseInt(voiceIndex.getString(voiceIndex.getColumnIndex("voice_position")));
                if (olderPosition < position) {
                    ContentValues voiceValues = new ContentValues();
                    voiceValues.put("voice_percent", position * 100 / messagecount);
                    voiceValues.put("voice_position", position);
                    voiceValues.put("voice_message_id", messageList.getId());
                    sqliteUtils.apiUpdateData("voice_index", voiceValues, "voice_id=?", new String[]{voiceid});
                }
            }
            voiceIndex.close();
        } catch (IOException e) {
            e.printStackTrace();
            voiceSeekBarStop(threeViewHolder, messageList);
        }
    }

    /**
     * INVISIBLE keeps the bar's space, so the row does not change size between play and stop.
     */
    public void voiceSeekBarStop(ThreeViewHolder threeViewHolder, SelectMessageBean.MessageListBean messageList) {
        threeViewHolder.iv_message_switch.setImageBitmap(close);
        threeViewHolder.sb_message.setVisibility(View.INVISIBLE);
    }

    /**
     * Counterpart of voiceSeekBarStop: the open icon and a visible bar.
     */
    public void voiceSeekBarShow(ThreeViewHolder threeViewHolder, SelectMessageBean.MessageListBean messageList) {
        threeViewHolder.iv_message_switch.setImageBitmap(open);
        threeViewHolder.sb_message.setVisibility(View.VISIBLE);
    }


    /**
     * Inner class, so each run reads the adapter's shared player and isChanging flag. It updates
     * the seek bar of the holder it was given.
     */
    class SeekBarThread implements Runnable {
        private ThreeViewHolder threeViewHolder;

        public SeekBarThread(ThreeViewHolder holder) {
            threeViewHolder = holder;
        }

        @Override
        public void run() {
            try {
                // Polls every 100 ms while playing and not dragging. Progress is written only
                // while the activity's isalive1 flag is true. An IllegalStateException from a
                // reset or released player ends the loop.
                while (!isChanging && mMediaPlayer.isPlaying()) {
                    LogUtils.i("time------" + mMediaPlayer.getCurrentPosition());
                    if (HomeAuditionRecordingActivity.isalive1) {
                        threeViewHolder.sb_message.setProgress(mMediaPlayer.getCurrentPosition());
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A later call for the same position replaces the earlier views. Entries are only added or
     * replaced, never removed.
     */
    public void addVoiceView(int position, ImageView iv_voice, SeekBar seekBar) {
        mImageVoice.put(position, iv_voice);
        mSeekVoice.put(position, seekBar);
    }

    /**
     * With mLastPlayPosition at -1, or a position never registered, both lookups return null and
     * nothing changes.
     */
    public void stopVoiceImageView() {
        ImageView imageView = mImageVoice.get(mLastPlayPosition);
        SeekBar seekBar = mSeekVoice.get(mLastPlayPosition);
        try {
            if (imageView != null) {
                imageView.setImageBitmap(close);
            }
            if (seekBar != null) {
                seekBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class OneViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_message_text;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public OneViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_message_text = itemView.findViewById(R.id.tv_message_text);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);

            // The reward icon is hidden when the holder is created. Bind still attaches a click
            // listener to it.
            iv_reward.setVisibility(View.GONE);   //转赠
        }
    }


    class TwoViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public TwoViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);

            iv_reward.setVisibility(View.GONE);   //转赠
        }
    }

    /**
     * Inner class because its constructor needs the adapter's context and writes the adapter's
     * shared bitmaps.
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

        public ThreeViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_switch = itemView.findViewById(R.id.iv_message_switch);
            mUnreadStatusIv = itemView.findViewById(R.id.aurora_iv_msgitem_read_status);//语音未听
            iv_verified = itemView.findViewById(R.id.iv_verified);
            sb_message = itemView.findViewById(R.id.sb_message);
            tv_message_seconds = itemView.findViewById(R.id.tv_message_seconds);
            line_message_switch = itemView.findViewById(R.id.line_message_switch);
            iv_reward = itemView.findViewById(R.id.iv_reward);


            // Each new voice holder decodes these icons again and replaces the adapter-wide fields
            // that every voice row uses.
            close = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_close);
            open = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_open);
            loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_loading);

            iv_reward.setVisibility(View.GONE);   //转赠
        }
    }

    /**
     * Private, unlike the other holders. The adapter creates it only for messageType "4".
     */
    private class FourViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public FourViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);

            iv_reward.setVisibility(View.GONE);   //转赠
        }
    }

    /**
     * Gets the id of the message whose reward icon was clicked.
     */
    public interface OnRewardClickListener {
        void onRewardClick(String id);
    }

    public interface OnImageClickListener {
        /**
         * imageList is the adapter's own live gallery list. clickImage is the full-size URL of the
         * tapped picture.
         */
        void onImageClick(List<BigImageInfoBean> imageList, String clickImage);
    }


    public interface OnVideoClickListener {
        void onVideoClick(SelectMessageBean.MessageListBean messageList);
    }

    /**
     * 播放完成监听器
     */
    public interface OnVoiceFinishListener<MessageListBean> {
        /**
         * MessageListBean here is a type variable, not the bean class. The adapter binds it to
         * SelectMessageBean.MessageListBean, and position is the one passed to playVoice.
         */
        void onVoiceFinishClick(MessageListBean messageList, int position);
    }

}
