/*
 * Lets the user review, reorder, delete and add slide images for a course and save them as one
 * '#'-joined url string. start reads the course passed as "curriculumDetail" and splits its
 * pptFile into items of type 0, which are urls already on the server. Images picked from the
 * gallery come back in onActivityResult as type-1 items that hold local compressed paths. On
 * confirm, if nothing was picked the current urls are saved directly. Otherwise the type-1 files
 * are uploaded in one multipart request, the returned urls replace them, and updatePPT saves the
 * joined string, posts an "upload_ppt" EventBus event and closes. EventBus is registered in start
 * and unregistered in onDestroy.
 */
package com.lorvora.module_personal.recording.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.personal.UploadPPTBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.ItemTouchAdapter.ItemDragHelperCallback;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.GlideEngine;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.PPTAdapter;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;

public class UploadPPTActivity extends BaseActivity {
    private HomeCurriculumDetailBean curriculumData;
    private RelativeLayout mRlTitle;
    private TextView mTvEdit;
    private LinearLayout mLineDes;
    private TextView mTvTutorial;
    private RecyclerView mRvImg;
    private LinearLayout mLineBottom;
    private Button mBtnUpload;
    private Button mBtnOk;
    private LinearLayout mLlBack;

    private PPTAdapter pptAdapter;
    /**
     * Items in display order, shared with PPTAdapter. Type 0 holds a server url; type 1 holds a
     * local file path that still has to be uploaded.
     */
    private List<UploadPPTBean> pptUploadList = new ArrayList<>();
    private String[] pptStr;
    /**
     * Rebuilt on every confirm click, so parts from an earlier click are not sent again.
     */
    private MultipartBody.Builder imgBuilder;
    private File imgFile;
    /**
     * Content type given to each uploaded image part.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Latest gallery result. On confirm, it is used only to decide whether any images were picked
     * in this screen.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Item count that drives the 30-image limit in the picker. It is updated after loading,
     * picking and deleting.
     */
    private int imgNum;
    private boolean isDelShow = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_ppt;
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        curriculumData = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculumDetail");
        initView();
        setAdapter();
        setListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvEdit = (TextView)findViewById(R.id.tv_edit);
        mLineDes = (LinearLayout)findViewById(R.id.line_des);
        mTvTutorial = (TextView)findViewById(R.id.tv_tutorial);
        mRvImg = (RecyclerView)findViewById(R.id.rv_img);
        mLineBottom = (LinearLayout)findViewById(R.id.line_bottom);
        mBtnUpload = (Button)findViewById(R.id.btn_upload);
        mBtnOk = (Button)findViewById(R.id.btn_ok);
    }

    private void setAdapter() {
        pptAdapter = new PPTAdapter(pptUploadList, this);
        // Two-column grid for the slide thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRvImg.setLayoutManager(manager);
        // The drag callback is attached so items can be dragged within the grid.
        ItemDragHelperCallback callback = new ItemDragHelperCallback(pptAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvImg);
        mRvImg.setAdapter(pptAdapter);

        String pptFile = curriculumData.getCurriculum().getPptFile();
        if(curriculumData.getCurriculum().getPptFile()!=null){
            // The count of '#' separators is used as the number of items. For example,
            // "a.png#b.png#" gives 2, and split drops the trailing empty string to yield
            // ["a.png","b.png"]. A value with no '#' adds no items.
            int appearNumber = QywkAppUtil.appearNumber(pptFile, "#");
            pptStr = new String[appearNumber];
            if(appearNumber==0){
                imgNum = 0;
            }else {
                for (int i = 0; i <appearNumber ; i++) {
                    pptStr = pptFile.split("#");
                }
                for (String url:pptStr) {
                    UploadPPTBean uploadPPTBean = new UploadPPTBean();
                    uploadPPTBean.setType(0);
                    uploadPPTBean.setUrl(url);
                    pptUploadList.add(uploadPPTBean);
                }
                imgNum = pptUploadList.size();
            }
            pptAdapter.setData(pptUploadList);
        }
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst ignores repeated taps within one second; the other buttons use the same
        // throttle.
        RxView.clicks(mBtnUpload).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The total is capped at 30 images, counting both existing and newly picked items.
                if(imgNum>=30){
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("您最多只能上传30张图片，请删除后再进行上传！");
                    return;
                }
                PictureSelector.create(UploadPPTActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(30-imgNum)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(false)
                        .compress(true)
                        .glideOverride(840, 480)
                        .previewEggs(true)
                        .isGif(false)
                        .openClickSound(false)
                        .selectionMedia(null)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });


        RxView.clicks(mBtnOk).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Confirming with an empty list is refused before anything is sent.
                if(pptUploadList==null||pptUploadList.isEmpty()){
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("请先上传ppt");
                    return;
                }
                // When nothing was picked, only reordering or deletions changed the list, so the
                // existing urls are saved without an upload.
                if(selectList == null || selectList.isEmpty()){
                    String pptStr = "";
                    for (int i = 0; i < pptUploadList.size(); i++) {
                        // Each url is followed by '#', producing a trailing separator, for example
                        // "a#b#". This is the same format that setAdapter splits.
                        pptStr = pptStr+pptUploadList.get(i).getUrl() + "#";
                    }
                    updatePPT(pptStr);
                    return;
                }
                // j numbers the file parts in list order: attorneyLetter0, attorneyLetter1, and so
                // on.
                int j = 0;
                for (int i = 0; i < pptUploadList.size(); i++) {
                    if(1==pptUploadList.get(i).getType()){
                        // new items keep their local compressed file path as url
                        imgFile = new File(pptUploadList.get(i).getUrl());
                        RequestBody body = RequestBody.create(MEDIA_OBJECT_STREAM, imgFile);
                        // The part's file name is the text after the last '/' in the local path.
                        String pptName = pptUploadList.get(i).getUrl().substring(pptUploadList.get(i).getUrl().lastIndexOf("/") + 1);
                        imgBuilder.addFormDataPart( "attorneyLetter" + j, pptName, body);
                        j++;
                    }
                }
                // The user id and token are added as plain form fields after the image parts.
                imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                        .addFormDataPart("tokenId",TasksLocalDataSource.getToken());

                MultipartBody multipartBody = imgBuilder.build();
                upLoadImage(multipartBody);
            }
        });

        RxView.clicks(mTvEdit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Toggles delete mode; the button label and the adapter's delete icons follow the
                // flag.
                if(isDelShow){
                    isDelShow = false;
                    mTvEdit.setText("编辑");
                    pptAdapter.setDelShow(isDelShow);
                }else {
                    isDelShow = true;
                    mTvEdit.setText("完成");
                    pptAdapter.setDelShow(isDelShow);
                }
            }
        });

        pptAdapter.setOnDelClikListener(new PPTAdapter.OnDelClikListener() {
            @Override
            public void OnDelClikListener(View view, int position, List<UploadPPTBean> data) {
                // The item is removed from the list the adapter passes back, and imgNum is
                // refreshed so the picker limit reflects the deletion.
                data.remove(position);
                imgNum = data.size();
                pptAdapter.setData(data);
            }
        });

        RxView.clicks(mTvTutorial).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Bundle bundle = new Bundle();
                // Opens the tutorial page in the general web activity, with the server base url
                // and page path passed in the bundle.
                bundle.putString("webUrl", ConstantUrl.getUrl()+"html/pptChangeInfo.html");
                bundle.putString("webTitle", "教程");
                ARouterUtil.goActivity("/home/general_web", bundle);
            }
        });
    }

    private void upLoadImage(RequestBody multipartBody) {
        mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(multipartBody), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is read as '#'-separated urls, matched by position to the type-1
                // items. For example, items [old, new1, old, new2] with the response "u1#u2"
                // become [old, u1, old, u2].
                List<String> list = Arrays.asList(response.split("#"));
                int j = 0;
                for (int i = 0; i <pptUploadList.size() ; i++) {
                    if(1==pptUploadList.get(i).getType()){
                        // A fresh type-0 bean replaces each uploaded item, so the list now holds
                        // only server urls in the original order.
                        UploadPPTBean uploadPPTBean = new UploadPPTBean();
                        uploadPPTBean.setType(0);
                        uploadPPTBean.setUrl(list.get(j));
                        pptUploadList.set(i,uploadPPTBean);
                        j++;
                    }
                }
                String pptStr = "";
                for (int i = 0; i < pptUploadList.size(); i++) {
                    pptStr = pptStr+pptUploadList.get(i).getUrl() + "#";
                }
                updatePPT(pptStr);
            }

            @Override
            public void onError(int errorState, String message) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(message);
            }
        }, false);
    }

    private void updatePPT(String pptStr) {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // The course id tells the server which course's pptFile to overwrite with the joined
            // string.
            map.put("id", curriculumData.getCurriculum().getId());
            map.put("pptFile",pptStr);

            String jsonStr = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(jsonStr)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String response) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("上传成功");
                    // Subscribers listening on the "upload_ppt" tag are notified with an empty
                    // payload before the screen closes.
                    EventBus.getDefault().post("","upload_ppt");
                    finish();
                }

                @Override
                public void onError(int errorState, String message) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(message);
                }
            }, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the picker returns OK with the choose request code.
        if(resultCode==RESULT_OK){
            if (requestCode==PictureConfig.CHOOSE_REQUEST){
                // selectList is replaced by the newest selection. Images picked earlier in this
                // screen remain in pptUploadList as type-1 items.
                selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    UploadPPTBean uploadPPTBean = new UploadPPTBean();
                    // The local compressed path is stored as the url; the confirm handler later
                    // opens it as a File for upload.
                    uploadPPTBean.setUrl(selectList.get(i).getCompressPath());
                    uploadPPTBean.setType(1);
                    pptUploadList.add(uploadPPTBean);
                }
                imgNum = pptUploadList.size();
                pptAdapter.setData(pptUploadList);
            }
        }
    }
}
