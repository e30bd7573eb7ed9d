/*
 * Replaces a column's head or background image and saves it on the server. On start it shows the
 * current image from the image domain plus the bean's headImage path. btnPage opens a single-image
 * picker with cropping, and the callback registered through PicSelCutUtil.Builder uploads the
 * chosen file as a multipart form. The callback then shows the returned path and calls
 * toAddColumn, which saves that path as headImage through updateColumn. A second route,
 * onChoosePortraitListener followed by updateMultiPic1, uses ChoosePicDialog and
 * NetRequest.uploadMultiPic instead, then saves the image and finishes the screen.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.ChoosePicDialog;
import com.lorvora.lib.picture.PicSelCutUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditColumnPageActivity extends BaseActivity {

    /**
     * Content type of the uploaded file part.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    ImageView llBackground;
    private ChoosePicDialog mChoosePicDialog;
    /**
     * Local path of the image picked through the dialog route; it is previewed before the upload.
     */
    private String portrait;
    private Button btnPage, btnCancel;
    /**
     * Server path of the last uploaded image with '#' removed. It stays empty until an upload
     * succeeds, and toAddColumn sends it as headImage.
     */
    String headImg = "";
    HomeColumnDetailBean columnData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_column_page;
    }

    @Override
    public void start() {
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        llBackground = findViewById(R.id.llBackground);
        btnPage = findViewById(R.id.btnPage);
        btnCancel = findViewById(R.id.btnCancel);
        columnData = (HomeColumnDetailBean) getIntent().getSerializableExtra("columnData");
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.error(R.drawable.bg_qywk);
        // A relative path from the bean is joined to the image domain. bg_qywk is shown if loading
        // fails. This needs the "columnData" extra.
        Glide.with(this).load(TasksLocalDataSource.getImageDomain() + columnData.getHeadImage()).apply(requestOptions).into(llBackground);
        RxView.clicks(btnPage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Minimum and maximum of 1 together with single_multiple 1 limit the
                        // picker to one image. cutx 2 and cuty 1 ask for a crop twice as wide as
                        // it is high, with no round crop, and the result is compressed.
                        Bundle bundle = new Bundle();
                        bundle.putInt("min_num", 1);            //可选最小值
                        bundle.putInt("maz_num", 1);            //可选最大值
                        bundle.putInt("single_multiple", 1);    //1为单选,其他为多选
                        bundle.putBoolean("need_crop", true);   //是否需要裁剪
                        bundle.putInt("cutx", 2);                //裁剪宽
                        bundle.putInt("cuty", 1);                //裁剪高
                        bundle.putBoolean("round_cut", false);  //是否圆形裁剪
                        bundle.putBoolean("compress", true);   //是否需要压缩
                        PicSelCutUtil.goChoosePic(EditColumnPageActivity.this, bundle);

                    }
                });
        // The callback receives the chosen paths, but only the first path is used.
        new PicSelCutUtil.Builder(strings -> {
            // A new builder is made for each pick, so form parts from an earlier upload are not
            // sent again.
            imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(strings.get(0));
            RequestBody fileBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            // The file name is the text after the last '/': "/sdcard/DCIM/a.jpg" gives "a.jpg". A
            // path with no '/' gives -1 + 1 = 0, so the whole string is used.
            String fileName = strings.get(0).substring(strings.get(0).lastIndexOf("/") + 1);
            imgBuilder.addFormDataPart("backgroundImg", fileName, fileBody);
            // The token here comes from getToken, while the other requests in this document read
            // getPersonalInfo().getTokenId().
            imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId()).addFormDataPart("tokenId", TasksLocalDataSource.getToken());
            MultipartBody multipartBody = imgBuilder.build();
            mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(multipartBody), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String s) {
                    // Every '#' is removed from the returned path, so "#img/x.png" becomes
                    // "img/x.png" before it is shown and saved.
                    headImg = s.replace("#", "");
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    requestOptions.error(R.drawable.bg_qywk);
                    Glide.with(EditColumnPageActivity.this).load(TasksLocalDataSource.getImageDomain() + headImg).apply(requestOptions).into(llBackground);
                    // The column is saved only after the upload succeeds and headImg holds the new
                    // path.
                    toAddColumn();
                }

                @Override
                public void onError(int code, String message) {
                    // On upload failure the server message is shown as a centered toast, and no
                    // save is attempted.
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(message);
                }
            }, false);
        });
    }

    /**
     * Assigned again inside the picker callback for every upload.
     */
    private MultipartBody.Builder imgBuilder;


    /**
     * Sends the column id with headImg. Success shows a toast and keeps the screen open; failure
     * shows the message centered.
     */
    final void toAddColumn() {
        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", columnData.getId());
        map.put("headImage", headImg);
        String tokenJson = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.updateColumn(FormUtil.transitionRequest(tokenJson)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String s) {
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(message);
            }
        }, false);
    }


    @Override
    protected void setStatusColor() {
        // The status bar is made transparent for this screen instead of the base class's colour.
        StatusColorUtil.transparentStatus(this);
    }

    /**
     * The dialog is created on the first call and reused after that; its result goes to
     * updateMultiPic1 with cropping and compression enabled.
     */
    public void onChoosePortraitListener() {
        if (mChoosePicDialog == null) {
            mChoosePicDialog = new ChoosePicDialog.Builder(this::updateMultiPic1)
                    .setNeedCrop(true)
                    .setCompress(true)
                    .create();
        }
        mChoosePicDialog.show(this);
    }

    /**
     * 更新头像
     */
    private void updateMultiPic1(List<String> list) {

        // This LoadingDialog is separate from the one that showLoadingDialog and
        // closeLoadingDialog control.
        final LoadingDialog mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();

        portrait = list.get(0);


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.error(R.drawable.bg_qywk);
        // The local file is previewed right away, before the upload finishes.
        Glide.with(this).load(portrait).apply(requestOptions).into(llBackground);

        NetRequest.uploadMultiPic(list.get(0), new NetRequest.OnGetDataListener<String>() {
            @Override
            public void onGetDataSuccess(String url) {
                // The shared loading dialog stays up until the save responds, while the local one
                // is dismissed as soon as the save request has been issued.
                showLoadingDialog();
                url = url.replace("#", "");
                Map map = new HashMap();
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("id", columnData.getId());
                map.put("headImage", url);
                String tokenJson = JSON.toJSONString(map);
                mRequest.requestWithDialog(ServiceInject.personalService.updateColumn(FormUtil.transitionRequest(tokenJson)), new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String s) {
                        closeLoadingDialog();
                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        // Unlike toAddColumn, a successful save on this route closes the screen.
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        closeLoadingDialog();
                    }
                }, false);
                mLoadingDialog.dismiss();
            }
        });
    }


}
