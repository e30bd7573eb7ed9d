/*
 * Shows a list of messages as RecyclerView rows in text, image, voice and video layouts, and plays
 * voice messages through one shared MediaPlayer. getItemViewType turns each message's messageType
 * string into a row type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills the row, collecting image entries into imageList and passing image and video taps to the
 * registered listeners. A voice tap asks for storage permission and downloads the clip to external
 * storage if it is not there yet. It then chooses between stopVoice and playVoice by comparing the
 * row's adapter position with the last played position. While the player runs, a SeekBarThread
 * moves the row's bar; stopAllVoice pauses, joins that thread and releases the player. Rows share
 * the player, the last played position, the position-keyed icon and bar maps, the set of running
 * downloads and the three voice bitmaps that voice holders decode.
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
import com.lorvora.data_lib.bean.personal.GetStudioMessageListBean;
import com.lorvora.data_lib.bean.personal.InsertMessageBean;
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

public class LivingRecordingAdapter extends RecyclerView.Adapter {

    //记录播放语音
    private HashMap<Integer, ImageView> mImageVoice = new LinkedHashMap<Integer, ImageView>();
    /**
     * Pairs with mImageVoice. Both are keyed by the adapter position passed to addVoiceView, so
     * stopVoiceImageView can reach the icon and seek bar of the last played row without having its
     * holder. A later registration at the same position replaces the earlier pair.
     */
    private HashMap<Integer, SeekBar> mSeekVoice = new LinkedHashMap<Integer, SeekBar>();

    //最后一条语音
    private int mLastPlayPosition = -1;

    /**
     * Backing list. Every count, type and bind call indexes into it by adapter position. It is
     * null when the list constructor is given null, and getItemCount calls size() on it with no
     * check, so it must be set before the RecyclerView asks for items.
     */
    private List<GetStudioMessageListBean.ListBean> mData;

    /**
     * Single player shared by all voice rows. It is the one given to the constructor, or is
     * created on the first voice tap, and again on the next tap after stopAllVoice releases it.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Row type codes. onCreateViewHolder picks a layout and holder class for each one, and any
     * code other than one to seven gets the right-side video layout.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE = 5; //图片
    private static final int TYPE_SIX = 6;  //语音
    private static final int TYPE_SEVEN = 7;  //视频
    private static final int TYPE_EIGHT = 8;  //视频

    /**
     * Created once from the constructor's context and used for every row inflation.
     */
    private LayoutInflater layoutInflater;
    /**
     * Used for inflation, Glide loads, bitmap decoding, permission requests, the permission dialog
     * and starting the settings screen.
     */
    private Context context;

    /**
     * Voice icons shared by all voice rows: close for idle, open while playing, loading during a
     * download. The ThreeViewHolder and SixViewHolder constructors decode them again each time one
     * of those holders is created, so they hold null until the first voice row is created.
     */
    private Bitmap open;
    private Bitmap close;
    private Bitmap loading;

    /**
     * Set only through setData. Every right-side row reads getUserCollegeRoom().getGrade() from it
     * while binding, so setData must supply a non-null bean before such rows bind.
     */
    private HomeCurriculumDetailBean curriculumData;

    /**
     * Returns the listener that video rows notify on thumbnail taps, or null when none is set.
     */
    public OnVideoClickListener getOnVideoClickListener() {
        return onVideoClickListener;
    }

    /**
     * Bound rows read this field when a tap happens, so a listener set after binding still
     * receives taps on rows that are already shown.
     */
    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    /**
     * When null, video thumbnail taps do nothing.
     */
    private OnVideoClickListener onVideoClickListener;

    /**
     * Receives the tapped message itself, not its position.
     */
    public interface OnVideoClickListener {
        void onVideoClick(GetStudioMessageListBean.ListBean listBean);
    }

    /**
     * Returns the listener that image rows notify on image taps, or null when none is set.
     */
    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    /**
     * Read at tap time, like the video listener, so setting it after binding still takes effect.
     */
    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * When null, image taps do nothing.
     */
    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick(GetStudioMessageListBean.ListBean listBean);
    }

    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(GetStudioMessageListBean.ListBean listBean, int position);
    }

    /**
     * -1 means no clip is recorded as last played. playVoice updates it before preparing the file.
     */
    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }

    /**
     * No range check: any int is stored, and stopVoiceImageView later looks that value up in the
     * position maps.
     */
    public void setLastPlayPosition(int lastPlayPosition) {
        this.mLastPlayPosition = lastPlayPosition;
    }

    /**
     * Keeps the given list as the backing list by reference, so changes made through this adapter
     * also change the caller's list. The player stays null until a voice tap creates one.
     */
    public LivingRecordingAdapter(List<GetStudioMessageListBean.ListBean> list, Context context) {
        mData = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Chains to the list constructor with null, then replaces mData with an empty ArrayList so the
     * add methods and getItemCount work before setData. The given player, which may be null,
     * becomes the shared voice player.
     */
    public LivingRecordingAdapter(Context context, MediaPlayer mMediaPlayer) {
        this(null, context);
        this.mMediaPlayer = mMediaPlayer;
        mData = new ArrayList<>();
    }


    /**
     * Replaces the backing list by reference together with the curriculum bean, then redraws every
     * row. imageList and imageMessageIds are not cleared here, so entries gathered from an earlier
     * list stay.
     */
    public void setData(List<GetStudioMessageListBean.ListBean> data, HomeCurriculumDetailBean curriculumDetailBean) {
        this.mData = data;
        this.curriculumData = curriculumDetailBean;
        this.notifyDataSetChanged();
    }

    /**
     * Appends in place to the current backing list and redraws all rows instead of notifying only
     * the new range.
     */
    public void addAll(List<GetStudioMessageListBean.ListBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the row and animates its removal, then asks the rows from position onward to rebind
     * so their content matches the shifted indexes. The count argument is the new list size, which
     * covers every row after position. A position outside 0 to size-1 makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void delItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size());
    }

    /**
     * Large and small URL pairs for image messages, appended in the order rows are first bound
     * rather than in list order. For example, an image bound after a later addToTop still goes to
     * the end. The field is public, so callers can also read it without getImageList.
     */
    public List<BigImageInfoBean> imageList = new ArrayList<>();

    // Ids of image messages already added to imageList.
    private Set<String> imageMessageIds = new HashSet<>();

    // Ids of voice messages whose download is still running.
    private Set<String> downloadingVoiceIds = new HashSet<>();

    /**
     * Returns the live list, not a copy, so the caller sees entries that later binds add.
     */
    public List<BigImageInfoBean> getImageList() {
        return imageList;
    }

    //向顶部添加数据
    public void addToTop(List<GetStudioMessageListBean.ListBean> list) {
        // Each item is inserted at index 0 in turn, so the batch ends up reversed: adding [a, b,
        // c] to [x] gives [c, b, a, x]. One insertion is notified per item.
        for (int i = 0; i < list.size(); i++) {
            mData.add(0, list.get(i));
            notifyItemInserted(0);
        }
    }

    /**
     * Appends one message and redraws all rows.
     */
    public void addToEnd(GetStudioMessageListBean.ListBean listBean) {
        mData.add(listBean);
        notifyDataSetChanged();
    }

    /**
     * Copies only id, user id, message text, type and time from the inserted message into a new
     * list item. Other fields of the new item keep their defaults.
     */
    public void addToEnd(InsertMessageBean insertMessageBean) {
        GetStudioMessageListBean.ListBean listBean = new GetStudioMessageListBean.ListBean();
        listBean.setId(insertMessageBean.getMessage().getId());
        listBean.setQywkUserId(insertMessageBean.getMessage().getQywkUserId());
        listBean.setMessage(insertMessageBean.getMessage().getMessage());
        listBean.setMessageType(insertMessageBean.getMessage().getMessageType());
        listBean.setMessageTime(insertMessageBean.getMessage().getMessageTime());
        mData.add(listBean);
        notifyDataSetChanged();
    }


    //在这个方法中我们可以根据数据去设置显示条目的布局
    @Override
    public int getItemViewType(int position) {
        // Maps messageType strings to row types: "1" text, "2" image, "3" voice, "4" video, each
        // in its right-side layout. Any other value, including null, gets the left-side text row.
        // equals is called on the literal, so a null type does not throw.
        if ("1".equals(mData.get(position).getMessageType())) {
            LogUtils.i("type----右边--文字");
            return TYPE_FOUR;
        } else if ("2".equals(mData.get(position).getMessageType())) {
            LogUtils.i("type----右边--图片");
            return TYPE_FIVE;
        } else if ("3".equals(mData.get(position).getMessageType())) {
            LogUtils.i("type----右边--语音");
            return TYPE_SIX;
        } else if ("4".equals(mData.get(position).getMessageType())) {
            LogUtils.i("type----右边--视频");
            return TYPE_EIGHT;
        } else {
            LogUtils.i("type----左边--文字");
            return TYPE_ONE;
        }
    }

    //根据条目类型加载新视图
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows keep the XML root's match_parent width; the root's match_parent height is set to
        // wrap_content so a row is not as tall as the whole list.
        if (viewType == TYPE_ONE) {
            // Passing the parent with attachToRoot false gives the XML root RecyclerView layout
            // params, which is why getLayoutParams() is non-null on the next line.
            View inflate = layoutInflater.inflate(R.layout.item_recording_one, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new OneViewHolder(inflate);
        } else if (viewType == TYPE_TWO) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_two, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new TwoViewHolder(inflate);
        } else if (viewType == TYPE_THREE) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_three, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ThreeViewHolder(inflate);
        } else if (viewType == TYPE_FOUR) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_one_right, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new FourViewHolder(inflate);
        } else if (viewType == TYPE_FIVE) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_two_right, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new FiveViewHolder(inflate);
        } else if (viewType == TYPE_SIX) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_three_right, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new SixViewHolder(inflate);
        } else if (viewType == TYPE_SEVEN) {
            View inflate = layoutInflater.inflate(R.layout.item_recording_four, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new SevenViewHolder(inflate);
        } else {
            // Any type not matched above, TYPE_EIGHT included, gets the right-side video layout.
            View inflate = layoutInflater.inflate(R.layout.item_recording_four_right, parent, false);
            inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new EightViewHolder(inflate);
        }
    }

    //绑定数据
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing, and the recycled row keeps whatever it showed
        // before.
        if (mData != null && mData.size() > 0) {
            RequestOptions diskCacheStrategy = new RequestOptions().error(R.drawable.ic_app_head_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Final, so the click and download callbacks below act on this message even if they
            // run after the view has been rebound to another one.
            final GetStudioMessageListBean.ListBean messageList = mData.get(position);

            if (holder instanceof OneViewHolder) {
                OneViewHolder oneViewHolder = (OneViewHolder) holder;
                // The avatar comes from TasksLocalDataSource personal info plus the image domain,
                // not from the message, so every row of every type shows the same avatar whoever
                // sent it.
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), oneViewHolder.iv_avatar);
                oneViewHolder.tv_message_text.setText(messageList.getMessage());
            } else if (holder instanceof TwoViewHolder) {
                TwoViewHolder twoViewHolder = (TwoViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), twoViewHolder.iv_avatar);

                // A message starting with "http" is a full URL; any other value is a path that
                // gets the image domain in front. Constant.picLittle is appended for the
                // thumbnail. Example: "a/b.jpg" loads imageDomain + "a/b.jpg" + picLittle.
                if (messageList.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageList.getMessage() + Constant.picLittle).into(twoViewHolder.iv_message_img);
                } else {
                    Glide.with(context)
                            .load(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + Constant.picLittle).into(twoViewHolder.iv_message_img);
                }
                // The viewer entry uses the same rule: the big URL has no suffix and the small URL
                // has picLittle appended. It is built on every bind but stored only once per
                // message id.
                BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                if (messageList.getMessage().startsWith("http")) {
                    bigImageInfoBean.setBigImageUrl(messageList.getMessage());
                    bigImageInfoBean.setSmallImageUrl(messageList.getMessage() + Constant.picLittle);
                } else {
                    bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage());
                    bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + Constant.picLittle);
                }

                // One entry is added the first time each image message is bound, in bind order.
                if (imageMessageIds.add(String.valueOf(messageList.getId()))) {
                    imageList.add(bigImageInfoBean);
                }
                // Set on every bind, replacing the handler left from the message this view showed
                // before it was recycled.
                twoViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(messageList);
                        }
                    }
                });
            } else if (holder instanceof ThreeViewHolder) {
                final ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), threeViewHolder.iv_avatar);
                // Shows the stored duration with an "s" suffix before any clamping, so a 75 second
                // clip reads "75s" while its bar is sized as if it were 60.
                threeViewHolder.tv_message_seconds.setText(messageList.getMessageTime() + "s");

                // messageTime is parsed as a whole number. A non-numeric value makes Long.valueOf
                // throw NumberFormatException during bind. Durations above 60 are treated as 60,
                // which caps the bar width.
                long longSeconds = Long.valueOf(messageList.getMessageTime());
                if (longSeconds > 60) {
                    longSeconds = 60;
                }

                // 按语音时长计算进度条宽度
                double value = (-0.04) * longSeconds * longSeconds + 4.526 * longSeconds + 75.214;
                // Worked values in dp: 0 s gives 75.214 and truncates to 75; 10 s gives -4 + 45.26
                // + 75.214 = 116.474, which is 116; 60 s gives -144 + 271.56 + 75.214 = 202.774,
                // which is 202. The curve peaks between 56 and 57 seconds at about 203, so clips
                // from 56 s up all get 202 or 203 dp.
                int valueNew = (new Double(value)).intValue();
                // intValue truncates toward zero. The dp value is then scaled by screen density
                // and truncated again. Example: 116 dp is 232 px at density 2.0 and 319 px at
                // 2.75.
                int widthScaled = (int) (valueNew * context.getResources().getDisplayMetrics().density);

                // New LinearLayout params carry no margins or weight, so they replace whatever the
                // XML gave the bar. The height stays wrap_content.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthScaled, ViewGroup.LayoutParams.WRAP_CONTENT);
                threeViewHolder.sb_message.setLayoutParams(layoutParams);

                // Tapping anywhere on the switch container starts the permission, download and
                // play flow. The handler is replaced on every bind.
                threeViewHolder.line_message_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both storage permissions are requested because the clip is written to
                        // and read from the external storage directory.
                        List<String> permissionList = new ArrayList<String>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        PermissionUtil.permission(context, permissionList, new PermissionUtil.OnPermissionListener() {
                            @Override
                            public void onSuccess() {

                                // A second tap while this clip's download is still running is
                                // ignored, so the adapter does not start two downloads for the
                                // same id.
                                if (downloadingVoiceIds.contains(String.valueOf(messageList.getId()))) {
                                    return;
                                }
                                // The icon is made unfocusable while the flow runs. It is made
                                // focusable again after a download result, or at once when the
                                // file already exists.
                                threeViewHolder.iv_message_switch.setFocusable(false);

                                // The cache path depends only on the message id, so a clip
                                // downloaded once is played from disk on later taps, even after
                                // the list is reloaded. Example: id 42 maps to a file named 42.mp3
                                // in the Voice folder under external storage.
                                String filePath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/" + messageList.getId() + ".mp3";

                                File file = new File(filePath);
                                if (!file.exists()) {
                                    // The id is marked before the download starts. Both download
                                    // callbacks remove it again, and the success callback does so
                                    // before any playback call.
                                    downloadingVoiceIds.add(String.valueOf(messageList.getId()));
                                    // The message text is used as the download URL. The target
                                    // folder and file name match filePath, so the existence check
                                    // finds the file next time.
                                    DownloadUtil.getInstance().download(messageList.getMessage(),
                                            Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice", messageList.getId() + ".mp3", new DownloadUtil.OnDownloadListener() {
                                                @Override
                                                public void onDownloadSuccess(String saveFilePath) {
                                                    // 下载完成进行相关逻辑操作
                                                    LogUtils.i("progress---ok" + saveFilePath);
                                                    // The holder's adapter position is read now, when
                                                    // the download finishes. Rows inserted or removed
                                                    // since the tap are therefore reflected in the
                                                    // position that is registered and compared.
                                                    downloadingVoiceIds.remove(String.valueOf(messageList.getId()));
                                                    threeViewHolder.iv_message_switch.setFocusable(true);
                                                    // Registers this row's icon and bar under its
                                                    // position before any stop, so a later
                                                    // stopVoiceImageView can find them.
                                                    addVoiceView(holder.getAdapterPosition(), threeViewHolder.iv_message_switch, threeViewHolder.sb_message);

                                                    // Same row as the last playback: if the player is
                                                    // playing, it is stopped, which works as a toggle.
                                                    // Otherwise the clip starts from the beginning,
                                                    // because playVoice resets and prepares it again.
                                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                                        if (mMediaPlayer != null) {
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                                stopVoice(messageList, threeViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, threeViewHolder);
                                                            }
                                                        } else {
                                                            // The player is created here when none was given or
                                                            // stopAllVoice released it; stopVoice and stopAllVoice
                                                            // check for that. A freshly created MediaPlayer is
                                                            // in the Idle state.
                                                            mMediaPlayer = new MediaPlayer();
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                                stopVoice(messageList, threeViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, threeViewHolder);
                                                            }
                                                        }
                                                    } else {
                                                        // A different row: whatever is playing is stopped
                                                        // first, then this clip plays. stopVoice resets the
                                                        // previous row through the position maps and this
                                                        // row through its holder.
                                                        if (mMediaPlayer != null) {
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                                stopVoice(messageList, threeViewHolder);
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, threeViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, threeViewHolder);
                                                            }

                                                        } else {
                                                            mMediaPlayer = new MediaPlayer();
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---7点击的item和上一次不相同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                                stopVoice(messageList, threeViewHolder);
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, threeViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---8点击的item和上一次不相同，mediaplay不存在，没有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, threeViewHolder);
                                                            }

                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onDownloading(int progress) {
                                                    // 下载中更新进度条
                                                    LogUtils.i("progress---" + progress);
                                                    // Only the icon changes while downloading. The
                                                    // progress value is written to the log.
                                                    threeViewHolder.iv_message_switch.setImageBitmap(loading);
                                                }

                                                @Override
                                                public void onDownloadFailed() {
                                                    // 下载异常进行相关提示操作
                                                    downloadingVoiceIds.remove(String.valueOf(messageList.getId()));
                                                    // On failure the id is freed so the next tap
                                                    // retries, and the bar is set to GONE.
                                                    // voiceSeekBarStop uses INVISIBLE instead, which
                                                    // keeps the bar's space.
                                                    threeViewHolder.iv_message_switch.setFocusable(true);
                                                    threeViewHolder.iv_message_switch.setImageBitmap(close);
                                                    threeViewHolder.sb_message.setVisibility(View.GONE);
                                                }
                                            });
                                } else {
                                    // The file is already on disk, so the play logic runs at once
                                    // with filePath, taking the same branches as after a download.
                                    threeViewHolder.iv_message_switch.setFocusable(true);
                                    addVoiceView(holder.getAdapterPosition(), threeViewHolder.iv_message_switch, threeViewHolder.sb_message);

                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                stopVoice(messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeViewHolder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                stopVoice(messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeViewHolder);
                                            }
                                        }
                                    } else {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, threeViewHolder);
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeViewHolder);
                                            }

                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---7点击的item和上一次不相同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, threeViewHolder);
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---8点击的item和上一次不相同，mediaplay不存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, threeViewHolder);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                // Shown when permission is refused. The dialog cannot be dismissed
                                // with back or an outside tap, so the user must pick one of its
                                // two buttons.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setTitle(R.string.help);
                                dialog.setMessage(R.string.string_help_text);
                                // Refusing only shows a centered toast. The dialog closes and
                                // nothing else changes.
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
                                        // Opens this app's details page in system settings, where
                                        // storage permission can be granted by hand. The uri has
                                        // the form package:<package name>.
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        context.startActivity(intent);
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });
                    }
                });
            }
            //右边
            else if (holder instanceof FourViewHolder) {
                FourViewHolder fourViewHolder = (FourViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), fourViewHolder.iv_avatar);

                // The room grade sets the badge: empty or "0" hides it, "1" shows the personal
                // certification icon and "2" the company one. Any other value leaves the recycled
                // view's visibility and background as they were.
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

                fourViewHolder.tv_message_text.setText(messageList.getMessage());
            } else if (holder instanceof FiveViewHolder) {
                FiveViewHolder fiveViewHolder = (FiveViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), fiveViewHolder.iv_avatar);

                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    fiveViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    fiveViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    fiveViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    fiveViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    fiveViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    fiveViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }

                // Same URL rule as the left image row: full URLs as they are, paths with the image
                // domain prefixed.
                if (messageList.getMessage().startsWith("http")) {
                    Glide.with(context).load(messageList.getMessage() + Constant.picLittle).into(fiveViewHolder.iv_message_img);
                } else {
                    Glide.with(context)
                            .load(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + Constant.picLittle).into(fiveViewHolder.iv_message_img);
                }
                BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                if (messageList.getMessage().startsWith("http")) {
                    bigImageInfoBean.setBigImageUrl(messageList.getMessage());
                    bigImageInfoBean.setSmallImageUrl(messageList.getMessage() + Constant.picLittle);
                } else {
                    bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage());
                    bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + messageList.getMessage() + Constant.picLittle);
                }

                // Shares imageMessageIds with the left image rows, so an id is stored once
                // whichever side binds it.
                if (imageMessageIds.add(String.valueOf(messageList.getId()))) {
                    imageList.add(bigImageInfoBean);
                }
                fiveViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(messageList);
                        }
                    }
                });
            } else if (holder instanceof SixViewHolder) {
                final SixViewHolder sixViewHolder = (SixViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), sixViewHolder.iv_avatar);
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    sixViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    sixViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    sixViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    sixViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    sixViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    sixViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }
                sixViewHolder.tv_message_seconds.setText(messageList.getMessageTime() + "s");

                // Same clamp to 60 seconds and same width curve as the left voice row.
                long longSeconds = Long.valueOf(messageList.getMessageTime());
                if (longSeconds > 60) {
                    longSeconds = 60;
                }

                // 按语音时长计算进度条宽度
                double value = (-0.04) * longSeconds * longSeconds + 4.526 * longSeconds + 75.214;
                int valueNew = (new Double(value)).intValue();
                int widthScaled = (int) (valueNew * context.getResources().getDisplayMetrics().density);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthScaled, ViewGroup.LayoutParams.WRAP_CONTENT);
                sixViewHolder.sb_message.setLayoutParams(layoutParams);

                // Same flow as the left voice row. This holder is passed to stopVoice and
                // playVoice, which pick their SixViewHolder branch by instanceof.
                sixViewHolder.line_message_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> permissionList = new ArrayList<String>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        PermissionUtil.permission(context, permissionList, new PermissionUtil.OnPermissionListener() {
                            @Override
                            public void onSuccess() {

                                if (downloadingVoiceIds.contains(String.valueOf(messageList.getId()))) {
                                    return;
                                }
                                sixViewHolder.iv_message_switch.setFocusable(false);
                                String filePath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/" + messageList.getId() + ".mp3";

                                File file = new File(filePath);
                                if (!file.exists()) {
                                    downloadingVoiceIds.add(String.valueOf(messageList.getId()));
                                    DownloadUtil.getInstance().download(messageList.getMessage(),
                                            Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice", messageList.getId() + ".mp3", new DownloadUtil.OnDownloadListener() {
                                                @Override
                                                public void onDownloadSuccess(String saveFilePath) {
                                                    // 下载完成进行相关逻辑操作
                                                    LogUtils.i("progress---ok" + saveFilePath + "----" + messageList.getMessage());
                                                    downloadingVoiceIds.remove(String.valueOf(messageList.getId()));
                                                    sixViewHolder.iv_message_switch.setFocusable(true);
                                                    // As on the left side, the adapter position is read
                                                    // when the download completes, not when the tap
                                                    // happened.
                                                    addVoiceView(holder.getAdapterPosition(), sixViewHolder.iv_message_switch, sixViewHolder.sb_message);

                                                    // Same decision as the left voice row: the same
                                                    // position toggles between stop and play, and a
                                                    // different position stops any current clip and then
                                                    // plays this one.
                                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                                        if (mMediaPlayer != null) {
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                                stopVoice(messageList, sixViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, sixViewHolder);
                                                            }
                                                        } else {
                                                            mMediaPlayer = new MediaPlayer();
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                                stopVoice(messageList, sixViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, sixViewHolder);
                                                            }
                                                        }
                                                    } else {
                                                        if (mMediaPlayer != null) {
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                                stopVoice(messageList, sixViewHolder);
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, sixViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, sixViewHolder);
                                                            }
                                                        } else {
                                                            mMediaPlayer = new MediaPlayer();
                                                            if (mMediaPlayer.isPlaying()) {
                                                                LogUtils.i("playgogogo---7点击的item和上一次不相同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                                stopVoice(messageList, sixViewHolder);
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, sixViewHolder);
                                                            } else {
                                                                LogUtils.i("playgogogo---8点击的item和上一次不相同，mediaplay不存在，没有语音在播放，开始播放");
                                                                playVoice(holder.getAdapterPosition(), saveFilePath, messageList, sixViewHolder);
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onDownloading(int progress) {
                                                    // 下载中更新进度条
                                                    LogUtils.i("progress---" + progress);
                                                    sixViewHolder.iv_message_switch.setImageBitmap(loading);
                                                }

                                                @Override
                                                public void onDownloadFailed() {
                                                    // 下载异常进行相关提示操作
                                                    Log.i("filed", "fail");
                                                    // Freeing the id lets the next tap retry the
                                                    // download. The bar is hidden with GONE.
                                                    downloadingVoiceIds.remove(String.valueOf(messageList.getId()));
                                                    sixViewHolder.iv_message_switch.setFocusable(true);
                                                    sixViewHolder.iv_message_switch.setImageBitmap(close);
                                                    sixViewHolder.sb_message.setVisibility(View.GONE);
                                                }
                                            });
                                } else {
                                    // The file exists, so the play decision runs at once with the
                                    // local path.
                                    sixViewHolder.iv_message_switch.setFocusable(true);
                                    addVoiceView(holder.getAdapterPosition(), sixViewHolder.iv_message_switch, sixViewHolder.sb_message);

                                    if (getLastPlayPosition() == holder.getAdapterPosition()) {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---1点击的item和上一次相同，mediaplay存在，有语音在播放，停止播放");
                                                stopVoice(messageList, sixViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---2点击的item和上一次相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, sixViewHolder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---3点击的item和上一次相同，mediaplay不存在，有语音在播放，停止播放");
                                                stopVoice(messageList, sixViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---4点击的item和上一次相同，mediaplay不存在，有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, sixViewHolder);
                                            }
                                        }
                                    } else {
                                        if (mMediaPlayer != null) {
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---5点击的item和上一次不相同，mediaplay存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, sixViewHolder);
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, sixViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---6点击的item和上一次不相同，mediaplay存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, sixViewHolder);
                                            }
                                        } else {
                                            mMediaPlayer = new MediaPlayer();
                                            if (mMediaPlayer.isPlaying()) {
                                                LogUtils.i("playgogogo---7点击的item和上一次不相同，mediaplay不存在，有语音在播放，停止播放之前的，播放现在的");
                                                stopVoice(messageList, sixViewHolder);
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, sixViewHolder);
                                            } else {
                                                LogUtils.i("playgogogo---8点击的item和上一次不相同，mediaplay不存在，没有语音在播放，开始播放");
                                                playVoice(holder.getAdapterPosition(), filePath, messageList, sixViewHolder);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError() {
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
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        context.startActivity(intent);
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });
                    }
                });
            } else if (holder instanceof SevenViewHolder) {
                SevenViewHolder sevenViewHolder = (SevenViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), sevenViewHolder.iv_avatar);
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    sevenViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    sevenViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    sevenViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    sevenViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    sevenViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    sevenViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }
                // Video thumbnails append Constant.videoLittle to the message as it is, without
                // the image-domain prefix that image rows add to relative paths.
                Glide.with(context)
                        .load(messageList.getMessage() + Constant.videoLittle).into(sevenViewHolder.iv_message_img);

                // The tap goes to onVideoClickListener with the message; the adapter does not play
                // video itself.
                sevenViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onVideoClickListener != null) {
                            onVideoClickListener.onVideoClick(messageList);
                        }
                    }
                });
            } else if (holder instanceof EightViewHolder) {
                EightViewHolder eightViewHolder = (EightViewHolder) holder;
                QywkGlideUtil.roundImage(context, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage(), eightViewHolder.iv_avatar);
                if (TextUtils.isEmpty(curriculumData.getUserCollegeRoom().getGrade())) {
                    eightViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("0".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    eightViewHolder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    eightViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    eightViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(curriculumData.getUserCollegeRoom().getGrade())) {
                    eightViewHolder.iv_verified.setVisibility(View.VISIBLE);
                    eightViewHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }
                // Same thumbnail rule as the left video row: message plus Constant.videoLittle,
                // with no domain prefix.
                Glide.with(context)
                        .load(messageList.getMessage() + Constant.videoLittle).into(eightViewHolder.iv_message_img);

                // Forwards the tapped message to onVideoClickListener, which is read at tap time.
                eightViewHolder.iv_message_img.setOnClickListener(new View.OnClickListener() {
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

    //返回条目数量
    @Override
    public int getItemCount() {
        // Counts every message, so the row count equals the backing list size, with no header or
        // footer rows.
        return mData.size();
    }

    //左边 文字
    private class OneViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_message_text;
        private ImageView iv_reward;

        /**
         * Each holder looks its views up once and hides the reward icon. Binding does not change
         * that icon afterwards.
         */
        public OneViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_message_text = itemView.findViewById(R.id.tv_message_text);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_reward.setVisibility(View.GONE);
        }
    }

    //左边 图片
    private class TwoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;

        public TwoViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_reward.setVisibility(View.GONE);
        }
    }

    //左边 语音
    private class ThreeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_switch;
        private SeekBar sb_message;
        private TextView tv_message_seconds;
        private LinearLayout line_message_switch;
        private LinearLayout line_message_seek;
        private ImageView iv_reward;

        /**
         * Besides looking up views, this constructor decodes the three voice bitmaps into the
         * adapter's shared fields, so creating any voice holder refreshes them for all rows.
         */
        public ThreeViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_switch = itemView.findViewById(R.id.iv_message_switch);
            sb_message = itemView.findViewById(R.id.sb_message);
            tv_message_seconds = itemView.findViewById(R.id.tv_message_seconds);
            line_message_switch = itemView.findViewById(R.id.line_message_switch);
            line_message_seek = itemView.findViewById(R.id.line_message_seek);
            iv_reward = itemView.findViewById(R.id.iv_reward);

            //默认加载
            close = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_close);
            //点击加载
            open = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_open);
            //加载中
            loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_loading);

            iv_reward.setVisibility(View.GONE);
        }
    }

    //右边 文字
    private class FourViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_message_text;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public FourViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_message_text = itemView.findViewById(R.id.tv_message_text);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    //右边 图片
    private class FiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public FiveViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    //右边 语音
    private class SixViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_switch;
        private SeekBar sb_message;
        private TextView tv_message_seconds;
        private LinearLayout line_message_switch;
        private LinearLayout line_message_seek;
        private ImageView iv_reward;
        private ImageView iv_verified;

        /**
         * Like the left voice holder, it decodes the shared voice bitmaps each time one is
         * created, and it also finds the verification badge.
         */
        public SixViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_switch = itemView.findViewById(R.id.iv_message_switch);
            sb_message = itemView.findViewById(R.id.sb_message);
            tv_message_seconds = itemView.findViewById(R.id.tv_message_seconds);
            line_message_switch = itemView.findViewById(R.id.line_message_switch);
            line_message_seek = itemView.findViewById(R.id.line_message_seek);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);

            //默认加载
            close = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_close);
            //点击加载
            open = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_open);
            //加载中
            loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voice_loading);

            iv_reward.setVisibility(View.GONE);
        }
    }

    //左边 视频
    private class SevenViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public SevenViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    //右边 视频
    private class EightViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_message_img;
        private ImageView iv_reward;
        private ImageView iv_verified;

        public EightViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_message_img = itemView.findViewById(R.id.iv_message_img);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_reward.setVisibility(View.GONE);
        }
    }

    //停止播放语音
    public void stopVoice(GetStudioMessageListBean.ListBean message, RecyclerView.ViewHolder holder) {
        // Acts only on an existing player. stop() can throw IllegalStateException, which is caught
        // and logged; the bar and icon updates after it are then skipped.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                // holder must be a ThreeViewHolder or a SixViewHolder; anything else is cast to
                // SixViewHolder and throws ClassCastException. Progress is zeroed on the given
                // row, the last played row is reset through the maps, and then the given row gets
                // its idle look.
                if (holder instanceof ThreeViewHolder) {
                    ((ThreeViewHolder) holder).sb_message.setProgress(0);
                    stopVoiceImageView();
                    voiceSeekBarStop(holder, message);
                } else {
                    ((SixViewHolder) holder).sb_message.setProgress(0);
                    stopVoiceImageView();
                    voiceSeekBarStop(holder, message);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Set while the user drags a voice seek bar. SeekBarThread checks it on each pass and exits,
     * so the drag is not overwritten. It is written on the main thread and read on the progress
     * thread.
     */
    private boolean isChanging = false;

    /**
     * The most recently started progress thread, which stopAllVoice interrupts and joins. Each
     * start replaces this reference without stopping the previous thread; that thread ends when
     * its own loop condition fails.
     */
    private Thread voiceThread;

    /**
     * 播放语音
     */
    public void playVoice(int position, String saveFilePath, final GetStudioMessageListBean.ListBean message, RecyclerView.ViewHolder holder) {
        LogUtils.i("progress---ok----play" + saveFilePath);

        // Both branches do the same work on different holder types. mMediaPlayer must be non-null
        // here, which the click handlers ensure by creating a player when the field is null before
        // calling.
        if (holder instanceof ThreeViewHolder) {
            final ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
            // Recorded before preparing, and cleared again if preparing fails.
            setLastPlayPosition(position);
            voiceSeekBarShow(holder, message);
            try {
                // reset returns a reused player to the idle state whatever it was doing, which
                // setDataSource needs before it can be called again.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(saveFilePath);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() blocks until the file is ready. A missing or unreadable file throws
                // IOException, which is caught below, and the row is set back to its idle look.
                mMediaPlayer.prepare();
                // getDuration is in milliseconds, so the bar's range and the progress
                // SeekBarThread sets from getCurrentPosition use the same unit. Example: a 12.5 s
                // clip gives a max of 12500.
                threeViewHolder.sb_message.setMax(mMediaPlayer.getDuration());
                // Starting playback and the progress thread are left to this prepared callback.
                // The listener is registered after prepare() has already returned.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // A new thread is made for each start. It is given this holder so it
                        // updates the bar of the row being played.
                        voiceThread = new Thread(new SeekBarThread(threeViewHolder));
                        voiceThread.start();
                    }
                });
                // On completion the player is reset to idle, so isPlaying turns false, the
                // progress loop ends, and the row gets its idle look. mLastPlayPosition is kept,
                // so the next tap on the same row takes the not-playing branch and plays again.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        voiceSeekBarStop(threeViewHolder, message);
                    }
                });
                // Replaces any earlier listener on this bar. Touching the bar stops the progress
                // thread through isChanging. Releasing it seeks to the dragged position and starts
                // a new progress thread.
                threeViewHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                        // The bar value is used directly as the seek target because the bar's max
                        // is the clip duration in milliseconds.
                        mMediaPlayer.seekTo(seekBar.getProgress());
                        isChanging = false;
                        voiceThread = new Thread(new SeekBarThread(threeViewHolder));
                        voiceThread.start();
                    }
                });
            } catch (IOException e) {
                // Only IOException from setDataSource or prepare is caught here. The row gets its
                // idle look and the last played position is cleared to -1, so the next tap counts
                // as a different row.
                e.printStackTrace();
                voiceSeekBarStop(threeViewHolder, message);
                setLastPlayPosition(-1);
            }
        } else {

            // Any holder that is not a ThreeViewHolder is cast to SixViewHolder here.
            final SixViewHolder sixViewHolder = (SixViewHolder) holder;
            setLastPlayPosition(position);
            voiceSeekBarShow(holder, message);
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(saveFilePath);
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
                        voiceSeekBarStop(sixViewHolder, message);
                    }
                });
                sixViewHolder.sb_message.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                        voiceThread = new Thread(new SeekBarThread(sixViewHolder));
                        voiceThread.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                voiceSeekBarStop(sixViewHolder, message);
                setLastPlayPosition(-1);
            }
        }
    }

    /**
     * Progress updater that runs on its own thread. Every 100 ms it copies the player position, in
     * milliseconds, to the given voice row's bar, and it stops once the player is not playing or
     * the user starts dragging. It reads the adapter's mMediaPlayer field on each pass instead of
     * keeping its own reference.
     */
    class SeekBarThread implements Runnable {
        private SixViewHolder sixViewHolder;
        private ThreeViewHolder threeViewHolder;
        private RecyclerView.ViewHolder holder;

        public SeekBarThread(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Both conditions are checked before each update, so pausing, stopping, a completion
            // reset or a drag ends the loop within about one sleep period.
            while (!isChanging && mMediaPlayer.isPlaying()) {
                LogUtils.i("time------" + mMediaPlayer.getCurrentPosition());
                if (holder instanceof ThreeViewHolder) {
                    threeViewHolder = (ThreeViewHolder) holder;
                    threeViewHolder.sb_message.setProgress(mMediaPlayer.getCurrentPosition());
                } else {
                    sixViewHolder = (SixViewHolder) holder;
                    sixViewHolder.sb_message.setProgress(mMediaPlayer.getCurrentPosition());
                }
                try {
                    // An interrupt only cuts this sleep short. It is caught and the loop goes on
                    // to recheck its conditions, so an interrupt alone does not end the thread
                    // while the player keeps playing.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止播放语音
     **/
    public void voiceSeekBarStop(RecyclerView.ViewHolder holder, GetStudioMessageListBean.ListBean message) {
        // Idle look for a voice row: the close icon, and a bar that is INVISIBLE so it keeps its
        // space and the row does not change width.
        if (holder instanceof ThreeViewHolder) {
            ((ThreeViewHolder) holder).iv_message_switch.setImageBitmap(close);
            ((ThreeViewHolder) holder).sb_message.setVisibility(View.INVISIBLE);
        } else {
            ((SixViewHolder) holder).iv_message_switch.setImageBitmap(close);
            ((SixViewHolder) holder).sb_message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 展示语音
     */
    public void voiceSeekBarShow(RecyclerView.ViewHolder holder, GetStudioMessageListBean.ListBean message) {
        // Playing look: the open icon and a visible bar. playVoice calls this before preparing, so
        // the row already looks active while the file is being prepared.
        if (holder instanceof ThreeViewHolder) {
            ((ThreeViewHolder) holder).iv_message_switch.setImageBitmap(open);
            ((ThreeViewHolder) holder).sb_message.setVisibility(View.VISIBLE);
        } else {
            ((SixViewHolder) holder).iv_message_switch.setImageBitmap(open);
            ((SixViewHolder) holder).sb_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加语音播放View
     */
    public void addVoiceView(int position, ImageView imageView, SeekBar seekBar) {
        // Called before each play decision with the tapped row's current adapter position and
        // views.
        mImageVoice.put(position, imageView);
        mSeekVoice.put(position, seekBar);
    }

    /**
     * 停止语音View
     */
    public void stopVoiceImageView() {
        // Looks up the pair registered for the last played position. If that position has no
        // entry, both values are null and nothing changes.
        ImageView iv = mImageVoice.get(mLastPlayPosition);
        SeekBar sb = mSeekVoice.get(mLastPlayPosition);
        // Any exception from the view calls is caught and logged, so it does not reach the
        // stopping caller.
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
     * 停止所有语音
     */
    public void stopAllVoice() {
        // Pauses, waits for the progress thread to end, then releases the player. The next tap
        // creates a new player and prepares the file again, so the clip restarts from the
        // beginning. Only the last played row's icon and bar are reset.
        try {
            // Pausing first makes isPlaying false, which ends SeekBarThread's loop. The join below
            // relies on this, because an interrupt alone does not stop that loop.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                stopVoiceImageView();
            }
            if (mMediaPlayer != null) {
                // Joining waits for the progress thread to exit before release, so it does not
                // call isPlaying or getCurrentPosition on a released player. join blocks the
                // calling thread until then, and its InterruptedException is caught below.
                if (voiceThread != null) {
                    voiceThread.interrupt();
                    voiceThread.join();
                }
                // After release the field is set to null. That makes stopVoice do nothing and
                // makes the next voice tap create a fresh player.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
