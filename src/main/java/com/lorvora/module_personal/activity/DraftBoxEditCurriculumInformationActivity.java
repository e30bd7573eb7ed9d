/*
 * Edits a course draft: the form is pre-filled from a serialized draft bean passed in the
 * launching intent, and the user can either save it back as a draft or upload it as a finished
 * course. The column comes back from another screen through the EventBus tag "choose_to_column".
 * The start time comes from a time picker, and the cover image comes from a picture chooser
 * followed by a multipart upload. The fields headImg, columnId, qywkCollegeSecondCategoryId and
 * openTime are shared state: the prefill, the picker, the upload callback and the event handler
 * write them, and both submit paths read them. Both submit paths turn a string map into JSON for
 * mRequest, and on success the next screen depends on intentStatus. EventBus is registered in
 * start and unregistered in onDestroy, so events only reach this screen while it is alive.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.personal.DraftsCurriculumListBean;
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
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

public class DraftBoxEditCurriculumInformationActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_draft_box_edit_curriculum_information;
    }

    /**
     * Package-private so HeadImageUploadCallback can load the uploaded cover into it.
     */
    ImageView mIvUpload;
    private TextView mTvCurriculumTitle, mTvLeft, mTvSetPrice, mTvColumnName, mTvTime, mTvSetDivided, mTvIntellectualPropertyCommitment;
    private EditText mEdPrice, mEdDivided, mEdName;
    private RelativeLayout mRlDivided;
    private CheckBox mCheckChoose;
    private LinearLayout mLineOwnColumn, mLineTime, mLinePrice;
    private CheckBox mCheckboxFree;
    private CheckBox mCheckboxInvite;
    private Button mBtnUpload, mBtnSaveDraftBox, mBtnAudition;
    private String curriculumId = "";//课程id
    private String intentStatus = "";//进入来源标识，决定保存或上传成功后的跳转
    /**
     * Relative cover path without the image domain, shared with HeadImageUploadCallback; empty
     * means no cover, which blocks the upload and leaves headImage out of a saved draft.
     */
    String headImg = "";

    @Override
    public void start() {
        setToolTitle("编辑课程信息");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("直播间");
        // Registered before the column chooser can be opened, so the "choose_to_column" event is
        // delivered to onEventChooseToColumn.
        EventBus.getDefault().register(this);
        // getStringExtra returns null when the extra is absent, which replaces the "" defaults;
        // TextUtils.isEmpty treats null as empty, so a missing intentStatus takes the plain
        // finish() path after success.
        intentStatus = getIntent().getStringExtra("intentStatus");
        curriculumId = getIntent().getStringExtra("curriculumId");
        // May be null when no draft was passed; showToView then leaves every field at its default.
        draftsData = (DraftsCurriculumListBean.ListBean) getIntent().getSerializableExtra("draftsCurriculum");
        // initView must run first because the other two methods use the bound views. setListener
        // runs before showToView so that when the prefill checks the boxes, the checked-change
        // listeners fire and reveal the price and sharing rows.
        initView();
        setListener();
        showToView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mIvUpload = findViewById(R.id.iv_upload);
        mTvCurriculumTitle = findViewById(R.id.tv_curriculum_title);
        mEdName = findViewById(R.id.ed_name);
        mLineOwnColumn = findViewById(R.id.line_own_column);
        mTvColumnName = findViewById(R.id.tv_column_name);
        mLineTime = findViewById(R.id.line_time);
        mTvTime = findViewById(R.id.tv_time);
        mCheckboxFree = findViewById(R.id.checkbox_free);
        mLinePrice = findViewById(R.id.line_price);
        mTvSetPrice = findViewById(R.id.tv_set_price);
        mEdPrice = findViewById(R.id.ed_price);
        mCheckboxInvite = findViewById(R.id.checkbox_invite);
        mRlDivided = findViewById(R.id.rl_divided);
        mTvSetDivided = findViewById(R.id.tv_set_divided);
        mEdDivided = findViewById(R.id.ed_divided);
        mBtnUpload = findViewById(R.id.btn_upload);
        mBtnAudition = findViewById(R.id.btn_audition);
        mBtnSaveDraftBox = findViewById(R.id.btn_save_draft_box);
        mCheckChoose = findViewById(R.id.check_choose);
        mTvIntellectualPropertyCommitment = findViewById(R.id.tv_intellectual_property_commitment);
    }

    private DraftsCurriculumListBean.ListBean draftsData;

    /**
     * Copies each non-empty draft value into the form and into the shared fields; an empty or
     * missing value keeps the view and field defaults.
     */
    private void showToView() {
        if (!StringUtils1.isNull(draftsData)) {
            if (!TextUtils.isEmpty(draftsData.getHeadImage())) {
                RequestOptions requestOptions = new RequestOptions().centerCrop()
                .error(R.drawable.bg_qywk);
                // Only the display URL gets the image domain prefix; headImg keeps the relative
                // path, because that is what both submit maps send back.
                Glide.with(this).asBitmap().load(TasksLocalDataSource.getImageDomain() + draftsData.getHeadImage()).apply(requestOptions).into(mIvUpload);
                headImg = draftsData.getHeadImage();
            }
            if (!TextUtils.isEmpty(draftsData.getDraftsName())) {
                mEdName.setText(draftsData.getDraftsName());
                // Puts the cursor after the restored title instead of at the start.
                mEdName.setSelection(draftsData.getDraftsName().length());
            }
            if (!TextUtils.isEmpty(draftsData.getColumnTitle())) {
                mTvColumnName.setText(draftsData.getColumnTitle());
                // columnId is restored only when the column title is non-empty, so a draft with an
                // id but no title counts as having no column.
                columnId = draftsData.getQywkColumnId();
            }
            if (!TextUtils.isEmpty(draftsData.getCreateTime())) {
                // createTime must be a numeric millisecond string, or Long.parseLong throws
                // NumberFormatException; openTime keeps that same millisecond-string form, which
                // is the form the picker also produces.
                mTvTime.setText(QywkAppUtil.Millis2StringNYRM(Long.parseLong(draftsData.getCreateTime())));
                openTime = draftsData.getCreateTime();
            }
            if (!TextUtils.isEmpty(draftsData.getIsfree())) {
                // Only "1" checks the box, and the price is restored only in that case; any other
                // value leaves the box unchecked.
                if ("1".equals(draftsData.getIsfree())) {
                    mCheckboxFree.setChecked(true);
                    if (!TextUtils.isEmpty(draftsData.getPrice())) {
                        mEdPrice.setText(draftsData.getPrice());
                        mEdPrice.setSelection(draftsData.getPrice().length());
                    }
                }
            }
            // Same pattern for invite rewards: the sharing value is restored only when the flag is
            // "1".
            if (!TextUtils.isEmpty(draftsData.getHasInviteRewards())) {
                if ("1".equals(draftsData.getHasInviteRewards())) {
                    mCheckboxInvite.setChecked(true);
                    if (!TextUtils.isEmpty(draftsData.getInviteRewards())) {
                        mEdDivided.setText(draftsData.getInviteRewards());
                    }
                }
            }
            // Kept so both submit paths can send the category that belongs to the draft's column.
            if (!TextUtils.isEmpty(draftsData.getQywkCollegeSecondCategoryId())) {
                qywkCollegeSecondCategoryId = draftsData.getQywkCollegeSecondCategoryId();
            }
        }
    }

    /**
     * Kept as a field because the custom layout's button listeners are set up inside the builder,
     * before the picker object exists, and they reach it through this field when clicked.
     */
    private TimePickerView pvCustomTime;
    private String columnId = "";
    private String qywkCollegeSecondCategoryId = "";

    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst ignores further taps for one second after the first. The chosen column
        // comes back through the "choose_to_column" event rather than an activity result.
        RxView.clicks(mLineOwnColumn).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(DraftBoxEditCurriculumInformationActivity.this, ToChooseColumnActivity.class);
                startActivity(intent);

            }
        });

        RxView.clicks(mLineTime).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Hides the soft keyboard so it does not cover the picker.
                KeyBoardUtils.closeKeybord(mEdName, DraftBoxEditCurriculumInformationActivity.this);
                Calendar selectedDate = Calendar.getInstance();//系统当前时间
                Calendar startDate = Calendar.getInstance();
                // set(year, month, day) leaves the hour and minute at the current time, so the
                // earliest selectable moment is roughly now; past times cannot be picked.
                startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                Calendar endDate = Calendar.getInstance();
                endDate.set(2049, Calendar.DECEMBER, 31);
                //时间选择器 ，自定义布局
                pvCustomTime = new TimePickerView.Builder(DraftBoxEditCurriculumInformationActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        //选中事件回调
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        mTvTime.setText(simpleDateFormat.format(date));
                        openTime = QywkAppUtil.getStrTimeMillis(simpleDateFormat.format(date)) + "";
                    }
                })
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .setLayoutRes(R.layout.pickerview_custom_time_text, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                // The custom layout supplies its own buttons. Finish calls
                                // returnData, which delivers the selection to onTimeSelect, and
                                // then dismisses; cancel dismisses without changing openTime.
                                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                                TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvCustomTime.returnData();
                                        pvCustomTime.dismiss();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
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

        // Only toggles the price row's visibility; unchecking does not clear mEdPrice, but both
        // submit paths skip the price when the box is unchecked.
        mCheckboxFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLinePrice.setVisibility(View.VISIBLE);
                } else {
                    mLinePrice.setVisibility(View.GONE);
                }
            }
        });
        // Same for the sharing-ratio row; its text is ignored by both submit paths unless the box
        // is checked.
        mCheckboxInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRlDivided.setVisibility(View.VISIBLE);
                } else {
                    mRlDivided.setVisibility(View.GONE);
                }
            }
        });

        // Opens the picture chooser with option keys read by PicSelCutUtil, passed as they stand,
        // including the crop values cutx 2 and cuty 1.
        RxView.clicks(mIvUpload).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            Bundle bundle = new Bundle();
            bundle.putInt("min_num", 1);
            bundle.putInt("maz_num", 1);
            bundle.putInt("single_multiple", 1);
            bundle.putBoolean("need_crop", true);
            bundle.putInt("cutx", 2);
            bundle.putInt("cuty", 1);
            bundle.putBoolean("round_cut", false);
            bundle.putBoolean("compress", true);
            PicSelCutUtil.goChoosePic(this, bundle);
        });

        // Registers the callback that receives the chosen file paths; only list.get(0) is used.
        // The file is sent as an octet-stream part named by the text after the last "/", for
        // example "/sdcard/a/cover.jpg" gives "cover.jpg", together with userId and tokenId.
        // HeadImageUploadCallback then sets headImg and the preview.
        new PicSelCutUtil.Builder(list -> {
            // A new builder on each pick, so parts from an earlier upload are not carried into
            // this request.
            imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(list.get(0));
            RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            String fileName = list.get(0).substring(list.get(0).lastIndexOf("/") + 1);
            imgBuilder.addFormDataPart("backgroundImg", fileName, requestBody);
            imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId()).addFormDataPart("tokenId",
            TasksLocalDataSource.getToken());
            MultipartBody multipartBody = imgBuilder.build();
            mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(multipartBody), new HeadImageUploadCallback(this),
            false);
        });

        // Checks run in this order: cover, title, column, start time, then price when
        // mCheckboxFree is checked, then the sharing ratio when mCheckboxInvite is also checked.
        // The first check that fails shows a toast and returns without sending.
        RxView.clicks(mBtnUpload).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            if (TextUtils.isEmpty(headImg)) {
                ToastUtils.showShort("请上传封面图");
                return;
            }
            if (TextUtils.isEmpty(mEdName.getText().toString().trim())) {
                ToastUtils.showShort("请填写课程标题");
                return;
            }
            if (TextUtils.isEmpty(columnId)) {
                ToastUtils.showShort("请选择所属专栏");
                return;
            }
            if (TextUtils.isEmpty(openTime)) {
                ToastUtils.showShort("请选择开课时间");
                return;
            }
            // The three branches build the same map and differ only in isfree, price,
            // hasInviteRewards and inviteRewards. Each one sends only when isNetworkAvailableMsg
            // returns true.
            if (mCheckboxFree.isChecked()) {
                if (TextUtils.isEmpty(mEdPrice.getText().toString().trim())) {
                    ToastUtils.showShort("请输入价格");
                    return;
                }
                if (mCheckboxInvite.isChecked()) {
                    if (TextUtils.isEmpty(mEdDivided.getText().toString().trim())) {
                        ToastUtils.showShort("请输入分成比例");
                        return;
                    }
                    if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                        map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                        map.put("id", curriculumId);
                        // Status "4" marks an upload, compared with "3" for a saved draft in
                        // saveDraftox.
                        map.put("status", "4");
                        map.put("headImage", headImg);
                        // The first category is always sent as "1", whatever the column.
                        map.put("qywkCollegeFirstCategoryId", "1");
                        map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
                        map.put("qywkColumnId", columnId);
                        map.put("startTime", openTime);
                        map.put("title", mEdName.getText().toString().trim());
                        map.put("draftsName", mEdName.getText().toString().trim());
                        map.put("isfree", "1");
                        map.put("price", mEdPrice.getText().toString().trim());
                        map.put("hasInviteRewards", "1");
                        map.put("inviteRewards", mEdDivided.getText().toString().trim());
                        submitCreateData(map);
                    }
                } else {
                    if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                        map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                        map.put("id", curriculumId);
                        map.put("status", "4");
                        map.put("headImage", headImg);
                        map.put("qywkCollegeFirstCategoryId", "1");
                        map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
                        map.put("qywkColumnId", columnId);
                        map.put("startTime", openTime);
                        map.put("title", mEdName.getText().toString().trim());
                        map.put("draftsName", mEdName.getText().toString().trim());
                        map.put("isfree", "1");
                        map.put("price", mEdPrice.getText().toString().trim());
                        // When sharing is not checked, inviteRewards is left out and
                        // hasInviteRewards is "0".
                        map.put("hasInviteRewards", "0");
                        submitCreateData(map);
                    }
                }
            } else {
                if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                    map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                    map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                    map.put("id", curriculumId);
                    map.put("status", "4");
                    map.put("headImage", headImg);
                    map.put("qywkCollegeFirstCategoryId", "1");
                    map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
                    map.put("qywkColumnId", columnId);
                    map.put("startTime", openTime);
                    map.put("title", mEdName.getText().toString().trim());
                    map.put("draftsName", mEdName.getText().toString().trim());
                    // When the box is unchecked, no price or inviteRewards is sent, even if the
                    // hidden fields still hold text.
                    map.put("isfree", "0");
                    map.put("hasInviteRewards", "0");
                    submitCreateData(map);
                }
            }
        });
        // Saving a draft skips every validation; saveDraftox sends only the fields that have
        // values.
        RxView.clicks(mBtnSaveDraftBox).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            saveDraftox();
        });
        // This button only closes the screen and sends nothing.
        RxView.clicks(mBtnAudition).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            this.finish();
        });

    }

    /**
     * Builds the same kind of map as the upload but with status "3". Blank title, cover, column,
     * category, price, ratio and time are left out of the map instead of being sent empty.
     */
    private void saveDraftox() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("id", curriculumId);
            if (!TextUtils.isEmpty(headImg))
                map.put("headImage", headImg);
            if (!TextUtils.isEmpty(mEdName.getText().toString().trim())) {
                map.put("title", mEdName.getText().toString().trim());
                map.put("draftsName", mEdName.getText().toString().trim());
            }
            // A columnId of "0" is treated the same as no column and is not sent.
            if (!TextUtils.isEmpty(columnId) && !"0".equals(columnId)) {
                map.put("qywkColumnId", columnId);
            }
            map.put("qywkCollegeFirstCategoryId", "1");
            if (!TextUtils.isEmpty(qywkCollegeSecondCategoryId)) {
                map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
            }
            // isfree is always sent. hasInviteRewards is sent only when mCheckboxFree is checked,
            // and price and inviteRewards are sent only when their boxes are checked and their
            // text is non-empty.
            if (mCheckboxFree.isChecked()) {
                map.put("isfree", "1");
                if (!TextUtils.isEmpty(mEdPrice.getText().toString().trim())) {
                    map.put("price", mEdPrice.getText().toString().trim());
                }
                if (mCheckboxInvite.isChecked()) {
                    map.put("hasInviteRewards", "1");
                    if (!TextUtils.isEmpty(mEdDivided.getText().toString().trim())) {
                        map.put("inviteRewards", mEdDivided.getText().toString().trim());
                    }
                } else {
                    map.put("hasInviteRewards", "0");
                }
            } else {
                map.put("isfree", "0");
            }
            map.put("status", "3");
            if (!TextUtils.isEmpty(openTime))
                map.put("startTime", openTime);
            class OnSaveDraftoxCallback implements OnResponseErrorListener<String> {

                @Override
                public void onResponse(String url) {
                    ToastUtils.showShort("修改成功");
                    // After a successful save the route depends on intentStatus. Empty just closes
                    // this screen. "1" posts "refresh_to_my_draft" and also closes
                    // RecordingNowActivity. "2" opens MyDraftBoxActivity and closes this screen
                    // and RecordingNowActivity. "3" posts the refresh and closes this screen. Any
                    // other value shows the toast and stays on this screen.
                    if (TextUtils.isEmpty(intentStatus)) {
                        finish();
                    } else {
                        if ("1".equals(intentStatus)) {
                            EventBus.getDefault().post("", "refresh_to_my_draft");
                            finish();
                            ActivityUtils.finishActivity(RecordingNowActivity.class);
                        } else if ("2".equals(intentStatus)) {
                            Intent intent = new Intent(DraftBoxEditCurriculumInformationActivity.this, MyDraftBoxActivity.class);
                            startActivity(intent);
                            finish();
                            ActivityUtils.finishActivity(RecordingNowActivity.class);
                        } else if ("3".equals(intentStatus)) {
                            EventBus.getDefault().post("", "refresh_to_my_draft");
                            finish();

                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Sets a centered gravity for toasts before showing a fixed server-error
                    // message; the server's errorMsg is not shown.
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(R.string.get_server_error);
                }
            }
            // The map is serialized to JSON and then converted by FormUtil.transitionRequest into
            // the request body for saveDraftox.
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.saveDraftox(FormUtil.transitionRequest(json)), new OnSaveDraftoxCallback(), false);
        }
    }

    /**
     * Shows its own loading dialog before the request, and both callbacks close it. On success it
     * always opens LiveCurriculumDetailActivity with curriculumId, then routes by intentStatus.
     * "1" closes RecordingNowActivity and MyDraftBoxActivity, "2" closes RecordingNowActivity, and
     * "3" closes MyDraftBoxActivity; each of the three also posts "refresh_to_my_liveroom" and
     * finishes this screen.
     */
    private void submitCreateData(Map<String, String> map) {
        showLoadingDialog();
        class OnAddCurriculumCallback implements OnResponseErrorListener<String> {

            @Override
            public void onResponse(String url) {
                closeLoadingDialog();
                ToastUtils.showShort("上传成功");
                Intent intent = new Intent(DraftBoxEditCurriculumInformationActivity.this, LiveCurriculumDetailActivity.class);
                intent.putExtra("curriculumId", curriculumId);
                startActivity(intent);
                if (TextUtils.isEmpty(intentStatus)) {
                    finish();
                } else {
                    if ("1".equals(intentStatus)) {
                        EventBus.getDefault().post("", "refresh_to_my_liveroom");
                        finish();
                        ActivityUtils.finishActivity(RecordingNowActivity.class);
                        ActivityUtils.finishActivity(MyDraftBoxActivity.class);
                    } else if ("2".equals(intentStatus)) {

                        EventBus.getDefault().post("", "refresh_to_my_liveroom");
                        finish();
                        ActivityUtils.finishActivity(RecordingNowActivity.class);
                    } else if ("3".equals(intentStatus)) {
                        EventBus.getDefault().post("", "refresh_to_my_liveroom");
                        finish();
                        ActivityUtils.finishActivity(MyDraftBoxActivity.class);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Only closes the loading dialog; no message is shown on a failed upload.
                closeLoadingDialog();
            }
        }
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.addCurriculum(FormUtil.transitionRequest(json)), new OnAddCurriculumCallback(), false);
    }

    /**
     * Media type for the cover file part built in the picture callback.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Rebuilt on every picture pick in setListener.
     */
    private MultipartBody.Builder imgBuilder;

    /**
     * Receives the column picked in ToChooseColumnActivity. An event with an empty title is
     * ignored, so columnId and the category keep their previous values.
     */
    @Subscriber(tag = "choose_to_column")
    public void onEventChooseToColumn(LiveColumnListBean.ListBean data) {
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTvColumnName.setText(data.getTitle());
            columnId = data.getId();
            // String concatenation turns the category id into a String whatever its type.
            qywkCollegeSecondCategoryId = data.getQywkCollegeSecondCategoryId() + "";

        }
    }

    /**
     * Start time as a millisecond string, set by the prefill or the picker; empty blocks the
     * upload and leaves startTime out of a saved draft.
     */
    private String openTime = "";
}
