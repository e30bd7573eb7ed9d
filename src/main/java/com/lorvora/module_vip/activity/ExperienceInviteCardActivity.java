/*
 * Builds the invite card once in start from the locally stored profile: avatar, nickname, share
 * link and records button. The invited-member count is reloaded in onResume, so coming back from
 * the invite records or from a share shows the current figure. The share link carries the user's
 * id as a query parameter.
 */
package com.lorvora.module_vip.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.vip.VipSalesCenterCountEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_vip.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员邀请卡: a member (the callers open it only for VIP state "1") invites friends to try
 * membership. Shows the member's avatar and nickname on the card and how many friends have become
 * members through them, shares the card's link, and opens the invite records.
 */
public class ExperienceInviteCardActivity extends BaseActivity {

    /**
     * This is the only view kept as a field, because the count arrives in a response after start
     * has returned.
     */
    private TextView mTvSaleNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_experience_invite_card;
    }

    @Override
    public void start() {
        setToolTitle("会员邀请卡");
        ImageView ivHead = findViewById(R.id.iv_head);
        TextView tvName = findViewById(R.id.tv_name);
        mTvSaleNum = findViewById(R.id.tv_sale_num);

        String headImage = TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage();
        // The default head image is also the error image, so a failed load looks the same as an
        // empty head image.
        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
        // An empty head image loads the default drawable. Otherwise a relative path gets the image
        // domain in front, for example "/h.png" becomes the domain followed by "/h.png", while a
        // value starting with "http" is used as it is.
        if (StringUtils1.isNull(headImage)) {
            Glide.with(this).load(R.drawable.ic_app_head_image).apply(options).into(ivHead);
        } else {
            Glide.with(this).load(headImage.startsWith("http") ? headImage
                    : TasksLocalDataSource.getImageDomain() + headImage).apply(options).into(ivHead);
        }
        tvName.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());

        // The link, title and description are built at tap time from the profile as it is then.
        // The link is the share base URL followed by "static/experienceVipCard?userId=" and the
        // user's id.
        findViewById(R.id.btn_share).setOnClickListener(v -> UMShareUtil.shareWeb(this,
                ConstantUrl.getShareUrl() + "static/experienceVipCard?userId="
                        + TasksLocalDataSource.getPersonalInfo().getUser().getId(),
                TasksLocalDataSource.getPersonalInfo().getUser().getNickname() + "邀请你免费体验会员",
                "会员课程免费听，专享课程享优惠", "", R.drawable.ic_vip_yes));
        findViewById(R.id.tv_invite_record).setOnClickListener(v ->
                startActivity(new Intent(this, InviteRecordActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is fetched on every resume, not just once, so it is current each time the
        // screen comes back.
        getSaleCount();
    }

    /** How many invited friends have opened a membership. */
    private void getSaleCount() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // userId and qywkUserId carry the same id, and the token comes from getToken rather than
        // from the profile's tokenId.
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getToken());
        mRequest.requestWithDialog(ServiceInject.vipService.getVipSalesCenterCount(FormUtil.transitionRequest(JSON.toJSONString(params))),
                new OnResponseErrorListener<VipSalesCenterCountEntity>() {
                    @Override
                    public void onResponse(VipSalesCenterCountEntity data) {
                        // A null body leaves the count that was last shown.
                        if (data != null) {
                            mTvSaleNum.setText(String.valueOf(data.getSaleVipCount()));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                }, false);
    }
}
