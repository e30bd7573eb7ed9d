/*
 * Collects an operator's personal and company details plus up to two images, checks them on the
 * commit button, and submits them in two chained requests. The images go up first as a multipart
 * form. The string that upload returns is then sent as idCardPicture, along with the typed fields,
 * in a JSON authentication request. A loading dialog stays open across both requests. It closes on
 * either request's error, on a failed network check or on final success, and success shows a
 * dialog whose confirm button closes the screen.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class InstructorCertificationBusinessActivity extends BaseActivity {
    private RadioGroup mRadioGroup;
    private RadioButton mRadioTwo;
    private ImageView mIvCompany;
    private LinearLayout mLineTwo;
    private EditText mEdTwoName;
    private EditText mEdTwoNo;
    private EditText mEdTwoAddress;
    private EditText mEdTwoCompanyName;
    private EditText mEdTwoCompanyNo;
    private EditText mEdTwoBrand;
    private RecyclerView mRvImg;
    private Button mBtnCommit;
    /**
     * Rebuilt from scratch on every accepted commit tap, so parts from an earlier failed attempt
     * are never carried over.
     */
    private MultipartBody.Builder imgBuilder;
    /**
     * Every image part is sent with this generic binary type, whatever the file's real format.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Overwritten on each pass of the upload loop, so after a submit it only points at the last
     * image added.
     */
    private File imgFile;
    /**
     * Shared by reference with the grid adapter and passed to the picker as its preselection;
     * onActivityResult replaces it with a new list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter imgAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_instructor_certification_business;
    }

    @Override
    public void start() {
        // Order matters: setAdapter needs mRvImg and setListener needs mBtnCommit, both found by
        // initView.
        initView();
        setAdapter();
        setListener();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioTwo = (RadioButton) findViewById(R.id.radio_two);
        mIvCompany = (ImageView) findViewById(R.id.iv_company);
        mLineTwo = (LinearLayout) findViewById(R.id.line_two);
        mEdTwoName = (EditText) findViewById(R.id.ed_two_name);
        mEdTwoNo = (EditText) findViewById(R.id.ed_two_no);
        mEdTwoAddress = (EditText) findViewById(R.id.ed_two_address);
        mEdTwoCompanyName = (EditText) findViewById(R.id.ed_two_company_name);
        mEdTwoCompanyNo = (EditText) findViewById(R.id.ed_two_company_no);
        mEdTwoBrand = (EditText) findViewById(R.id.ed_two_brand);
        mRvImg = (RecyclerView) findViewById(R.id.rv_img);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
    }

    private void setAdapter() {
        // Three columns with room for up to two images, so the grid shows at most one row of
        // thumbnails plus the add tile.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        mRvImg.setLayoutManager(manager);
        imgAdapter = new GridImageAdapter(this, onAddPicClickListener);
        // Kept equal to the picker's maxSelectNum so the grid and gallery agree on the limit of
        // two.
        imgAdapter.setSelectMax(2);
        imgAdapter.setList(selectList);
        mRvImg.setAdapter(imgAdapter);
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst passes the first tap and drops any others within the next second, so a
        // quick double tap submits once.
        RxView.clicks(mBtnCommit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Fields are trimmed, so whitespace-only input counts as empty. Checks run
                        // top to bottom and only the first missing field is reported.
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
                        } else {
                            // At least one picked image is required; the picker may still return
                            // one or two.
                            if (selectList == null || selectList.size() == 0) {
                                errorRemind("请上传身份证正反照片");
                            } else {
                                // Opened here and left open through both requests; the success and
                                // error callbacks below and in company close it.
                                showLoadingDialog();
                                imgBuilder = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM);
                                // Parts are keyed by list index, so two images become
                                // attorneyLetter0 and attorneyLetter1. An item without a
                                // compressed path is skipped, leaving a gap in the numbering.
                                for (int u = 0; u < selectList.size(); u++) {
                                    if (!TextUtils.isEmpty(selectList.get(u).getCompressPath())) {
                                        imgFile = new File(selectList.get(u).getCompressPath());
                                        RequestBody body = RequestBody.create(MEDIA_OBJECT_STREAM, imgFile);
                                        // Keeps the text after the last slash, e.g.
                                        // /storage/pics/a.jpg gives a.jpg; with no slash,
                                        // lastIndexOf is -1 and the whole path is kept.
                                        String fileName = selectList.get(u).getCompressPath().substring(selectList.get(u).getCompressPath().lastIndexOf("/") + 1);
                                        imgBuilder.addFormDataPart("attorneyLetter" + u, fileName, body);
                                    }
                                }
                                // Here the token comes from getToken(), while company reads it
                                // from the stored personal info.
                                imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                                        .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                                MultipartBody body = imgBuilder.build();
                                // The upload's response string is passed straight on to company as
                                // the image reference; nothing else is read from it.
                                mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(body), new OnResponseErrorListener<String>() {
                                    @Override
                                    public void onResponse(String data) {
                                        company(data);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        closeLoadingDialog();
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showShort(errorMsg);
                                    }
                                }, false);
                            }
                        }
                    }
                });
    }

    /**
     * Invoked by the grid's add tile and simply opens the picker.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            enterImg();
        }
    };

    private void enterImg() {
        // Opens the image gallery with camera capture and compression on. Because of compression,
        // the upload loop reads getCompressPath. The current selectList is preselected so a repeat
        // visit shows earlier picks checked. The result returns to onActivityResult under
        // CHOOSE_REQUEST.
        PictureSelector.create(InstructorCertificationBusinessActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .maxSelectNum(2)
                .minSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(false)
                .previewVideo(false)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(true)
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(selectList)
                .recordVideoSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous selection untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // A new list object replaces the old one, so the adapter must be handed it
                    // again before refreshing, or it would keep showing the stale list.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    imgAdapter.setList(selectList);
                    imgAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Runs only after a successful image upload. It sends the trimmed form values again, read at
     * this moment rather than at validation time.
     */
    private void company(String idCardPicture) {
        // If the network check fails, no request is made and only the loading dialog is closed
        // below.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // The user id is sent under both userId and qywkUserId.
            Map<Object, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkCollegeRoomId", TasksLocalDataSource.getLiveId());
            map.put("name", mEdTwoName.getText().toString().trim());
            map.put("idCardNum", mEdTwoNo.getText().toString().trim());
            map.put("path", mEdTwoAddress.getText().toString().trim());
            map.put("companyName", mEdTwoCompanyName.getText().toString().trim());
            map.put("companyNum", mEdTwoCompanyNo.getText().toString().trim());
            map.put("brandName", mEdTwoBrand.getText().toString().trim());
            map.put("idCardPicture", idCardPicture);
            // Sent as the fixed string "2" on every submission from this screen.
            map.put("grade", "2");
            String jsonData = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.authenticationAdd(FormUtil.transitionRequest(jsonData)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String data) {
                    // Success closes the loading dialog before showing the confirmation, so the
                    // two dialogs never overlap.
                    closeLoadingDialog();
                    okRemind("提交成功\n正在审核请耐心等待");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(errorMsg);
                }
            }, false);
        } else {
            // Without this close, the loading dialog opened before the upload would stay on
            // screen.
            closeLoadingDialog();
        }
    }

    /**
     * Shows a modal prompt with the given text and nothing else; validation failures stop here
     * without sending a request.
     */
    private void errorRemind(String text) {
        CertificationDialog message = new CertificationDialog(InstructorCertificationBusinessActivity.this);
        message.setMessage(text);
        message.show();
    }

    private void okRemind(String text) {
        CertificationOKDialog message = new CertificationOKDialog(InstructorCertificationBusinessActivity.this);
        message.setMessage(text);
        // Confirming the success dialog finishes the activity, so the form cannot be submitted a
        // second time from this screen.
        message.setOnSureclickListener(new CertificationOKDialog.OnSureclickListener() {
            @Override
            public void onSureClick() {
                finish();
            }
        });
        message.show();
    }
}
