/*
 * Collects instructor certification details for either a personal or a company applicant, chosen
 * with a radio group that swaps which input form is visible. Up to two images picked through
 * PictureSelector are kept in selectList and shown in a three-column grid. On submit, the visible
 * form is validated, the images are uploaded as a multipart form, and the string that upload
 * returns is passed to personal() or company(). Those methods post the form fields as JSON to
 * authenticationAdd. Validation errors open CertificationDialog, and success opens
 * CertificationOKDialog, whose confirm button finishes the activity.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.GlideEngine;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.lib.adapter.GridImageAdapter;
import com.lorvora.module_personal.widget.CertificationDialog;
import com.lorvora.module_personal.widget.CertificationOKDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path string
 * instead of by class.
 */
@Route(path = "/personal/instructorcertification")
public class InstructorCertificationActivity extends BaseActivity {
    /**
     * The checked button decides everything downstream: radio_one means the personal form and
     * personal() with grade "1", and radio_two means the company form and company() with grade
     * "2".
     */
    private RadioGroup mRadioGroup;
    private RadioButton mRadioOne;
    private RadioButton mRadioTwo;

    private RelativeLayout mRlPersonal;
    private ImageView mIvPersonal;
    private TextView mTvPersonal;
    private ImageView mIvCompany;

    /**
     * Personal form; it is visible only while radio_one is checked, and its fields are read both
     * by validation and by personal().
     */
    private LinearLayout mLineOne;
    private EditText mEdOneName;
    private EditText mEdOneNo;
    private EditText mEdOneAddress;

    /**
     * Company form; it holds the same three person fields as the personal form plus company name,
     * tax number and brand, and it is read by validation and by company().
     */
    private LinearLayout mLineTwo;
    private EditText mEdTwoName;
    private EditText mEdTwoNo;
    private EditText mEdTwoAddress;
    private EditText mEdTwoCompanyName;
    private EditText mEdTwoCompanyNo;
    private EditText mEdTwoBrand;

    private RecyclerView mRvImg;
    private Button mBtnCommit;

    private TextView mTvLeft;

    /**
     * Images picked so far. It starts empty and is replaced, not appended to, by each gallery
     * result. It is then handed to the adapter for display and to the picker as the preselection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter imgAdapter;

    /**
     * Scratch file for the image being added in the current upload loop; it is overwritten on each
     * pass and means nothing between submits.
     */
    private File imgFile;

    /**
     * Rebuilt from scratch on every submit, so parts from an earlier attempt never carry into the
     * next request.
     */
    private MultipartBody.Builder imgBuilder;

    /**
     * Every image part is sent with this generic binary type, whatever the real image format is.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    @Override
    public int getLayoutId() {
        // Layout holding every view that initView looks up by id.
        return R.layout.activity_instructor_certification;
    }

    /**
     * The order matters: initView must bind the views first, because setAdapter uses mRvImg and
     * setListener attaches to mRadioGroup and mBtnCommit, which would still be null otherwise.
     */
    @Override
    public void start() {
        setToolTitle("认证");
        initView();
        setAdapter();
        setListener();
    }

    private void initView() {
        mRadioGroup = findViewById(R.id.radio_group);
        mRadioOne = findViewById(R.id.radio_one);
        mRadioTwo = findViewById(R.id.radio_two);

        mRlPersonal = findViewById(R.id.rl_personal);
        mIvPersonal = findViewById(R.id.iv_personal);
        mTvPersonal = findViewById(R.id.tv_personal);
        mIvCompany = findViewById(R.id.iv_company);

        mLineOne = findViewById(R.id.line_one);
        mEdOneName = findViewById(R.id.ed_one_name);
        mEdOneNo = findViewById(R.id.ed_one_no);
        mEdOneAddress = findViewById(R.id.ed_one_address);

        mLineTwo = findViewById(R.id.line_two);
        mEdTwoName = findViewById(R.id.ed_two_name);
        mEdTwoNo = findViewById(R.id.ed_two_no);
        mEdTwoAddress = findViewById(R.id.ed_two_address);
        mEdTwoCompanyName = findViewById(R.id.ed_two_company_name);
        mEdTwoCompanyNo = findViewById(R.id.ed_two_company_no);
        mEdTwoBrand = findViewById(R.id.ed_two_brand);

        mRvImg = findViewById(R.id.rv_img);
        mBtnCommit = findViewById(R.id.btn_commit);
        mTvLeft = findViewById(R.id.tv_left);
        // The left toolbar text is set in code to "返回" (back) rather than taken from the layout.
        mTvLeft.setText("返回");
    }

