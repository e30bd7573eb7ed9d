/*
 * Backs a RecyclerView of VIP column cards. Each card shows a cover image, a learner count and a
 * title, plus an update date for one list type. Callers fill it with setData or addAll, and
 * setData also chooses the type through vipid. A tap on a card is forwarded, with its position and
 * entity, to the optional OnVipItemClickListener.
 */
package com.lorvora.module_vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.vip.VipColumnListHomePageEntity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_vip.R;

import java.util.ArrayList;
import java.util.List;

public class VIPHorizontalCardAdapter extends RecyclerView.Adapter {
    private List<VipColumnListHomePageEntity.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * List type. Only the value 2 makes cards show their update date, and the one-argument setData
     * sets it to 1.
     */
    private int vipid;


    private OnVipItemClickListener onVipItemClickListener;

    public void setOnVipItemClickListener(OnVipItemClickListener onVipItemClickListener) {
        this.onVipItemClickListener = onVipItemClickListener;
    }

    public interface OnVipItemClickListener {
        void onVipItemClickListener(View view, int position, VipColumnListHomePageEntity.ListBean listEntity);
    }

    /**
     * Defaults to type 1, so cards filled this way never show the update date.
     */
    public void setData(List<VipColumnListHomePageEntity.ListBean> mData) {
        setData(mData, 1);
    }

    public void setData(List<VipColumnListHomePageEntity.ListBean> mData, int vipid) {
        // The caller's list is stored by reference, not copied, so later addAll calls also grow
        // that list.
        this.mData = mData;
        this.vipid = vipid;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list that is currently held and redraws the whole list rather than only the
     * new range.
     */
    public void addAll(List<VipColumnListHomePageEntity.ListBean> datas) {
        mData.addAll(datas);
        notifyDataSetChanged();
    }


    public VIPHorizontalCardAdapter(Context context) {
        this(null, context);
        // The chained constructor leaves mData null, so it is then replaced with an empty list,
        // which lets getItemCount and addAll work before any setData.
        this.mData = new ArrayList<>();
    }

    public VIPHorizontalCardAdapter(List<VipColumnListHomePageEntity.ListBean> data, Context context) {
        this.mData = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated without a parent view.
        return new AbelHolder(layoutInflater.inflate(R.layout.item_vip_home_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding does nothing while the list is null or empty.
        if (mData != null && mData.size() > 0) {
            AbelHolder abelHolder = (AbelHolder) holder;
            final VipColumnListHomePageEntity.ListBean listEntity = mData.get(position);

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(com.lorvora.module_vip.R.drawable.bg_qywk);
            // The image URL is the image domain plus the entity's head image path. Glide decodes
            // it as a bitmap, crops it to fill, and shows bg_qywk on error.
            Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain() + listEntity.getHeadImage()).apply(options).into(abelHolder.iv_bg);

            // The learn count is turned into a string and formatted by getAboutNum before it is
            // shown.
            abelHolder.tv_num.setText(QywkAppUtil.getAboutNum("" + listEntity.getLearnNum()));
            abelHolder.tv_coumlun_title.setText(listEntity.getTitle());

            // Both branches set the visibility, so a recycled card never keeps a date from another
            // type. For example, type 2 with an update time shows the formatted date followed by
            // "更新", while type 1 or an empty time hides the line.
            if (this.vipid == 2 && !StringUtils1.isNull(listEntity.getUpdateTime())) {
                abelHolder.tv_coumlun_time.setVisibility(View.VISIBLE);
                abelHolder.tv_coumlun_time.setText(QywkAppUtil.Millis2StringNYR(listEntity.getUpdateTime()) + "更新");
            } else {
                abelHolder.tv_coumlun_time.setVisibility(View.GONE);
            }

            abelHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No listener means taps are ignored. The position passed on is the one
                    // captured at bind time.
                    if (onVipItemClickListener != null) {
                        onVipItemClickListener.onVipItemClickListener(v, position, listEntity);
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // Reads mData directly, so it relies on mData having been set to a list.
        return mData.size();
    }

    /**
     * Looks its views up once when created, so binding does not repeat findViewById.
     */
    class AbelHolder extends RecyclerView.ViewHolder {
        private TextView tv_num, tv_coumlun_title, tv_coumlun_time;
        private ImageView iv_bg;
        private CardView card_view;

        public AbelHolder(View itemView) {
            super(itemView);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_coumlun_title = itemView.findViewById(R.id.tv_coumlun_title);
            tv_coumlun_time = itemView.findViewById(R.id.tv_coumlun_time);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
