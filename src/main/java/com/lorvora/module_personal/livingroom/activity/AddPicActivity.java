/*
 * Lets the user pick one image from the gallery, previews it, and uploads it as a multipart form.
 * A click on ivUpload opens PictureSelector for a single image. onActivityResult takes the result,
 * derives the path through getChoosePicList, stores imgFile and imgFileName, and loads the image
 * into ivUpload with Glide. A click on tvButton then uploads the stored file, but only when a file
 * name has been set. On success the returned string, with every '#' removed, goes into
 * Constant.livingImg and the screen closes; on error the message is shown in a toast.
 */
package com.lorvora.module_personal.livingroom.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.GlideEngine;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddPicActivity extends BaseActivity {
    private ImageView ivUpload;
    private TextView tvButton;
    private MultipartBody.Builder imgBuilder;
    private File imgFile;
    /**
     * The file is sent as raw bytes, with no image-specific content type.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Stays null until a picture has been picked. The upload handler uses it as its gate, and it
     * is set together with imgFile.
     */
    private String imgFileName;


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_pic;
    }

    @Override
    public void start() {
        setToolTitle("选择简介图");
        // Views are looked up before the listeners are attached, because initListen subscribes to
        // ivUpload and tvButton.
        initView();
        initListen();
    }

    @SuppressLint("CheckResult")
    private void initListen() {
        RxView.clicks(ivUpload)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {

                    // The choice comes back in onActivityResult under
                    // PictureConfig.CHOOSE_REQUEST. With one image at most and compression on,
                    // getChoosePicList takes the compressed path whenever the library marks the
                    // item as compressed.
                    PictureSelector.create(AddPicActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                            .maxSelectNum(1)//最大选择数量
                            .minSelectNum(1)//最小选择数量
                            .imageSpanCount(4)//每行多少条
                            .selectionMode(PictureConfig.SINGLE)//单选多选模式, PictureConfig.MULTIPLE 多选 or PictureConfig.SINGLE 单选
                            .previewImage(true)//是否可预览图片 true or false
                            .isCamera(false)//是否显示拍照按钮 true or false
                            .imageFormat(".PNG")//拍照保存图片格式后缀
                            .isZoomAnim(true)//图片列表点击 缩放效果
                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                            .setOutputCameraPath("/CustomPath")//自定义拍照保存路径
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .isGif(false)// 是否显示gif图片 true or false
                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                            .showCropFrame(false)// 是否显示裁剪矩形边框 true or false
                            .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                            .openClickSound(false)// 是否开启点击声音 true or false
                            .selectionMedia(null)// 是否传入已选图片
                            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验 true or false
                            .cropCompressQuality(90)// 裁剪压缩质量
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .synOrAsy(true)//同步true或异步false 压缩
                            .rotateEnabled(true) // 裁剪是否可旋转图片
                            .scaleEnabled(true)// 裁剪是否可放大缩小图片
                            .isDragFrame(false)// 是否可拖动裁剪框
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                });
        RxView.clicks(tvButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                   // When no image has been picked, the click does nothing: no loading dialog is
                   // shown and no request is sent.
                   if(!StringUtils1.isNull(imgFileName)){
                       showLoadingDialog();
                       RequestBody imgFileBody = RequestBody.create(MEDIA_OBJECT_STREAM, imgFile);
                       // The server receives three form fields: backgroundImg (the file under the
                       // name in imgFileName), userId and tokenId.
                       imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                       imgBuilder.addFormDataPart("backgroundImg", imgFileName, imgFileBody);
                       // Both the user id and the token are read from TasksLocalDataSource at
                       // click time, so they must already be stored there.
                       imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId()).addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                       MultipartBody build = imgBuilder.build();

                       mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(build), new OnResponseErrorListener<String>() {
                           @Override
                           public void onResponse(String s) {
                               closeLoadingDialog();
                               // Example: a response of "a#b.png" is stored as "ab.png".
                               Constant.livingImg = s.replace("#","");
                               ToastUtils.showShort("课程介绍上传成功");
                               finish();
                           }

                           @Override
                           public void onError(int code, String msg) {
                               closeLoadingDialog();
                               // The toast is centred before it shows the server's error message.
                               ToastUtils.setGravity(Gravity.CENTER,0,0);
                               ToastUtils.showShort(msg);
                           }
                       }, false);
                   }
                });
    }

    private void initView() {
        ivUpload = findViewById(R.id.iv_upload);
        tvButton = findViewById(R.id.tv_button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for every request code. getChoosePicList returns an empty list for any code other
        // than CHOOSE_REQUEST, so such results stop at the isEmpty check.
        List<String> choosePicList = getChoosePicList(requestCode, PictureSelector.obtainMultipleResult(data));
        // 未选择图片（如取消选择）时不处理
        if (choosePicList.isEmpty()) {
            return;
        }
        imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        imgFile = new File(choosePicList.get(0));
        // Keeps only the text after the last '/'. Example: "/sdcard/DCIM/a.jpg" gives "a.jpg", and
        // a path with no '/' is kept whole because lastIndexOf returns -1.
        imgFileName = choosePicList.get(0).substring(choosePicList.get(0).lastIndexOf("/") + 1);
        // bg_qywk is shown in ivUpload if Glide cannot load the chosen file.
        RequestOptions options = new RequestOptions().error(R.drawable.bg_qywk);
        Glide.with(this).load(choosePicList.get(0)).apply(options).into(ivUpload);
    }

    /**
     * For several items it returns each compressed path. For one item it picks the cut path first,
     * then the compressed path, then the original. Any other request code gives an empty list.
     */
    private List<String> getChoosePicList(int requestCode, List<LocalMedia> mSelectList) {
        List<String> choosePicList = new ArrayList<>();
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片、视频、音频选择结果回调

                if (mSelectList.size() > 1) {
                    // Takes the compressed path for every item without checking isCompressed.
                    for (LocalMedia localMedia : mSelectList) {
                        choosePicList.add(localMedia.getCompressPath());
                    }
                } else if (mSelectList.size() == 1) {
                    LocalMedia localMedia = mSelectList.get(0);

                    //根据有没有裁剪 压缩 原图，确定输出是取哪个Path
                    String path;
                    if (localMedia.isCut()) {//裁剪了
                        path = localMedia.getCutPath();
                    } else if (localMedia.isCompressed()) {//压缩了
                        path = localMedia.getCompressPath();
                    } else {//原图
                        path = localMedia.getPath();
                    }
                    choosePicList.add(path);
                }
                break;
        }
        return choosePicList;
    }
}
