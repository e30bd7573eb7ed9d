/*
 * Collects the details of a new live course (cover image, title, column, start time, intro image
 * and paid type) and submits them to create the course. Clicks on layout rows are wired in
 * setListener, and each is throttled to one per second. The column comes back through an EventBus
 * event tagged "choose_to_column", the cover through an image upload, and the intro image through
 * the shared Constant.livingImg field. The start button checks the fields in a fixed order, builds
 * a string map and passes it to submitCreateData. On success that clears Constant.livingImg,
 * closes this screen and opens LivingRecordingActivity with the new course id.
 */
package com.lorvora.module_personal.livingroom.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.personal.InsertCurriculumBean;
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.PicSelCutUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.KeyBoardUtils;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *  @description : 编辑直播信息
 */
public class LivingRoomEditCurriculumInformationActivity extends BaseActivity {

    /**
     * Content type sent with the cover image part of the multipart upload.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    ImageView ivUpload;
    private EditText edName;
    private LinearLayout lineOwnColumn;
    private TextView tvColumnName;
    private LinearLayout lineTime;
    private TextView tvTime;
    private LinearLayout lineIntro;
    private LinearLayout lineKind;
    private LinearLayout lineVipFree;
    private ImageView ivVipFree;
    private ImageView iv_time_free;
    private LinearLayout lineTimeFree;
    private LinearLayout lineSelectTime;
    private LinearLayout lineFree;
    private ImageView ivFree;
    private TextView tvButton;
    private TimePickerView pvCustomTime;
    /**
     * Relative image path returned by the upload, with any '#' characters removed. It stays empty
     * until an upload succeeds, which the start-button check relies on, and it is prefixed with
     * the image domain only for display.
     */
    String headImg = "";
    private EditText et_time;
    private TextView tvCurriculumTitle;
    /**
     * Filled by onEventChooseToColumn; while it is empty, no column has been chosen and submission
     * is blocked.
     */
    private String columnId = "";
    /**
     * Sent alongside columnId and always replaced together with it when a column is chosen.
     */
    private String qywkCollegeSecondCategoryId = "";
    /**
     * Start time as text, produced by QywkAppUtil.getStrTimeMillis from the picker's formatted
     * date; it stays empty until a time is picked.
     */
    private String openTime = "";
    /**
     * Paid type of the course: -1 means none chosen and blocks submission, otherwise it holds 0, 1
     * or 2 as set by the three option rows.
     */
    private int buyState = -1;
    /**
     * Rebuilt for each picked image, so parts from an earlier upload are not carried over.
     */
    private MultipartBody.Builder imgBuilder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_living_room_edit_curriculum_information;
    }

    @Override
    public void start() {
        // Pan the window rather than resize it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registration must be in place before the column picker posts its result; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 动态注册时取消订阅
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setToolTitle("编辑直播信息");
        ivUpload = findViewById(R.id.iv_upload);
        tvCurriculumTitle = findViewById(R.id.tv_curriculum_title);
        edName = (EditText) findViewById(R.id.ed_name);
        lineOwnColumn = (LinearLayout) findViewById(R.id.line_own_column);
        tvColumnName = (TextView) findViewById(R.id.tv_column_name);
        lineTime = (LinearLayout) findViewById(R.id.line_time);
        tvTime = (TextView) findViewById(R.id.tv_time);
        lineIntro = (LinearLayout) findViewById(R.id.line_intro);
        lineKind = (LinearLayout) findViewById(R.id.line_kind);
        lineVipFree = (LinearLayout) findViewById(R.id.line_vip_free);
        ivVipFree = (ImageView) findViewById(R.id.iv_vip_free);
        iv_time_free = (ImageView) findViewById(R.id.iv_time_free);
        lineTimeFree = (LinearLayout) findViewById(R.id.line_time_free);
        lineSelectTime = (LinearLayout) findViewById(R.id.line_select_time);
        lineFree = (LinearLayout) findViewById(R.id.line_free);
        ivFree = (ImageView) findViewById(R.id.iv_free);
        tvButton = (TextView) findViewById(R.id.tv_button);
        et_time = (EditText) findViewById(R.id.et_time);
        setListener();
    }

    /**
     * Wires every interactive row. throttleFirst drops any further click within one second of the
     * first, so a double tap opens a screen or picker only once.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // 选择所属专栏按钮
        RxView.clicks(lineOwnColumn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(LivingRoomEditCurriculumInformationActivity.this, ToChooseLivingColumnActivity.class);
                startActivity(intent);
            }
        });

        // 选择简介按钮
        RxView.clicks(lineIntro).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(LivingRoomEditCurriculumInformationActivity.this, AddPicActivity.class);
                startActivity(intent);
            }
        });

        // 时间选择按钮
        RxView.clicks(lineTime).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Hide the keyboard first so it does not cover the picker.
                KeyBoardUtils.closeKeybord(edName, LivingRoomEditCurriculumInformationActivity.this);

                Calendar selectedDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                // The picker's lower bound is the current date, so past days cannot be chosen; the
                // upper bound is the last day of 2049.
                startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                Calendar endDate = Calendar.getInstance();
                endDate.set(2049, Calendar.DECEMBER, 31);

                //时间选择器
                pvCustomTime = new TimePickerView.Builder(
                        LivingRoomEditCurriculumInformationActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Minute precision only, which matches the picker with its seconds wheel
                        // turned off in setType.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvTime.setText(dateFormat.format(date));
                        // The same formatted string is converted into the value sent as startTime,
                        // so the shown text and the submitted value come from one date.
                        openTime =  QywkAppUtil.getStrTimeMillis(dateFormat.format(date)) + "";
                    }
                })
                        .setDate(selectedDate).setRangDate(startDate, endDate)
                        .setLayoutRes(R.layout.pickerview_custom_time_text, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData fires onTimeSelect with the wheel position
                                        // before the dialog closes. Cancel only dismisses, leaving
                                        // tvTime and openTime unchanged.
                                        pvCustomTime.returnData();
                                        pvCustomTime.dismiss();
                                    }
                                });
                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvCustomTime.dismiss();
                                    }
                                });
                            }
                        })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(false)
                        .setDividerColor(0xff24ad9d)
                        .build();
                pvCustomTime.show();
            }
        });
        /*
         *  上传图片
         */
        RxView.clicks(ivUpload).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Options handed to PicSelCutUtil: a single image, cropped to a 2:1 ratio, not round,
            // and compressed. Keys, including "maz_num", are passed as they stand.
            Bundle bundle = new Bundle();
            bundle.putInt("min_num", 1);
            bundle.putInt("maz_num", 1);
            bundle.putInt("single_multiple", 1);
            bundle.putBoolean("need_crop", true);
            bundle.putInt("cutx", 2);
            bundle.putInt("cuty", 1);
            bundle.putBoolean("round_cut", false);
            bundle.putBoolean("compress", true);
            // 选择图片
            PicSelCutUtil.goChoosePic(this, bundle);
        });
        // Receives the picked image paths and uploads only the first one, as a multipart form with
        // the user id and token; the file's form field is "backgroundImg".
        new PicSelCutUtil.Builder(paths -> {
            imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(paths.get(0));
            RequestBody imageBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            // The file name is the text after the last slash, e.g. "/storage/pic/cover.jpg" gives
            // "cover.jpg".
            String fileName = paths.get(0).substring(paths.get(0).lastIndexOf("/") + 1);
            imgBuilder.addFormDataPart("backgroundImg", fileName, imageBody);
            imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                    .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
            mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(imgBuilder.build()),
                    new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The returned path is kept relative and shown through Glide with the
                            // image domain prefix; if loading fails, bg_qywk is shown instead.
                            headImg = response.replace("#", "");
                            RequestOptions options = new RequestOptions()
                                    .centerCrop()
                                    .error(R.drawable.bg_qywk);
                            Glide.with(LivingRoomEditCurriculumInformationActivity.this).asBitmap().load(TasksLocalDataSource.getImageDomain() + headImg).apply(options).into(ivUpload);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // On failure headImg keeps its previous value, so an earlier
                            // successful cover still counts for submission.
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(msg);
                        }
                    }, false);
        });
        // 是否免费-vip付费
        RxView.clicks(lineVipFree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The three paid-type rows act as a radio group: each shows only its own check
                // mark and sets buyState. The limited-time input row is visible only for option 1.
                ivVipFree.setVisibility(View.VISIBLE);
                iv_time_free.setVisibility(View.GONE);
                lineSelectTime.setVisibility(View.GONE);
                ivFree.setVisibility(View.GONE);

                buyState = 0;
            }
        });
        // 是否免费-限时免费
        RxView.clicks(lineTimeFree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivVipFree.setVisibility(View.GONE);
                iv_time_free.setVisibility(View.VISIBLE);
                lineSelectTime.setVisibility(View.VISIBLE);
                ivFree.setVisibility(View.GONE);

                buyState = 1;
            }
        });
        // 是否免费-完全免费
        RxView.clicks(lineFree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivVipFree.setVisibility(View.GONE);
                iv_time_free.setVisibility(View.GONE);
                lineSelectTime.setVisibility(View.GONE);
                ivFree.setVisibility(View.VISIBLE);

                buyState = 2;
            }
        });
        // 开课按钮
        RxView.clicks(tvButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Checks run in this order and stop at the first missing item, showing one toast. For
            // example, with a cover and title but no column, only "请选择所属专栏" appears even if the
            // time is also missing.
            if (TextUtils.isEmpty(headImg)) {
                ToastUtils.showShort("请上传封面图");
            } else if (TextUtils.isEmpty(edName.getText().toString().trim())) {
                ToastUtils.showShort("请填写课程标题");
            } else if (TextUtils.isEmpty(columnId)) {
                ToastUtils.showShort("请选择所属专栏");
            } else if (TextUtils.isEmpty(openTime)) {
                ToastUtils.showShort("请选择开课时间");
            } else if (TextUtils.isEmpty(Constant.livingImg)) {
                ToastUtils.showShort("请上传课程简介图");
            } else if (buyState == -1) {
                ToastUtils.showShort("请选择课程类型");
            } else {
                // The request is built only when the network check passes; otherwise that call
                // shows the error_network message and nothing is sent.
                if (QywkAppUtil.isNetworkAvailableMsg(LivingRoomEditCurriculumInformationActivity.this, R.string.error_network)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                    map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    map.put("title", edName.getText().toString().trim());
                    // The intro image is sent as an HTML paragraph holding one img tag, whose
                    // source is the image domain plus Constant.livingImg.
                    map.put("description", "<p><img src='" + TasksLocalDataSource.getImageDomain() + Constant.livingImg + "'/></p>");
                    // The first category is fixed at "1" and the status at "5"; the second
                    // category and the column come from the chosen column.
                    map.put("qywkCollegeFirstCategoryId", "1");
                    map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
                    map.put("qywkColumnId", columnId);
                    map.put("status", "5");
                    map.put("startTime", openTime);
                    map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                    map.put("headImage", headImg);
                    map.put("curriculumnType", buyState + "");  //课程付费类型  0：VIP付费 1：限时免费 2：完全免费
                    // 如果是限时
                    if (buyState == 1) {
                        if (StringUtils1.isNull(et_time.getText().toString().trim())){
                            map.put("limitedTime", "5");  //限时时间
                        }else {
                            map.put("limitedTime", et_time.getText().toString().trim() + "");  //限时时间
                        }
                    }
                    submitCreateData(map);
                }
            }
        });
    }

    /**
     * 创建直播课程
     */
    private void submitCreateData(Map<String, String> map) {
        // Creates the course from the map, serialized to JSON by fastjson and wrapped by
        // FormUtil.transitionRequest. Both callbacks close the loading dialog shown here.
        showLoadingDialog();
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.insertCurriculum(FormUtil.transitionRequest(json)),
                new OnResponseErrorListener<InsertCurriculumBean>() {
                    @Override
                    public void onResponse(InsertCurriculumBean response) {
                        closeLoadingDialog();
                        // Clearing the shared intro image keeps it from being reused for the next
                        // course created. This screen is finished before LivingRecordingActivity
                        // is started with the new id as a string.
                        Constant.livingImg = "";
                        finish();
                        Intent intent = new Intent(LivingRoomEditCurriculumInformationActivity.this, LivingRecordingActivity.class);
                        intent.putExtra("curriculumId", response.getId() + "");
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        closeLoadingDialog();
                        // On error the screen stays open with all inputs kept, so the user can
                        // submit again.
                        ToastUtils.showShort(msg + "---------");
                    }
                }, false);
    }

    /**
     * 选择专栏结果监听
     */
    @Subscriber(tag = "choose_to_column")
    public void onEventChooseToColumn(LiveColumnListBean.ListBean value) {
        // Values posted with an empty title are ignored, which leaves the previous column in
        // place. Otherwise the shown name, columnId and second-category id are replaced together.
        if (!TextUtils.isEmpty(value.getTitle())) {
            tvColumnName.setText(value.getTitle());
            columnId = value.getId();
            qywkCollegeSecondCategoryId = value.getQywkCollegeSecondCategoryId() + "";
        }
    }

}
