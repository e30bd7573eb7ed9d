/*
 * Shows each past collection record as a list row and handles the row's three actions. The row
 * shows a period number counted down from totalCount, the creation time, the title, the course
 * count, the participant count and a total that adds money and rewardMoney. The details action
 * opens QyCollectMoneyHistoryRecordDetailActivity with the record and its period number. The share
 * action shows a bottom sheet that shares the record's web link to WEIXIN or WEIXIN_CIRCLE, and
 * the other action opens CollectMoneySelectClassActivity with the record id. Both of those ignore
 * taps that NoDoubleClickUtil reports as double clicks and need the stored VIP state "1";
 * otherwise a dialog sends the user to the VIP page when logged in, or to the login guide when
 * not.
 */
package com.lorvora.module_personal.qy_collect_money.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.personal.GetToolCollectionListBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.activity.CollectMoneySelectClassActivity;
import com.lorvora.module_personal.qy_collect_money.activity.QyCollectMoneyHistoryRecordDetailActivity;

import java.math.BigDecimal;
import java.util.List;

public class CollectMoneyHistoryRecordAdapter extends BaseAdapter<GetToolCollectionListBean.ListBean> {

    /**
     * Turns a list position into a descending period number; with the two-argument constructor it
     * keeps its default of 0, so the label is 0 minus the position.
     */
    private int totalCount;
    public CollectMoneyHistoryRecordAdapter(@NonNull List<GetToolCollectionListBean.ListBean> data, @LayoutRes int layoutResId) {
        super(data, layoutResId);
    }

