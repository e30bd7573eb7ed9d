/*
 * Shows the guests of one course and lets the user move each guest in or out, or invite new guests
 * through a WeChat share. start reads the course passed in the intent under "curriculum". initView
 * then loads the guest list from guestList and binds it through a CommonAdapter whose row button
 * flips a guest between status 1 and another status. Each flip goes through guestUpdate, while
 * pendingGuest and pendingStatus hold the tapped guest and its earlier status so a failed update
 * can be undone. Every request first checks the network, sends JSON built from a map with userId
 * and tokenId from TasksLocalDataSource, and closes the loading dialog in both callbacks.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.personal.GuestBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 嘉宾管理
 */
public class GuestManagementActivity extends BaseActivity {
    private TextView mTvLeft;
    private ListView lvGuest;
    private LinearLayout llNoData;
    private Button btnShare;
    /**
     * Course read from the intent in start. Every request and both share titles take ids or the
     * title from it, so it must be set before initView runs.
     */
    HomeCurriculumDetailBean curriculumInfo;
    /**
     * Created only when the first guest list is non-empty and stays null otherwise, which is why
     * the rollback in guestUpdate checks it.
     */
    private CommonAdapter<GuestBean.ListBean> listAdapter;
    /**
     * Room name used in the share titles, masked in inviteGuest when it is a long number.
     */
    String subname;
    /**
     * Row button text colors: orange for the outlined 移入 style and white on the filled 移出 style.
     * Both are loaded in initView before any row is bound.
     */
    private ColorStateList qxorange;
    private ColorStateList white;
    /**
     * The guest whose button was last tapped, and its status before the tap. guestUpdate's error
     * callback writes that status back and clears the field. Only one pending guest is held at a
     * time, so a later tap replaces the earlier one.
     */
    private GuestBean.ListBean pendingGuest;
    private int pendingStatus;
    @Override
    public int getLayoutId() {
        return R.layout.activity_guest_management;
    }

