/*
 * Lets the user replace a course's header image. On open it loads the current image from the image
 * domain plus the headImage of the "curriculum" extra. Tapping btnPage opens PicSelCutUtil with
 * options for one cropped, compressed picture. The callback registered in initView uploads that
 * file as multipart "backgroundImg", previews the returned path and then saves it through
 * toAddCurriculum, which reads it from the shared headImg field. onChoosePortraitListener offers a
 * second route through ChoosePicDialog and NetRequest.uploadMultiPic that saves and closes the
 * screen.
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
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditCurriculumPageActivity extends BaseActivity {
    private Button btnPage, btnCancel;
    ImageView llBackground;
    /**
     * Read from the intent in initView and dereferenced right away, so the caller must pass it
     * under "curriculum".
     */
    HomeCurriculumDetailBean curriculumInfo;
    /**
     * Holds the last uploaded path with '#' removed; toAddCurriculum sends this field, so it must
     * be set before that call.
     */
    String headImg = "";
    /**
     * Local file path of the picture chosen through ChoosePicDialog, used only for the preview.
     */
    private String portrait;
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * A new builder is created for each pick, so parts from an earlier upload are not carried into
     * the next one.
     */
    private MultipartBody.Builder imgBuilder;

    @Override
    public  int getLayoutId() {
        return R.layout.activity_edit_curriculum_page;
    }

    @Override
    protected void setStatusColor() {
        // Makes the status bar transparent.
        StatusColorUtil.transparentStatus(this);
    }

    @Override
    public void start() {
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView(){
        llBackground = (ImageView)findViewById(R.id.llBackground);
        btnPage = (Button) findViewById(R.id.btnPage);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        curriculumInfo = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculum");
        // centerCrop fills the view, and bg_qywk is shown if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        // The URL is the image domain joined with the stored relative path; for example "d/" and
        // "a.jpg" give "d/a.jpg".
        Glide.with(this).load(TasksLocalDataSource.getImageDomain() + curriculumInfo.getCurriculum().getHeadImage()).apply(requestOptions).into(llBackground);
        RxView.clicks(btnPage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Bundle bundle = new Bundle();
                        // Requests exactly one picture, single-select, cropped with a 2:1 default
                        // ratio, not round, and compressed.
                        bundle.putInt("min_num", 1);//最少选择几张
                        bundle.putInt("maz_num", 1);//最多选择几张
                        bundle.putInt("single_multiple", 1);//1为单选，2为多选
                        bundle.putBoolean("need_crop", true);//是否裁剪
                        bundle.putInt("cutx", 2);//裁剪默认宽
                        bundle.putInt("cuty", 1);//裁剪默认高
                        bundle.putBoolean("round_cut", false);//是否裁圆形
                        bundle.putBoolean("compress", true);//是否压缩
                        PicSelCutUtil.goChoosePic(EditCurriculumPageActivity.this, bundle);
                    }
                });

        // The result callback is registered once during init, not on each click; it reads element
        // 0 without a check, so it expects at least one path, which the one-picture limit above
        // provides.
        new PicSelCutUtil.Builder(localPicArrayList -> {
            imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(localPicArrayList.get(0));
            RequestBody fileBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            // Takes the text after the last '/': "/sdcard/x/pic.jpg" gives "pic.jpg"; with no '/',
            // lastIndexOf returns -1 and the whole string is kept.
            String fileName = localPicArrayList.get(0).substring(localPicArrayList.get(0).lastIndexOf("/") + 1);
            imgBuilder.addFormDataPart("backgroundImg", fileName, fileBody);
            // Here tokenId comes from TasksLocalDataSource.getToken(), whereas the update requests
            // use getPersonalInfo().getTokenId().
            imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                    .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
            MultipartBody multipartBody = imgBuilder.build();
            mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(multipartBody), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String data) {
                    // Removes every '#' from the returned path before it is used for display and
                    // for saving.
                    headImg = data.replace("#", "");
                    RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.bg_qywk);

                    Glide.with(EditCurriculumPageActivity.this).load(TasksLocalDataSource.getImageDomain() + headImg).apply(requestOptions).into(llBackground);
                    // The preview changes before the save runs, so if the save fails the new image
                    // is still shown.
                    toAddCurriculum();
                }

                @Override
                public void onError(int code, String mag) {
                    // An upload failure shows the server message, and no save is attempted.
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(mag);
                }
            }, false);
        });
    }

    /**
     * Saves headImg on the curriculum through updateCurriculum. On success it shows a toast but
     * does not close the screen. On error the server message is shown centred.
     */
    final void toAddCurriculum() {

        Map<String, String> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", curriculumInfo.getCurriculum().getId());
        map.put("headImage", headImg);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {

            @Override
            public void onResponse(String data) {
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String mag) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(mag);
            }
        }, false);
    }
    private ChoosePicDialog mChoosePicDialog;
    /**
     * The dialog is built once on first use and then reused; its callback is fixed at that point.
     */
    public void onChoosePortraitListener() {
        if (mChoosePicDialog == null) {

            mChoosePicDialog = new ChoosePicDialog.Builder(localPicArrayList -> {
                // A separate LoadingDialog covers the upload, and the local path is previewed
                // before the upload finishes.
                LoadingDialog dialog = new LoadingDialog(EditCurriculumPageActivity.this);
                dialog.show();
                portrait = localPicArrayList.get(0);
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.bg_qywk);
                Glide.with(EditCurriculumPageActivity.this).load(portrait).apply(requestOptions).into(llBackground);
                NetRequest.uploadMultiPic(localPicArrayList.get(0), new NetRequest.OnGetDataListener<String>() {
                    @Override
                    public void onGetDataSuccess(String data) {
                        EditCurriculumPageActivity.this.showLoadingDialog();
                        // Applies the same '#' removal as the btnPage route.
                        final String headImage = data.replace("#", "");

                        /* 修改课程信息 */
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                        map.put("id", curriculumInfo.getCurriculum().getId());
                        map.put("headImage", headImage);
                        String json = JSON.toJSONString(map);
                        // This path saves through updateCurriculum and closes the screen on success.
                        mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {

                            @Override
                            public void onResponse(String data) {
                                EditCurriculumPageActivity.this.closeLoadingDialog();
                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onError(int code, String mag) {
                                EditCurriculumPageActivity.this.closeLoadingDialog();
                            }
                        }, false);
                        // The upload dialog is dismissed once the save has been queued; the base
                        // loading dialog shown above covers the save itself.
                        dialog.dismiss();
                    }
                });
            }).setNeedCrop(true).setCompress(true).create();
        }
        mChoosePicDialog.show(this);
    }
}
