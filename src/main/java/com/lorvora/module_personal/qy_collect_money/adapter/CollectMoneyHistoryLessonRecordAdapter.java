/*
 * Binds one lesson row in a collection history list and wires two buttons per row. Each row shows
 * a lesson number counted down from a total, the formatted creation time, the course name and the
 * speaker. The detail button forwards the row's bean to an optional OnDetailClickListener. The
 * appreciation button is guarded against double clicks. Users whose VIP state is "1" get a bottom
 * sheet for sharing an appreciation page to WeChat or WeChat Moments; all others get a
 * non-cancelable prompt to buy membership. headImageUrl builds the share thumbnail address.
 */
package com.lorvora.module_personal.qy_collect_money.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionListBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_personal.R;

import java.util.List;

public class CollectMoneyHistoryLessonRecordAdapter
        extends BaseAdapter<GetCuToolCollectionListBean.ListBean> {
    /**
     * Total lesson count used to number rows in reverse. It stays 0 when the two-argument
     * constructor is used.
     */
    private int totalCount;
    /**
     * Callback for the detail button, receiving the bound row's bean. The adapter calls it only
     * when one has been set.
     */
    public interface OnDetailClickListener {
        void onDetailClick(GetCuToolCollectionListBean.ListBean data);
    }
    private OnDetailClickListener onDetailClickListener;

    public OnDetailClickListener getOnDetailClickListener() {
        return onDetailClickListener;
    }

    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    /**
     * Leaves totalCount at 0, so row labels read 0, -1, -2 and so on down the list.
     */
    public CollectMoneyHistoryLessonRecordAdapter(
            @NonNull List<GetCuToolCollectionListBean.ListBean> dataList, @LayoutRes int layoutId) {
        super(dataList, layoutId);
    }

    /**
     * Takes the total used for numbering. With totalCount equal to the list size, the last row is
     * labelled lesson 1.
     */
    public CollectMoneyHistoryLessonRecordAdapter(
            @NonNull List<GetCuToolCollectionListBean.ListBean> dataList, @LayoutRes int layoutId,int totalCount) {
        super(dataList, layoutId);
        this.totalCount=totalCount;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder,
                                 GetCuToolCollectionListBean.ListBean data,
                                 int position) {

        TextView tv_periods = holder.getView(R.id.tv_periods);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_speaker = holder.getView(R.id.tv_speaker);
        TextView tv_collect_detail = holder.getView(R.id.tv_collect_detail);
        TextView tv_collect_admire = holder.getView(R.id.tv_collect_admire);
        // Lessons are numbered in descending order from the total count
        tv_periods.setText("第" + (totalCount - position) + "节课");
        tv_time.setText(QywkAppUtil.Millis2StringZNYR(Long.valueOf(data.getCreateTime())));
        tv_title.setText("课程名："+data.getCurriculumName());
        tv_speaker.setText("主讲人："+data.getTeacherName());
        // A new listener is attached on every bind and replaces the one from the row this view
        // showed before, so each click refers to the current data.
        tv_collect_detail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so a listener set after binding still
                        // gets the click. With none set, the click does nothing.
                        if (onDetailClickListener != null) {
                            onDetailClickListener.onDetailClick(data);
                        }
                    }
                });
        tv_collect_admire.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that NoDoubleClickUtil reports as a double click are dropped,
                        // which keeps rapid taps from opening several dialogs.
                        if (!NoDoubleClickUtil.isDoubleClick()) {
                            // Only a VIP state of exactly "1" opens the share sheet. Any other
                            // value leads to the membership prompt below.
                            if (TasksLocalDataSource.getVipState().equals("1")) {
                                View view = LayoutInflater.from(mContext)
                                        .inflate(R.layout.dialog_bottom_share_wx, null);
                                // The sheet view and its dialog are created fresh on each click.
                                // All three option handlers below dismiss this same dialog.
                                final ButtomDialogView dialogView = new ButtomDialogView(mContext, view,
                                        true);
                                view.findViewById(R.id.line_wechat).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // mContext is cast to Activity, so this adapter must be
                                        // built with an Activity context. The link is the share
                                        // base URL plus "activity/InitiateAppreciation?id=" and
                                        // the record id. The thumbnail path gets the image domain
                                        // prefix unless the head image is already an absolute URL.
                                        UMShareUtil.shareCustomizeWeb((Activity) mContext, SHARE_MEDIA.WEIXIN, ConstantUrl.getShareUrl()+"activity/InitiateAppreciation?id="+data.getId(), data
                                                .getTeacherName()+"希望您为Ta点赞", "点点滴滴都是爱意，感恩各位家人", headImageUrl(data.getHeadImage()), R.drawable.defult_head);
                                        dialogView.dismiss();
                                    }
                                });
                                view.findViewById(R.id.line_wxcircle).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This is the same share as the WeChat option, with the
                                        // same link, title, description and thumbnail, but it is
                                        // sent to WeChat Moments.
                                        UMShareUtil.shareCustomizeWeb((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, ConstantUrl.getShareUrl()+"activity/InitiateAppreciation?id="+data.getId(), data
                                                .getTeacherName()+"希望您为Ta点赞", "点点滴滴都是爱意，感恩各位家人", headImageUrl(data.getHeadImage()), R.drawable.defult_head);
                                        dialogView.dismiss();
                                    }
                                });
                                view.findViewById(R.id.line_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogView.dismiss();
                                    }
                                });
                                dialogView.show();
                            } else {
                                // The prompt cannot be cancelled by back press or an outside
                                // touch. The negative button has a null listener, so it only
                                // closes the dialog.
                                new AlertDialog.Builder(mContext)
                                        .setMessage("是否充值会员")
                                        .setNegativeButton("取消",null)
                                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Logged-in users go to the VIP route; others are
                                                // sent to the login guide instead.
                                                if (TasksLocalDataSource.getLoginState()){
                                                    ARouterUtil.goActivity("/vip/qywkvip");
                                                }else{
                                                    ARouterUtil.goActivity("/login/guide");
                                                }
                                            }
                                        }).setCancelable(false).show();

                            }
                        }
                    }
                });

    }

    private String headImageUrl(String headImage) {
        if (headImage != null && (headImage.startsWith("http://") || headImage.startsWith("https://"))) {
            return headImage;
        }
        return TasksLocalDataSource.getImageDomain() + headImage;
    }
}
