/*
 * Displays a RecyclerView list of course entries, each with a Glide-loaded cover image, a title,
 * an issue and learner count line, a price and an earnings button. The list either starts empty or
 * wraps a list passed in. setData replaces it, addAll appends to it, and both redraw every row.
 * Each bind decides whether the entry shows as free or computes an earnings amount from its reward
 * percentage and price. Taps on the earnings button go to the listener registered with
 * setOnBtnClickListener.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.personal.ClassicColumBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_personal.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DistributionAdapter extends RecyclerView.Adapter {

    /**
     * Kept so that Glide can be started with the same context in every bind.
     */
    private Context context;
    /**
     * Created once from the context and reused for every row that is inflated.
     */
    private LayoutInflater layoutInflater;
    /**
     * Backing list for all rows; getItemCount returns its size, so it must not be null when the
     * list is measured.
     */
    private List<ClassicColumBean.ListBean> mData;
    
    /**
     * Stores the caller's list reference without copying it, so later addAll calls also grow the
     * caller's list.
     */
    public void setData(List<ClassicColumBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is currently held, then redraws every row rather than only the
     * appended range.
     */
    public void addAll(List<ClassicColumBean.ListBean> data) {

        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Delegates with a null list to get the context and inflater set, then swaps in an empty list
     * so getItemCount and addAll work before setData is called.
     */
    public DistributionAdapter(Context context) {
        this(null,context);
        this.mData = new ArrayList<>();
    }

    public DistributionAdapter(List<ClassicColumBean.ListBean> data, Context context) {
        this.mData = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the view type, so all holders are ListHolder and
        // the cast in onBindViewHolder holds.
        View view = layoutInflater.inflate(R.layout.item_classic_colum_list,null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListHolder listHolder = (ListHolder) holder;
        ClassicColumBean.ListBean listEntity = mData.get(position);

        // Crops the cover to fill the view and shows bg_qywk when the image load fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        Glide.with(context)
                .asBitmap()
                .load(TasksLocalDataSource.getImageDomain()+ listEntity.getHeadImage())
                .apply(options)
                .into(listHolder.iv_distribution);


        listHolder.tv_title.setText(listEntity.getTitle());
        // Shows "updated to issue N, M people learning" from the curriculum and learner counts.
        listHolder.tv_des.setText("更新至第"+listEntity.getCurriculumNum()+"期 已有"+listEntity.getLearnNum()+"人在学");

        // isfree "0" marks a free course; its price on the bean is set to zero so the button
        // listener receives a zero price too.
        if ("0".equals(listEntity.getIsfree())){

            listEntity.setPrice(0.00);
            listHolder.tv_price.setText("免费");
            listHolder.btn_money.setText("赚 0.00");

        }else {

            // A reward of "0" or "0.00", or hasInviteRewards "0", also shows the course as free
            // with zero earnings; only these exact strings match, so "0.0" goes on to the
            // calculation.
            if ("0".equals(listEntity.getInviteRewards()) || "0.00".equals(listEntity.getInviteRewards()) || "0".equals(listEntity.getHasInviteRewards())){

                listEntity.setPrice(0.00);
                listHolder.tv_price.setText("免费");
                listHolder.btn_money.setText("赚 0.00");

            }else {

                if (TextUtils.isEmpty(""+listEntity.getPrice())){

                    listEntity.setPrice(0.00);
                    listHolder.tv_price.setText("免费");
                    listHolder.btn_money.setText("赚 0.00");

                }else {

                    // Paid entries show the price followed by the 微币 unit.
                    listHolder.tv_price.setText(listEntity.getPrice()+"微币");

                    // inviteRewards is read as a percentage string, and a non-numeric string makes
                    // this constructor throw NumberFormatException.
                    BigDecimal rewardPercent = new BigDecimal(listEntity.getInviteRewards());

                    BigDecimal multiply = rewardPercent.multiply(BigDecimal.valueOf(listEntity.getPrice()));

                    // Example: reward "10" and price 50.0 give 500.0, and dividing by 100 at scale
                    // 2 with half-up rounding gives 5.00, shown as "赚 5.00".
                    BigDecimal divide = multiply.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);

                    listHolder.btn_money.setText("赚 "+divide.toString());

                }

            }

        }

        // A new listener replaces the old one on every bind, and it reports the position and bean
        // captured when this row was bound.
        listHolder.btn_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null){
                    onBtnClickListener.onBtnClickListener(v,position,listEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binds only set their contents.
     */
    class ListHolder extends RecyclerView.ViewHolder {

        private CardView card_view;
        private ImageView iv_distribution;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_des;
        private Button btn_money;

        public ListHolder(View view) {
            super(view);
            tv_price = view.findViewById(R.id.tv_price);
            card_view = view.findViewById(R.id.card_view);
            iv_distribution = view.findViewById(R.id.iv_distribution);
            tv_title = view.findViewById(R.id.tv_title);
            tv_des = view.findViewById(R.id.tv_des);
            btn_money = view.findViewById(R.id.btn_money);



        }
    }
    //定义一个接口回调的方法，用于将监听事件暴露出去
    public interface OnBtnClickListener {
        void onBtnClickListener(View view, int position, ClassicColumBean.ListBean data);
    }

    /**
     * Stays null until set, and button taps are ignored meanwhile.
     */
    private OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
}
