/*
 * Collects a complaint's text, up to nine evidence images and optional phone and weixin contacts,
 * then submits them in two chained requests. initView links the image grid to selectList, loads
 * the room's head image as a circle and sets up a submit button that accepts at most one click per
 * second. On submit the code checks the text first, then the images, then the network. The images
 * go up in one multipart upload, and the string that upload returns is sent to addComplain
 * together with the form fields and intent extras. Picker results come back through
 * onActivityResult, which replaces selectList and refreshes the grid. The popupwindow field always
 * holds the popup shown most recently.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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

/**
 * 投诉
 */
public class CollegeComplaintDetailActivity extends BaseActivity {

    private EditText etComplaint;
    private RecyclerView rvImg;
    private GridImageAdapter adapter;
    private PopupWindow popupwindow;
    /**
     * Every image part is sent as generic binary data, so no per-file image type is declared to
     * the server.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * A new builder is made on every submit, so parts from an earlier attempt are never sent
     * again.
     */
    private MultipartBody.Builder imgBuilder;
    private File imgFile;
    private EditText edPhone;
    private EditText edWeixin;
    private ImageView ivSubmit;
    private ImageView ivRoom;
    private TextView tvRoom;
    private TextView tvRoomFocus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_college_complaint_detail;
    }

    @Override
    public void start() {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, so the keyboard does not
        // cover the lower inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setToolTitle("投诉");
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        ivRoom=findViewById(R.id.ivRoom);
        tvRoom=findViewById(R.id.tvRoom);
        tvRoomFocus=findViewById(R.id.tvRoomFocus);
        etComplaint = findViewById(R.id.et_complaint);
        rvImg = findViewById(R.id.rv_img);
        edPhone = findViewById(R.id.ed_phone);
        edWeixin = findViewById(R.id.ed_weixin);
        ivSubmit = findViewById(R.id.iv_submit);

        // The grid shows three columns and scrolls vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvImg.setLayoutManager(manager);
        // onAddPicClickListener is declared further down, but field initialisers run when the
        // activity is constructed, before start(), so it is already set here.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // selectList starts out empty. onActivityResult later swaps in a new list object, which is
        // why the adapter has to be handed the list again each time.
        adapter.setList(selectList);
        rvImg.setAdapter(adapter);

        //房间
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        // The URL is the stored image domain followed by the headImg extra. If loading fails,
        // bg_qywk is shown instead.
        Glide.with(this)
                .asBitmap()
                .load(TasksLocalDataSource.getImageDomain()+ getIntent().getStringExtra("headImg"))
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(ivRoom) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setResource is overridden so the loaded bitmap is shown as a circular
                        // drawable rather than the square bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivRoom.setImageDrawable(circularBitmapDrawable);
                    }
                });
        tvRoom.setText(getIntent().getStringExtra("title"));
        tvRoomFocus.setText(getIntent().getStringExtra("collegeRoomName"));

        // throttleFirst keeps the first click in each one-second window and drops the rest, so
        // repeated taps do not start duplicate uploads.
        RxView.clicks(ivSubmit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @SuppressLint("InflateParams")
            @Override
            public void accept(Object o) throws Exception {
                //投诉内容为空
                if(StringUtils1.isNull(etComplaint.getText().toString().trim())){
                    //填充
                    View inflate = LayoutInflater.from(CollegeComplaintDetailActivity.this).inflate(R.layout.college_complaint_lack_pop, null, false);
                    // The popup fills the screen. Both validation branches build the same popup
                    // and differ only in their message text.
                    popupwindow=new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    // Being focusable lets the popup take touches and the back key while it is
                    // shown.
                    popupwindow.setFocusable(true);
                    View rootview = LayoutInflater.from(CollegeComplaintDetailActivity.this).inflate(R.layout.activity_college_complaint_feed_back_detail, null);
                    popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                    ((TextView)inflate.findViewById(R.id.tv_msg)).setText("请填写投诉内容");
                    // Tapping the popup's root layout only closes it, so the typed text and chosen
                    // images stay as they were.
                    RelativeLayout rlLayout=inflate.findViewById(R.id.rl_layout);
                    rlLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupwindow.dismiss();
                        }
                    });
                }else if(selectList.size()==0){
                    //填充
                    View inflate = LayoutInflater.from(CollegeComplaintDetailActivity.this).inflate(R.layout.college_complaint_lack_pop, null, false);
                    // This branch is reached only when text is present but no image has been
                    // chosen, because the text is checked first.
                    popupwindow=new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    popupwindow.setFocusable(true);
                    View rootview = LayoutInflater.from(CollegeComplaintDetailActivity.this).inflate(R.layout.activity_college_complaint_feed_back_detail, null);
                    popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                    ((TextView)inflate.findViewById(R.id.tv_msg)).setText("请上传证据截图");
                    RelativeLayout rlLayout=inflate.findViewById(R.id.rl_layout);
                    rlLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupwindow.dismiss();
                        }
                    });
                }else if (QywkAppUtil.isNetworkAvailableMsg(CollegeComplaintDetailActivity.this, R.string.error_network)) {
                    // The loading dialog is closed in each of the callbacks below, whether either
                    // request succeeds or fails.
                    showLoadingDialog();
                    imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // Each file gets its own part named chatImg plus its index; three images give
                    // chatImg0, chatImg1 and chatImg2. The part's filename is the text after the
                    // last slash of the path.
                    for (int j = 0; j < selectList.size(); j++) {
                        // The compressed copy is uploaded rather than the original, since enterImg
                        // turns compression on.
                        File file = new File(selectList.get(j).getCompressPath());
                        RequestBody body = RequestBody.create(MEDIA_OBJECT_STREAM, file);
                        String substring = selectList.get(j).getCompressPath().substring(selectList.get(j).getCompressPath().lastIndexOf("/") + 1);
                        imgBuilder.addFormDataPart("chatImg" + j, substring, body);
                    }
                    // This request takes its token from getToken, while the complaint request
                    // below uses getPersonalInfo().getTokenId().
                    imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                            .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                    MultipartBody build = imgBuilder.build();
                    // The complaint request starts only inside this success callback, because it
                    // needs the images string that the upload returns.
                    mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(build), new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String images) {
                            //投诉
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            dataMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            // The same user id is sent twice, as userId and as qywkUserId.
                            dataMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            dataMap.put("qywkCollegeRoomId", getIntent().getStringExtra("qywkCollegeRoomId"));
                            // qywkCurriculumId is left out whenever StringUtils1.isNull reports
                            // the extra as empty. The other extras are put into the map as they
                            // are.
                            if(!StringUtils1.isNull(getIntent().getStringExtra("qywkCurriculumId"))){
                                dataMap.put("qywkCurriculumId", getIntent().getStringExtra("qywkCurriculumId"));
                            }
                            dataMap.put("qywkColumnId", getIntent().getStringExtra("qywkColumnId"));
                            dataMap.put("collegeRoomName", getIntent().getStringExtra("collegeRoomName"));
                            dataMap.put("name", getIntent().getStringExtra("name"));
                            dataMap.put("content", etComplaint.getText().toString().trim());
                            // The upload response is passed through unchanged as the images field.
                            dataMap.put("images", images);
                            dataMap.put("phoneNum", edPhone.getText().toString().trim());
                            dataMap.put("weixinNum", edWeixin.getText().toString().trim());
                            // complaintTitle holds the category id set by the list screen, and it
                            // is sent here as qywkComplainCategoryId.
                            dataMap.put("qywkComplainCategoryId", getIntent().getStringExtra("complaintTitle"));
                            dataMap.put("type", "1");
                            String jsonString = JSON.toJSONString(dataMap);

                            mRequest.requestWithDialog(ServiceInject.homeService.addComplain(FormUtil.transitionRequest(jsonString)),
                                    new OnResponseErrorListener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            closeLoadingDialog();
                                            // This runs once the complaint has been accepted. The
                                            // compressed files have already been sent by then.
                                            PictureFileUtils.deleteCacheDirFile(CollegeComplaintDetailActivity.this, PictureMimeType.ofImage());
                                            // This success popup is the only path in the submit
                                            // flow that ends with finish().
                                            okPopwindow();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failure in either request closes the dialog and
                                            // shows the server's message. The form and the
                                            // selected images remain for another try.
                                            closeLoadingDialog();
                                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                            ToastUtils.showShort(msg);
                                        }
                                    }, false);

                        }

                        @Override
                        public void onError(int code, String msg) {
                            closeLoadingDialog();
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(msg);
                        }
                    }, false);
                }
            }
        });

    }


    /**
     * Shows the full-screen success popup and stores it in popupwindow. Tapping its root layout
     * dismisses it and then closes the activity.
     */
    private void okPopwindow() {
        View inflate = LayoutInflater.from(CollegeComplaintDetailActivity.this).inflate(R.layout.college_complaint_ok_pop, null, false);
        popupwindow=new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupwindow.setFocusable(true);
        View rootview = LayoutInflater.from(CollegeComplaintDetailActivity.this).inflate(R.layout.activity_college_complaint_feed_back_detail, null);
        popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        RelativeLayout rlLayout=inflate.findViewById(R.id.rl_layout);
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                finish();
            }
        });
    }

    /**
     * The images currently chosen. The submit handler reads it for the empty check and the upload,
     * and onActivityResult replaces it as a whole.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            enterImg();
        }
    };

    /**
     * Opens a picker for 1 to 9 compressed images, preselecting the current selection so reopening
     * keeps it. PictureConfig.CHOOSE_REQUEST must match the code checked in onActivityResult.
     */
    private void enterImg() {
        PictureSelector.create(CollegeComplaintDetailActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glide 加载宽高
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(selectList)// 是否传入已选图片
                .recordVideoSecond(10)//视频秒数录制 int
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker does not return RESULT_OK, so the previous selection and the grid
        // stay unchanged.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // setList is called again because selectList now refers to a different list object
            // than the one the adapter held.
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();

        }
    }
}
