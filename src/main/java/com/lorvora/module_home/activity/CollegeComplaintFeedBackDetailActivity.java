/*
 * Collects a written complaint, one to nine compressed photos and optional phone and weixin
 * numbers, then sends them in two chained requests. Tapping submit first checks that the text is
 * non-blank and that at least one picture is chosen; if either is missing, a full-screen pop-up
 * says which. When both are present, all pictures go up as one multipart form. Only inside that
 * upload's success callback is the complaint posted, with the upload's returned string as its
 * images field and the room, column and category ids read from the launching Intent. selectList is
 * shared by the picker, the grid adapter and the upload loop, and onActivityResult replaces it
 * after each pick.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.GridImageAdapter;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.GlideEngine;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;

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

public class CollegeComplaintFeedBackDetailActivity extends BaseActivity {
    private PopupWindow popupwindow;
    private ImageView ivRoom;
    private TextView tvRoom;
    private EditText etComplaint;
    private RecyclerView rvImg;
    private EditText edPhone;
    private EditText edWeixin;
    private ImageView ivSubmit;
    private GridImageAdapter adapter;
    /**
     * Starts empty, so submitting before any pick hits the missing-picture pop-up. It is also
     * handed to the picker as the pre-selection, so pictures already chosen stay ticked when the
     * gallery is reopened.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Rebuilt on every submit that passes the checks, so parts from an earlier attempt are never
     * carried into a new form.
     */
    private MultipartBody.Builder imgbuilder;
    /**
     * Every picture part is sent with this generic binary type, whatever its actual image format.
     */
    private final static MediaType MEDIA_OBJECT_STREAM
            = MediaType.parse("application/octet-stream");
    private File imgFile;
    @Override
    public int getLayoutId() {
        return R.layout.activity_college_complaint_feed_back_detail;
    }

    @Override
    public void start() {
        setToolTitle("产品反馈");
        initView();
    }
    @SuppressLint("CheckResult")
    private void initView() {
        ivRoom = findViewById(R.id.ivRoom);
        tvRoom = findViewById(R.id.tvRoom);
        etComplaint = findViewById(R.id.et_complaint);
        rvImg = findViewById(R.id.rv_img);
        edPhone = findViewById(R.id.ed_phone);
        edWeixin = findViewById(R.id.ed_weixin);
        ivSubmit = findViewById(R.id.iv_submit);
        // Three columns per row for the picked-picture grid and its add tile.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvImg.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // The adapter gets this list object, but onActivityResult swaps the field for a new list
        // and must call setList again.
        adapter.setList(selectList);
        rvImg.setAdapter(adapter);
        // throttleFirst lets the first tap in each one-second window through and drops the rest,
        // so a quick double tap does not send the complaint twice.
        RxView.clicks(ivSubmit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The text is trimmed before the check, so content made only of spaces counts as
                // missing and is reported before the picture check runs.
                if (StringUtils1.isNull(etComplaint.getText().toString().trim())) {
                    View contentView = LayoutInflater.from(CollegeComplaintFeedBackDetailActivity.this).inflate(R.layout.college_complaint_lack_pop,null, false);
                    // The pop-up covers the whole screen and is focusable, so it takes the user's
                    // touches until its rl_layout area is tapped.
                    popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupwindow.setFocusable(true);
                    View rootview = LayoutInflater.from(CollegeComplaintFeedBackDetailActivity.this).inflate(R.layout.activity_college_complaint_feed_back_detail, null);
                    popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                    TextView tvMsg =  contentView.findViewById(R.id.tv_msg);
                    tvMsg.setText("请填写建议内容");
                    RelativeLayout relativeLayout = contentView.findViewById(R.id.rl_layout);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupwindow.dismiss();
                        }
                    });
                } else if(selectList.size() == 0) {
                    View contentView = LayoutInflater.from(CollegeComplaintFeedBackDetailActivity.this).inflate(R.layout.college_complaint_lack_pop,null, false);
                    popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupwindow.setFocusable(true);
                    View rootview = LayoutInflater.from(CollegeComplaintFeedBackDetailActivity.this).inflate(R.layout.activity_college_complaint_feed_back_detail, null);
                    popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                    TextView tvMsg =  contentView.findViewById(R.id.tv_msg);
                    tvMsg.setText("请上传反馈图片");
                    RelativeLayout relativeLayout = contentView.findViewById(R.id.rl_layout);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupwindow.dismiss();
                        }
                    });
                } else {
                    // Returns before showLoadingDialog, so a missing network never leaves a
                    // loading dialog open.
                    if(!QywkAppUtil.isNetworkAvailableMsg(CollegeComplaintFeedBackDetailActivity.this, R.string.error_network)){
                        return;
                    }
                    showLoadingDialog();
                    // Upload the images first, then submit the complaint with the returned image list
                    imgbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // Each picture becomes a part named chatImg plus its index, so three pictures
                    // are sent as chatImg0, chatImg1 and chatImg2. The file name is the part of
                    // the compressed path after the last slash, so a path ending in /abc.jpg is
                    // sent as abc.jpg. getCompressPath has a value here because enterImg turns
                    // compression on.
                    for (int i = 0; i < selectList.size(); i++){
                        imgFile = new File(selectList.get(i).getCompressPath());
                        RequestBody imgBody = RequestBody.create(MEDIA_OBJECT_STREAM, imgFile);
                        String fileName = selectList.get(i).getCompressPath().substring((selectList.get(i).getCompressPath().lastIndexOf("/") + 1));
                        imgbuilder.addFormDataPart("chatImg" + i, fileName, imgBody);
                    }
                    // The user id and token are added as plain text parts after all the picture
                    // parts.
                    imgbuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId()).addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                    MultipartBody requestBody = imgbuilder.build();
                    mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(requestBody), new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // Built only after the upload succeeds, because the images field needs
                            // the string the upload returns.
                            Map<String, String> req = new HashMap<>();
                            req.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            req.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            req.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            req.put("qywkCollegeRoomId", getIntent().getStringExtra("qywkCollegeRoomId"));
                            // The curriculum id is sent only when the extra is non-blank. The
                            // other Intent extras are put in the map as they are, even if absent.
                            if(!StringUtils1.isNull(getIntent().getStringExtra("qywkCurriculumId"))) {
                                req.put("qywkCurriculumId", getIntent().getStringExtra("qywkCurriculumId"));
                            }
                            req.put("qywkColumnId", getIntent().getStringExtra("qywkColumnId"));
                            req.put("collegeRoomName", getIntent().getStringExtra("collegeRoomName"));
                            req.put("name", getIntent().getStringExtra("name"));
                            req.put("content", etComplaint.getText().toString().trim());
                            req.put("images", result);
                            req.put("phoneNum", edPhone.getText().toString().trim());
                            req.put("weixinNum", edWeixin.getText().toString().trim());
                            // The category id comes from the Intent extra named complaintTitle.
                            req.put("qywkComplainCategoryId", getIntent().getStringExtra("complaintTitle"));
                            // Every complaint sent from this screen carries the fixed type 2.
                            req.put("type", "2");
                            // The map is turned into a JSON string and passed through
                            // FormUtil.transitionRequest, which builds the body for addComplain.
                            String jsonString = JSON.toJSONString(req);
                            mRequest.requestWithDialog(ServiceInject.homeService.addComplain(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<String>() {
                                @Override
                                public void onResponse(String result) {
                                    closeLoadingDialog();
                                    // The compressed pictures are dropped once the complaint is
                                    // in, so a failed one can be sent again with them.
                                    PictureFileUtils.deleteCacheDirFile(CollegeComplaintFeedBackDetailActivity.this, PictureMimeType.ofImage());
                                    okPopwindow();
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    // Only the loading dialog is closed; the text, contacts and
                                    // picked pictures stay on screen, so submit can simply be
                                    // tapped again.
                                    closeLoadingDialog();
                                }
                            }, false);
                        }
                        @Override
                        public void onError(int errorCode, String message) {
                            // An upload failure shows the server's message as a short toast in the
                            // middle of the screen, and the complaint request is never made.
                            closeLoadingDialog();
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(message);
                        }
                    }, false);
                }
            }
        });
    }

    /**
     * Shows the success pop-up after the complaint is accepted. Tapping its rl_layout both
     * dismisses it and finishes the activity, so this is the only path in this activity that
     * closes the screen after a send.
     */
    private void okPopwindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.college_complaint_ok_pop,null, false);
        popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupwindow.setFocusable(true);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_college_complaint_feed_back_detail, null);
        popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        TextView tvMsg =  contentView.findViewById(R.id.tv_msg);
        tvMsg.setText("提交成功，\n感谢您的支持！");
        RelativeLayout relativeLayout = contentView.findViewById(R.id.rl_layout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                finish();
            }
        });
    }
    /**
     * Called when the grid's add tile is tapped; it opens the picture picker.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            enterImg();
        }
    };

    /**
     * Opens the gallery for multiple images only: one to nine pictures, no GIFs, and a camera
     * entry. Compression is on, which gives every LocalMedia the compress path the upload loop
     * reads. The result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void enterImg() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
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
        // A cancelled pick, or a result for any other request code, is ignored, so the earlier
        // selection stays as it was.
        if(resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            // Replaces the whole selection with what the picker returns. Because the old list was
            // passed in as the pre-selection, the returned list already includes the pictures the
            // user kept.
            selectList = PictureSelector.obtainMultipleResult(data);
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }
}
