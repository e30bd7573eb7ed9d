/*
 * Shows a list of VIP column entries in a RecyclerView, one card per entry, and hands button taps
 * to an optional listener. Each row gets a cover image loaded with Glide, a title, a lesson count
 * and a learner count. When the VIP level is 3, the row also shows a discounted price and the
 * original price struck through. setData replaces the whole list and addAll appends to it, and
 * both redraw every row.
 */
package com.lorvora.module_vip.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.vip.VipColumnListHomePageEntity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VipListAdapter extends RecyclerView.Adapter {

    private List<VipColumnListHomePageEntity.ListBean> mData;
    private OnVipBtnClickListener onVipBtnClickListener;
    /**
     * Starts at 1 and changes only through the two-argument setData. Only the value 3 makes
     * onBindViewHolder show the discount row.
     */
    private int vip_id=1;
    private Context context;
    private LayoutInflater layoutInflater;
    public void setData(List<VipColumnListHomePageEntity.ListBean> list) {

       // Keeps the caller's list object itself, so a later addAll appends into that same list.
       this.mData = list;
        notifyDataSetChanged();
    }
    public void setData(List<VipColumnListHomePageEntity.ListBean> list,int vip_id) {

        this.mData = list;
        this.vip_id=vip_id;
        notifyDataSetChanged();
    }
    /**
     * mData must not be null here. The one-argument constructor supplies an empty list, but the
     * two-argument constructor keeps whatever it is given.
     */
    public void addAll(List<VipColumnListHomePageEntity.ListBean> list){
        mData.addAll(list);
        notifyDataSetChanged();
    }


    public VipListAdapter(Context context) {
       // Delegates so that context and the inflater are set, then swaps the null list for an empty
       // one so getItemCount and addAll work right away.
       this(null,context);
        this.mData = new ArrayList<>();

    }
    public VipListAdapter(List<VipColumnListHomePageEntity.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_vip_list, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListHolder listHolder = (ListHolder) holder;
        final VipColumnListHomePageEntity.ListBean listEntity = mData.get(position);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        Glide.with(context)
                .asBitmap()
                .load(TasksLocalDataSource.getImageDomain()+listEntity.getHeadImage())
                .apply(requestOptions)
                .into(listHolder.iv_distribution);
        listHolder.tv_coumlun_title.setText(listEntity.getTitle());
        listHolder.tv_coumlun_time.setText(listEntity.getCurriculumNum()+"节课");
        // The learner count is turned into a string before QywkAppUtil.getAboutNum formats it.
        listHolder.tv_coumlun_num.setText(QywkAppUtil.getAboutNum(listEntity.getLearnNum()+""));
        if(vip_id==3){
            listHolder.ll_discount.setVisibility(View.VISIBLE);
            // If the price is empty, the discount row is still visible but its two texts are not
            // set during this bind.
            if (!TextUtils.isEmpty(listEntity.getPrice())){
                // The discount is used as a percentage of the price. For example, price "19.9"
                // times discount "88" gives 1751.2; the next line divides by 100 to get 17.512 and
                // rounds half up to 2 places, giving "17.51微币".
                BigDecimal discount=new BigDecimal(listEntity.getPrice()).multiply(new BigDecimal(listEntity.getDiscount()));
                listHolder.tv_coumlun_discount_price.setText(discount.divide(BigDecimal.valueOf(100),2,BigDecimal.ROUND_HALF_UP).toString()+"微币");
                listHolder.tv_coumlun_price.setText(listEntity.getPrice()+"微币");
                // OR-ing the flag adds strike-through and keeps the paint flags already set.
                listHolder.tv_coumlun_price.getPaint().setFlags(listHolder.tv_coumlun_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }else {
            listHolder.ll_discount.setVisibility(View.GONE);
        }
        // The listener is read when the tap happens, not when the row is bound, so a listener set
        // after binding still gets the tap. position is the value captured at bind time.
        listHolder.btn_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onVipBtnClickListener!=null){
                    onVipBtnClickListener.onVipBtnClickListener(view,position,listEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if mData is null, which can only happen through the two-argument constructor.
        return mData.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the stored references.
     */
    class ListHolder extends RecyclerView.ViewHolder {

        private CardView card_view;
        private ImageView iv_distribution;
        private TextView tv_coumlun_title,tv_coumlun_time,tv_coumlun_num,tv_coumlun_price,tv_coumlun_discount_price;
        private LinearLayout ll_discount;
        private Button btn_money;
        public ListHolder(View itemView) {
            super(itemView);
            card_view=(CardView)itemView.findViewById(R.id.card_view);
            iv_distribution=(ImageView)itemView.findViewById(R.id.iv_distribution);
            tv_coumlun_title=(TextView)itemView.findViewById(R.id.tv_coumlun_title);
            tv_coumlun_time=(TextView)itemView.findViewById(R.id.tv_coumlun_time);
            tv_coumlun_num=(TextView)itemView.findViewById(R.id.tv_coumlun_num);
            ll_discount=(LinearLayout)itemView.findViewById(R.id.ll_discount);
            tv_coumlun_discount_price=(TextView)itemView.findViewById(R.id.tv_coumlun_discount_price);
            tv_coumlun_price=(TextView)itemView.findViewById(R.id.tv_coumlun_price);
            btn_money=(Button)itemView.findViewById(R.id.btn_money);
        }
    }


    public void setOnVipBtnClickListener(OnVipBtnClickListener onVipBtnClickListener) {
        this.onVipBtnClickListener = onVipBtnClickListener;
    }

    /**
     * Gets the tapped view, the row position and the entry shown in that row.
     */
    public interface OnVipBtnClickListener {
        void onVipBtnClickListener(View view,int position,VipColumnListHomePageEntity.ListBean listEntity);
    }

}