    /**
     * Period labels count down from totalCount, so the row at position 0 is labeled with
     * totalCount itself.
     */
    public CollectMoneyHistoryRecordAdapter(@NonNull List<GetToolCollectionListBean.ListBean> data, @LayoutRes int layoutResId, int totalCount) {
        super(data, layoutResId);
        this.totalCount = totalCount;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, GetToolCollectionListBean.ListBean data, int position) {
        TextView tv_periods = (TextView) holder.getView(R.id.tv_periods);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        TextView tv_vip_free = (TextView) holder.getView(R.id.tv_vip_free);
        TextView tv_people_num = (TextView) holder.getView(R.id.tv_people_num);
        TextView tv_total_money = (TextView) holder.getView(R.id.tv_total_money);
        TextView tv_collect_all = (TextView) holder.getView(R.id.tv_collect_all);
        TextView tv_collect_money = (TextView) holder.getView(R.id.tv_collect_money);
        TextView tv_collect_admire = (TextView) holder.getView(R.id.tv_collect_admire);
        TextView tv_detail = (TextView) holder.getView(R.id.tv_detail);

        // Both branches set visibility because row views are recycled, and a badge state left from
        // another record would otherwise stay on screen; any style other than "1" hides it.
        if (data.getStyle().equals("1")) {
            tv_vip_free.setVisibility(View.VISIBLE);
        } else {
            tv_vip_free.setVisibility(View.GONE);
        }

        // Example: with totalCount 12, position 0 reads 第12期 and position 11 reads 第1期.
        tv_periods.setText("第" + (totalCount-position) + "期");
        // createTime arrives as a string, is parsed to a long and is formatted by QywkAppUtil for
        // display.
        tv_time.setText(QywkAppUtil.Millis2StringZNYR(Long.valueOf(data.getCreateTime())));
        tv_title.setText("标题：" + data.getName());
        tv_num.setText("课程：共" + data.getCurriculumNum() + "节");
        tv_people_num.setText("参与人数：" + data.getCount() + "人");
        // When both amounts are present they are added as BigDecimal, so "10.50" plus "2.30" gives
        // exactly 12.80 with no binary rounding; if only one is present it is shown as received,
        // and if neither is present the total is 0.
        if (!StringUtils1.isNull(data.getMoney())) {
            if (!StringUtils1.isNull(data.getRewardMoney())){
                tv_total_money.setText("总收益：" + new BigDecimal(data.getMoney()).add(new BigDecimal(data.getRewardMoney())) + "元");
            }else {
                tv_total_money.setText("总收益：" + data.getMoney() + "元");
            }

        } else {
            if (!StringUtils1.isNull(data.getRewardMoney())){
                tv_total_money.setText("总收益：" + data.getRewardMoney() + "元");
            }else {
                tv_total_money.setText("总收益：0元");
            }
        }
        // The "collect all" footer appears only under the last item of mListData, the list held by
        // BaseAdapter.
        if (position == mListData.size() - 1) {
            tv_collect_all.setVisibility(View.VISIBLE);
        } else {
            tv_collect_all.setVisibility(View.GONE);
        }

        // The listener captures this bind's data and position; when the holder is rebound for
        // another row, a new listener replaces it.
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, QyCollectMoneyHistoryRecordDetailActivity.class);
                intent.putExtra("historyData",data);
                // The period number goes as a string computed by the same formula as the row
                // label, so the detail page shows the same number.
                intent.putExtra("num", (totalCount - position) + "");
                mContext.startActivity(intent);
            }
        });
        tv_collect_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtil.isDoubleClick()){
                    return;
                }
                // Only VIP state "1" may share; any other value goes to the recharge prompt below.
                if (TasksLocalDataSource.getVipState().equals("1")) {
                    View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_share_wx, null);
                    ButtomDialogView buttomDialogView = new ButtomDialogView(mContext, mView, true);

                    mView.findViewById(R.id.line_wechat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link is the share base URL plus the activity path and the record
                            // id, and the thumbnail is the image domain plus headImage, with
                            // defult_head as a fallback; mContext is cast to Activity, so the
                            // adapter must be built with an Activity context.
                            UMShareUtil.shareCustomizeWeb((Activity) mContext, SHARE_MEDIA.WEIXIN,
                                    ConstantUrl.getShareUrl() + "activity/cuCollectTool?id=" + data.getId(),
                                    data.getName(),"成长之路，从这里开始",
                                    TasksLocalDataSource.getImageDomain()+data.getHeadImage(),
                                    R.drawable.defult_head);
                            // The sheet is closed once the share call returns.
                            buttomDialogView.dismiss();
                        }
                    });

                    // Same share as the WEIXIN button above; only the target differs.
                    mView.findViewById(R.id.line_wxcircle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMShareUtil.shareCustomizeWeb((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    ConstantUrl.getShareUrl() + "activity/cuCollectTool?id=" + data.getId(),
                                    data.getName(),"成长之路，从这里开始",
                                    TasksLocalDataSource.getImageDomain()+data.getHeadImage(),
                                    R.drawable.defult_head);
                            buttomDialogView.dismiss();
                        }
                    });

                    mView.findViewById(R.id.line_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttomDialogView.dismiss();
                        }
                    });

                    buttomDialogView.show();
                } else {
                    // Not cancelable, so only the two buttons close it; "取消" only closes it.
                    new AlertDialog.Builder(mContext)
                            .setMessage("是否充值会员")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logged-in users go straight to the VIP page, others to the
                                    // login guide first.
                                    if (TasksLocalDataSource.getLoginState()) {
                                        ARouterUtil.goActivity("/vip/qywkvip");
                                    } else {
                                        ARouterUtil.goActivity("/login/guide");
                                    }
                                }
                            }).setCancelable(false)
                            .show();
                }
            }
        });
        tv_collect_admire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtil.isDoubleClick()){
                    return;
                }
                // Same VIP gate as sharing; the record id is passed as a string extra to the class
                // selection screen.
                if (TasksLocalDataSource.getVipState().equals("1")) {
                    Intent intent = new Intent(mContext, CollectMoneySelectClassActivity.class);
                    intent.putExtra("qywkUserToolCollectionId",data.getId() + "");
                    mContext.startActivity(intent);
                } else {
                    new AlertDialog.Builder(mContext)
                            .setMessage("是否充值会员")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TasksLocalDataSource.getLoginState()) {
                                        ARouterUtil.goActivity("/vip/qywkvip");
                                    } else {
                                        ARouterUtil.goActivity("/login/guide");
                                    }
                                }
                            }).setCancelable(false)
                            .show();
                }
            }
        });
    }

}
