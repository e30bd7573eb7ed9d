/*
 * Drives a form for creating a column: the user uploads a cover image, picks a second-level
 * category from a bottom dialog, enters a title and optional price and invite-reward share, then
 * submits all of it as one JSON request. The listeners share state through fields. headImg is
 * filled by ImageUploadCallback after an upload, qywkCollegeSecondCategoryId is filled when a
 * category row is tapped, and the text fields are read only at submit time. start must look up the
 * views before wiring the listeners. A successful create posts a "refresh_to_column" event on the
 * EventBus and closes the screen.
 */
package com.lorvora.module_personal.livingroom.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.personal.CurriculumTwoEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.CommonAdapter;
import com.lorvora.lib.adapter.CommonViewHolder;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.PicSelCutsUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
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

import org.simple.eventbus.EventBus;

public class LivingDraftBoxCreateColumnActivity extends BaseActivity {
    /**
     * Content type of the raw file part in the cover upload.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Replaced with a new builder on every picked image, so parts from an earlier upload are never
     * carried into the next one.
     */
    private MultipartBody.Builder imgBuilder; // 图片
    private LinearLayout mLineOwnCategory,mLinePrice;
    private CheckBox mCheckboxFree,mCheckboxInvite;
    private Button mBtnCreate;
    private EditText mEdName,mEdPrice,mEdDivided;
    private TextView mTvLeft,mTvColumnTitle;
    private TextView mTvColumnName;
    private TextView mTvSetPrice,mTvSetDivided;
    private RelativeLayout mRlDivided;
    /**
     * Package-private so ImageUploadCallback can load the uploaded cover into it.
     */
    ImageView mIvUploadColumn;
    /**
     * Empty means no cover has been uploaded yet, and the create button refuses to submit.
     * ImageUploadCallback overwrites it with the returned path minus any '#'.
     */
    String headImg = "";
    /**
     * Empty until a row in the category dialog is tapped; while empty, submission stops with a
     * toast. A later tap replaces the earlier choice.
     */
    private String qywkCollegeSecondCategoryId = "";

    @Override
    public int getLayoutId() {
        // Registers this activity with the EventBus while the layout id is being returned;
        // onDestroy holds the matching unregister, so the two must stay paired.
        EventBus.getDefault().register(this);
        return R.layout.activity_draft_box_create_column;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in getLayoutId.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        setToolTitle("创建专栏");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // initView has to run before setListener, because every listener is attached to a view
        // that initView looks up; in the reverse order those fields would still be null.
        initView();
        setListener();
    }


    private void initView(){
        mIvUploadColumn = (ImageView) findViewById(R.id.iv_upload_column);
        mTvColumnTitle = (TextView) findViewById(R.id.tv_column_title);
        mEdName = (EditText) findViewById(R.id.ed_name);
        mLineOwnCategory = (LinearLayout) findViewById(R.id.line_own_category);
        mTvColumnName = (TextView) findViewById(R.id.tv_column_name);
        mCheckboxFree = (CheckBox) findViewById(R.id.checkbox_free);
        mLinePrice = (LinearLayout) findViewById(R.id.line_price);
        mTvSetPrice = (TextView) findViewById(R.id.tv_set_price);
        mEdPrice = (EditText) findViewById(R.id.ed_price);
        mCheckboxInvite = (CheckBox) findViewById(R.id.checkbox_invite);
        mRlDivided = (RelativeLayout) findViewById(R.id.rl_divided);
        mTvSetDivided = (TextView) findViewById(R.id.tv_set_divided);
        mEdDivided = (EditText) findViewById(R.id.ed_divided);
        mBtnCreate = (Button) findViewById(R.id.btn_create);
    }

