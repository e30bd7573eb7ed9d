/*
 * Lets the user pick how to promote membership: share a link, or make a poster on
 * YYShareBonusPromotionActivity. The two radio buttons only set the shared type field, and the
 * share button reads it to choose the path. Choosing the link path opens a bottom dialog built by
 * shareUrl, where each share option sends the same Umeng web link to a different target and then
 * closes the dialog.
 */
package com.lorvora.module_personal.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_personal.R;

public class ShareMoneyChooseActivity extends BaseActivity {

    private RadioButton rbClassic;
    private TextView tvDesc;
    private RadioButton rbPoster;
    private ImageView ivHb1;
    private ImageView ivHb2;
    private TextView tvShare;
    private TextView mTvLeft;
    /**
     * Selected share mode, "1" for link and "2" for poster; it starts at "1" to match rbClassic
     * being checked in initView.
     */
    private String type = "1";    //1:链接 2:海报


    @Override
    public int getLayoutId() {
        return R.layout.activity_share_money_choose;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        rbClassic = findViewById(R.id.rb_classic);
        tvDesc = findViewById(R.id.tv_desc);
        rbPoster = findViewById(R.id.rb_poster);
        ivHb1 = findViewById(R.id.iv_hb_1);
        ivHb2 = findViewById(R.id.iv_hb_2);
        tvShare = findViewById(R.id.tv_share);
        setToolTitle("推广赠奖金");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // Checking the classic button here keeps the visible choice in step with the default type
        // of "1", since the listeners that update type are attached only afterwards.
        rbClassic.setChecked(true);
        // Both preview images are fetched from the server base URL plus a fixed relative path.
        Glide.with(this).load(ConstantUrl.getUrl() + "images/vipsalescenter1.png").into(ivHb1);
        Glide.with(this).load(ConstantUrl.getUrl() + "images/vipsalescenter2.png").into(ivHb2);
        rbClassic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event writes type, so an uncheck event is ignored and the most
                // recently checked button decides the mode.
                if (isChecked) type = "1";
            }
        });
        rbPoster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) type = "2";
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that NoDoubleClickUtil reports as a repeat are dropped, so a quick double
                // tap cannot open two dialogs or two poster screens.
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                // Any type other than "1" takes the poster path.
                if (type.equals("1")) {
                    shareUrl();
                } else {
                    startActivity(new Intent(ShareMoneyChooseActivity.this, YYShareBonusPromotionActivity.class));
                }
            }
        });
    }

    /**
     * Inflates and wires a new dialog on every call, so no dialog state carries over between
     * shares.
     */
    private void shareUrl() {
        View bottomWXShare = LayoutInflater.from(ShareMoneyChooseActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
        ButtomDialogView wxShardDialog = new ButtomDialogView(ShareMoneyChooseActivity.this, bottomWXShare, true);

        bottomWXShare.findViewById(R.id.line_wechat).setOnClickListener(v -> {
            // The link carries the current user's id as referrerId so the opened page can credit
            // the sharer, and the nickname in the text is masked by toAsterisk before it is sent.
            UMShareUtil.shareCustomizeWeb(ShareMoneyChooseActivity.this, SHARE_MEDIA.WEIXIN,
                    ConstantUrl.getShareUrl() + "qianYuWeiKe/broadcast/page/openUp_member?referrerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId(),
                    "我是" + QywkAppUtil.toAsterisk(TasksLocalDataSource.getPersonalInfo().getUser().getNickname()) + ",邀请你和我一起成为羽悦学院尊贵会员，开启成长新世界～",
                    "推广赠奖金", "", R.drawable.ic_qywk_logo);
            // The dialog is dismissed right after the share call returns.
            wxShardDialog.dismiss();
        });

        bottomWXShare.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
            // Same link, text and icon as the option above; only the share target differs.
            UMShareUtil.shareCustomizeWeb(ShareMoneyChooseActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
                    ConstantUrl.getShareUrl() + "qianYuWeiKe/broadcast/page/openUp_member?referrerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId(),
                    "我是" + QywkAppUtil.toAsterisk(TasksLocalDataSource.getPersonalInfo().getUser().getNickname()) + ",邀请你和我一起成为羽悦学院尊贵会员，开启成长新世界～",
                    "推广赠奖金", "", R.drawable.ic_qywk_logo);
            wxShardDialog.dismiss();
        });

        bottomWXShare.findViewById(R.id.line_cancel).setOnClickListener(v -> {
            wxShardDialog.dismiss();
        });

        // Shown only after all three option listeners are attached, so no tap can reach an unwired
        // row.
        wxShardDialog.show();
    }
}
