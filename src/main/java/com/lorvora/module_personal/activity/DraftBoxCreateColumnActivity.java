/*
 * Builds the form for creating a column: the user picks a second-level category from a server list
 * shown in a bottom dialog, uploads a cover image through the picture picker, types a title and
 * optionally a price and invite share, then submits. State passes through two fields. The upload
 * callback fills headImg, and the category dialog fills qywkCollegeSecondCategoryId. The create
 * button checks both before it builds the request map. start binds the views and only then
 * attaches every listener, and a successful submit posts a tagged event and closes the screen.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

/**
 * 草稿箱 创建专栏
 */
public class DraftBoxCreateColumnActivity extends BaseActivity {

    private LinearLayout mLineOwnCategory;
    private TextView mTvLeft;
    private TextView mTvColumnTitle;
    private EditText mEdName;
    private TextView mTvColumnName;
    private CheckBox mCheckboxFree;
    private LinearLayout mLinePrice;
    private TextView mTvSetPrice;
    private EditText mEdPrice;
    private CheckBox mCheckboxInvite;
    private RelativeLayout mRlDivided;
    private TextView mTvSetDivided;
    private EditText mEdDivided;
    private Button mBtnCreate;
    ImageView mIvUploadColumn;
    /**
     * Recreated on every picture result, so each upload sends a fresh multipart form holding only
     * the chosen file plus userId and tokenId.
     */
    private MultipartBody.Builder imgBuilder;
    /**
     * Content type for the uploaded image part; the file is sent as raw bytes rather than typed as
     * an image.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Server path of the uploaded cover with '#' removed; it stays empty until an upload succeeds,
     * and the create button refuses to submit while it is empty.
     */
    String headImg = "";

    /**
     * Id of the chosen second-level category, set only from the category dialog; the empty start
     * value makes the create button ask the user to choose a category.
     */
    private String qywkCollegeSecondCategoryId = "";

    @Override
    public int getLayoutId() {
        // Registering here pairs with the unregister in onDestroy, which runs after
        // super.onDestroy.
        EventBus.getDefault().register(DraftBoxCreateColumnActivity.this);
        return R.layout.activity_draft_box_create_column;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(DraftBoxCreateColumnActivity.this);
    }

    @Override
    public void start() {
        setToolTitle("创建专栏");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // Views must be bound before setListener runs, because every listener it attaches
        // dereferences these fields.
        initView();
        setListener();
    }

    private void initView() {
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
    private void setListener() {

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap starts one category request rather than two.
        RxView.clicks(mLineOwnCategory)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // When the network check fails, nothing else happens for this tap.
                        if (QywkAppUtil.isNetworkAvailableMsg(DraftBoxCreateColumnActivity.this, R.string.error_network)) {
                            showLoadingDialog();

                            Map<String, String> map = new HashMap<>();

                            // Guests get a toast, and the loading dialog opened just above is
                            // closed before returning, so no request is sent without a user id and
                            // token.
                            if (TasksLocalDataSource.getLoginState()) {
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                map.put("qywkCollegeFirstCategoryId", "1");//专栏传固定的 1
                            } else {
                                ToastUtils.showShort("游客无法访问!");
                                closeLoadingDialog();
                                return;
                            }

                            // The map becomes a JSON string, which FormUtil.transitionRequest
                            // turns into the request body for the category call.
                            String categoryJson = JSON.toJSONString(map);

                            mRequest.requestWithDialog(ServiceInject.personalService.curriculumTwo(FormUtil.transitionRequest(categoryJson)), new OnResponseErrorListener<List<CurriculumTwoEntity>>() {

                                @Override
                                public void onResponse(List<CurriculumTwoEntity> secondCategories) {

                                    // A new dialog, list and adapter are built for each successful
                                    // response, so the sheet always lists what this request
                                    // returned.
                                    closeLoadingDialog();

                                    //获取弹出控件的控件id
                                    View categoryListView = LayoutInflater.from(DraftBoxCreateColumnActivity.this).inflate(R.layout.dialog_bottom_category_list, null);

                                    //弹框
                                    final ButtomDialogView dialogView = new ButtomDialogView(DraftBoxCreateColumnActivity.this, categoryListView, true);

                                    //可视化分类列表
                                    ListView lvCategory = categoryListView.findViewById(R.id.lv_category);
                                    //取消
                                    TextView tvCancel = categoryListView.findViewById(R.id.tv_cancel);

                                    // Each row shows only the category name; the id stays in the
                                    // entity and is read back on click.
                                    final CommonAdapter<CurriculumTwoEntity> listAdapter = new CommonAdapter<CurriculumTwoEntity>(DraftBoxCreateColumnActivity.this, secondCategories, R.layout.item_margin_list) {
                                        @Override
                                        public void convert(CommonViewHolder holder, CurriculumTwoEntity curriculumTwoEntity, int position) {
                                            holder.setText(R.id.tvMargin, curriculumTwoEntity.getName());
                                        }
                                    };
                                    lvCategory.setAdapter(listAdapter);

                                    lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Name and id are read from the adapter's own list at
                                            // the clicked position, so the label and the id sent
                                            // later describe the same category. Example: tapping
                                            // row 2 shows that entity's name and stores its id,
                                            // replacing any earlier choice.
                                            mTvColumnName.setText(listAdapter.getmDatas().get(position).getName());
                                            qywkCollegeSecondCategoryId = listAdapter.getmDatas().get(position).getId();//同步当前选择修改后的二级分类id
                                            dialogView.dismiss(); //隐藏弹出窗口
                                        }
                                    });

                                    //监听取消按钮
                                    tvCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogView.dismiss();
                                        }
                                    });

