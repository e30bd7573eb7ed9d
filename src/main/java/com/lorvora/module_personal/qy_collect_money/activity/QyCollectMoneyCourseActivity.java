/*
 * Lets the user create a course with a name, a speaker name and an uploaded intro image, then
 * sends it to the server. start reads the title and the collection id from the intent, registers
 * with EventBus and wires the views. Tapping the picture frame opens a crop dialog; the chosen
 * image is previewed at once and uploaded, and the returned address is kept in url. The submit
 * button goes through checkEmpty, which calls getDatas only when all three values are present; on
 * success the screen posts a "qy_update_class" event and finishes.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.data_lib.bean.personal.QyCollectMoneyCourseBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.ChoosePicDialog;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.ScreenUtils;
import com.lorvora.module_personal.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class QyCollectMoneyCourseActivity extends BaseActivity {
    private FrameLayout mFlTrainingPic;
    private EditText mEtTrainingName;
    private EditText mEtTrainingNumber;
    private ImageView mIvTrainingPic;
    private ChoosePicDialog mChoosePicDialog;
    private TextView mTvLeft;
    /**
     * Local path of the last picked image, used only for the on-screen preview; the server request
     * uses url instead.
     */
    private String portrait;
    TextView mTvTrainingDelete;
    /**
     * Address returned by the image upload. It stays empty until an upload succeeds, and
     * checkEmpty blocks submission while it is empty.
     */
    String url = "";
    TextView mTvPic;
    /**
     * Read from the intent extra of the same name (null if the extra is absent) and sent unchanged
     * with the create request.
     */
    private String qywkUserToolCollectionId;

    private TextView mTvButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qy_collect_money_course;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
        setToolTitle(getIntent().getStringExtra("title"));

        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // Paired with the unregister in onDestroy, so the bus does not keep a reference to a
        // finished activity.
        EventBus.getDefault().register(this);
        LogUtils.d("qywkUserToolCollectionId--->" + getIntent().getStringExtra("qywkUserToolCollectionId"));
        qywkUserToolCollectionId = getIntent().getStringExtra("qywkUserToolCollectionId");
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        mEtTrainingName = findViewById(R.id.et_training_name);
        mEtTrainingNumber = findViewById(R.id.et_training_number);
        mFlTrainingPic = findViewById(R.id.fl_training_pic);
        mIvTrainingPic = findViewById(R.id.iv_training_pic);
        mTvTrainingDelete = findViewById(R.id.iv_training_delete);
        mTvPic = findViewById(R.id.tv_pic);
        mTvButton = findViewById(R.id.tv_button);

        // Sets the preview height to half the screen width to match the 2:1 crop ratio set on the
        // picker; a width of 1080 gives a height of 540.
        final ViewGroup.LayoutParams layoutParams = mIvTrainingPic.getLayoutParams();
        layoutParams.height = ScreenUtils.getWidth(QyCollectMoneyCourseActivity.this) / 2;
        mIvTrainingPic.setLayoutParams(layoutParams);
    }

    private void setListener() {

        mFlTrainingPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("ifFree---7>");

                onChoosePortraitListener();
            }
        });

        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkEmpty runs only when isDoubleClick reports false, so a fast second tap does
                // not start a second submission.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    checkEmpty();
                }
            }
        });
    }

    public void onChoosePortraitListener() {
        final QyCollectMoneyCourseActivity activity = this;
        // The picker dialog is built on the first tap and reused afterwards, so its result
        // listener and crop settings are set up only once.
        if (mChoosePicDialog == null) {
            mChoosePicDialog = new ChoosePicDialog.Builder(new ChoosePicDialog.OnResultListener() {
                @Override
                public void getResultList(List<String> resultList) {
                    // The loading dialog is dismissed only in the upload success callback.
                    final LoadingDialog dialog = new LoadingDialog(activity);
                    dialog.show();
                    // Only the first selected path is used, both for the preview and for the
                    // upload.
                    portrait = resultList.get(0);
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                    // The preview loads from the local path before the upload finishes, and shows
                    // bg_qywk if loading fails.
                    Glide.with(activity)
                            .load(portrait)
                            .apply(options)
                            .into(mIvTrainingPic);


                    // An empty upload result hides the delete control and shows the tv_pic prompt
                    // again, leaving url empty so submission stays blocked.
                    NetRequest.uploadMultiPic(resultList.get(0), new NetRequest.OnGetDataListener<String>() {
                        @Override
                        public void onGetDataSuccess(String data) {
                            url = data;
                            if (!TextUtils.isEmpty(url)) {
                                mTvTrainingDelete.setVisibility(View.VISIBLE);
                                mTvPic.setVisibility(View.GONE);
                            } else {
                                mTvTrainingDelete.setVisibility(View.GONE);
                                mTvPic.setVisibility(View.VISIBLE);
                            }

                            dialog.dismiss();
                        }
                    });
                }
            }).setNeedCrop(true)
                    .setNeedCropCut(2, 1)
                    .setCompress(true).create();
        }
        mChoosePicDialog.show(this);
    }

    /**
     * Fields are checked in order (course name, speaker name, image), and only the first missing
     * one is reported.
     */
    private void checkEmpty() {
        String trainingName = mEtTrainingName.getText().toString().trim();
        String trainingTeacher = mEtTrainingNumber.getText().toString().trim();
        if (TextUtils.isEmpty(trainingName)) {
            ToastUtils.showShort("请输入课程名称");
        } else if (TextUtils.isEmpty(trainingTeacher)) {
            ToastUtils.showShort("请输入主讲人姓名");
        } else if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("请上传简介图片");
        } else {
            getDatas();
        }
    }

    /**
     * 课程集合
     */
    private void getDatas() {
        // When isNetworkAvailableMsg returns false, nothing is sent.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, Object> dataMap = new HashMap<>();
            // userId and qywkUserId both carry the logged-in user's id.
            dataMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            dataMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            dataMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            dataMap.put("curriculumName", mEtTrainingName.getText().toString().trim());
            dataMap.put("teacherName", mEtTrainingNumber.getText().toString().trim());
            dataMap.put("headImage", url);
            dataMap.put("qywkUserToolCollectionId", qywkUserToolCollectionId);
            String data = JSON.toJSONString(dataMap);
            // On success the loading dialog closes, an empty string is posted under the tag
            // "qy_update_class" for listeners to refresh, and the screen finishes.
            mRequest.requestWithDialog(ServiceInject.personalService.insertCurriculumToolCollection(FormUtil.transitionRequest(data)), new OnResponseErrorListener<QyCollectMoneyCourseBean>() {
                @Override
                public void onResponse(QyCollectMoneyCourseBean qyCollectMoneyCourseBean) {
                    closeLoadingDialog();
                    EventBus.getDefault().post("", "qy_update_class");
                    ToastUtils.showShort("创建课程成功");
                    finish();


                }

                @Override
                public void onError(int err_code, String err_message) {
                    // On failure only the loading dialog closes, so the entered form stays in
                    // place for another try.
                    closeLoadingDialog();
                }
            }, false);
        }
    }


}