    @Override
    public void start() {
        // The course is read before initView is called, because initView uses it at once to build
        // the guestList request.
        setToolTitle("嘉宾管理");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        curriculumInfo = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculum");
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        lvGuest = findViewById(R.id.lv_guest);
        llNoData = findViewById(R.id.ll_no_data);
        btnShare = findViewById(R.id.btn_share);
        qxorange = getResources().getColorStateList(R.color.qxorange);
        white = getResources().getColorStateList(R.color.white);
        // When offline, no request is made and no list is shown, but the share button listener
        // below is still registered.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)){
            showLoadingDialog();
            Map<String, Object> map = new HashMap<>();
            // Request body holds the logged-in user's id and token plus the course id, turned into
            // JSON and passed through FormUtil.transitionRequest.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId",curriculumInfo.getCurriculum().getId());
            final String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.guestList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<GuestBean>() {

                @Override
                public void onResponse(GuestBean bean) {
                    closeLoadingDialog();
                    // An empty list shows the no-data view and hides the ListView. No adapter is
                    // created in that case.
                    if (bean.getList().size() == 0){
                        llNoData.setVisibility(View.VISIBLE);
                        lvGuest.setVisibility(View.GONE);
                    }else {
                        llNoData.setVisibility(View.GONE);
                        lvGuest.setVisibility(View.VISIBLE);
                        listAdapter= new CommonAdapter<GuestBean.ListBean>(GuestManagementActivity.this, bean.getList(), R.layout.item_lv_guest) {
                            @Override
                            public void convert(CommonViewHolder helper, GuestBean.ListBean item) {
                                Button btn_check = helper.getView(R.id.btn_check);
                                // Status 1 draws a filled orange button with white 移出 text, and
                                // any other status draws an orange outline with orange 移入 text.
                                // convert runs again for recycled rows, so both branches set
                                // background, color and text to avoid leftover styling.
                                if (item.getStatus() == 1){
                                    btn_check.setBackgroundResource(R.drawable.bg_orange_oval);
                                    btn_check .setTextColor(white);
                                    btn_check.setText("移出");
                                }else {
                                    btn_check.setBackgroundResource(R.drawable.bg_button_orange_line);
                                    btn_check .setTextColor(qxorange);
                                    btn_check.setText("移入");
                                }

                                helper.getView(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The row is restyled and the item's status is switched
                                        // right away, before guestUpdate gets an answer. The new
                                        // status (2 after a 1, otherwise 1) is what gets sent, and
                                        // the item gets its old status back if the request fails.
                                        if (!QywkAppUtil.isNetworkAvailableMsg(GuestManagementActivity.this, R.string.error_network)) {
                                            return;
                                        }
                                        // Saved before the status changes so guestUpdate's onError
                                        // can put the old value back.
                                        pendingGuest = item;
                                        pendingStatus = item.getStatus();
                                        if (item.getStatus() == 1) {
                                            LogUtils.i("sttaus---1");
                                            btn_check.setBackgroundResource(R.drawable.bg_button_orange_line);
                                            btn_check.setTextColor(qxorange);
                                            btn_check.setText("移入");
                                            guestUpdate(item.getQywkWeixinUserId(),2);
                                            // Updating the model keeps a later convert of this
                                            // row, for example after scrolling, drawing the same
                                            // style that was just applied.
                                            item.setStatus(2);
                                        } else {
                                            LogUtils.i("sttaus---2");
                                            btn_check.setBackgroundResource(R.drawable.bg_orange_oval);
                                            btn_check.setTextColor(white);
                                            btn_check.setText("移出");
                                            guestUpdate(item.getQywkWeixinUserId(),1);
                                            item.setStatus(1);
                                        }
                                    }
                                });
                                // The head image is center-cropped and falls back to defult_head
                                // when loading fails.
                                RequestOptions options = new RequestOptions().centerCrop()
                                        .error(R.drawable.defult_head);
                                Glide.with(GuestManagementActivity.this).asBitmap().load(item.getHeadImgUrl()).apply(options).into(new BitmapImageViewTarget(helper.<ImageView>getView(R.id.iv_head)) {
                                    @Override
                                    protected void setResource(Bitmap res) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(view.getContext().getResources(), res);
                                        circularBitmapDrawable.setCircular(true);
                                        helper.<ImageView>getView(R.id.iv_head).setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                                // The nickname is set on every bind, since recycled rows still
                                // carry the previous guest's name.
                                helper.setText(R.id.tv_name,item.getNickname());
                            }
                        };
                        lvGuest.setAdapter(listAdapter);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // On error only the loading dialog closes, so the list and no-data views keep
                    // whatever visibility the layout gives them.
                    closeLoadingDialog();
                }
            }, false);
        }
        // throttleFirst passes the first tap in each one-second window and drops the rest, so a
        // quick double tap sends one invite request.
        RxView.clicks(btnShare)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒内只允许点击1次
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //点击事件处理
                        inviteGuest();
                    }
                });
    }

    /**
     * 嘉宾邀请
     */
    private void inviteGuest(){
        // This request sends the course id under "id" and the column id as a string, together with
        // fixed visitType and guestPage values.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)){
            showLoadingDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id",curriculumInfo.getCurriculum().getId());
            map.put("qywkColumnId",curriculumInfo.getCurriculum().getQywkColumnId()+"");
            map.put("visitType","1");
            map.put("guestPage","2");
            final String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.curriculumInviteGuest(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {

                @Override
                public void onResponse(String s) {
                    closeLoadingDialog();
                    // A numeric name longer than seven characters keeps its first three characters
                    // and everything from index 7 on, with four asterisks in between. For example,
                    // 12345678901 becomes 123****8901. Shorter or non-numeric names are used as
                    // they are.
                    subname =curriculumInfo.getUserCollegeRoom().getName();
                    if (QywkAppUtil.isNumeric(subname) && subname.length() > 7){
                        subname =subname.substring(0, 3) + "****" +subname.substring(7, subname.length());
                    }
                    // Bottom sheet with WeChat friend, WeChat moments and cancel entries. Each
                    // entry dismisses the dialog after it acts.
                    View view = LayoutInflater.from(GuestManagementActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                    ButtomDialogView dialog = new ButtomDialogView(GuestManagementActivity.this, view,true);
                    view.findViewById(R.id.line_wechat).setOnClickListener(v -> {
                        // The string returned by the invite request is what gets shared. The
                        // friend share passes an empty image string, while the moments share
                        // passes the course head image prefixed with the image domain.
                        UMShareUtil.shareCustomizeWeb(GuestManagementActivity.this, SHARE_MEDIA.WEIXIN, s,
                                "【"+subname+"】"+"邀请您录制【"+curriculumInfo.getCurriculum().getTitle()+"】","点击查看详情","",R.drawable.ic_qywk_logo);
                        dialog.dismiss();
                    });
                    view.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                        UMShareUtil.shareCustomizeWeb(GuestManagementActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, s,
                                "【"+subname+"】"+"邀请您录制【"+curriculumInfo.getCurriculum().getTitle()+"】","点击查看详情",
                                TasksLocalDataSource.getImageDomain()+curriculumInfo.getCurriculum().getHeadImage(),R.drawable.ic_qywk_logo);
                        dialog.dismiss();
                    });
                    view.findViewById(R.id.line_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    closeLoadingDialog();
                }
            }, false);
        }
    }

    /**
     * 嘉宾状态修改
     */
    private void guestUpdate(int weixinUserId,int status) {
        // This sends the new guest status for one WeChat user on this course. On error the
        // guest's previous status is restored in the list.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // Body carries the course id and the column id, the WeChat user id and the new status,
            // with the last three sent as strings.
            showLoadingDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", curriculumInfo.getCurriculum().getId());
            map.put("qywkColumnId", curriculumInfo.getCurriculum().getQywkColumnId()+"");
            map.put("qywkWeixinUserId", weixinUserId+"");
            map.put("status", status+"");
            final String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.guestUpdate(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {

                @Override
                public void onResponse(String s) {
                    // Success only closes the dialog, because the row was already restyled when it
                    // was tapped.
                    closeLoadingDialog();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    closeLoadingDialog();
                    // The rollback restores the saved status and clears the pending guest, so a
                    // second error cannot apply it again. It then redraws the list so the button
                    // matches the restored status.
                    if (pendingGuest != null) {
                        pendingGuest.setStatus(pendingStatus);
                        pendingGuest = null;
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }, false);
        }
    }
}