                                    //展示弹出窗口
                                    dialogView.show();
                                }

                                // On failure the loading dialog is closed and the server message
                                // is shown; any earlier category choice is kept.
                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    closeLoadingDialog();
                                    ToastUtils.showShort(errorMessage);
                                }
                            }, false);

                        }
                    }
                });

        //是否收费
        mCheckboxFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the charge box reveals the price row. Unchecking only hides it: a typed
                // price stays in the field but is not sent, since the free branch of the create
                // button omits price.
                if (isChecked) {
                    mLinePrice.setVisibility(View.VISIBLE);
                } else {
                    mLinePrice.setVisibility(View.GONE);
                }

            }
        });

        //是否邀请
        mCheckboxInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern for the invite share row; its value is read only when both the
                // charge and invite boxes are checked.
                if (isChecked) {
                    mRlDivided.setVisibility(View.VISIBLE);
                } else {
                    mRlDivided.setVisibility(View.GONE);
                }

            }
        });
        RxView.clicks(mIvUploadColumn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The picker is asked for one image, cropped with cut values 2 and 1, not
                        // round, and compressed; the result arrives in the PicSelCutsUtil.Builder
                        // callback below, not here.
                        Bundle bundle = new Bundle();
                        bundle.putInt("min_num", 1);
                        bundle.putInt("maz_num", 1);
                        bundle.putInt("single_multiple", 1);
                        bundle.putBoolean("need_crop", true);//是否需要裁剪
                        bundle.putInt("cutx", 2);
                        bundle.putInt("cuty", 1);
                        bundle.putBoolean("round_cut", false);
                        bundle.putBoolean("compress", true);
                        PicSelCutsUtil.goChoosePic(DraftBoxCreateColumnActivity.this, bundle);
                    }
                });

        // Callback for picked images: only the first path is used and uploaded as a multipart
        // form, and on success the returned path becomes the cover shown in the image view.
        new PicSelCutsUtil.Builder(result -> {

            imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            File file = new File(result.get(0));
            RequestBody fileBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            // The file name is the text after the last slash: for /storage/pics/cover.jpg,
            // lastIndexOf finds the final slash and plus one starts at c, giving cover.jpg; a path
            // with no slash gives -1 + 1 = 0 and keeps the whole string.
            final String imgName = result.get(0).substring(result.get(0).lastIndexOf("/") + 1);

            imgBuilder.addFormDataPart("backgroundImg", imgName, fileBody);
            // Unlike the JSON requests, the token here comes from TasksLocalDataSource.getToken
            // rather than from the personal info.
            imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId()).addFormDataPart("tokenId", TasksLocalDataSource.getToken());

            MultipartBody multipartBody = imgBuilder.build();

            mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(multipartBody),
                    new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String response) {

                            headImg = response;
                            // Every '#' is removed; the cleaned value is both what the create
                            // request sends as headImage and what is appended to the image domain
                            // for the preview.
                            headImg = headImg.replace("#", "");

                            // centerCrop fills the image view, and bg_qywk is shown if the preview
                            // fails to load; headImg is already set by then, so a failed preview
                            // does not block creation.
                            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);//用于加载出错的时候显示的图片


                            Glide
                                    .with(DraftBoxCreateColumnActivity.this)
                                    .asBitmap()
                                    .load(TasksLocalDataSource.getImageDomain() + headImg)
                                    .apply(options)
                                    .into(mIvUploadColumn);

                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // Gravity is set on the static toast helper before the upload error is
                            // shown in the centre of the screen.
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(errorMessage);
                        }
                    }, false);
        });

        // Validation runs in a fixed order and stops at the first failure with a toast: cover
        // image, title, category, then price if charged, then share if invited.
        RxView.clicks(mBtnCreate)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {

                    if (TextUtils.isEmpty(headImg)) {
                        ToastUtils.showShort("请上传封面图");
                        return;
                    }
                    // The title is trimmed, so a name of only spaces counts as empty; the same
                    // trimmed text is sent as title.
                    if (TextUtils.isEmpty(mEdName.getText().toString().trim())) {
                        ToastUtils.showShort("请填写专栏标题");
                        return;
                    }
                    if (TextUtils.isEmpty(qywkCollegeSecondCategoryId)) {
                        ToastUtils.showShort("请选择所属类别");
                        return;
                    }
                    // Three request shapes follow. Charged with invite sends isfree 1, price,
                    // hasInviteRewards 1 and inviteRewards; charged without invite sends isfree 1,
                    // price and hasInviteRewards 0; free sends isfree 0 and hasInviteRewards 0
                    // with no price.
                    if (mCheckboxFree.isChecked()) { //收费

                        if (TextUtils.isEmpty(mEdPrice.getText().toString().trim())) {
                            ToastUtils.showShort("请输入专栏价格");
                            return;
                        }

                        // The invite box is consulted only inside the charged branch, so a checked
                        // invite box is ignored for a free column.
                        if (mCheckboxInvite.isChecked()) { //进行邀请

                            // An empty share only shows a toast; this is the last step of the
                            // handler, so nothing is submitted.
                            if (TextUtils.isEmpty(mEdDivided.getText().toString().trim())) {
                                ToastUtils.showShort("请输入分成比例");
                            } else {

                                // userId and qywkUserId both take the logged-in user's id, and
                                // qywkUserCollegeRoomId comes from the stored live id.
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
                                map.put("isfree", "1");
                                map.put("price", mEdPrice.getText().toString().trim());
                                map.put("hasInviteRewards", "1");
                                map.put("inviteRewards", mEdDivided.getText().toString().trim());

                                submitCreateData(map);
                            }

                        } else {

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
                            map.put("isfree", "1");
                            map.put("price", mEdPrice.getText().toString().trim());
                            map.put("hasInviteRewards", "0");

                            submitCreateData(map);
                        }
                    } else {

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
                        map.put("isfree", "0");
                        map.put("hasInviteRewards", "0");

                        submitCreateData(map);
                    }
                });
    }

    /**
     * Posts the create request; on success it tells listeners to refresh and closes this screen,
     * and on error it closes the loading dialog and shows the error message.
     */
    private void submitCreateData(Map<String, String> map) {

        // The loading dialog opened here is closed in both callbacks, so either outcome of the
        // request clears it.
        showLoadingDialog();

        String createData = JSON.toJSONString(map);

        mRequest.requestWithDialog(ServiceInject.personalService.addColumn(FormUtil.transitionRequest(createData)), new OnResponseErrorListener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onResponse(String response) {

                closeLoadingDialog();

                // The event is posted before finish; subscribers match it by the refresh_to_column
                // tag.
                EventBus.getDefault().post("", "refresh_to_column");

                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                closeLoadingDialog();
                ToastUtils.showShort(errorMessage);
            }
        }, false);

    }
}
