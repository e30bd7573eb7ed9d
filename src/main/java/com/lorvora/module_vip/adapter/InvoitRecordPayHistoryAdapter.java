/*
 * Binds the payment-history rows: a masked user name, a head image loaded through Glide, and a
 * draw date. Each field is set only when its value is present.
 */
package com.lorvora.module_vip.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.app.DaysVipInvitedUserBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_vip.R;

import java.util.List;

//付款记录
public class InvoitRecordPayHistoryAdapter extends BaseAdapter<DaysVipInvitedUserBean> {
    /**
     * This own context field, filled by the constructor, is the one Glide uses; it hides the
     * context field of the same name that the base adapter provides.
     */
    private Context mContext;

    public InvoitRecordPayHistoryAdapter(Context context, @NonNull List<DaysVipInvitedUserBean> lists, int res) {
        super(lists, res);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, DaysVipInvitedUserBean data, int position) {
        //初始化View
        ImageView iv_headImage = (ImageView) holder.getView(R.id.iv_headImage);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);

        //用户名中间部分以****遮挡
        if (!StringUtils1.isNull(data.getUserame()) && data.getUserame().length() >= 7) {
            tv_name.setText(data.getUserame().substring(0, 3) + "****" + data.getUserame().substring(7));
        } else {
            tv_name.setText(data.getUserame());
        }
        if (!StringUtils1.isNull(data.getHeadImage())) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(com.lorvora.module_vip.R.drawable.bg_qywk);
            // The stored head image is a relative path, so the full URL is built as the image
            // domain plus that path. A failed load shows bg_qywk, cropped to fill the view.
            Glide.with(mContext).load(TasksLocalDataSource.getImageDomain() + data.getHeadImage()).apply(options).into(iv_headImage);
        }
        // When no draw date is present, the time text is left as it already was.
        if (!StringUtils1.isNull(data.getDrawDateString())) {
            tv_time.setText(data.getDrawDateString());
        }
    }
}
