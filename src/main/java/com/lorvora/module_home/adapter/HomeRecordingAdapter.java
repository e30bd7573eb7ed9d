/*
 * Shows a course's message list as chat-style rows of four kinds, chosen by each message's type
 * string: text, image, voice and video. A voice row's click first obtains storage permission, then
 * downloads the message's mp3 unless a copy with that id is cached, and plays it through one
 * shared MediaPlayer. While audio plays, a background SeekBarThread pushes the position into that
 * row's SeekBar, and a main-looper runnable counts listening seconds. Playback also marks the
 * message read in the SQLite "voice" table and records course progress in "voice_index". setData
 * must run before any bind, because binding dereferences userId and curriculumData.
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
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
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
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.DownloadUtil;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkGlideUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.db.SqliteUtils;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeRecordingActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Voice rows need the four-argument constructor, because binding and playing them use the
 * MediaPlayer and SqliteUtils it supplies; the two-argument one leaves both null.
 */
public class HomeRecordingAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    /**
     * Number of one-second ticks counted while audio is playing before the course counts as
     * listened once: 180 ticks of 1000 ms is about three minutes of playback.
     */
    private final static int LISTEN_NUM_MAX = 180;//记录收听总数
    /**
     * Passed to postDelayed, so the unit is milliseconds, giving one listen tick per second.
     */
    private final static long TIME_LISTEN_DEALY = 1000;//记录收听频率  s
    /**
     * setData keeps the caller's list itself and addAll appends to it in place, so the caller's
     * list grows too; getItemCount calls size on it, so it must not be null when the list is
     * measured.
     */
    private List<SelectMessageBean.MessageListBean> mData;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnVoiceFinishListener<SelectMessageBean.MessageListBean> mVoiceFinishListener;
    /**
     * Single player shared by every voice row; the click paths create a new instance when this is
     * null, and each play resets it before loading a new file.
     */
    private MediaPlayer mMediaPlayer;
    private SqliteUtils sqliteUtils;
    private RecyclerView rl;
    /**
     * Compared with each message's user id to decide whether the avatar and badge come from
     * curriculumData; equals is called on it, so it must be set before binding.
     */
    private String userId;
    /**
     * Key of this course's row in the voice_index table, written by playVoice.
     */
    private String voiceid;
    /**
     * Supplies the avatar and grade for the user's own messages and for every video row, and the
     * course title logged when the listen limit is reached.
     */
    private HomeCurriculumDetailBean curriculumData;
    /**
     * The loading, close and open icons are decoded each time a ThreeViewHolder is built, so they
     * are null until the first voice row exists: loading shows during download, open while playing
     * and close when stopped.
     */
    private Bitmap loading;
    private Bitmap close;
    private Bitmap open;
    /**
     * Divisor of the progress percent in playVoice; zero makes the integer division throw
     * ArithmeticException, which the IOException handler there does not catch.
     */
    private int messagecount;
    /**
     * Bound to the main looper, so mListenRunnable and its counters only run on the UI thread.
     */
    private Handler mListenHandler;
    /**
     * Icon and SeekBar of each voice row, keyed by adapter position, so stopVoiceImageView can
     * reset the last played row by position alone; a later registration for the same position
     * replaces the older views.
     */
    private HashMap<Integer, ImageView> mImageVoice = new LinkedHashMap<>();
    private HashMap<Integer, SeekBar> mSeekVoice = new LinkedHashMap<>();
    private OnRewardClickListener onRewardClickListener;
    private OnVideoClickListener onVideoClickListener;
    private OnImageClickListener onImageClickListener;
    /**
     * Adapter position of the voice last passed to playVoice, -1 before any play; a click compares
     * it with its own position to choose between stopping and playing.
     */
    private int mLastPlayPosition = -1;
    /**
     * Each bind of an image row appends one entry. Before a click reaches OnImageClickListener,
     * it is rebuilt from all image rows in list order and passed with the clicked URL.
     */
    private List<BigImageInfoBean> imageList = new ArrayList<>();
    /**
     * Listen ticks counted so far; playVoice does not reset it, so seconds from different messages
     * add up toward LISTEN_NUM_MAX.
     */
    private int mListenNum = 0;
    /**
     * Once set true it stays true for the adapter's life: playVoice stops posting the listen
     * runnable and the runnable stops counting.
     */
    private boolean isListened = false;
    /**
     * The current polling thread; each SeekBarThread loop exits once this no longer refers to
     * itself, so assigning a new thread retires the older poller at its next 100 ms check.
     */
    private volatile Thread thread;
    /**
     * Last SeekBar progress in milliseconds, seen by the listener playVoice installs; it is sought
     * to when playback starts and reset to 0 on completion or when a different row plays.
     */
    private int mAudioPlayingProgress = 0;
    /**
     * Set while the user drags a SeekBar and by stopAllVoice; any true value makes every poller
     * loop exit, and only the end of a drag sets it false again.
     */
    private volatile boolean isChanging = false; //互斥变量，防止定时器与SeekBar拖动时进度冲突
    /**
     * Holder found playing during a rebind; while set, the stop and pause helpers update it
     * instead of the holder they receive, and each voice click clears it.
     */
    private ThreeViewHolder listingThreeHolder;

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

    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }

    public void setLastPlayPosition(int lastPlayPosition) {
        this.mLastPlayPosition = lastPlayPosition;
    }


    /**
     * Replaces the list and the context of the whole course, then redraws every row.
     */
    public void setData(List<SelectMessageBean.MessageListBean> mData, String userId, String voiceid, int messagecount, HomeCurriculumDetailBean curriculumData) {
        this.mData = mData;
        this.userId = userId;
        this.voiceid = voiceid;
        this.messagecount = messagecount;
        this.curriculumData = curriculumData;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of messages to the current list; it needs a non-null list, so call setData or
     * the four-argument constructor first.
     */
    public void addAll(List<SelectMessageBean.MessageListBean> list, String userId) {
        this.userId = userId;
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public HomeRecordingAdapter(List<SelectMessageBean.MessageListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mListenHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Chains to the first constructor for the context and inflater, then swaps the null list for
     * an empty one so getItemCount returns 0 before setData.
     */
    public HomeRecordingAdapter(Context context, MediaPlayer mMediaPlayer, SqliteUtils sqliteUtils, RecyclerView rl) {
        this(null, context);
        this.mMediaPlayer = mMediaPlayer;
        this.rl = rl;
        mData = new ArrayList<SelectMessageBean.MessageListBean>();
        this.sqliteUtils = sqliteUtils;
        mListenHandler = new Handler(Looper.getMainLooper());
    }

    public void setVoiceFinishListener(OnVoiceFinishListener<SelectMessageBean.MessageListBean> voiceFinishListener) {
        mVoiceFinishListener = voiceFinishListener;
    }

    /**
     * Maps message type "1" to "4" onto the four row kinds; any other type, including null, falls
     * back to a text row because the literal's equals is null-safe.
     */
    @Override
    public int getItemViewType(int position) {
        if ("1".equals(mData.get(position).getMessageType())) {
            return TYPE_ONE;
        } else if ("2".equals(mData.get(position).getMessageType())) {
            return TYPE_TWO;
        } else if ("3".equals(mData.get(position).getMessageType())) {
            return TYPE_THREE;
        } else if ("4".equals(mData.get(position).getMessageType())) {//视频
            return TYPE_FOUR;
        }
        return TYPE_ONE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows keep the item root's match_parent width; its match_parent height is set to
        // wrap_content so a row is not as tall as the whole list.
        if (viewType == TYPE_ONE) {
            View view1 = layoutInflater.inflate(R.layout.item_recording_one, parent, false);
            view1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new OneViewHolder(view1);
        } else if (viewType == TYPE_TWO) {
            View view1 = layoutInflater.inflate(R.layout.item_recording_two, parent, false);
            view1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new TwoViewHolder(view1);
        } else if (viewType == TYPE_THREE) {
            View view1 = layoutInflater.inflate(R.layout.item_recording_three, parent, false);
            view1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ThreeViewHolder(view1);
        } else if (viewType == TYPE_FOUR) {
            View view1 = layoutInflater.inflate(R.layout.item_recording_four, parent, false);
            view1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new FourViewHolder(view1);
        }
        // Fallback for a view type outside the four handled above: a text row.
        View view1 = layoutInflater.inflate(R.layout.item_recording_one, parent, false);
        view1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new OneViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty or null list binds nothing.
        if (mData != null && mData.size() > 0) {
            /**
             * 将position保存在itemView的Tag中，以便点击时进行获取
             */
            holder.itemView.setTag(position);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_app_head_image)
                    .error(R.drawable.ic_app_head_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // Each click listener created below captures this message, so listeners are reassigned
            // on every bind to follow the row's current message.
            SelectMessageBean.MessageListBean messageList = mData.get(position);
            if (holder instanceof OneViewHolder) {
                OneViewHolder oneViewHolder = (OneViewHolder) holder;
                // For the user's own messages, the avatar and badge come from curriculumData: an
                // empty or "0" grade hides the badge, "1" shows the personal icon and "2" shows
                // the company icon, while any other grade leaves the badge as the recycled row had
                // it.
                if (userId.equals(messageList.getQywkUserId())) {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), oneViewHolder.iv_avatar);
                    if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                        oneViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        oneViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        oneViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        oneViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        oneViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        oneViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                } else {
                    // Other senders show their own head image, and the badge is not touched.
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + messageList.getUserHeadImage(), oneViewHolder.iv_avatar);
                }
                oneViewHolder.tv_message_text.setText(messageList.getMessage());
                // Reports only the message id; the reward icon is set GONE when the holder is
                // built.
                oneViewHolder.iv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRewardClickListener != null) {
                            onRewardClickListener.onRewardClick(messageList.getId());
                        }
                    }
                });
            } else if (holder instanceof TwoViewHolder) {
                TwoViewHolder twoViewHolder = (TwoViewHolder) holder;
                if (userId.equals(messageList.getQywkUserId())) {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), twoViewHolder.iv_avatar);
                    if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                        twoViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        twoViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        twoViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        twoViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        twoViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        twoViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                } else {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + messageList.getUserHeadImage(), twoViewHolder.iv_avatar);
                }
                RequestOptions options1 = new RequestOptions()
                        .placeholder(R.drawable.bg_qywk)
                        .error(R.drawable.bg_qywk);
                // A message starting with "http" is loaded as given plus Constant.picLittle;
                // otherwise the image domain is prefixed and "/1/q/30" is appended.
                if (messageList.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageList.getMessage() + Constant.picLittle).apply(options1).into(twoViewHolder.iv_message_img);
                } else {
                    Glide.with(context).load(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + "/1/q/30").apply(options1).into(twoViewHolder.iv_message_img);
                }
                twoViewHolder.iv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRewardClickListener != null) {
                            onRewardClickListener.onRewardClick(messageList.getId());
                        }
                    }
                });
                // Entry built with the same URL rule as rebuildImageList: the big URL is the full
                // image address and the small one adds "/1/w/300/h/300/q/75".
                BigImageInfoBean bean = new BigImageInfoBean();
                if (messageList.getMessage().startsWith("http")) {
                    bean.setBigImageUrl(messageList.getMessage());
                    bean.setSmallImageUrl(messageList.getMessage() + "/1/w/300/h/300/q/75");
                } else {
                    bean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage());
                    bean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + "/1/w/300/h/300/q/75");
                }
                imageList.add(bean);
                twoViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            // Rebuilt on each click so the list holds each image message once in
                            // list order, whatever the bind history: for messages [text, image A,
                            // voice, image B], a click on B passes [A, B] with B's full URL.
                            rebuildImageList();
                            if (messageList.getMessage().startsWith("http")) {
                                onImageClickListener.onImageClick(imageList, messageList.getMessage());
                            } else {
                                onImageClickListener.onImageClick(imageList, TasksLocalDataSource.getImageDomain() + messageList.getMessage());
                            }
                        }
                    }
                });
            } else if (holder instanceof ThreeViewHolder) {
                ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
                if (userId.equals(messageList.getQywkUserId())) {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), threeViewHolder.iv_avatar);
                    if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                        threeViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        threeViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        threeViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        threeViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        threeViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        threeViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                } else {
                    QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + messageList.getUserHeadImage(), threeViewHolder.iv_avatar);
                }
                // The label shows the raw seconds followed by two apostrophes, while the SeekBar
                // width uses a value capped at 60.
                threeViewHolder.tv_message_seconds.setText(messageList.getMessageTime() + "''");
                // Long.valueOf throws NumberFormatException for a time that is not a whole number.
                long voiceTime = Long.valueOf(messageList.getMessageTime());
                if (voiceTime > 60) {
                    voiceTime = 60;
                }
                double voiceNow = voiceTime;
                // The inner cast truncates to whole dp before scaling by density: 10 s gives -4 +
                // 45.26 + 75.214 = 116.474, so 116 dp and 232 px at density 2; 60 s gives 202 dp;
                // 0 s gives 75 dp.
                int sbLength = (int) ((int) (-0.04 * voiceNow * voiceNow + 4.526 * voiceNow + 75.214) * context.getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        sbLength, ViewGroup.LayoutParams.WRAP_CONTENT);
                threeViewHolder.sb_message.setLayoutParams(layoutParams);
                threeViewHolder.iv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRewardClickListener != null) {
                            onRewardClickListener.onRewardClick(messageList.getId());
                        }
                    }
                });

                // Read state comes from the voice table row for this message id: state "0" shows
                // the unread dot and any other value hides it; with no row, the dot is left as it
                // was.
                Cursor cursor = sqliteUtils.queryData("select * from voice where voiceId=?", new String[]{messageList.getId()});
                if (cursor.moveToNext()) {
                    int voiceindex = cursor.getColumnIndex("state");
                    String state = cursor.getString(voiceindex);
                    if (threeViewHolder.mUnreadStatusIv != null) {
                        if (state.equals("0")) {
                            threeViewHolder.mUnreadStatusIv.setVisibility(View.VISIBLE);
                        } else {
                            threeViewHolder.mUnreadStatusIv.setVisibility(View.GONE);
                        }
                    }
                }
                cursor.close();
                // Rebinding the row that is still playing ties the running player back to the new
                // holder: it shows the bar, registers the views, copies duration and position, and
                // starts a fresh poller, which ends any older one.
                if (position == mLastPlayPosition && mMediaPlayer.isPlaying()) {
                    listingThreeHolder = threeViewHolder;
                    voiceSeekBarShow(threeViewHolder, messageList);
                    addVoiceView(holder.getAdapterPosition(), threeViewHolder.iv_message_switch, threeViewHolder.sb_message);
                    threeViewHolder.sb_message.setMax(mMediaPlayer.getDuration());
                    threeViewHolder.sb_message.setProgress(mMediaPlayer.getCurrentPosition());

                    SeekBarThread seekBarThread = new SeekBarThread(threeViewHolder, messageList, mMediaPlayer);
                    thread = new Thread(seekBarThread);
                    thread.start();

                    // Unlike the listener in playVoice, this one does not store progress in
                    // mAudioPlayingProgress.
                    threeViewHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            LogUtils.i("time---" + progress);
                        }

                        // Setting isChanging makes the running poller exit, so it stops
                        // overwriting the thumb while the user drags.
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            isChanging = true;
                        }

                        // Seeks to where the drag ended, clears isChanging, then starts a new
                        // poller, because the old one has already exited.
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            mMediaPlayer.seekTo(seekBar.getProgress());
                            isChanging = false;
                            thread = new Thread(new SeekBarThread(threeViewHolder, messageList, mMediaPlayer));
                            thread.start();
                        }
                    });
                }

                // Clearing listingThreeHolder makes the stop and pause helpers act on the clicked
                // row's holder and not on a holder saved by an earlier rebind.
                threeViewHolder.line_message_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listingThreeHolder = null;
                        List<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        PermissionUtil.permission(context, permissionList, new PermissionUtil.OnPermissionListener() {
                            @Override
                            public void onSuccess() {
                                // Posted on the default EventBus with tag "home_stop_voice" before
                                // this row's voice is handled.
                                EventBus.getDefault().post("stopvoicehome", "home_stop_voice");
                                // Saved for stopAllVoice1, which stops through this message and
                                // holder.
                                currentmessageList = messageList;
                                currentthreeHolder = threeViewHolder;
                                // The icon stays unfocusable until the download succeeds or fails.
                                threeViewHolder.iv_message_switch.setFocusable(false);
                                // Voices are cached by message id as an mp3 in a fixed folder on
                                // external storage; an existing file skips the download.
                                String path = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/" + messageList.getId() + ".mp3";
                                File file = new File(path);
                                if (!file.exists()) {
                                    String url = messageList.getMessage();
                                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice";
                                    String fileName = messageList.getId() + ".mp3";
                                    DownloadUtil.getInstance().download(url, filePath, fileName, new DownloadUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(String path) {
                                            // Only acts while the activity's static alive flag is
                                            // set; otherwise the downloaded file is kept and the
                                            // click does nothing more.
                                            if (HomeRecordingActivity.isalive){
                                                // For a fresh download, the message seconds are
                                                // added to the study day time on every click. For a
                                                // cached file this happens whenever a voice starts
                                                // playing. parseInt throws on a non-numeric time.
                                                int homeStudyDayTime = TasksLocalDataSource.getMyStudyDayTime();
                                                homeStudyDayTime += Integer.parseInt(messageList.getMessageTime());
                                                TasksLocalDataSource.setMyStudyDayTime(homeStudyDayTime);
                                                threeViewHolder.iv_message_switch.setFocusable(true);
                                                // Registered before any stop, so stopVoiceImageView
                                                // can find this row's views by position.
                                                addVoiceView(holder.getAdapterPosition(), threeViewHolder.iv_message_switch, threeViewHolder.sb_message);
                                                /**
                                                 * 如果点击的同一个item
                                                 */
                                                if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                                    if (mMediaPlayer != null) {
                                                        if (mMediaPlayer.isPlaying()) {
                                                            LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                            /**
                                                             * 点击的同一个item，并且有语音在播放，停止播放
                                                             */
                                                            stopVoice(messageList, threeViewHolder);
                                                        } else {
                                                            LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                            /**
                                                             * 点击的同一个item，
                                                             */
                                                            playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                                        }
                                                    } else {
                                                        // A fresh player is created when the field is null,
                                                        // and the same play or stop decision is then made
                                                        // against it.
                                                        mMediaPlayer = new MediaPlayer();
                                                        if (mMediaPlayer.isPlaying()) {
                                                            LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                            stopVoice(messageList, threeViewHolder);
                                                        } else {
                                                            LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                            playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                                        }
                                                    }
                                                } else {
                                                    /**
                                                     * 点击的不同的item
                                                     */
                                                    if (mMediaPlayer != null) {
                                                        if (mMediaPlayer.isPlaying()) {
                                                            LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                            /**
                                                             * 停止播放上一个，播放当前的
                                                             */
                                                            stopVoice(messageList, threeViewHolder);
                                                            playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                                        } else {
                                                            LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                            /**
                                                             * 播放当前的
                                                             */
                                                            playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                                        }
                                                    } else {
                                                        mMediaPlayer = new MediaPlayer();
                                                        if (mMediaPlayer.isPlaying()) {
                                                            stopVoice(messageList, threeViewHolder);
                                                            playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                                        } else {
                                                            playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloading(int progress) {
                                            LogUtils.i("progress---" + progress);
                                            // The loading icon is set again on every progress
                                            // callback.
                                            threeViewHolder.iv_message_switch.setImageBitmap(loading);
                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            // On failure the icon becomes clickable again with the
                                            // closed image, the message is marked not open and the
                                            // bar is hidden.
                                            threeViewHolder.iv_message_switch.setFocusable(true);
                                            threeViewHolder.iv_message_switch.setImageBitmap(close);
                                            messageList.setIsOpen(0);
                                            threeViewHolder.sb_message.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // Cached file: the same stop-or-play choice runs at once, with
                                    // no activity check.
                                    threeViewHolder.iv_message_switch.setFocusable(true);
                                    addVoiceView(holder.getAdapterPosition(), threeViewHolder.iv_message_switch, threeViewHolder.sb_message);
                                    // For a cached file, study time is added whenever a voice
                                    // starts playing, not when the current one is stopped.
                                    if (getLastPlayPosition() != holder.getAdapterPosition() || mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                                        int homeStudyDayTime = TasksLocalDataSource.getMyStudyDayTime();
                                        homeStudyDayTime += Integer.parseInt(messageList.getMessageTime());
                                        TasksLocalDataSource.setMyStudyDayTime(homeStudyDayTime);
                                    }
                                    /**
                                     * 如果点击的同一个item
                                     */
                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                /**
                                                 * 点击的同一个item，并且有语音在播放，停止播放
                                                 */
                                                stopVoice(messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                /**
                                                 * 点击的同一个item，
                                                 */
                                                playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                stopVoice(messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                            }
                                        }
                                    } else {
                                        /**
                                         * 点击的不同的item
                                         */
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                /**
                                                 * 停止播放上一个，播放当前的
                                                 */
                                                stopVoice(messageList, threeViewHolder);
                                                playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                /**
                                                 * 播放当前的
                                                 */
                                                playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---7点击的item和上一次不相同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, threeViewHolder);
                                                playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---8点击的item和上一次不相同，mediaplay不存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), path, messageList, threeViewHolder);
                                            }
                                        }

                                    }
                                }

                            }

                            @Override
                            public void onError() {
                                // Denied permission shows a dialog that cannot be cancelled, so
                                // the user must choose between a toast explaining the failure and
                                // the system settings page.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setTitle(R.string.help);
                                dialog.setMessage(R.string.string_help_text);
                                dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showLong(R.string.permissions_error_read_write);
                                    }
                                });
                                dialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This action string opens the app's details page in
                                        // system settings, and the "package:" URI selects this
                                        // app.
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        Uri uri = Uri.parse("package:" + context.getPackageName());
                                        intent.setData(uri);
                                        context.startActivity(intent);
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });
                    }
                });

            } else if (holder instanceof FourViewHolder) {
                FourViewHolder fourViewHolder = (FourViewHolder) holder;
                // Video rows always show the avatar and badge from curriculumData, whoever sent
                // the message.
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), fourViewHolder.iv_avatar);
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    fourViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    fourViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    fourViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    fourViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    fourViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    fourViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }

                // The thumbnail is the "http" message plus Constant.videoLittle, or else the video
                // domain plus the message plus ".jpg".
                if (messageList.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageList.getMessage() + Constant.videoLittle).into(fourViewHolder.iv_message_img);
                } else {
                    Glide.with(context).load(TasksLocalDataSource.getVideoDoman() + messageList.getMessage() + ".jpg").into(fourViewHolder.iv_message_img);
                }
                fourViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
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
        // Throws NullPointerException if the two-argument constructor was given a null list and
        // setData has not replaced it.
        return mData.size();
    }

    /**
     * 停止语音并更改图标
     *
     * @param messageList
     * @param threeViewHolder
     */
    public void stopVoice(SelectMessageBean.MessageListBean messageList, ThreeViewHolder threeViewHolder) {
        LogUtil.d("gsk", "stopVoice");
        mListenHandler.removeCallbacks(mListenRunnable);
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                if (StringUtils1.isNull(listingThreeHolder)) {
                    stopVoiceImageView();
                    voiceSeekBarPause(threeViewHolder, messageList);
                } else {
                    stopVoiceImageView();
                    voiceSeekBarPause(listingThreeHolder, messageList);
                }

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * --完全停止所有音频
     */
    public void stopAllVoice() {
        LogUtil.d("gsk", "stopAllVoice");
        mListenHandler.removeCallbacks(mListenRunnable);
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
     * --停止音频并重置图标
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
     * --停止当前播放的音频
     */
    public void stopAllVoice1() {

        LogUtil.d("gsk", "stopAllVoice1");
        mListenHandler.removeCallbacks(mListenRunnable);
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                if (currentmessageList != null && currentthreeHolder != null) {
                    stopVoice(currentmessageList, currentthreeHolder);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放语音
     *
     * @param position
     * @param mPath
     * @param messageList
     */
    public void playVoice(final int position, final String mPath, SelectMessageBean.MessageListBean messageList, final ThreeViewHolder threeViewHolder) {


        /**
         * 如果当前音频position和上一个position不同时候，将开始播放的position置0
         */
        if (position != getLastPlayPosition()) {
            mAudioPlayingProgress = 0;
        }
        setLastPlayPosition(position);
        voiceSeekBarShow(threeViewHolder, messageList);
        LogUtil.d("gsk", "playVoice");
        // The ticker is removed before posting, so repeated plays keep one pending copy and not
        // several.
        if (!isListened) {
            mListenHandler.removeCallbacks(mListenRunnable);
            mListenHandler.post(mListenRunnable);
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//播放音频
            // Synchronous prepare runs on the calling thread, so the duration is valid for setMax
            // just after it.
            mMediaPlayer.prepare();//准备阶段 要阻塞
            threeViewHolder.sb_message.setMax(mMediaPlayer.getDuration());

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.d("gsk", "setOnPreparedListener");
                    // Start comes before the seek so playback resumes from mAudioPlayingProgress,
                    // then a new poller replaces any older one.
                    mp.start();
                    /**
                     * 播放旧音频时（mAudioPlayingProgress不等于0），从上次停止的进度开始播放
                     */
                    mMediaPlayer.seekTo(mAudioPlayingProgress);
                    thread = new Thread(new SeekBarThread(threeViewHolder, messageList, mMediaPlayer));
                    thread.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.d("gsk", "setOnCompletionListener");
                    // The player is reset and the progress cleared so the next play of any row
                    // starts at 0; the finish listener then gets the message and its position.
                    mp.reset();
                    /**
                     * 播完mAudioPlayingProgress清0
                     */
                    mAudioPlayingProgress = 0;
                    voiceSeekBarStop(threeViewHolder, messageList);
                    if (mVoiceFinishListener != null) {
                        mVoiceFinishListener.onVoiceFinishClick(messageList, position);
                    }
                }
            });
            threeViewHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogUtils.i("time---" + progress);
                    // Receives both user drags and poller updates, so this always holds the latest
                    // position to resume from.
                    mAudioPlayingProgress = progress;
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    LogUtil.d("gsk", "onStartTrackingTouch");
                    isChanging = true;
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogUtil.d("gsk", "onStopTrackingTouch");
                    mMediaPlayer.seekTo(seekBar.getProgress());
                    isChanging = false;
                    thread = new Thread(new SeekBarThread(threeViewHolder, messageList, mMediaPlayer));
                    thread.start();
                }
            });
            // Marks the message read in the voice table and hides its unread dot at once, without
            // waiting for a rebind.
            ContentValues values = new ContentValues();
            values.put("state", "1");
            sqliteUtils.apiUpdateData("voice", values, "voiceId=?", new String[]{messageList.getId()});
            if (threeViewHolder.mUnreadStatusIv != null) {
                threeViewHolder.mUnreadStatusIv.setVisibility(View.GONE);
            }
            // The course row keeps the furthest message position played. With an existing row, it
            // is updated only when this position is greater, so replaying earlier messages never
            // lowers it; with no row, one is inserted. Example: messagecount 20, position 4 gives
            // (5 * 100) / 20 = 25 percent.
            Cursor cursor = sqliteUtils.apiQueryData("voice_index", new String[]{"voice_percent", "voice_position"}, "voice_id=?", new String[]{voiceid}, null, null, null);
            if (cursor.moveToNext()) {
                String voice_position = cursor.getString(cursor.getColumnIndex("voice_position"));

                // The stored position is parsed as an int, so a non-numeric value throws
                // NumberFormatException.
                if (Integer.parseInt(voice_position) < position) {

                    LogUtils.a("position----put" + position);

                    values = new ContentValues();
                    values.put("voice_percent", "" + (position + 1) * 100 / messagecount);
                    values.put("voice_position", "" + position);
                    values.put("voice_message_id", messageList.getId());
                    sqliteUtils.apiUpdateData("voice_index", values, "voice_id=?", new String[]{voiceid});


                }

            } else {
                Log.i("position----put_before", "没数据");
                values = new ContentValues();
                int percent = (position + 1) * 100 / messagecount;
                values.put("voice_id", "" + voiceid);
                values.put("voice_percent", "" + percent);
                values.put("voice_position", "" + position);
                values.put("voice_message_id", messageList.getId());
                sqliteUtils.apiInsertData("voice_index", values);

            }
            cursor.close();
        } catch (IOException e) {
            e.printStackTrace();
            mListenHandler.removeCallbacks(mListenRunnable);
            messageList.setIsOpen(0);
            voiceSeekBarStop(threeViewHolder, messageList);
        }
    }

    /**
     * Shows the closed icon and hides the bar, on listingThreeHolder when it is set and on the
     * given holder otherwise.
     */
    public void voiceSeekBarStop(ThreeViewHolder threeViewHolder, SelectMessageBean.MessageListBean messageList) {
        if (StringUtils1.isNull(listingThreeHolder)) {
            threeViewHolder.iv_message_switch.setImageBitmap(close);
            threeViewHolder.sb_message.setVisibility(View.INVISIBLE);
        } else {
            listingThreeHolder.iv_message_switch.setImageBitmap(close);
            listingThreeHolder.sb_message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same target choice as voiceSeekBarStop, but the bar stays visible so the paused position can
     * still be seen.
     */
    public void voiceSeekBarPause(ThreeViewHolder threeViewHolder, SelectMessageBean.MessageListBean messageList) {
        if (StringUtils1.isNull(listingThreeHolder)) {
            threeViewHolder.iv_message_switch.setImageBitmap(close);
            threeViewHolder.sb_message.setVisibility(View.VISIBLE);
        } else {
            listingThreeHolder.iv_message_switch.setImageBitmap(close);
            listingThreeHolder.sb_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always updates the given holder, ignoring listingThreeHolder.
     */
    public void voiceSeekBarShow(ThreeViewHolder threeViewHolder, SelectMessageBean.MessageListBean messageList) {
        threeViewHolder.iv_message_switch.setImageBitmap(open);
        threeViewHolder.sb_message.setVisibility(View.VISIBLE);
    }

    public void addVoiceView(int position, ImageView iv, SeekBar sb) {
        mImageVoice.put(position, iv);
        mSeekVoice.put(position, sb);
    }

    /**
     * Assigns a new list and does not clear the old one, so a list handed to an earlier image
     * click stays as it was.
     */
    private void rebuildImageList() {
        List<BigImageInfoBean> list = new ArrayList<>();
        for (SelectMessageBean.MessageListBean item : mData) {
            if ("2".equals(item.getMessageType())) {
                String url = item.getMessage().startsWith("http") ? item.getMessage() : TasksLocalDataSource.getImageDomain() + item.getMessage();
                BigImageInfoBean b = new BigImageInfoBean();
                b.setBigImageUrl(url);
                b.setSmallImageUrl(url + "/1/w/300/h/300/q/75");
                list.add(b);
            }
        }
        imageList = list;
    }

    /**
     * With mLastPlayPosition at -1 or a position never registered, both lookups return null and
     * nothing changes.
     */
    public void stopVoiceImageView() {
        ImageView iv = mImageVoice.get(mLastPlayPosition);
        SeekBar sb = mSeekVoice.get(mLastPlayPosition);
        try {
            if (iv != null) {

                iv.setImageBitmap(close);

            }
            if (sb != null) {
                sb.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the holder, message and player at construction, so a poller keeps updating the SeekBar
     * it started with even if that row is later rebound to another message.
     */
    public class SeekBarThread implements Runnable {

        private ThreeViewHolder threeViewHolder;
        private SelectMessageBean.MessageListBean messageList;
        private MediaPlayer mMediaPlayer;

        public SeekBarThread(ThreeViewHolder threeViewHolder, SelectMessageBean.MessageListBean messageList, MediaPlayer mMediaPlayer) {
            this.threeViewHolder = threeViewHolder;
            this.messageList = messageList;
            this.mMediaPlayer = mMediaPlayer;
        }

        @Override
        public void run() {
            // Polls every 100 ms. The loop ends as soon as a drag starts (isChanging), playback
            // stops, or a newer polling thread replaces it. For that reason each drag end and each
            // play start a new thread.
            try {
                // isPlaying on a player in an invalid state throws IllegalStateException, which
                // the outer catch turns into the end of the loop.
                while (!isChanging && Thread.currentThread() == thread && mMediaPlayer.isPlaying()) {
                    LogUtils.i("time------" + mMediaPlayer.getCurrentPosition());
                    // setProgress is called from this background thread, and only while the
                    // activity's static alive flag is set.
                    if (HomeRecordingActivity.isalive) {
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
     * MessageListBean here is a type variable, not the bean class; the adapter uses it with
     * SelectMessageBean.MessageListBean.
     */
    public interface OnVoiceFinishListener<MessageListBean> {
        void onVoiceFinishClick(MessageListBean messageList, int position);
    }

    public interface OnRewardClickListener {
        void onRewardClick(String messageId);
    }

    public interface OnImageClickListener {
        void onImageClick(List<BigImageInfoBean> imageList, String imgUrl);
    }

    public interface OnVideoClickListener {
        void onVideoClick(SelectMessageBean.MessageListBean messageList);
    }

    /**
     * Image row; its reward icon is hidden from the start.
     */
    class TwoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar, iv_verified, iv_message_img, iv_reward;

        public TwoViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    class OneViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar, iv_verified, iv_reward;
        private TextView tv_message_text;

        public OneViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_message_text = itemView.findViewById(R.id.tv_message_text);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    /**
     * Voice row. Building one also decodes the shared open, close and loading icons into the
     * adapter's fields, replacing the icons decoded by earlier holders.
     */
    class ThreeViewHolder extends RecyclerView.ViewHolder {
        private ImageView
                iv_avatar,
                iv_verified,
                iv_message_switch,
                iv_reward,
                mUnreadStatusIv;//语音内容前的未读状态标识
        private TextView tv_message_seconds;
        private LinearLayout line_message_switch, line_message_seek;
        private SeekBar sb_message;

        public ThreeViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_switch = itemView.findViewById(R.id.iv_message_switch);
            // Unread dot; the layout may lack this id, so bind and playVoice null-check it.
            mUnreadStatusIv = itemView.findViewById(R.id.aurora_iv_msgitem_read_status);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            sb_message = itemView.findViewById(R.id.sb_message);
            tv_message_seconds = itemView.findViewById(R.id.tv_message_seconds);
            line_message_switch = itemView.findViewById(R.id.line_message_switch);
            iv_reward = itemView.findViewById(R.id.iv_reward);


            close = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_voice_close);
            open = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_voice_open);
            loading = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_voice_loading);
            iv_reward.setVisibility(View.GONE);

        }
    }

    /**
     * Video row; its reward icon is hidden from the start.
     */
    private class FourViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar, iv_message_img, iv_verified, iv_reward;

        public FourViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
            iv_reward.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once a second on the main looper after playVoice posts it, counting a tick only while
     * the player is playing and the course is not yet listened. At 180 counted ticks it marks the
     * course listened, resets the count and posts an EventBus event with tag
     * "add_listener_num_for_recording". The postDelayed at the end runs on every pass, including
     * that one, so the runnable keeps rescheduling itself until a stop method or a failed play
     * removes it.
     */
    private Runnable mListenRunnable = new Runnable() {
        public void run() {
            if (mMediaPlayer.isPlaying() && !isListened) {
                mListenNum++;
                LogUtil.d("gsk", "mListenNum:" + mListenNum);
                if (mListenNum >= LISTEN_NUM_MAX) {
                    //记录当前课程收听完成
                    isListened = true;
                    mListenNum = 0;
                    mListenHandler.removeCallbacks(this);
                    // Reads the course title from curriculumData, which must not be null when the
                    // limit is reached.
                    LogUtil.d("gsk", "上课模式增加收听数量一次-->课程名称：" + curriculumData.getCurriculum().getTitle());
                    EventBus.getDefault().post("addListenerNumForRecording", "add_listener_num_for_recording");
                }
            }
            mListenHandler.postDelayed(this, TIME_LISTEN_DEALY);
        }
    };
    /**
     * Message and holder of the last voice click whose permission was granted, read by
     * stopAllVoice1.
     */
    public SelectMessageBean.MessageListBean currentmessageList;
    public ThreeViewHolder currentthreeHolder;
}