    @SuppressLint("CheckResult")
    private void setListener(){
        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap sends one category request, not two.
        RxView.clicks(mLineOwnCategory).throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // If the network check fails, nothing below runs and no loading dialog
                        // appears.
                        if (QywkAppUtil.isNetworkAvailableMsg(LivingDraftBoxCreateColumnActivity.this,R.string.error_network)) {
                            // The dialog is shown before the login check, so the logged-out branch
                            // has to close it again before returning.
                            showLoadingDialog();
                            Map<String, String> map = new HashMap<>();
                            // Logged-out users only get a toast, and nothing is requested.
                            if (TasksLocalDataSource.getLoginState()){
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                // The first-level category is fixed at "1" here and in every
                                // create payload, so the offered categories and the submitted
                                // column share that first level.
                                map.put("qywkCollegeFirstCategoryId", "1");
                            }else{
                                ToastUtils.showShort("游客无法访问!");
                                closeLoadingDialog();
                                return;
                            }

                            // The parameter map is serialized to JSON and wrapped by
                            // FormUtil.transitionRequest into the request body for the
                            // second-level category call.
                            String json = JSON.toJSONString(map);
                            // 二级栏目
                            mRequest.requestWithDialog(
                                    ServiceInject.personalService.curriculumTwo(FormUtil.transitionRequest(json)),
                                    new OnResponseErrorListener<List<CurriculumTwoEntity>>() {
                                        @Override
                                        public void onResponse(List<CurriculumTwoEntity> curriculumTwoEntities) {
                                            // Closes the loading dialog before the bottom sheet
                                            // appears, so the two don't overlap.
                                            closeLoadingDialog();
                                            //底部dialog
                                            View settingView = LayoutInflater.from(LivingDraftBoxCreateColumnActivity.this).inflate(R.layout.dialog_bottom_category_list,null);
                                            // A new bottom dialog and adapter are built for each
                                            // successful response, so the list always reflects the
                                            // latest server data.
                                            final ButtomDialogView buttomDialogView = new ButtomDialogView(LivingDraftBoxCreateColumnActivity.this, settingView, true);
                                            ListView listView = settingView.findViewById(R.id.lv_category);
                                            TextView mTvCancel = settingView.findViewById(R.id.tv_cancel);

                                            CommonAdapter<CurriculumTwoEntity> commonAdapter = new CommonAdapter<CurriculumTwoEntity>(LivingDraftBoxCreateColumnActivity.this, curriculumTwoEntities, R.layout.item_margin_list) {
                                                @Override
                                                public void convert(CommonViewHolder helper, CurriculumTwoEntity item, int position) {
                                                    helper.setText(R.id.tvMargin,item.getName());
                                                }
                                            };
                                            listView.setAdapter(commonAdapter);
                                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // position indexes straight into the adapter's data
                                                    // list. Tapping the third row (position 2) shows
                                                    // that entity's name and stores its id as the chosen
                                                    // category.
                                                    mTvColumnName.setText(commonAdapter.getmDatas().get(position).getName());
                                                    qywkCollegeSecondCategoryId = commonAdapter.getmDatas().get(position).getId();
                                                    // Selecting a row also closes the dialog, so one tap
                                                    // both picks and dismisses.
                                                    buttomDialogView.dismiss();
                                                }
                                            });
                                            mTvCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Cancel closes the dialog and leaves any earlier
                                                    // choice as it was.
                                                    buttomDialogView.dismiss();
                                                }
                                            });
                                            buttomDialogView.show();
                                        }
                                        @Override
                                        public void onError(int code, String msg) {
                                            // On failure the loading dialog closes, the message is
                                            // shown, and no dialog opens; the user can tap the row
                                            // again to retry.
                                            closeLoadingDialog();
                                            ToastUtils.showShort(msg);
                                        }
                                    }, false);
                        }
                    }
                });
        // 收费选择
        mCheckboxFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the price row and unchecked hides it. Hiding does not clear the
                // text; the submit handler decides whether to send a price from the checkbox state
                // alone.
                if (isChecked){
                    mLinePrice.setVisibility(View.VISIBLE);
                }else{
                    mLinePrice.setVisibility(View.GONE);
                }
            }
        });
        mCheckboxInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The same show and hide pattern for the invite-share row. Any share entered
                // earlier is sent only while this box is checked together with the paid box.
                if (isChecked){
                    mRlDivided.setVisibility(View.VISIBLE);
                }else{
                    mRlDivided.setVisibility(View.GONE);
                }
            }
        });
        // 图片上传
        RxView.clicks(mIvUploadColumn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Options for the picker: min_num and single_multiple set to 1, a crop with an
                // aspect of cutx:cuty = 2:1 that is not round, and compression turned on.
                Bundle bundle = new Bundle();
                bundle.putInt("min_num", 1);
                bundle.putInt("maz_num", 1);
                bundle.putInt("single_multiple", 1);
                bundle.putBoolean("need_crop", true);
                bundle.putInt("cutx", 2);
                bundle.putInt("cuty", 1);
                bundle.putBoolean("round_cut", false);
                bundle.putBoolean("compress", true);
                PicSelCutsUtil.goChoosePic(LivingDraftBoxCreateColumnActivity.this, bundle);
            }
        });
        // 选择图片后上传封面图
        new PicSelCutsUtil.Builder(list -> {
            // A multipart form is built in the callback that receives the picked file paths.
            imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Only the first path is used, so the picker has to deliver a non-empty list.
            File file = new File(list.get(0));
            RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            // The file name is the text after the last '/'. "/storage/pics/cover.jpg" gives
            // "cover.jpg"; a path with no '/' gives lastIndexOf -1, so the whole string is used.
            String fileName = list.get(0).substring(list.get(0).lastIndexOf("/") + 1);
            imgBuilder.addFormDataPart("backgroundImg", fileName, requestBody);
            // userId comes from the stored personal info, while tokenId comes from
            // TasksLocalDataSource.getToken rather than from getPersonalInfo as the other requests
            // here do.
            imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                    .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
            MultipartBody multipartBody = imgBuilder.build();
            // The upload result goes to ImageUploadCallback, which sets headImg and shows the
            // cover; until it succeeds, the create button still reports a missing cover.
            mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(multipartBody),
                    new ImageUploadCallback(this), false);
        });
        // 创建专栏信息
        RxView.clicks(mBtnCreate).throttleFirst(1, TimeUnit.SECONDS).subscribe(o ->{
                        // The checks run in a fixed order: cover, title, category. Only the first
                        // missing item is reported, and nothing is sent. The title is trimmed
                        // first, so a title of only spaces counts as missing.
                        if (TextUtils.isEmpty(headImg)){
                            ToastUtils.showShort("请上传封面图");
                        }else if (TextUtils.isEmpty(mEdName.getText().toString().trim())){
                            ToastUtils.showShort("请填写专栏标题");
                        }else if (TextUtils.isEmpty(qywkCollegeSecondCategoryId)){
                            ToastUtils.showShort("请选择所属类别");
                        }else {
                            // The payload has three forms. With the paid box unchecked, it sends
                            // isfree "0" and no price. With the paid box checked but not the
                            // invite box, it sends isfree "1", a price and hasInviteRewards "0".
                            // With both checked, it also sends hasInviteRewards "1" and
                            // inviteRewards.
                            if (mCheckboxFree.isChecked()){
                                if (TextUtils.isEmpty(mEdPrice.getText().toString())){
                                    ToastUtils.showShort("请输入专栏价格");
                                }else {
                                    if (mCheckboxInvite.isChecked()){
                                        // The invite share is required only when both the paid and
                                        // invite boxes are checked.
                                        if (TextUtils.isEmpty(mEdDivided.getText().toString().trim())){
                                            ToastUtils.showShort("请输入分成比例");
                                        }else {
                                            // The full payload: user and brand ids, the room id
                                            // from getLiveId, the cover path, both category
                                            // levels, the trimmed title, the price and the invite
                                            // share.
                                            Map<String, String> map = new HashMap<>();
                                            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                            // qywkUserId takes the same user id as userId.
                                            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                            map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                            map.put("headImage", headImg);
                                            map.put("qywkCollegeFirstCategoryId", "1");
                                            map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
                                            map.put("title", mEdName.getText().toString().trim());
                                            map.put("isfree", "1");
                                            map.put("status", "1");
                                            map.put("price", mEdPrice.getText().toString().trim());
                                            map.put("hasInviteRewards", "1");
                                            map.put("inviteRewards", mEdDivided.getText().toString().trim());
                                            submitCreateData(map);
                                        }
                                    }else {
                                        // The paid form without invite rewards: the same keys as
                                        // the full form, minus inviteRewards, with
                                        // hasInviteRewards "0".
                                        Map<String, String> map = new HashMap<>();
                                        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                        map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                        map.put("headImage", headImg);
                                        map.put("qywkCollegeFirstCategoryId", "1");
                                        map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
                                        map.put("title", mEdName.getText().toString().trim());
                                        map.put("status", "1");
                                        map.put("isfree", "1");
                                        map.put("price", mEdPrice.getText().toString().trim());
                                        map.put("hasInviteRewards", "0");
                                        submitCreateData(map);
                                    }
                                }
                            }else {
                                // The free form: no price or inviteRewards keys, even if the
                                // hidden fields still hold text.
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                map.put("headImage", headImg);
                                map.put("qywkCollegeFirstCategoryId", "1");
                                map.put("status", "1");
                                map.put("qywkCollegeSecondCategoryId", qywkCollegeSecondCategoryId);
                                map.put("title", mEdName.getText().toString().trim());
                                map.put("isfree", "0");
                                map.put("hasInviteRewards", "0");
                                submitCreateData(map);
                            }

                        }

                });
    }
    private void submitCreateData(Map<String, String> map){
        // The loading dialog covers the request and is closed in both callbacks.
        showLoadingDialog();
        // The chosen map is serialized to JSON and sent through FormUtil.transitionRequest, just
        // like the category request.
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.addColumn(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onResponse(String o) {
                closeLoadingDialog();
                // Posts an empty string under the "refresh_to_column" tag so subscribers can
                // reload their column lists, then finish closes the form. The event is posted
                // before finish.
                EventBus.getDefault().post("","refresh_to_column");
                finish();
            }
            @Override
            public void onError(int code, String msg) {
                // On error the loading dialog closes. The user stays on the form with all
                // input kept, and the error message is shown.
                closeLoadingDialog();
                ToastUtils.showShort(msg);
            }
        }, false);
    }
}
