/*
 * Shows a list of chat-style messages in a RecyclerView, using one of eight row layouts chosen by
 * sender and message type. The sender is either the signed-in user or someone else, and the type
 * is text, image, voice or video. Text, image and video rows pass long-presses and taps to
 * optional listeners, and image rows also collect viewer URLs into imageList. On a tap, a voice
 * row downloads its mp3 to external storage if it is not there yet, then plays it through the one
 * MediaPlayer field. mLastPlayPosition and two position-keyed maps record which row's icon and bar
 * to reset, and a polling SeekBarThread moves the playing row's bar. Right-side rows read avatar
 * and badge from curriculumData, so setData must supply it before those rows bind.
 */
package com.lorvora.module_personal.adapter;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.personal.BigImageInfoBean;
import com.lorvora.data_lib.bean.personal.InsertMessageBean;
import com.lorvora.data_lib.bean.personal.SelectMessageBean;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.DownloadUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkGlideUtil;
import com.lorvora.module_personal.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Extends the raw RecyclerView.Adapter, so every holder arrives as RecyclerView.ViewHolder and
 * onBindViewHolder picks the row kind with instanceof checks, not with the view type.
 */
public class RecordingAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, where index equals adapter position. getItemCount and getItemViewType call
     * into it with no null check, so it must be non-null before the RecyclerView asks for rows.
     * The two-argument Context constructor guarantees this.
     */
    private List<SelectMessageBean.MessageListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Set only through setData. Right-side rows (types 4, 5, 6 and 8) read its room head image and
     * grade on every bind, so it must be non-null whenever the list holds the signed-in user's own
     * messages.
     */
    private HomeCurriculumDetailBean curriculumData;
    /**
     * Types 1 to 3 and 7 are rows for messages from other users, and types 4 to 6 and 8 are rows
     * for the signed-in user's own messages, as getItemViewType decides by comparing sender ids.
     */
    private static final int TYPE_ONE = 1;// 左侧item----文字
    private static final int TYPE_TWO = 2;// 左侧item----图片
    private static final int TYPE_THREE = 3;// 左侧item----语音
    private static final int TYPE_FOUR = 4;// 右侧item----文字
    private static final int TYPE_FIVE = 5;// 右侧item----图片
    private static final int TYPE_SIX = 6;// 右侧item----语音
    private static final int TYPE_SEVEN = 7;// 左侧item----视频
    private static final int TYPE_EIGHT = 8;// 右侧item----视频

    /**
     * The single player shared by every voice row, so only one voice message sounds at a time. The
     * two-argument constructor supplies it. Otherwise it stays null until a voice tap creates one
     * just before the play or stop decision.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The close, open and loading icons are decoded by the ThreeViewHolder and SixViewHolder
     * constructors and shared by all voice rows. They are null until the first voice holder is
     * created, which always happens before any voice click handler can run.
     */
    private Bitmap close;
    private Bitmap open;
    private Bitmap loading;
    /**
     * Both maps are keyed by adapter position and filled by addVoiceView on each voice tap. A
     * later tap at the same position overwrites the entry. stopVoiceImageView reads the entries
     * stored under mLastPlayPosition to put the previously playing row back to its idle look.
     */
    private HashMap<Integer, ImageView> mImageVoice = new LinkedHashMap<>();
    private HashMap<Integer, SeekBar> mSeekVoice = new LinkedHashMap<>();
    /**
     * Position of the voice row last handed to playVoice, or -1 for none. playVoice sets it before
     * preparing and resets it to -1 only on IOException. Playback completion leaves it unchanged,
     * so tapping that finished row again counts as the same row while the player is idle, and it
     * plays again.
     */
    private int mLastPlayPosition = -1;
    /**
     * All three listeners are optional. Every call site checks for null first, so a row with no
     * listener set ignores the gesture, while a long-press is still consumed.
     */
    private RecordingAdapter.OnDeleteItemClickListener onDeleteItemClickListener;
    private RecordingAdapter.OnVideoClickListener onVideoClickListener;
    private RecordingAdapter.OnImageClickListener onImageClickListener;

    public RecordingAdapter.OnVideoClickListener getOnVideoClickListener() {
        return onVideoClickListener;
    }

    public void setOnVideoClickListener(RecordingAdapter.OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    /**
     * Called with the tapped row's message when a video thumbnail of either side is clicked.
     */
    public interface OnVideoClickListener {
        void onVideoClick(SelectMessageBean.MessageListBean mianMaListBean);
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Called with the tapped row's message when an image of either side is clicked. The matching
     * URLs for a viewer are in imageList.
     */
    public interface OnImageClickListener {
        void onImageClick(SelectMessageBean.MessageListBean mianMaListBean);
    }

    public RecordingAdapter.OnDeleteItemClickListener getOnDeleteItemClickListener() {
        return onDeleteItemClickListener;
    }

    public void setOnDeleteItemClickListener(RecordingAdapter.OnDeleteItemClickListener onDeleteItemClickListener) {
        this.onDeleteItemClickListener = onDeleteItemClickListener;
    }

    /**
     * Called on a long-press of any row's message area. The position given is the one captured
     * when that row was last bound, not read at press time.
     */
    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(SelectMessageBean.MessageListBean mianMaListBean, int position);
    }

    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }

    /**
     * Outside code can pass -1 here so that the next voice tap, even on the row that last played,
     * goes through the different-row branch in the click handlers.
     */
    public void setLastPlayPosition(int mLastPlayPosition) {
        this.mLastPlayPosition = mLastPlayPosition;
    }

    /**
     * Keeps the given list itself rather than a copy, so later addAll, addToTop, addToEnd and
     * delItem change the caller's list too. The full refresh rebinds every row, which also
     * refreshes the positions captured by the long-press listeners.
     */
    public void setData(List<SelectMessageBean.MessageListBean> data, HomeCurriculumDetailBean homeCurriculumDetailBean) {
        this.mData = data;
        this.curriculumData = homeCurriculumDetailBean;
        //通知recyclerView集合的大小或数据发生变化
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and redraws everything. mData must already be non-null, as it is after
     * the two-argument constructor or setData.
     */
    public void addAll(List<SelectMessageBean.MessageListBean> list) {
        //RecyclerView添加数据操作
        mData.addAll(list);
        //通知recyclerView集合的大小或数据发生变化
        notifyDataSetChanged();
    }

    /**
     * 删除item
     */
    public void delItem(int pos) {
        // Removal shifts every later message down one index, so the element at pos+1 now sits at
        // pos.
        mData.remove(pos);// list为BEAN的数据集合
        notifyItemRemoved(pos);
        // Rebinding from pos onward gives those rows new listeners that capture their shifted
        // positions. Without it, long-pressing a row below the removed one would report its old
        // index. The count passed is the whole list size, which covers every row after pos.
        notifyItemRangeChanged(pos, mData.size());
    }

    /**
     * Holds the most recently started polling thread. Each start replaces the reference, and
     * earlier threads are neither joined nor interrupted; each one stops by itself once its loop
     * condition fails.
     */
    private Thread voiceThread;
    private boolean isChanging = false;//互斥变量，防止定时器与SeekBar拖动时进度冲突

    /**
     * The inflater is built once from the given context and reused for every row. data may be
     * null, but it must be replaced through setData before the list is shown.
     */
    public RecordingAdapter(List<SelectMessageBean.MessageListBean> data, Context context) {
        this.mData = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Public and handed out by getImageList, so outside code sees the live list. Entries are
     * appended in the order image rows are first bound, not in message order. For example,
     * scrolling up to bind an older image after a newer one places the older one later in this
     * list.
     */
    public List<BigImageInfoBean> imageList = new ArrayList<>();

    // Ids of image messages already added to imageList.
    private Set<String> imageMessageIds = new HashSet<>();

    public List<BigImageInfoBean> getImageList() {
        return imageList;
    }

    /**
     * Each message is inserted at index 0 in turn, so the batch ends up reversed at the top. For
     * example, given [a, b, c], the list begins c, b, a. Each insert is announced separately, so
     * the RecyclerView sees three single-item insertions at position 0.
     */
    public void addToTop(List<SelectMessageBean.MessageListBean> messageList) {
        for (int i = 0; i < messageList.size(); i++) {
            mData.add(0, messageList.get(i));
            notifyItemInserted(0);
        }
    }

    /**
     * Builds a list item from the inserted message by copying six fields: id, sender id, message
     * body, head image, type and time. Any other field of the new item keeps the default from
     * MessageListBean's no-argument constructor.
     */
    public void addToEnd(InsertMessageBean items) {
        SelectMessageBean.MessageListBean messageListBean = new SelectMessageBean.MessageListBean();
        messageListBean.setId(items.getMessage().getId());
        messageListBean.setQywkUserId(items.getMessage().getQywkUserId());
        messageListBean.setMessage(items.getMessage().getMessage());
        messageListBean.setUserHeadImage(items.getMessage().getUserHeadImage());
        messageListBean.setMessageType(items.getMessage().getMessageType());
        messageListBean.setMessageTime(items.getMessage().getMessageTime());
        List<SelectMessageBean.MessageListBean> list = new ArrayList<>();
        list.add(messageListBean);
        // Appended at the end through a one-element list, then the whole list is redrawn rather
        // than only the new row.
        mData.addAll(list);
        //通知recyclerView集合的大小或数据发生变化
        notifyDataSetChanged();
    }

    /**
     * Chains to the other constructor with a null list, then replaces it with an empty ArrayList.
     * An adapter built this way can take addAll, addToTop and addToEnd before any setData call. It
     * is also the only constructor that sets mMediaPlayer.
     */
    public RecordingAdapter(Context context, MediaPlayer mMediaPlayer) {
        this(null, context);
        this.mMediaPlayer = mMediaPlayer;
        mData = new ArrayList<>();
    }

    /**
     * Side is decided by comparing the message's sender id with the stored personal info's user
     * id. Type is decided by the message type string. For example, the user's own message with
     * type "3" gives TYPE_SIX, and another user's "4" gives TYPE_SEVEN. getQywkUserId must be
     * non-null, since equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        // The stored personal info and its user must be available here, because this runs for
        // every row the RecyclerView lays out.
        if (mData.get(position).getQywkUserId().equals(TasksLocalDataSource.getPersonalInfo().getUser().getId())) {//自己发的消息
            if ("1".equals(mData.get(position).getMessageType())) {//文字
                LogUtils.i("type----右边--文字");
                return TYPE_FOUR;
            } else if ("2".equals(mData.get(position).getMessageType())) {//图片
                LogUtils.i("type----右边--图片");
                return TYPE_FIVE;
            } else if ("3".equals(mData.get(position).getMessageType())) {//语音
                LogUtils.i("type----右边--语音");
                return TYPE_SIX;
            } else if ("4".equals(mData.get(position).getMessageType())) {//视频
                LogUtils.i("type----右边--视频");
                return TYPE_EIGHT;
            }
        } else {// 不是自己发的消息
            if ("1".equals(mData.get(position).getMessageType())) {//文字
                LogUtils.i("type----左边--文字");
                return TYPE_ONE;
            } else if ("2".equals(mData.get(position).getMessageType())) {//图片
                LogUtils.i("type----左边--图片");
                return TYPE_TWO;
            } else if ("3".equals(mData.get(position).getMessageType())) {//语音
                LogUtils.i("type----左边--语音");
                return TYPE_THREE;
            } else if ("4".equals(mData.get(position).getMessageType())) {//视频
                LogUtils.i("type----左边--视频");
                return TYPE_SEVEN;
            }
        }
        // Reached when the type string is anything other than "1" to "4", on either side,
        // including null. Such messages show as left-side text rows, even when the signed-in user
        // sent them.
        LogUtils.i("type----左边--文字");
        return TYPE_ONE;
    }

    /**
     * @param parent：VH中的ItemView的父View即RecyclerView
     * @param viewType:item类型
     * @return view
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 to 8, so the final else receives TYPE_EIGHT and builds
        // the right-side video holder. Rows keep the XML root's match_parent width; the root's
        // match_parent height is set to wrap_content so a row is not as tall as the whole list.
        if (viewType == TYPE_ONE) {
            View view = layoutInflater.inflate(R.layout.item_recording_one, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new OneViewHolder(view);
        } else if (viewType == TYPE_TWO) {
            View view = layoutInflater.inflate(R.layout.item_recording_two, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new TwoViewHolder(view);
        } else if (viewType == TYPE_THREE) {
            View view = layoutInflater.inflate(R.layout.item_recording_three, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ThreeViewHolder(view);
        } else if (viewType == TYPE_FOUR) {
            View view = layoutInflater.inflate(R.layout.item_recording_one_right, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new FourViewHolder(view);
        } else if (viewType == TYPE_FIVE) {
            View view = layoutInflater.inflate(R.layout.item_recording_two_right, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new FiveViewHolder(view);
        } else if (viewType == TYPE_SIX) {
            View view = layoutInflater.inflate(R.layout.item_recording_three_right, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new SixViewHolder(view);
        } else if (viewType == TYPE_SEVEN) {
            View view = layoutInflater.inflate(R.layout.item_recording_four, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new SevenViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_recording_four_right, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new EightViewHolder(view);
        }
    }

    /**
     * 绑定数据
     *
     * @param holder：即onCreateView方法返回的VH
     * @param position：位置
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // With a null or empty list nothing is bound, and the recycled views keep whatever they
        // showed before.
        if (mData != null && mData.size() > 0) {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.ic_app_head_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // messageListBean and position are final so the anonymous listeners below can capture
            // them. Each listener therefore acts on the message this row held at bind time.
            final SelectMessageBean.MessageListBean messageListBean = mData.get(position);
            //设置数据
            if (holder instanceof OneViewHolder) {
                final OneViewHolder oneViewHolder = (OneViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, messageListBean.getUserHeadImage(), oneViewHolder.iv_avatar);
                oneViewHolder.tv_message_text.setText(messageListBean.getMessage());
                // Returning true consumes the long-press, so the view does not go on to deliver a
                // normal click after it.
                oneViewHolder.tv_message_text.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
            } else if (holder instanceof TwoViewHolder) {
                final TwoViewHolder twoViewHolder = (TwoViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, messageListBean.getUserHeadImage(), twoViewHolder.iv_avatar);
                RequestOptions options2 = new RequestOptions()
                        .placeholder(R.drawable.bg_qywk)
                        .error(R.drawable.bg_qywk);
                // A message that starts with "http" is used as a full URL with Constant.picLittle
                // appended. Any other value is taken as a path and prefixed with the image domain,
                // then given the "/1/q/30" suffix. Both requests use bg_qywk as placeholder and
                // error image.
                if (messageListBean.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageListBean.getMessage() + Constant.picLittle)
                            .apply(options2)
                            .into(twoViewHolder.iv_message_img);
                } else {
                    Glide.with(context).load(TasksLocalDataSource.getImageDomain() + messageListBean.getMessage() + "/1/q/30")//获取的是图片缩略图
                            .apply(options2)
                            .into(twoViewHolder.iv_message_img);
                }
                twoViewHolder.iv_message_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
                // The viewer entry uses the same http-or-domain rule for its base URL. The small
                // URL appends "/1/w/300/h/300/q/75" to that base, and the big URL is the base
                // unchanged. The entry is only stored if this message id has not been seen before,
                // so rebinding on scroll adds nothing.
                BigImageInfoBean bigImageInfo = new BigImageInfoBean();
                String imageUrl = messageListBean.getMessage().startsWith("http") ? messageListBean.getMessage() : TasksLocalDataSource.getImageDomain() + messageListBean.getMessage();
                bigImageInfo.setBigImageUrl(imageUrl);
                bigImageInfo.setSmallImageUrl(imageUrl + "/1/w/300/h/300/q/75");

                // One entry is added the first time each image message is bound, in bind order.
                if (imageMessageIds.add(String.valueOf(messageListBean.getId()))) {
                    imageList.add(bigImageInfo);
                }
                // Only the message is passed to the listener. A receiver that wants this image's
                // place in imageList must find it by URL, because that list is ordered by first
                // bind rather than by position.
                twoViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(messageListBean);
                        }
                    }
                });
            } else if (holder instanceof ThreeViewHolder) {
                // Voice row for another user's message: it shows seconds and a sized seek bar, and
                // a tap on the switch area downloads and then plays the clip.
                final ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, messageListBean.getUserHeadImage(), threeViewHolder.iv_avatar);
                //设置语音秒数
                threeViewHolder.tv_message_seconds.setText(messageListBean.getMessageTime() + "s");
                //设置SeekBar长度
                long messageLength = Long.valueOf(messageListBean.getMessageTime());
                // getMessageTime must parse as a long, or Long.valueOf throws
                // NumberFormatException during bind. Values above 60 are clamped, so every longer
                // message gets the same bar width.
                if (messageLength > 60) {
                    messageLength = 60;
                }
                // y = -0.04x2 + 4.526x + 75.214
                double result = -0.04 * messageLength * messageLength + 4.526 * messageLength + 75.214;
                // The quadratic is cut to whole dp before scaling by screen density. For example,
                // 10 seconds gives -4 + 45.26 + 75.214 = 116.474, cut to 116 dp, which is 232 px
                // at density 2.0. 60 seconds gives 202 dp and 0 seconds gives 75 dp.
                int size = (int) ((int) result * context.getResources().getDisplayMetrics().density);
                // The new params replace the bar's XML width, but they are LinearLayout params, so
                // the bar's parent has to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
                threeViewHolder.sb_message.setLayoutParams(layoutParams);
                // line长按事件
                threeViewHolder.line_message_seek.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
                // 播放按钮点击事件
                threeViewHolder.line_message_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Both storage permissions are requested on every tap, because the clip is
                        // cached under the external storage root. The onSuccess branch does the
                        // download and play work. The onError branch offers the app's settings
                        // screen instead.
                        final List<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        PermissionUtil.permission(context, permissionList, new PermissionUtil.OnPermissionListener() {

                            @Override
                            public void onSuccess() {
                                // The switch icon is made non-focusable while the file is
                                // resolved, then set back to focusable on download success, on
                                // download failure, or at once when the file is already cached.
                                threeViewHolder.iv_message_switch.setFocusable(false);
                                // The cache file is named by message id, so each voice message
                                // maps to one file. For example, id 42 gives <external
                                // root>/Qywk/Voice/42.mp3. The existence check below skips the
                                // download on every later tap.
                                String messageMp3 = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/" + messageListBean.getId() + ".mp3";
                                File file = new File(messageMp3);
                                if (!file.exists()) {//先下载文件，在播放
                                    // For voice rows the message body is used as the download URL.
                                    // The file goes to the same folder and name that messageMp3
                                    // points to, so the next tap finds it in the cache.
                                    DownloadUtil.getInstance().download(messageListBean.getMessage(), Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice", messageListBean.getId() + ".mp3", new DownloadUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(String path) {
                                            LogUtils.i("progress---ok" + path);
                                            threeViewHolder.iv_message_switch.setFocusable(true);
                                            // Records this row's icon and bar under its current
                                            // adapter position before any stop or play. This lets
                                            // stopVoiceImageView reset this row later when another
                                            // row starts. The position is read when the download
                                            // finishes, which can differ from the bind-time
                                            // position if rows moved meanwhile.
                                            addVoiceView(holder.getAdapterPosition(), threeViewHolder.iv_message_switch, threeViewHolder.sb_message);
                                            // Same row as last time: a playing player is stopped,
                                            // which makes the tap a pause-and-reset toggle, and an
                                            // idle one starts this clip. Different row: a playing
                                            // player is stopped first, then this clip plays. The
                                            // path given by the download callback is used as the
                                            // data source.
                                            if (getLastPlayPosition() == holder.getAdapterPosition()) {//点击的item，和上一次的相同
                                                if (mMediaPlayer != null) {
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                        // stopVoice receives this row's holder, so it zeroes
                                                        // and hides this row's bar. It also resets the row
                                                        // stored under mLastPlayPosition, which is the same
                                                        // row in this branch.
                                                        stopVoice(messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                } else {
                                                    // The player is created here on first use, so the
                                                    // play or stop choice below always has a non-null
                                                    // player.
                                                    mMediaPlayer = new MediaPlayer();
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                        stopVoice(messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                }
                                            } else {//点击的item，和上一次不同
                                                if (mMediaPlayer != null) {
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---5点击的item和上一次不同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                        // The stop must come before playVoice.
                                                        // stopVoiceImageView inside stopVoice still reads
                                                        // the old mLastPlayPosition and resets the previous
                                                        // row, and playVoice then moves mLastPlayPosition to
                                                        // this row.
                                                        stopVoice(messageListBean, holder);
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---6点击的item和上一次不同，mediaplay存在，没有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                } else {
                                                    mMediaPlayer = new MediaPlayer();
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---7点击的item和上一次不同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                        stopVoice(messageListBean, holder);
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---8点击的item和上一次不同，mediaplay不存在，没有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloading(int progress) {
                                            LogUtils.i("progress---" + progress);
                                            // The loading icon is set again on every progress
                                            // tick. Progress numbers are only logged, not shown.
                                            threeViewHolder.iv_message_switch.setImageBitmap(loading);
                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            // A failed download puts the row back to the closed
                                            // icon and marks the message with isOpen 0. It hides
                                            // the bar with GONE, unlike the INVISIBLE used after
                                            // stopping, so the row can lose the bar's space. No
                                            // file is cached, so the next tap tries the download
                                            // again.
                                            threeViewHolder.iv_message_switch.setFocusable(true);
                                            threeViewHolder.iv_message_switch.setImageBitmap(close);
                                            messageListBean.setIsOpen(0);
                                            threeViewHolder.sb_message.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // Cached-file path: the same same-row and different-row
                                    // decision as the download branch runs, but with messageMp3 as
                                    // the data source.
                                    threeViewHolder.iv_message_switch.setFocusable(true);
                                    addVoiceView(holder.getAdapterPosition(), threeViewHolder.iv_message_switch, threeViewHolder.sb_message);
                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {//点击的item，和上一次的相同
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                stopVoice(messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                stopVoice(messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        }
                                    } else {//点击的item，和上一次不同
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---5点击的item和上一次不同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageListBean, holder);
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---6点击的item和上一次不同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---7点击的item和上一次不同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageListBean, holder);
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---8点击的item和上一次不同，mediaplay不存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                // Non-cancelable, so the user must pick either Refuse or Settings.
                                // The dialog is shown again on every tap while permission is
                                // missing.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.help);
                                builder.setMessage(R.string.string_help_text);
                                // Refusing only shows a centered long toast about the read and
                                // write permission. Playback is not attempted.
                                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showLong(R.string.permissions_error_read_write);
                                    }
                                });
                                // Opens this app's system details screen by passing a package: URI
                                // built from the context's package name. startActivity is called
                                // on the adapter's context.
                                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.parse("package:" + context.getPackageName());
                                        intent.setData(uri);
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
                // Text row for the signed-in user's own message. The avatar and verification badge
                // come from curriculumData's room, not from the message.
                final FourViewHolder fourViewHolder = (FourViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), fourViewHolder.iv_avatar);
                //grade:1:已实名认证  2：已企业认证 0：未认证
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    // Badge rule: an empty or "0" grade hides the badge, "1" shows the personal
                    // certification icon, and "2" shows the company one. Any other value changes
                    // nothing, so a recycled view keeps whatever visibility and icon it had.
                    fourViewHolder.iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        fourViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        fourViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        fourViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        fourViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        fourViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                // Same long-press contract as the left text row: the event is consumed and the
                // bind-time position is reported.
                fourViewHolder.tv_message_text.setText(messageListBean.getMessage());
                fourViewHolder.tv_message_text.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
            } else if (holder instanceof FiveViewHolder) {
                // Image row for the signed-in user's own message. It combines the right-side
                // avatar and badge rules with the same thumbnail, viewer-entry and click handling
                // as the left image row.
                final FiveViewHolder fiveViewHolder = (FiveViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), fiveViewHolder.iv_avatar);
                //grade:1:已实名认证  2：已企业认证 0：未认证
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    fiveViewHolder.iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        fiveViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        fiveViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        fiveViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        fiveViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        fiveViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                // Same URL choice as the left image row: http values get Constant.picLittle, and
                // path values get the image domain prefix and the "/1/q/30" suffix.
                RequestOptions options2 = new RequestOptions()
                        .placeholder(R.drawable.bg_qywk)
                        .error(R.drawable.bg_qywk);
                if (messageListBean.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageListBean.getMessage() + Constant.picLittle)
                            .apply(options2)
                            .into(fiveViewHolder.iv_message_img);
                } else {
                    Glide.with(context).load(TasksLocalDataSource.getImageDomain() + messageListBean.getMessage() + "/1/q/30")
                            .apply(options2)
                            .into(fiveViewHolder.iv_message_img);
                }
                fiveViewHolder.iv_message_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
                BigImageInfoBean bigImageInfo = new BigImageInfoBean();
                String imageUrl = messageListBean.getMessage().startsWith("http") ? messageListBean.getMessage() : TasksLocalDataSource.getImageDomain() + messageListBean.getMessage();
                bigImageInfo.setBigImageUrl(imageUrl);
                bigImageInfo.setSmallImageUrl(imageUrl + "/1/w/300/h/300/q/75");
                // Shares imageMessageIds with the left image row, so the two sides together add at
                // most one viewer entry per message id.
                if (imageMessageIds.add(String.valueOf(messageListBean.getId()))) {
                    imageList.add(bigImageInfo);
                }
                fiveViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(messageListBean);
                        }
                    }
                });
            } else if (holder instanceof SixViewHolder) {
                // Voice row for the signed-in user's own message: the left voice logic plus the
                // right-side avatar and badge. Its click handler goes through playVoice's
                // SixViewHolder branch.
                final SixViewHolder sixViewHolder = (SixViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), sixViewHolder.iv_avatar);
                //grade:1:已实名认证  2：已企业认证 0：未认证
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    sixViewHolder.iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        sixViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        sixViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        sixViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        sixViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        sixViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                //设置语音秒数
                sixViewHolder.tv_message_seconds.setText(messageListBean.getMessageTime() + "s");
                //设置SeekBar长度
                long messageLength = Long.valueOf(messageListBean.getMessageTime());
                // Same 60-second clamp and the same parse rule as the left voice row.
                if (messageLength > 60) {
                    messageLength = 60;
                }
                // y = -0.04x2 + 4.526x + 75.214
                double result = -0.04 * messageLength * messageLength + 4.526 * messageLength + 75.214;
                // Same width formula: for example 30 seconds gives -36 + 135.78 + 75.214 =
                // 174.994, cut to 174 dp, then scaled by density.
                int size = (int) ((int) result * context.getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
                sixViewHolder.sb_message.setLayoutParams(layoutParams);
                // line长按事件
                sixViewHolder.line_message_seek.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
                // 播放按钮点击事件
                sixViewHolder.line_message_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final List<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        // Requests the same two storage permissions and uses the same cache folder
                        // and file name as the left voice row. A clip downloaded from either side
                        // is therefore reused by the other.
                        PermissionUtil.permission(context, permissionList, new PermissionUtil.OnPermissionListener() {

                            @Override
                            public void onSuccess() {
                                // Not focusable while the file is being resolved, and restored in
                                // each of the three outcomes below.
                                sixViewHolder.iv_message_switch.setFocusable(false);
                                String messageMp3 = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/" + messageListBean.getId() + ".mp3";
                                File file = new File(messageMp3);
                                if (!file.exists()) {//先下载文件，在播放
                                    DownloadUtil.getInstance().download(messageListBean.getMessage(), Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice", messageListBean.getId() + ".mp3", new DownloadUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(String path) {
                                            LogUtils.i("progress---ok" + path);
                                            sixViewHolder.iv_message_switch.setFocusable(true);
                                            // Registers the right-side row's icon and bar under
                                            // its adapter position as read at download completion,
                                            // before the play or stop choice.
                                            addVoiceView(holder.getAdapterPosition(), sixViewHolder.iv_message_switch, sixViewHolder.sb_message);
                                            if (getLastPlayPosition() == holder.getAdapterPosition()) {//点击的item，和上一次的相同
                                                if (mMediaPlayer != null) {
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                        stopVoice(messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                } else {
                                                    // Created lazily here when the adapter was built
                                                    // without a player, just as in the left voice row.
                                                    mMediaPlayer = new MediaPlayer();
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                        stopVoice(messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                }
                                            } else {//点击的item，和上一次不同
                                                if (mMediaPlayer != null) {
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---5点击的item和上一次不同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                        // The stop runs before playVoice so that the row
                                                        // under the old mLastPlayPosition is reset before
                                                        // that position changes.
                                                        stopVoice(messageListBean, holder);
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---6点击的item和上一次不同，mediaplay存在，没有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                } else {
                                                    mMediaPlayer = new MediaPlayer();
                                                    if (mMediaPlayer.isPlaying()) {
                                                        LogUtils.i("playgogogo---7点击的item和上一次不同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                        stopVoice(messageListBean, holder);
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    } else {
                                                        LogUtils.i("playgogogo---8点击的item和上一次不同，mediaplay不存在，没有语音在播放，开始播放");
                                                        playVoice(holder.getAdapterPosition(), path, messageListBean, holder);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDownloading(int progress) {
                                            LogUtils.i("progress---" + progress);
                                            // Loading icon on every progress callback, the same as
                                            // the left voice row.
                                            sixViewHolder.iv_message_switch.setImageBitmap(loading);
                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            sixViewHolder.iv_message_switch.setFocusable(true);
                                            sixViewHolder.iv_message_switch.setImageBitmap(close);
                                            // A failed download leaves no cache file, so the next
                                            // tap on this row starts the download again.
                                            messageListBean.setIsOpen(0);
                                            sixViewHolder.sb_message.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // Cached case: the focus is restored at once, and messageMp3
                                    // is the data source for both play branches below.
                                    sixViewHolder.iv_message_switch.setFocusable(true);
                                    addVoiceView(holder.getAdapterPosition(), sixViewHolder.iv_message_switch, sixViewHolder.sb_message);
                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {//点击的item，和上一次的相同
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                stopVoice(messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                stopVoice(messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        }
                                    } else {//点击的item，和上一次不同
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---5点击的item和上一次不同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageListBean, holder);
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---6点击的item和上一次不同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---7点击的item和上一次不同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageListBean, holder);
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            } else {
                                                LogUtils.i("playgogogo---8点击的item和上一次不同，mediaplay不存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), messageMp3, messageListBean, holder);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.help);
                                builder.setMessage(R.string.string_help_text);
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
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.parse("package:" + context.getPackageName());
                                        intent.setData(uri);
                                        context.startActivity(intent);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            }
                        });
                    }
                });
            } else if (holder instanceof SevenViewHolder) {//视频
                // Video row for another user's message. The verification badge is always hidden
                // here, and the avatar comes from the message.
                final SevenViewHolder sevenViewHolder = (SevenViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, messageListBean.getUserHeadImage(), sevenViewHolder.iv_avatar);
                sevenViewHolder.iv_verified.setVisibility(View.GONE);
                // An http value gets Constant.videoLittle appended for its thumbnail. A path value
                // is prefixed with the video domain and given a ".jpg" suffix. Unlike image rows,
                // no placeholder or error image is applied.
                if (messageListBean.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageListBean.getMessage() + Constant.videoLittle).into(sevenViewHolder.iv_message_img);
                } else {
                    Glide.with(context).load(TasksLocalDataSource.getVideoDoman() + messageListBean.getMessage() + ".jpg").into(sevenViewHolder.iv_message_img);
                }
                sevenViewHolder.iv_message_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
                // A tap passes only the message to the video listener, which has to work out the
                // playable address from the message itself.
                sevenViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onVideoClickListener != null) {
                            onVideoClickListener.onVideoClick(messageListBean);
                        }
                    }
                });
            } else if (holder instanceof EightViewHolder) {
                // Video row for the signed-in user's own message, with the right-side avatar and
                // badge rules and the same thumbnail and click handling as the left video row.
                final EightViewHolder eightViewHolder = (EightViewHolder) holder;
                //加载头像
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + curriculumData.getUserCollegeRoom().getHeadImage(), eightViewHolder.iv_avatar);
                //grade:1:已实名认证  2：已企业认证 0：未认证
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    eightViewHolder.iv_verified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        eightViewHolder.iv_verified.setVisibility(View.GONE);
                    } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        eightViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        eightViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                        eightViewHolder.iv_verified.setVisibility(View.VISIBLE);
                        eightViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                // Thumbnail URL rule shared with the left video row: Constant.videoLittle for http
                // values, and the video domain plus ".jpg" otherwise.
                if (messageListBean.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageListBean.getMessage() + Constant.videoLittle).into(eightViewHolder.iv_message_img);
                } else {
                    Glide.with(context).load(TasksLocalDataSource.getVideoDoman() + messageListBean.getMessage() + ".jpg").into(eightViewHolder.iv_message_img);
                }
                eightViewHolder.iv_message_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onDeleteItemClickListener != null) {
                            onDeleteItemClickListener.onDeleteItemClick(messageListBean, position);
                        }
                        return true;
                    }
                });
                eightViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onVideoClickListener != null) {
                            onVideoClickListener.onVideoClick(messageListBean);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取长度的具体实现方法（长度即要展示的item数）
     *
     * @return 返回数据实体类数据的总长度
     */
    @Override
    public int getItemCount() {
        // Calls size() with no null check, so mData must already be set when the RecyclerView
        // first asks for a count.
        return mData.size();
    }

    /**
     * Polls the shared player and copies its current position in milliseconds into the given voice
     * row's bar. That unit matches the bar's max, which playVoice sets to the clip's duration. Any
     * holder that is not a ThreeViewHolder is cast to SixViewHolder, so only voice holders may be
     * passed.
     */
    class SeekBarThread implements Runnable {
        private ThreeViewHolder threeViewHolder;
        private SixViewHolder sixViewHolder;
        private RecyclerView.ViewHolder holder;

        public SeekBarThread(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // The loop stops as soon as a drag begins and sets isChanging, or when the player
            // stops playing. A new thread is started after each drag ends, and the previous one is
            // never resumed.
            while (!isChanging && mMediaPlayer.isPlaying()) {
                LogUtils.i("time------" + mMediaPlayer.getCurrentPosition());
                // The cast is repeated on every pass, and the result is stored in a field that
                // only this loop reads.
                if (holder instanceof ThreeViewHolder) {
                    threeViewHolder = (ThreeViewHolder) holder;
                    threeViewHolder.sb_message.setProgress(mMediaPlayer.getCurrentPosition());
                } else {
                    sixViewHolder = (SixViewHolder) holder;
                    sixViewHolder.sb_message.setProgress(mMediaPlayer.getCurrentPosition());
                }
                try {
                    // A 100 ms sleep gives about ten bar updates per second. An interrupt is only
                    // printed, and the loop then checks its condition again.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 文字（左）
    private class OneViewHolder extends RecyclerView.ViewHolder {

        /**
         * Left text row. The reward icon is looked up only so it can be hidden, and this layout
         * has no verification badge.
         */
        private ImageView iv_avatar, iv_reward;
        private TextView tv_message_text;

        public OneViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_message_text = (TextView) view.findViewById(R.id.tv_message_text);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            // Every holder hides the reward icon once at creation. Nothing in this adapter shows
            // it again.
            iv_reward.setVisibility(View.GONE);
        }
    }

    // 图片（左）
    private class TwoViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_avatar, iv_reward;
        private ImageView iv_message_img;

        public TwoViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_img = (ImageView) view.findViewById(R.id.iv_message_img);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_reward.setVisibility(View.GONE);
        }
    }

    // 语音（左）
    private class ThreeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Left voice row. line_message_switch takes the play taps, and line_message_seek takes the
         * long-press for delete. iv_message_switch shows the closed, open or loading icon.
         */
        private ImageView iv_avatar, iv_reward;
        private TextView tv_message_seconds;
        private ImageView iv_message_switch;
        private SeekBar sb_message;
        private LinearLayout line_message_switch, line_message_seek;

        public ThreeViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_switch = (ImageView) view.findViewById(R.id.iv_message_switch);
            sb_message = (SeekBar) view.findViewById(R.id.sb_message);
            tv_message_seconds = (TextView) view.findViewById(R.id.tv_message_seconds);
            line_message_switch = (LinearLayout) view.findViewById(R.id.line_message_switch);
            line_message_seek = (LinearLayout) view.findViewById(R.id.line_message_seek);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            // Decodes the three voice icons again for each voice holder created, and overwrites
            // the shared fields. Every voice row therefore draws the bitmaps from the most recent
            // decode.
            close = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_close);
            open = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_open);
            loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_loading);
            iv_reward.setVisibility(View.GONE);
        }
    }

    // 文字（右）
    private class FourViewHolder extends RecyclerView.ViewHolder {

        /**
         * Right text row. It adds iv_verified, which bind sets from curriculumData's grade.
         */
        private ImageView iv_avatar, iv_reward, iv_verified;
        private TextView tv_message_text;

        public FourViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_message_text = (TextView) view.findViewById(R.id.tv_message_text);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    // 图片（右）
    private class FiveViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_avatar, iv_reward, iv_verified;
        private ImageView iv_message_img;

        public FiveViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_img = (ImageView) view.findViewById(R.id.iv_message_img);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    // 语音（右）
    private class SixViewHolder extends RecyclerView.ViewHolder {

        /**
         * Right voice row with the same views as the left voice row, plus the verification badge.
         */
        private ImageView iv_avatar, iv_reward, iv_verified;
        private TextView tv_message_seconds;
        private ImageView iv_message_switch;
        private SeekBar sb_message;
        private LinearLayout line_message_switch, line_message_seek;

        public SixViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_switch = (ImageView) view.findViewById(R.id.iv_message_switch);
            sb_message = (SeekBar) view.findViewById(R.id.sb_message);
            tv_message_seconds = (TextView) view.findViewById(R.id.tv_message_seconds);
            line_message_switch = (LinearLayout) view.findViewById(R.id.line_message_switch);
            line_message_seek = (LinearLayout) view.findViewById(R.id.line_message_seek);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            // The same shared icon decode as in ThreeViewHolder, so whichever kind of voice holder
            // is created first fills close, open and loading.
            close = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_close);
            open = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_open);
            loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_loading);
            iv_reward.setVisibility(View.GONE);
        }
    }

    // 视频（左）
    private class SevenViewHolder extends RecyclerView.ViewHolder {

        /**
         * Left video row. It looks up a badge that bind always hides.
         */
        private ImageView iv_avatar, iv_reward, iv_verified;
        private ImageView iv_message_img;

        public SevenViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_img = (ImageView) view.findViewById(R.id.iv_message_img);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    // 视频（右）
    private class EightViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_avatar, iv_reward, iv_verified;
        private ImageView iv_message_img;

        public EightViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_message_img = (ImageView) view.findViewById(R.id.iv_message_img);
            iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    /**
     * Called on each voice tap before the play or stop choice. The adapter position becomes the
     * key that stopVoiceImageView later looks up through mLastPlayPosition.
     */
    public void addVoiceView(int adapterPosition, ImageView imageView, SeekBar seekBar) {
        mImageVoice.put(adapterPosition, imageView);
        mSeekVoice.put(adapterPosition, seekBar);
    }

    /**
     * Resets the row that last played without needing its holder, using the views registered for
     * mLastPlayPosition. When nothing is registered there, for example at -1, both lookups return
     * null and nothing changes.
     */
    public void stopVoiceImageView() {
        ImageView imageView = mImageVoice.get(mLastPlayPosition);
        SeekBar seekBar = mSeekVoice.get(mLastPlayPosition);
        try {
            if (imageView != null) {
                imageView.setImageBitmap(close);//设置语音图标
            }
            if (seekBar != null) {
                // INVISIBLE keeps the bar's space, so the row keeps its height and width when
                // playback ends.
                seekBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player, then zeroes and resets the given holder's bar and icon, and also resets
     * the previously playing row through stopVoiceImageView. mLastPlayPosition is left unchanged.
     * The player is not released, so playVoice can reset and reuse it.
     */
    public void stopVoice(SelectMessageBean.MessageListBean messageListBean, RecyclerView.ViewHolder holder) {
        try {
            if (mMediaPlayer != null) {
                // stop() throws IllegalStateException in states where stopping is not allowed. The
                // catch below logs it and skips the rest of the reset.
                mMediaPlayer.stop();
                if (holder instanceof ThreeViewHolder) {
                    ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
                    threeViewHolder.sb_message.setProgress(0);
                    // This runs before voiceSeekBarStop and before any following playVoice, so it
                    // still finds the earlier row under the old mLastPlayPosition.
                    stopVoiceImageView();
                    voiceSeekBarStop(threeViewHolder, messageListBean);
                } else {
                    SixViewHolder sixViewHolder = (SixViewHolder) holder;
                    sixViewHolder.sb_message.setProgress(0);
                    stopVoiceImageView();
                    voiceSeekBarStop(sixViewHolder, messageListBean);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the file at path for a voice row: it marks the row as current, shows its open icon and
     * bar, loads the file into the shared player, and wires completion and drag handling to this
     * holder. The player must be non-null. Every click branch creates it first when needed.
     */
    public void playVoice(int position, String path, final SelectMessageBean.MessageListBean messageListBean, RecyclerView.ViewHolder holder) {
        if (holder instanceof ThreeViewHolder) {
            final ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
            // Set before preparing, so a tap on this row during playback is treated as the same
            // row. The IOException path sets it back to -1.
            setLastPlayPosition(position);
            voiceSeekBarShow(holder, messageListBean);
            try {
                // reset returns the player to its idle state from any earlier clip or stop, which
                // setDataSource needs before it accepts a new file.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare blocks the calling thread until the file is ready. The bar's max is the
                // duration in ms, so getCurrentPosition and seekTo share its units. An IOException
                // is logged, the row goes back to its idle look and mLastPlayPosition to -1.
                mMediaPlayer.prepare();
                threeViewHolder.sb_message.setMax(mMediaPlayer.getDuration());
                // Starts the player and a fresh polling thread once the player reports that it is
                // prepared. The thread then moves this row's bar until playback ends or a drag
                // begins.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        voiceThread = new Thread(new SeekBarThread(threeViewHolder));
                        voiceThread.start();
                    }
                });
                // On completion the player is reset and this row gets its closed icon and hidden
                // bar back. mLastPlayPosition stays on this row.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        voiceSeekBarStop(threeViewHolder, messageListBean);
                    }
                });
                // SeekBar拖拽监听
                threeViewHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        LogUtils.i("time---" + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Setting the flag ends the polling loop, so the thread stops writing
                        // progress while the user drags.
                        isChanging = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        // Progress is in milliseconds, because the bar's max is the clip duration.
                        // For example, releasing at 4500 of 9000 seeks to the midpoint.
                        mMediaPlayer.seekTo(progress);
                        isChanging = false;
                        // The old polling thread has already exited, so a new one resumes the
                        // updates from the new position.
                        voiceThread = new Thread(new SeekBarThread(threeViewHolder));
                        voiceThread.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // When the file cannot be read, the row's icon and bar go back to idle and no
                // playing row is recorded.
                voiceSeekBarStop(threeViewHolder, messageListBean);
                setLastPlayPosition(-1);
            }
        } else {
            // Right-side copy of the branch above. Any holder that is not a ThreeViewHolder is
            // cast to SixViewHolder, so callers may only pass voice holders.
            final SixViewHolder sixViewHolder = (SixViewHolder) holder;
            setLastPlayPosition(position);
            voiceSeekBarShow(holder, messageListBean);
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepare();
                sixViewHolder.sb_message.setMax(mMediaPlayer.getDuration());
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        voiceThread = new Thread(new SeekBarThread(sixViewHolder));
                        voiceThread.start();
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        voiceSeekBarStop(sixViewHolder, messageListBean);
                    }
                });
                // SeekBar拖拽监听
                sixViewHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        LogUtils.i("time---" + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isChanging = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        // Seeks the shared player to the dragged millisecond offset before polling
                        // restarts for this row.
                        mMediaPlayer.seekTo(progress);
                        isChanging = false;
                        voiceThread = new Thread(new SeekBarThread(sixViewHolder));
                        voiceThread.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                voiceSeekBarStop(sixViewHolder, messageListBean);
                setLastPlayPosition(-1);
            }
        }
    }

    /**
     * Idle look for one voice row: the closed icon and an invisible bar that keeps its space. Used
     * after a stop, on completion and after a load failure.
     */
    public void voiceSeekBarStop(RecyclerView.ViewHolder holder, SelectMessageBean.MessageListBean messageListBean) {
        if (holder instanceof ThreeViewHolder) {
            ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
            threeViewHolder.iv_message_switch.setImageBitmap(close);//设置语音图标
            threeViewHolder.sb_message.setVisibility(View.INVISIBLE);
        } else {
            SixViewHolder sixViewHolder = (SixViewHolder) holder;
            sixViewHolder.iv_message_switch.setImageBitmap(close);//设置语音图标
            sixViewHolder.sb_message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Playing look for one voice row: the open icon and a visible bar. playVoice calls it before
     * loading the file, so the row changes at once.
     */
    public void voiceSeekBarShow(RecyclerView.ViewHolder holder, SelectMessageBean.MessageListBean messageListBean) {
        if (holder instanceof ThreeViewHolder) {
            ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
            threeViewHolder.iv_message_switch.setImageBitmap(open);//设置语音图标
            threeViewHolder.sb_message.setVisibility(View.VISIBLE);
        } else {
            SixViewHolder sixViewHolder = (SixViewHolder) holder;
            sixViewHolder.iv_message_switch.setImageBitmap(open);//设置语音图标
            sixViewHolder.sb_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses the player rather than stopping it, and resets the last row's icon and bar.
     * mLastPlayPosition is kept. A later tap on that row finds the player idle and calls
     * playVoice, which resets the player and loads the file again.
     */
    public void stopAllVoice() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // Only runs when something is playing. An idle or missing player leaves every row
                // as it is.
                mMediaPlayer.pause();
                stopVoiceImageView();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