    /**
     * The grid has three columns, and the adapter cap of 2 matches maxSelectNum(2) in enterImg.
     * The adapter receives selectList itself, so later replacements of selectList must be passed
     * in again with setList.
     */
    private void setAdapter() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3,
                RecyclerView.VERTICAL, false);
        mRvImg.setLayoutManager(manager);
        imgAdapter = new GridImageAdapter(this, onAddPicClickListener);
        imgAdapter.setSelectMax(2);
        imgAdapter.setList(selectList);
        mRvImg.setAdapter(imgAdapter);
    }

    /**
     * The grid's add tile opens the gallery picker.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            enterImg();
        }
    };

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not stored.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // Only visibility is toggled here; field contents are kept, so switching back and forth
        // does not clear what was typed. The starting visibility comes from the layout.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (R.id.radio_one == i) {
                    mLineOne.setVisibility(View.VISIBLE);
                    mLineTwo.setVisibility(View.GONE);
                } else if (R.id.radio_two == i) {
                    mLineOne.setVisibility(View.GONE);
                    mLineTwo.setVisibility(View.VISIBLE);
                }
            }
        });

        // throttleFirst lets only the first click in each one-second window through. For example,
        // taps at 0 ms and 400 ms start one submit, and a tap at 1200 ms starts another. This
        // keeps a double tap from starting two uploads.
        RxView.clicks(mBtnCommit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Fields are checked in order and only the first missing one is reported. Values
                // are trimmed, so a name of "  " becomes "" and shows the name prompt.
                if (mRadioOne.isChecked()) {
                    if (TextUtils.isEmpty(mEdOneName.getText().toString().trim())) {
                        errorRemind("请输入运营者姓名");
                    } else if (TextUtils.isEmpty(mEdOneNo.getText().toString().trim())) {
                        errorRemind("请输入运营者身份证号");
                    } else if (TextUtils.isEmpty(mEdOneAddress.getText().toString().trim())) {
                        errorRemind("请输入联系地址");
                    } else if (selectList == null || selectList.size() == 0) {
                        errorRemind("请上传身份证正反照片");
                    } else {
                        // The loading dialog stays open through both requests. The upload error
                        // callback and the callbacks in personal() and company() close it.
                        showLoadingDialog();
                        imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        for (int i = 0; i < selectList.size(); i++) {
                            // Entries without a compressed path are skipped. If every entry is
                            // skipped, the request carries only userId and tokenId.
                            if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                                imgFile = new File(selectList.get(i).getCompressPath());
                                RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, imgFile);
                                // The part file name is the text after the last '/'. For example,
                                // "/storage/a/b.jpg" gives "b.jpg"; a path with no '/' gives
                                // lastIndexOf -1, so +1 makes the start 0 and the whole path is
                                // used.
                                String fileName = selectList.get(i).getCompressPath().substring(selectList.get(i).getCompressPath().lastIndexOf("/") + 1);
                                // Part names follow the position in selectList, so two images give
                                // attorneyLetter0 and attorneyLetter1. A skipped first entry
                                // leaves only attorneyLetter1.
                                imgBuilder.addFormDataPart("attorneyLetter" + i , fileName, requestBody);
                            }
                        }
                        // The upload takes its token from TasksLocalDataSource.getToken(), while
                        // personal() and company() read getPersonalInfo().getTokenId().
                        imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        imgBuilder.addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                        MultipartBody imgBody = imgBuilder.build();
                        // The upload returns a string that is later sent as idCardPicture in the
                        // certification request.
                        mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(imgBody), new OnResponseErrorListener<String>() {
                            @Override
                            public void onResponse(String attorneyLetter) {
                                // The radio state is read again when the response arrives, not
                                // when submit was tapped. If the user switched type during the
                                // upload, the other form's method runs with the other form's
                                // fields.
                                if (mRadioOne.isChecked()) {
                                    personal(attorneyLetter);
                                } else if (mRadioTwo.isChecked()) {
                                    company(attorneyLetter);
                                } else {
                                    // Neither button is checked here, so only a toast is shown and
                                    // no second request is made.
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort("上传图片失败，请退出后重试！");
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // The upload failed, so no second request will close the loading
                                // dialog; it has to be closed here.
                                closeLoadingDialog();
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                ToastUtils.showShort(message);
                            }
                        }, false);
                    }
                } else if (mRadioTwo.isChecked()) {
                    // Same order as the personal branch, with company name, tax number and brand
                    // checked after the address and before the images.
                    if (TextUtils.isEmpty(mEdTwoName.getText().toString().trim())) {
                        errorRemind("请输入运营者姓名");
                    } else if (TextUtils.isEmpty(mEdTwoNo.getText().toString().trim())) {
                        errorRemind("请输入运营者身份证号");
                    } else if (TextUtils.isEmpty(mEdTwoAddress.getText().toString().trim())) {
                        errorRemind("请输入联系地址");
                    } else if (TextUtils.isEmpty(mEdTwoCompanyName.getText().toString().trim())) {
                        errorRemind("请输入企业名称");
                    } else if (TextUtils.isEmpty(mEdTwoCompanyNo.getText().toString().trim())) {
                        errorRemind("请输入企业税号");
                    } else if (TextUtils.isEmpty(mEdTwoBrand.getText().toString().trim())) {
                        errorRemind("请输入品牌名称");
                    } else if (selectList == null || selectList.size() == 0) {
                        errorRemind("请上传身份证正反照片");
                    } else {
                        // The upload is built exactly as in the personal branch; which
                        // certification call follows is decided later, in onResponse.
                        showLoadingDialog();
                        imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        for (int i = 0; i < selectList.size(); i++) {
                            if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                                imgFile = new File(selectList.get(i).getCompressPath());
                                RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, imgFile);
                                String fileName = selectList.get(i).getCompressPath().substring(selectList.get(i).getCompressPath().lastIndexOf("/") + 1);
                                imgBuilder.addFormDataPart("attorneyLetter" + i , fileName, requestBody);
                            }
                        }
                        imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        imgBuilder.addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                        MultipartBody imgBody = imgBuilder.build();
                        mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(imgBody), new OnResponseErrorListener<String>() {
                            @Override
                            public void onResponse(String attorneyLetter) {
                                if (mRadioOne.isChecked()) {
                                    personal(attorneyLetter);
                                } else if (mRadioTwo.isChecked()) {
                                    company(attorneyLetter);
                                } else {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort("上传图片失败，请退出后重试！");
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                closeLoadingDialog();
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                ToastUtils.showShort(message);
                            }
                        }, false);
                    }
                }
            }
        });
    }

    /**
     * 企业认证
     */
    private void company(String attorneyLetter) {
        // Without a network this only closes the loading dialog after the message the helper
        // shows with R.string.error_network.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // 参数
            Map<String, Object> requestMap = new HashMap<>();
            // qywkUserId is sent with the same user id as userId.
            requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            requestMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            requestMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // The room id comes from the locally stored live id.
            requestMap.put("qywkCollegeRoomId", TasksLocalDataSource.getLiveId());
            requestMap.put("name", mEdTwoName.getText().toString().trim());
            requestMap.put("idCardNum", mEdTwoNo.getText().toString().trim());
            requestMap.put("path", mEdTwoAddress.getText().toString().trim());
            requestMap.put("companyName", mEdTwoCompanyName.getText().toString().trim());
            requestMap.put("companyNum", mEdTwoCompanyNo.getText().toString().trim());
            requestMap.put("brandName", mEdTwoBrand.getText().toString().trim());
            // This is the string returned by the image upload, not a file or a path on the device.
            requestMap.put("idCardPicture", attorneyLetter);
            // Grade "2" marks a company application, against "1" in personal().
            requestMap.put("grade", "2");
            // 转换为json字符串
            String json = JSON.toJSONString(requestMap);
            // The map is serialized with fastjson and passed through FormUtil.transitionRequest
            // before it reaches authenticationAdd.
            mRequest.requestWithDialog(ServiceInject.personalService.authenticationAdd(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String result) {
                    // The loading dialog opened before the upload is closed here first, and then
                    // the success dialog is shown.
                    closeLoadingDialog();
                    okRemind("提交成功\n正在审核请耐心等待");
                }

                @Override
                public void onError(int code, String message) {
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(message);
                }
            }, false);
        } else {
            closeLoadingDialog();
        }
    }

    /**
     * 个人认证
     */
    private void personal(String attorneyLetter) {
        // Same request as company() without the three company fields, and with grade "1".
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // 参数
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            requestMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            requestMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            requestMap.put("qywkCollegeRoomId", TasksLocalDataSource.getLiveId());
            requestMap.put("name", mEdOneName.getText().toString().trim());
            requestMap.put("idCardNum", mEdOneNo.getText().toString().trim());
            requestMap.put("path", mEdOneAddress.getText().toString().trim());
            requestMap.put("idCardPicture", attorneyLetter);
            // Grade "1" marks a personal application.
            requestMap.put("grade", "1");
            // 转换为json字符串
            String json = JSON.toJSONString(requestMap);
            mRequest.requestWithDialog(ServiceInject.personalService.authenticationAdd(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String result) {
                    closeLoadingDialog();
                    okRemind("提交成功\n正在审核请耐心等待");
                }

                @Override
                public void onError(int code, String message) {
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(message);
                }
            }, false);
        } else {
            // With no network the chain ends here, so the loading dialog opened before the upload
            // is closed.
            closeLoadingDialog();
        }
    }

    private void errorRemind(String message) {
        // A new dialog is created on every call, so repeated validation failures each open their
        // own dialog.
        CertificationDialog certificationDialog = new CertificationDialog(this);
        certificationDialog.setMessage(message);
        certificationDialog.show();
    }

    private void okRemind(String message) {
        // The activity closes only when the user confirms this dialog, not when the server
        // replies.
        CertificationOKDialog certificationOKDialog = new CertificationOKDialog(this);
        certificationOKDialog.setMessage(message);
        certificationOKDialog.setOnSureclickListener(new CertificationOKDialog.OnSureclickListener() {
            @Override
            public void onSureClick() {
                finish();
            }
        });
        certificationOKDialog.show();
    }

    /**
     * 进入相册
     */
    private void enterImg() {
        // Opens the gallery for images only, allowing 1 to 2 picks with the camera available.
        // Compression must stay on, because the upload reads only getCompressPath. selectionMedia
        // passes the current list, so the picker returns the full new selection, which replaces
        // selectList.
        PictureSelector.create(this)
                //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .openGallery(PictureMimeType.ofImage())
                //图片加载引擎
                .loadImageEngine(GlideEngine.createGlideEngine())
                //自定义主题
                .theme(R.style.picture_default_style)
                //最大选择数量
                .maxSelectNum(2)
                //最小选择数量
                .minSelectNum(1)
                //多选
                .selectionMode(PictureConfig.MULTIPLE)
                //是否可预览图片
                .previewImage(false)
                //是否可预览视频
                .previewVideo(false)
                //是否显示拍照按钮
                .isCamera(true)
                //压缩
                .compress(true)
                //加载宽高
                .glideOverride(160, 160)
                .previewEggs(true)
                //能否gif
                .isGif(false)
                //是否开启声音
                .openClickSound(false)
                //显示需要被选中的图片列表
                .selectionMedia(selectList)
                //录制视频的秒数
                .recordVideoSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 返回图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass gets the result first, before this screen handles its own request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST is handled; a cancelled pick leaves the earlier
        // selection unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // A new list object comes back, so it has to be given to the adapter
                        // again; notifying alone would redraw the old list.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        imgAdapter.setList(selectList);
                        imgAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }
}
