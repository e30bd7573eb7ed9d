/*
 * Drives a single-lesson audio player screen built on the shared AudioPlayer singleton and the
 * PlayService it runs in. start() registers on the event bus, checks the overlay permission, binds
 * views and, on first use, shows a guide over the class button. initView either reattaches to the
 * lesson already playing (same id as Constant.lessionid) or stops or starts the service, records
 * the new id and then loads the lesson detail. The detail handlers fill the UI and call
 * requestList or requestList2 to build the playlist and start or resync playback, while
 * AudioPlayer callbacks keep the play button and seek bar current. State is shared with other
 * screens through the static Constant fields, TasksLocalDataSource and event-bus tags such as
 * home_clear_voice, fav_refresh and home_change_voice.
 */
package com.lorvora.module_home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.utils.ContextUtil;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumListBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.bean.Music;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.BlurTransformation;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.YYBigRoundRectImageView;
import com.lorvora.lib.widget.guideview.Guide;
import com.lorvora.lib.widget.guideview.GuideBuilder;
import com.lorvora.lib.widget.guideview.GuideComponent;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeRecordingActivity;
import com.lorvora.module_home.service.AudioPlayer;
import com.lorvora.module_home.service.OnPlayerEventListener;
import com.lorvora.module_home.service.PlayService;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Limited to API 23 and up because isPressmiss calls Settings.canDrawOverlays, which exists only
 * from that level. Implements the seek bar listener so the user can drag to a position, and
 * OnPlayerEventListener so the player can push start, pause, change and progress events back into
 * the views.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class LongVoiceFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, OnPlayerEventListener {
    private ImageView iv_fav;
    private LinearLayout ll_fav;
    private ImageView ivClass;
    private YYBigRoundRectImageView ivPic;
    private ImageView iv_vip;
    private TextView tv_second_title;
    private TextView tvTitle;
    private SeekBar sbMessage;
    private TextView tvPlaytime;
    private TextView tvAllTime;
    private ImageView ivLeftVoice;
    private RelativeLayout rlPlayVoice;
    private ImageView ivPlay;
    private ImageView ivRightVoice;
    ImageView ivSpeed;
    private LinearLayout ll_speed;
    private LinearLayout ll_list;
    private LinearLayout ll_class;
    /**
     * Detail of the lesson currently shown. It stays null until the first detail response arrives,
     * so every click handler that reads it checks for null first and shows a toast instead.
     */
    private HomeCurriculumDetailBean curriculumData;
    private HomeOneDetailBean oneDetailData;
    /**
     * The host activity, cast in onAttach. Each detail response is pushed to it through
     * SendMessageValue.
     */
    CallBackValue callBackValue;
    /**
     * Audio address from the latest detail response. requestList and requestList2 only start or
     * resync playback when it is non-empty; otherwise they show a toast.
     */
    String audioUrl;
    /**
     * Kept so the one-time guide overlay built in showGuideView stays referenced after it is
     * shown.
     */
    private Guide guide;
    /**
     * One-shot flag that tells the next onPrepared to resume at Constant.learnRate percent.
     * requestList sets it and onPrepared always clears it, so the resume happens at most once per
     * playlist load.
     */
    private boolean isRate = false;

    /**
     * Contract the host activity must implement. onAttach casts the activity to it without a
     * check, so a host that does not implement it fails with ClassCastException on attach.
     */
    public interface CallBackValue {
        void SendMessageValue(HomeCurriculumDetailBean curriculumData);
    }

    /**
     * Storage permissions the detail handlers test before playing. When any is missing they post
     * home_clear_voice instead of starting audio. start() appends both entries on every call, so a
     * second call leaves duplicates in the list.
     */
    List<String> permissions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_long_voice;
    }

    /**
     * Registers on the bus before any request is sent, so events posted while loading are
     * received. initView must run before isShowGuide because the guide targets ll_class, which
     * initView assigns.
     */
    @Override
    public void start() {
        EventBus.getDefault().register(this);
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        isPressmiss();
        initView(mView);
        isShowGuide();
    }

    /**
     * Uses the older Activity overload and casts the host to CallBackValue right away, so the
     * callback exists before any detail response can use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callBackValue = (CallBackValue) getActivity();
    }

    /**
     * The persisted flag is set to true before the guide is shown, so the guide appears at most
     * once per install even if this screen closes early. Showing waits for the decor view's next
     * global layout so ll_class has real bounds to highlight.
     */
    private void isShowGuide() {
        if (!TasksLocalDataSource.getGuideViewShow()) {
            TasksLocalDataSource.setGuideViewShow(true);
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass. Without that,
                    // showGuideView would run again on every later relayout. The older removal
                    // method is used only below Jelly Bean.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showGuideView();
                }
            });

        }
    }

    /**
     * Builds the spotlight over ll_class: overlay alpha 150 out of 255, highlight corners of 20,
     * 40 extra padding on top and -10 on the bottom, so the bottom edge is pulled in. Touches
     * outside the highlight are not allowed through, and the visibility callbacks do nothing.
     */
    private void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(ll_class)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPaddingTop(40)
                .setHighTargetPaddingBottom(-10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(new GuideComponent());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    /**
     * Factory that stores the lesson id under "longVoiceId". initView reads it with equals, so a
     * null id throws NullPointerException there.
     */
    public static LongVoiceFragment newInstance(String longVoiceId) {
        LongVoiceFragment fragment = new LongVoiceFragment();
        Bundle args = new Bundle();
        args.putString("longVoiceId", longVoiceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Undoes the bus registration from start() and the player listener added by the detail
     * handlers. Without the removal, the long-lived AudioPlayer singleton would keep calling into
     * this destroyed fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    /**
     * Binds views and listeners, then decides whether to resume or start a lesson. Example: the id
     * argument is "12", Constant.lessionid is "12" and PlayService is running, so isNewVoice
     * becomes false and the existing playback is only resynced. Any other id means isNewVoice is
     * true: the current player is stopped, or the service is started if it is not running, and the
     * id is stored before the detail request is sent.
     */
    private void initView(View view) {
        ivPic = (YYBigRoundRectImageView) view.findViewById(R.id.iv_pic);
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
        tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
        iv_fav = (ImageView) view.findViewById(R.id.iv_fav);
        ll_fav = (LinearLayout) view.findViewById(R.id.ll_fav);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        sbMessage = (SeekBar) view.findViewById(R.id.sb_message);
        tvPlaytime = (TextView) view.findViewById(R.id.tv_playtime);
        tvAllTime = (TextView) view.findViewById(R.id.tv_all_time);
        ivLeftVoice = (ImageView) view.findViewById(R.id.iv_left_voice);
        rlPlayVoice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        ivRightVoice = (ImageView) view.findViewById(R.id.iv_right_voice);
        ivSpeed = (ImageView) view.findViewById(R.id.iv_speed);
        ll_speed = (LinearLayout) view.findViewById(R.id.ll_speed);
        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        ll_class = (LinearLayout) view.findViewById(R.id.ll_class);
        ivClass = (ImageView) view.findViewById(R.id.iv_class);
        sbMessage.setOnSeekBarChangeListener(this);
        // Shows the VIP badge only when the stored VIP state is exactly "0". Any other value hides
        // it.
        if (TasksLocalDataSource.getVipState().equals("0")) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }
        setListen();
        // Tints only the thumb of the seek bar orange; the track keeps its layout colours.
        sbMessage.getThumb().setColorFilter(Color.parseColor("#FC774D"), PorterDuff.Mode.SRC_ATOP);
        LogUtil.e("voice--", getArguments().getString("longVoiceId") + "----" + Constant.lessionid);
        // The speed index from the player picks the icon, so it must stay within 0..3, the length
        // of speedsdrawable. Anything else throws ArrayIndexOutOfBoundsException.
        int speeds = AudioPlayer.get().getSpeeds();
        ivSpeed.setImageResource(speedsdrawable[speeds]);
        // Playback counts as resumable only when both the id matches and the service is found
        // running by its class name. A matching id with no running service still goes through the
        // new-lesson path.
        if (getArguments().getString("longVoiceId").equals(Constant.lessionid) && QywkAppUtil.isServiceRunning(getContext(), "com.lorvora.module_home.service.PlayService")) {
            isNewVoice = false;
            initCurriculumData();
        } else {
            isNewVoice = true;
            if (QywkAppUtil.isServiceRunning(getContext(), "com.lorvora.module_home.service.PlayService")) {
                AudioPlayer.get().stopPlayer();
            } else {
                openService();
            }
            // Stored before initCurriculumData because that request sends Constant.lessionid as
            // its "id" parameter.
            Constant.lessionid = getArguments().getString("longVoiceId");
            initCurriculumData();
        }
    }

    /**
     * Wires every control. Most use RxView with throttleFirst of one second, which drops extra
     * taps in that window. The play button uses NoDoubleClickUtil instead, and the class button
     * uses both.
     */
    @SuppressLint("CheckResult")
    private void setListen() {
        RxView.clicks(iv_vip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouterUtil.goActivity("/vip/qywkvip");
                    }
                });
        // Opens the recording screen for the current lesson. When the lesson belongs to another
        // user it starts HomeRecordingActivity directly; when it belongs to the signed-in user it
        // routes to the personal record page. Both branches post home_clear_voice after
        // navigating.
        RxView.clicks(ll_class).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (NoDoubleClickUtil.isDoubleClick()) {
                            return;
                        }
                        if (curriculumData != null) {
                            // Ownership is decided by comparing the lesson's qywkUserId with the
                            // stored user's id, so stored personal info with a user is required
                            // here.
                            if (!curriculumData.getCurriculum().getQywkUserId().equals(TasksLocalDataSource.getPersonalInfo().getUser().getId())) {
                                Intent i3 = new Intent(getContext(), HomeRecordingActivity.class);
                                i3.putExtra("columnId", "" + curriculumData.getColumn().getId());
                                i3.putExtra("curriculumId", curriculumData.getCurriculum().getId());
                                startActivity(i3);
                                EventBus.getDefault().post("clearVoice", "home_clear_voice");
                            } else {
                                Bundle b2 = new Bundle();
                                b2.putString("columnId", "" + curriculumData.getColumn().getId());
                                b2.putString("curriculumId", curriculumData.getCurriculum().getId());
                                ARouterUtil.goActivity("/personal/record", b2);
                                EventBus.getDefault().post("clearVoice", "home_clear_voice");
                            }
                        } else {
                            ToastUtils.showShort("暂无数据,请稍后再试!");
                        }
                    }
                });
        // 播放/暂停
        rlPlayVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                play();
            }
        });
        // Favourite toggle. Logged-out users are sent to the login guide. A missing detail shows a
        // toast, and the owner of the room cannot favourite their own lesson. Otherwise isSc,
        // which comes from oneDetail or the last add or cancel, picks between cancelling and
        // adding.
        RxView.clicks(ll_fav).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            if (curriculumData == null) {
                                ToastUtils.showShort("暂无数据,请稍后再试!");
                            } else if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumData.getUserCollegeRoom().getQywkUserId())) {
                                Toast.makeText(getContext(), "您不能收藏自己的课程", Toast.LENGTH_SHORT).show();
                            } else {
                                if (isSc) {
                                    cancelCollectDetail();
                                } else {
                                    addCollect();
                                }
                            }
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });
        // Previous-lesson button. It works on the locally stored voice list at index position - 1.
        // At index 0 it only shows a toast. An entry with an empty path shows a no-audio toast,
        // and an entry that cannot be played opens the purchase dialog. Example: playing index 3
        // loads and plays index 2 through initNextCurriculumData(2).
        RxView.clicks(ivLeftVoice).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (AudioPlayer.get().getPlayPosition() == 0) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("目前已是第一课");
                        } else if (!StringUtils1.isNull(TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() - 1).getPath())) {
                            if (TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() - 1).isCanPlay()) {
                                // The target id must be in Constant.lessionid before
                                // initNextCurriculumData, because that request reads it as the
                                // lesson to fetch.
                                Constant.lessionid = TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() - 1).getId();
                                initNextCurriculumData(AudioPlayer.get().getPlayPosition() - 1);
                            } else {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_buy_voice_dialog, null);
                                CenterDialogView dialogView = new CenterDialogView(getContext(), view, false);
                                view.findViewById(R.id.tvMiss).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogView.dismiss();
                                    }
                                });
                                // The index is recomputed from the player when the button is
                                // tapped, not when the dialog opened. Confirming routes to the
                                // lesson detail page so it can be bought, then posts
                                // home_clear_voice.
                                view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle b2 = new Bundle();
                                        b2.putString("curriculumId", TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() - 1).getId());
                                        ARouterUtil.goActivity("/home/curriculum_detail_activity", b2);
                                        dialogView.dismiss();
                                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                                    }
                                });
                                dialogView.show();
                            }
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("暂无音频资源");
                        }
                    }
                });
        // Next-lesson button, mirroring the previous one at index position + 1. The last index is
        // size - 1: with five stored lessons, playing index 4 only shows the last-lesson toast. An
        // empty stored list gives -1, which never equals a valid position.
        RxView.clicks(ivRightVoice).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getVoiceList().size() - 1 == AudioPlayer.get().getPlayPosition()) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("目前已是最后一课");
                        } else if (!StringUtils1.isNull(TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() + 1).getPath())) {
                            if (TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() + 1).isCanPlay()) {
                                Constant.lessionid = TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() + 1).getId();
                                initNextCurriculumData(AudioPlayer.get().getPlayPosition() + 1);
                            } else {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_buy_voice_dialog, null);
                                CenterDialogView dialogView = new CenterDialogView(getContext(), view, false);
                                view.findViewById(R.id.tvMiss).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogView.dismiss();
                                    }
                                });
                                view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle b2 = new Bundle();
                                        b2.putString("curriculumId", TasksLocalDataSource.getVoiceList().get(AudioPlayer.get().getPlayPosition() + 1).getId());
                                        ARouterUtil.goActivity("/home/curriculum_detail_activity", b2);
                                        dialogView.dismiss();
                                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                                    }
                                });
                                dialogView.show();
                            }
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("暂无音频资源");
                        }
                    }
                });
        // Speed picker. The option matching the player's current index 0..3 is coloured orange.
        // Tapping an option stores the new index in the player, swaps the icon from speedsdrawable
        // at the same index and closes the dialog.
        RxView.clicks(ll_speed).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_long_voice_speed_bottom, null);
                        ButtomDialogView speedDialog = new ButtomDialogView(getContext(), view, true);
                        TextView speed5 = (TextView) view.findViewById(R.id.tv_speed_5);
                        TextView speed10 = (TextView) view.findViewById(R.id.tv_speed_10);
                        TextView speed15 = (TextView) view.findViewById(R.id.tv_speed_15);
                        TextView speed20 = (TextView) view.findViewById(R.id.tv_speed_20);
                        if (AudioPlayer.get().getSpeeds() == 0) {
                            speed5.setTextColor(getContext().getResources().getColor(R.color.qxorange));
                        } else if (AudioPlayer.get().getSpeeds() == 1) {
                            speed10.setTextColor(getContext().getResources().getColor(R.color.qxorange));
                        } else if (AudioPlayer.get().getSpeeds() == 2) {
                            speed15.setTextColor(getContext().getResources().getColor(R.color.qxorange));
                        } else if (AudioPlayer.get().getSpeeds() == 3) {
                            speed20.setTextColor(getContext().getResources().getColor(R.color.qxorange));
                        }
                        speed5.setOnClickListener(v -> {
                            AudioPlayer.get().setSpeeds(0);
                            ivSpeed.setImageResource(speedsdrawable[0]);
                            speedDialog.dismiss();
                        });
                        speed10.setOnClickListener(v -> {
                            AudioPlayer.get().setSpeeds(1);
                            ivSpeed.setImageResource(speedsdrawable[1]);
                            speedDialog.dismiss();
                        });
                        speed15.setOnClickListener(v -> {
                            AudioPlayer.get().setSpeeds(2);
                            ivSpeed.setImageResource(speedsdrawable[2]);
                            speedDialog.dismiss();
                        });
                        speed20.setOnClickListener(v -> {
                            AudioPlayer.get().setSpeeds(3);
                            ivSpeed.setImageResource(speedsdrawable[3]);
                            speedDialog.dismiss();
                        });
                        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                            speedDialog.dismiss();
                        });
                        speedDialog.show();
                    }
                });
        // Playlist dialog built over the locally stored voice list, with the count shown in the
        // title. Tapping a row follows the same path, playable and bought checks as the previous
        // and next buttons. The list dialog then closes in every branch, even when a purchase
        // dialog opens on top.
        RxView.clicks(ll_list).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_long_voice_list_bottom, null);
                        ButtomDialogView dialogView = new ButtomDialogView(getContext(), view, true);
                        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        ListView mainlist = (ListView) view.findViewById(R.id.lv_list);
                        mainlist.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.line_gray_login)));
                        mainlist.setDividerHeight(2);
                        tvTitle.setText("课程（" + TasksLocalDataSource.getVoiceList().size() + "）");
                        mainlist.setAdapter(new CommonAdapter<Music>(getContext(), TasksLocalDataSource.getVoiceList(), R.layout.living_voice_list_item) {
                            @Override
                            public void convert(CommonViewHolder holder, Music item) {
                                TextView tv_voice_title = holder.getView(R.id.tv_voice_title);
                                TextView tv_price = holder.getView(R.id.tv_price);
                                ImageView iv_loading = holder.getView(R.id.iv_loading);
                                tv_voice_title.setText(item.getTitle());
                                // The row whose id equals Constant.lessionid is treated as the one
                                // now playing: orange title, an animated indicator loaded through
                                // Glide, and no price. Other rows show a price only when they
                                // cannot be played.
                                if (item.getId().equals(Constant.lessionid)) {
                                    tv_voice_title.setTextColor(getContext().getResources().getColor(R.color.qxorange));
                                    iv_loading.setVisibility(View.VISIBLE);
                                    tv_price.setVisibility(View.GONE);
                                    Glide.with(getContext()).load(R.drawable.ic_voice_loading_playing).into(iv_loading);
                                } else {
                                    iv_loading.setVisibility(View.GONE);
                                    if (item.isCanPlay()) {
                                        tv_voice_title.setTextColor(getContext().getResources().getColor(R.color.yybcTabGray));
                                        tv_price.setVisibility(View.GONE);
                                    } else {
                                        tv_voice_title.setTextColor(getContext().getResources().getColor(R.color.yybcSecondaryTitle));
                                        tv_price.setVisibility(View.VISIBLE);
                                        // The price is shown as returned, followed by the unit
                                        // text.
                                        tv_price.setText(item.getPrice() + "微币");
                                    }
                                }
                            }
                        });
                        mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (!StringUtils1.isNull(TasksLocalDataSource.getVoiceList().get(position).getPath())) {
                                    if (TasksLocalDataSource.getVoiceList().get(position).isCanPlay()) {
                                        Constant.lessionid = TasksLocalDataSource.getVoiceList().get(position).getId();
                                        initNextCurriculumData(position);
                                    } else {
                                        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_buy_voice_dialog, null);
                                        CenterDialogView dialogView = new CenterDialogView(getContext(), view1, false);
                                        view1.findViewById(R.id.tvMiss).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogView.dismiss();
                                            }
                                        });
                                        view1.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle b2 = new Bundle();
                                                b2.putString("curriculumId", TasksLocalDataSource.getVoiceList().get(position).getId());
                                                ARouterUtil.goActivity("/home/curriculum_detail_activity", b2);
                                                dialogView.dismiss();
                                                EventBus.getDefault().post("clearVoice", "home_clear_voice");
                                            }
                                        });
                                        dialogView.show();
                                    }
                                } else {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort("暂无音频资源");
                                }
                                // This dialogView is the list dialog from the outer scope; the
                                // purchase dialog's variable exists only inside its branch.
                                dialogView.dismiss();
                            }
                        });
                        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                            dialogView.dismiss();
                        });
                        dialogView.show();
                    }
                });
        // Opens the column that owns the lesson, passing the column id as text. It posts
        // home_clear_voice first, and does nothing but toast when no detail has loaded.
        RxView.clicks(tv_second_title).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (curriculumData == null) {
                            ToastUtils.showShort("暂无数据,请稍后再试!");
                            return;
                        }
                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                        Bundle b = new Bundle();
                        b.putString("columnId", "" + curriculumData.getColumn().getId());
                        ARouterUtil.goActivity("/home/column_detail_activity", b);
                    }
                });
    }

    /**
     * Chosen in initView: true when this screen starts a lesson other than the one playing.
     * initCurriculumData uses it to call requestList, which replaces the queue, or requestList2,
     * which only resyncs.
     */
    private boolean isNewVoice = true;
    /**
     * Whether the current lesson is favourited, as last reported by oneDetail or set by addCollect
     * and cancelCollectDetail. The favourite button reads it to decide which request to send.
     */
    private boolean isSc = false;

    /**
     * 网络请求获取播放列表
     */
    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> params = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                params.put("userId", TasksLocalDataSource.getTouritId());
            }
            // The room and column ids come from curriculumData, so this must only run after a
            // detail response has been stored.
            params.put("qywkUserCollegeRoomId", "" + curriculumData.getColumn().getQywkUserCollegeRoomId());
            params.put("qywkColumnId", "" + curriculumData.getColumn().getId());
            params.put("status", "1");

            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("pageSize", "50");
            params.put("pageNum", "1");
            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.curriculumList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumListBean>() {

                @Override
                public void onResponse(HomeCurriculumListBean response) {
                    closeLoadingDialog();
                    if (response.getList().size() > 0) {
                        List<Music> musicList = new ArrayList<>();
                        int currentposition = 0;
                        for (int i = 0; i < response.getList().size(); i++) {
                            Music music = new Music();
                            music.setId("" + response.getList().get(i).getId());
                            music.setPath(response.getList().get(i).getAudioUrl());
                            music.setCoverPath(response.getList().get(i).getHeadImage());
                            music.setTitle(response.getList().get(i).getTitle());
                            music.setCollegeRoomId("" + response.getList().get(i).getQywkUserCollegeRoomId());
                            music.setColumnId("" + response.getList().get(i).getQywkColumnId());
                            music.setRoomUserId("" + response.getList().get(i).getQywkUserId());
                            // A lesson is blocked only when all three hold: VIP state is "0",
                            // isfree is "1" and isBuyCurriculum is 0. Every other combination is
                            // playable, and the price is copied in every case so the list dialog
                            // can show it.
                            if (TasksLocalDataSource.getVipState().equals("0")) {
                                if (response.getList().get(i).getIsfree().equals("1")) {
                                    if (response.getList().get(i).getIsBuyCurriculum() == 0) {
                                        music.setCanPlay(false);
                                        music.setPrice(response.getList().get(i).getPrice());
                                    } else {
                                        music.setCanPlay(true);
                                        music.setPrice(response.getList().get(i).getPrice());
                                    }
                                } else {
                                    music.setCanPlay(true);
                                    music.setPrice(response.getList().get(i).getPrice());
                                }
                            } else {
                                music.setCanPlay(true);
                                music.setPrice(response.getList().get(i).getPrice());
                            }
                            musicList.add(music);
                            // If several entries matched, the last one would win. If none matches,
                            // currentposition stays 0.
                            if (Constant.lessionid.equals("" + response.getList().get(i).getId())) {
                                currentposition = i;
                            }
                        }
                        LogUtil.e("voice--", "" + currentposition);
                        // The check uses the detail's audioUrl, not the selected list entry's
                        // path. The chosen entry's playable flag then decides between playing and
                        // the purchase dialog.
                        if (!StringUtils1.isNull(audioUrl)) {
                            if (musicList.get(currentposition).isCanPlay()) {
                                LogUtil.e("voice--进入", "" + currentposition);
                                LogUtils.d("per-----1----" + Constant.learnRate);
                                // Any learnRate other than "0" arms the one-time resume that
                                // onChangeImpl performs once the player is prepared.
                                if (Constant.learnRate.equals("0")) {
                                    isRate = false;
                                } else {
                                    isRate = true;
                                }
                                // The queue is replaced and playback begins at currentposition.
                                // playVoice only saves the last-played details, and onChangeImpl
                                // installs the prepared handler that sets the duration and starts
                                // the player.
                                AudioPlayer.get().addAndPlay(musicList, currentposition);
                                playVoice();
                                onChangeImpl(AudioPlayer.get().getPlayMusic());
                            } else {
                                // The current lesson cannot be played: both buttons post
                                // home_clear_voice, and confirming opens that lesson's detail page
                                // so it can be bought.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_buy_voice_dialog, null);
                                CenterDialogView dialogView = new CenterDialogView(getContext(), view, false);
                                view.findViewById(R.id.tvMiss).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogView.dismiss();
                                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                                    }
                                });
                                // Effectively final copy so the anonymous click listener can
                                // capture the index.
                                int finalCurrentPosition = currentposition;
                                view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle b2 = new Bundle();
                                        b2.putString("curriculumId", musicList.get(finalCurrentPosition).getId());
                                        ARouterUtil.goActivity("/home/curriculum_detail_activity", b2);
                                        dialogView.dismiss();
                                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                                    }
                                });
                                dialogView.show();
                            }
                        } else {
                            ToastUtils.showShort("暂无音频资源");
                        }
                    } else {
                        // An empty column still plays: a single Music entry is built from the
                        // detail's own lesson and handed to the player.
                        Music music = new Music();
                        music.setId(curriculumData.getCurriculum().getId());
                        music.setPath(curriculumData.getCurriculum().getAudioUrl());
                        music.setCoverPath(curriculumData.getCurriculum().getHeadImage());
                        music.setTitle(curriculumData.getCurriculum().getTitle());
                        music.setCollegeRoomId("" + curriculumData.getUserCollegeRoom().getId());
                        music.setColumnId("" + curriculumData.getColumn().getId());
                        music.setRoomUserId("" + curriculumData.getUserCollegeRoom().getQywkUserId());
                        AudioPlayer.get().addAndPlay(music);
                        playVoice();
                        onChangeImpl(AudioPlayer.get().getPlayMusic());
                    }
                }


                // Shows the server message when present, otherwise the generic please-try-later
                // toast.
                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    ToastUtils.showShort(StringUtils1.isNull(msg) ? "暂无数据,请稍后再试!" : msg);
                }
            }, false);
        }
    }

    /**
     * Same request and same playable rules as requestList, used when the lesson is already
     * playing. The built list is not handed to AudioPlayer; the existing queue is left as is. Only
     * the last-played details are saved and the views resynced through onChangeImpl2. An empty
     * result, however, replaces the queue with the single lesson.
     */
    private void requestList2() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> params = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                params.put("userId", TasksLocalDataSource.getTouritId());
            }
            params.put("qywkUserCollegeRoomId", "" + curriculumData.getColumn().getQywkUserCollegeRoomId());
            params.put("qywkColumnId", "" + curriculumData.getColumn().getId());
            params.put("status", "1");

            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("pageSize", "50");
            params.put("pageNum", "1");
            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.curriculumList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumListBean>() {

                @Override
                public void onResponse(HomeCurriculumListBean response) {
                    closeLoadingDialog();
                    if (response.getList().size() > 0) {
                        List<Music> musicList = new ArrayList<>();
                        for (int i = 0; i < response.getList().size(); i++) {
                            Music music = new Music();
                            music.setId("" + response.getList().get(i).getId());
                            music.setPath(response.getList().get(i).getAudioUrl());
                            music.setCoverPath(response.getList().get(i).getHeadImage());
                            music.setTitle(response.getList().get(i).getTitle());
                            music.setCollegeRoomId("" + response.getList().get(i).getQywkUserCollegeRoomId());
                            music.setColumnId("" + response.getList().get(i).getQywkColumnId());
                            music.setRoomUserId("" + response.getList().get(i).getQywkUserId());
                            if (TasksLocalDataSource.getVipState().equals("0")) {
                                if (response.getList().get(i).getIsfree().equals("1")) {
                                    if (response.getList().get(i).getIsBuyCurriculum() == 0) {
                                        music.setCanPlay(false);
                                        music.setPrice(response.getList().get(i).getPrice());
                                    } else {
                                        music.setCanPlay(true);
                                        music.setPrice(response.getList().get(i).getPrice());
                                    }
                                } else {
                                    music.setCanPlay(true);
                                    music.setPrice(response.getList().get(i).getPrice());
                                }
                            } else {
                                music.setCanPlay(true);
                                music.setPrice(response.getList().get(i).getPrice());
                            }
                            musicList.add(music);
                            Constant.lessionid.equals("" + curriculumData.getCurriculum().getId());
                        }
                        if (!StringUtils1.isNull(audioUrl)) {
                            playVoice();
                            onChangeImpl2();
                        } else {
                            ToastUtils.showShort("暂无音频资源");
                        }
                    } else {
                        // With no lessons returned, this path restarts playback even though the
                        // lesson was already playing.
                        Music music = new Music();
                        music.setId(curriculumData.getCurriculum().getId());
                        music.setPath(curriculumData.getCurriculum().getAudioUrl());
                        music.setCoverPath(curriculumData.getCurriculum().getHeadImage());
                        music.setTitle(curriculumData.getCurriculum().getTitle());
                        music.setCollegeRoomId("" + curriculumData.getUserCollegeRoom().getId());
                        music.setColumnId("" + curriculumData.getColumn().getId());
                        music.setRoomUserId("" + curriculumData.getUserCollegeRoom().getQywkUserId());
                        AudioPlayer.get().addAndPlay(music);
                        playVoice();
                        onChangeImpl(AudioPlayer.get().getPlayMusic());
                    }
                }


                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    ToastUtils.showShort(StringUtils1.isNull(msg) ? "暂无数据,请稍后再试!" : msg);
                }
            }, false);
        }
    }

    /**
     * 详情
     */
    private void initCurriculumData() {
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> params = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                params.put("userId", TasksLocalDataSource.getTouritId());
            }
            params.put("id", Constant.lessionid);

            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {

                @Override
                public void onResponse(HomeCurriculumDetailBean response) {
                    closeLoadingDialog();
                    // Stored before oneDetail and the list requests run, because both read
                    // curriculumData.
                    curriculumData = response;
                    callBackValue.SendMessageValue(curriculumData);
                    oneDetail();
                    // The image is published as the image domain followed by the head image path,
                    // the same address Glide loads below.
                    Constant.current_voice_title = curriculumData.getCurriculum().getTitle();
                    Constant.current_voice_pic = TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage();
                    tv_second_title.setText("所属专栏：" + response.getColumn().getTitle());
                    RequestOptions mRequestOptions = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.bg_qywk)
                            .transform(new BlurTransformation(getContext(), 100));
                    Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage()).into(ivPic);
                    tvTitle.setText(response.getCurriculum().getTitle());
                    audioUrl = response.getCurriculum().getAudioUrl();
                    // 播放语音
                    if (PermissionUtil.lacksPermissions(getContext(), permissions)) {
                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                    } else {
                        if (!StringUtils1.isNull(audioUrl)) {
                            if (isNewVoice) {
                                // The id is taken from the response and playListState is reset to
                                // 0 before the queue is rebuilt.
                                Constant.lessionid = curriculumData.getCurriculum().getId();
                                Constant.playListState = 0;
                                requestList();
                            } else {
                                requestList2();
                            }
                            // The fragment starts receiving player events only once a lesson with
                            // audio has loaded.
                            AudioPlayer.get().addOnPlayEventListener(LongVoiceFragment.this);
                        } else {
                            // Even without audio the column list is still requested. When it has
                            // entries, requestList ends in its own no-audio toast; when it is
                            // empty, the single-lesson entry is queued.
                            ToastUtils.showShort("暂无语音资源！");
                            Constant.lessionid = curriculumData.getCurriculum().getId();
                            requestList();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                }
            }, false);
        }
    }

    /**
     * 详情
     */
    private void initNextCurriculumData(int position) {
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> params = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                params.put("userId", TasksLocalDataSource.getTouritId());
            }
            params.put("id", Constant.lessionid);

            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {

                @Override
                public void onResponse(HomeCurriculumDetailBean response) {
                    closeLoadingDialog();
                    curriculumData = response;
                    callBackValue.SendMessageValue(curriculumData);
                    oneDetail();
                    Constant.current_voice_title = curriculumData.getCurriculum().getTitle();
                    Constant.current_voice_pic = TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage();
                    tv_second_title.setText("所属专栏：" + response.getColumn().getTitle());
                    RequestOptions mRequestOptions = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.bg_qywk)
                            .transform(new BlurTransformation(getContext(), 100));
                    Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage()).into(ivPic);
                    tvTitle.setText(response.getCurriculum().getTitle());
                    audioUrl = response.getCurriculum().getAudioUrl();
                    // 播放语音
                    if (PermissionUtil.lacksPermissions(getContext(), permissions)) {
                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                    } else {
                        if (!StringUtils1.isNull(audioUrl)) {
                            if (TasksLocalDataSource.getVoiceList().get(position).isCanPlay()) {
                                // Switches the existing queue to the chosen index instead of
                                // rebuilding it, then installs the prepared handler for the new
                                // track.
                                AudioPlayer.get().play(position);
                                playVoice();
                                onChangeImpl(AudioPlayer.get().getPlayMusic());
                            } else {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_buy_voice_dialog, null);
                                CenterDialogView dialogView = new CenterDialogView(getContext(), view, false);
                                view.findViewById(R.id.tvMiss).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogView.dismiss();
                                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                                    }
                                });
                                view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle b2 = new Bundle();
                                        b2.putString("curriculumId", TasksLocalDataSource.getVoiceList().get(position).getId());
                                        ARouterUtil.goActivity("/home/curriculum_detail_activity", b2);
                                        dialogView.dismiss();
                                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                                    }
                                });
                                dialogView.show();
                            }
                            AudioPlayer.get().addOnPlayEventListener(LongVoiceFragment.this);
                        } else {
                            ToastUtils.showShort("暂无语音资源！");
                            Constant.lessionid = curriculumData.getCurriculum().getId();
                            requestList();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                }
            }, false);
        }
    }

    /**
     * Run by the home_change_voice event. It loads the detail for whatever Constant.lessionid now
     * holds and resyncs the views to the player without restarting playback. It shows no loading
     * dialog, though onError still calls closeLoadingDialog.
     */
    private void initChangeCurriculumData() {
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            Map<String, String> params = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                params.put("userId", TasksLocalDataSource.getTouritId());
            }
            params.put("id", Constant.lessionid);

            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {

                @Override
                public void onResponse(HomeCurriculumDetailBean response) {
                    curriculumData = response;
                    callBackValue.SendMessageValue(curriculumData);
                    oneDetail();
                    Constant.current_voice_title = curriculumData.getCurriculum().getTitle();
                    Constant.current_voice_pic = TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage();
                    tv_second_title.setText("所属专栏：" + response.getColumn().getTitle());
                    Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage()).into(ivPic);
                    tvTitle.setText(response.getCurriculum().getTitle());
                    audioUrl = response.getCurriculum().getAudioUrl();
                    // 播放语音
                    if (PermissionUtil.lacksPermissions(getContext(), permissions)) {
                        EventBus.getDefault().post("clearVoice", "home_clear_voice");
                    } else {
                        if (!StringUtils1.isNull(audioUrl)) {
                            playVoice();
                            onChangeImpl2();
                            AudioPlayer.get().addOnPlayEventListener(LongVoiceFragment.this);
                        } else {
                            ToastUtils.showShort("暂无语音资源！");
                            Constant.lessionid = curriculumData.getCurriculum().getId();
                            requestList();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                }
            }, false);
        }
    }

    /**
     * Speed icons indexed by the player's speed index 0..3, in the same order as the four speed
     * dialog options.
     */
    int[] speedsdrawable = {R.drawable.yuyue_speed5, R.drawable.yuyue_speed10, R.drawable.yuyue_speed15, R.drawable.yuyue_speed20};

    /**
     * Starts PlayService through an explicit intent. Only used when initView finds the service not
     * running.
     */
    private void openService() {
        Intent intent = new Intent();
        intent.setClass(getContext(), PlayService.class);
        getContext().startService(intent);
    }

    /**
     * Progress value, in the seek bar's units, at which the elapsed-time label was last updated.
     * onChangeImpl resets it to 0 along with the label.
     */
    private int mLastProgress;

    /**
     * Rewrites the elapsed label only after a move of at least DateUtils.SECOND_IN_MILLIS (1000)
     * from the last update, in either direction. Example: last update at 5000, then 5600 is
     * skipped and 6000 shows "00:06".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (Math.abs(progress - mLastProgress) >= DateUtils.SECOND_IN_MILLIS) {
            tvPlaytime.setText(formatTime("mm:ss", progress));
            mLastProgress = progress;
        }
    }

    /**
     * 时间转换
     */
    public String formatTime(String pattern, long milliseconds) {
        int minutes = (int) (milliseconds / 60000L);
        int seconds = (int) (milliseconds / 1000L % 60L);
        String minuteText = String.format(Locale.getDefault(), "%02d", minutes);
        String secondText = String.format(Locale.getDefault(), "%02d", seconds);
        return pattern.replace("mm", minuteText).replace("ss", secondText);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("voice", "---onStartTrackingTouch---");
    }

    /**
     * Seeks only when the player is playing or paused. In any other state the thumb snaps back to
     * 0, so dragging before a track is loaded has no effect.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("voice", "---onStopTrackingTouch---");
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
            int progress = seekBar.getProgress();
            AudioPlayer.get().seekTo(progress);
        } else {
            seekBar.setProgress(0);
        }
    }

    /**
     * The player reports a new track; the prepared handler is reinstalled so the duration and
     * start happen for it.
     */
    @Override
    public void onChange(Music music) {
        Log.e("voice", "---onChange---");
        onChangeImpl(music);
    }

    /**
     * Shows the playing icon and marks the button selected. onPlayerPause below does the reverse.
     */
    @Override
    public void onPlayerStart() {
        Log.e("voice", "---onPlayerStart---");
        ivPlay.setImageResource(R.drawable.ic_yuyue_play);
        ivPlay.setSelected(true);
    }

    @Override
    public void onPlayerPause() {
        Log.e("voice", "---onPlayerPause---");
        ivPlay.setImageResource(R.drawable.ic_yuyue_repare);
        ivPlay.setSelected(false);
    }

    /**
     * The seek bar's max is set from the player's duration in onPrepared or onChangeImpl2, so the
     * published progress is expected in the same units.
     */
    @Override
    public void onPublish(int progress) {
        sbMessage.setProgress(progress);
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    /**
     * Shows a non-cancelable help dialog whenever the app cannot draw overlays. The settings
     * button opens this app's details screen in system settings; the other button only closes the
     * dialog. Called from start() before the views are bound.
     */
    public void isPressmiss() {
        if (!Settings.canDrawOverlays(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.help);
            builder.setMessage(R.string.string_help_text_1);
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The package name is taken from ContextUtil to build the "package:" URI the
                    // details screen expects.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                    startActivity(intent);

                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Starts no audio itself. It saves the current lesson's id, title and head image as the last
     * played voice. Any exception, such as a NullPointerException when no detail has loaded, is
     * printed and ignored.
     */
    private void playVoice() {
        try {
            TasksLocalDataSource.setLastVoiceId(curriculumData.getCurriculum().getId());
            TasksLocalDataSource.setLastVoiceName(curriculumData.getCurriculum().getTitle());
            TasksLocalDataSource.setLastVoicePic(curriculumData.getCurriculum().getHeadImage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the prepared handler on the current media player and resets the visible progress.
     * Once prepared, the handler sets the bar maximum and total time, applies the one-time resume
     * and then starts playback. Example: learnRate "40" and a 300000 ms duration give pre = 40 *
     * 300000 / 100 = 120000, so playback resumes at 02:00. Multiplying before dividing keeps that
     * exact. A non-numeric learnRate would throw NumberFormatException.
     */
    private void onChangeImpl(Music music) {
        AudioPlayer.get().getMediaPlayer().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                sbMessage.setMax((int) mp.getDuration());
                tvAllTime.setText(timeParse1(mp.getDuration()));
                if (isRate && !Constant.learnRate.equals("0")) {
                    long pre = (Long.parseLong(Constant.learnRate) * mp.getDuration()) / 100;
                    LogUtils.d("per-----" + pre);
                    if (pre >= 0 && pre <= mp.getDuration()) {
                        sbMessage.setProgress((int) pre);
                        AudioPlayer.get().getMediaPlayer().seekTo(pre);
                    }
                    // Cleared after use so later tracks do not resume at the same percentage.
                    Constant.learnRate = "0";
                }
                isRate = false;
                // The player is started only here, after any resume seek, so playback begins at
                // the resumed position rather than at zero.
                AudioPlayer.get().startPlayer();
            }
        });
        sbMessage.setProgress((int) AudioPlayer.get().getAudioPosition());
        mLastProgress = 0;
        tvPlaytime.setText("00:00");
        // The selected state covers preparing as well as playing, so the button already shows
        // active while the track loads.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            ivPlay.setSelected(true);
        } else {
            ivPlay.setSelected(false);
        }
    }

    /**
     * Resyncs the views to a player that is already running, without replacing its prepared
     * handler. It reads the duration, play state, speed icon and position directly, and records
     * play state in Constant.playstate as 1 for playing and 0 otherwise.
     */
    private void onChangeImpl2() {
        if (AudioPlayer.get().getMediaPlayer() != null) {
            sbMessage.setMax((int) AudioPlayer.get().getMediaPlayer().getDuration());
            tvAllTime.setText(timeParse1(AudioPlayer.get().getMediaPlayer().getDuration()));
        }
        if (AudioPlayer.get().getMediaPlayer().isPlaying()) {
            Constant.playstate = 1;
            ivPlay.setImageResource(R.drawable.ic_yuyue_play);
        } else {
            Constant.playstate = 0;
            ivPlay.setImageResource(R.drawable.ic_yuyue_repare);
        }
        ivSpeed.setImageResource(speedsdrawable[AudioPlayer.get().getSpeeds()]);
        sbMessage.setProgress((int) AudioPlayer.get().getAudioPosition());
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            ivPlay.setSelected(true);
        } else {
            ivPlay.setSelected(false);
        }
    }

    /**
     * Hands play and pause to AudioPlayer.playPause.
     */
    private void play() {
        AudioPlayer.get().playPause();
    }

    private void next() {
        AudioPlayer.get().next();
    }

    private void prev() {
        AudioPlayer.get().prev();
    }

    /**
     * Formats milliseconds as mm:ss, rounding the seconds rather than truncating as formatTime
     * does. Example: 119600 gives 1 minute and 59.6 seconds; 59.6 rounds to 60, which carries into
     * "02:00". 65400 gives "01:05". From 100 minutes on, the minute part grows to three digits.
     */
    public static String timeParse1(long duration) {
        long minute = duration / 60000L;
        float seconds = (duration % 60000L) / 1000.0f;
        long second = Math.round(seconds);
        if (second == 60L) {
            minute++;
            second = 0L;
        }
        String time = "";
        if (minute < 10L) {
            time += "0";
        }
        time += minute + ":";
        if (second < 10L) {
            time += "0";
        }
        time += second;
        return time;
    }

    /**
     * Asks the server whether the current lesson is favourited and records the answer in isSc and
     * on the icon. It uses the stored user for every parameter but applies the result only when
     * logged in. Errors are ignored, so isSc keeps its previous value. curriculumData must already
     * be set.
     */
    private void oneDetail() {
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            params.put("qywkColumnId", "" + curriculumData.getCurriculum().getQywkColumnId());
            params.put("qywkCurriculumId", curriculumData.getCurriculum().getId());
            params.put("qywkUserCollegeRoomId", "" + curriculumData.getUserCollegeRoom().getId());
            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.homeOneDetaiData(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeOneDetailBean>() {
                @Override
                public void onResponse(HomeOneDetailBean response) {
                    oneDetailData = response;
                    if (TasksLocalDataSource.getLoginState()) {
                        if (response.getIsCollect() == 0) {
                            isSc = false;
                            iv_fav.setImageResource(R.drawable.ic_voice_fav_no_checked);
                        } else {
                            isSc = true;
                            iv_fav.setImageResource(R.drawable.ic_voice_fav_checked);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            }, false);
        }
    }

    /**
     * 收藏
     */
    private void addCollect() {
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> params = new HashMap<>();
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            params.put("qywkCurriculumId", curriculumData.getCurriculum().getId());
            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.addCollect(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String response) {
                    closeLoadingDialog();
                    EventBus.getDefault().post("", "fav_refresh");
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("收藏成功");
                    isSc = true;
                    iv_fav.setImageResource(R.drawable.ic_voice_fav_checked);
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    ToastUtils.showShort(StringUtils1.isNull(msg) ? "暂无数据,请稍后再试!" : msg);
                }
            }, false);
        }
    }

    /**
     * Reverse of addCollect: removes the favourite, posts fav_refresh and sets isSc and the icon
     * back to not favourited.
     */
    private void cancelCollectDetail() {
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> params = new HashMap<>();
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            params.put("qywkCurriculumId", curriculumData.getCurriculum().getId());
            String json = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.homeService.cancelCollectDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String response) {
                    closeLoadingDialog();
                    EventBus.getDefault().post("", "fav_refresh");
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("取消收藏成功");
                    isSc = false;
                    iv_fav.setImageResource(R.drawable.ic_voice_fav_no_checked);
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    ToastUtils.showShort(StringUtils1.isNull(msg) ? "暂无数据,请稍后再试!" : msg);
                }
            }, false);
        }
    }

    /**
     * Receives posts tagged home_change_voice; the string payload is ignored. It reloads the
     * detail for the current Constant.lessionid.
     */
    @Subscriber(tag = "home_change_voice")
    public void onEventChangerVoice(String msg) {
        initChangeCurriculumData();
    }
}
