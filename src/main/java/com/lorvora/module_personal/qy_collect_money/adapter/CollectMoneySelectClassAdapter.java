/*
 * Lets the user pick one lesson from a RecyclerView list. Each row shows a lesson number counted
 * down from totalCount, the curriculum name and a check image taken from the bean's checked flag.
 * mSelectedPos tracks the single choice. A tap unchecks the earlier row, either directly on its
 * visible holder or through notifyItemChanged when it is off screen, then checks the tapped row.
 * The RecyclerView passed in is needed to find that earlier holder.
 */
package com.lorvora.module_personal.qy_collect_money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.personal.GetCuToolCollectionListSelectBean;
import com.lorvora.module_personal.R;

import java.util.List;

public class CollectMoneySelectClassAdapter extends RecyclerView.Adapter<CollectMoneySelectClassAdapter.ViewHolder> {

    private Context context;
    /**
     * The checked flags are written into these beans, so the selection lives in the list the
     * caller passed in.
     */
    List<GetCuToolCollectionListSelectBean.ListBean> data;
    private int totalCount;
    private RecyclerView mRv;
    public CollectMoneySelectClassAdapter(List<GetCuToolCollectionListSelectBean.ListBean> data, Context context, int totalCount, RecyclerView recyclerview) {
        super();
        this.data = data;
        this.context = context;
        this.totalCount = totalCount;

        this.mRv = recyclerview;
    }

    //    获取列表数据的大小
    @Override
    public int getItemCount() {
        return data.size();
    }

    //    用于定义布局
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_collect_money_select_money_item, parent, false);
        return new ViewHolder(view);

    }

    /**
     * Index in data of the selected row, or -1 until the first tap; it starts at -1 even if some
     * beans arrive already checked.
     */
    public int mSelectedPos = -1;

    //    绑定ViewHolder，进行相应的赋值
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final GetCuToolCollectionListSelectBean.ListBean bean = data.get(position);

        // Example: with totalCount 5, position 0 reads 第5节课 and position 4 reads 第1节课.
        holder.tv_name.setText("第" + (totalCount -(position)) + "节课：" + bean.getCurriculumName());

        // Drawing from the bean flag means any rebind, including one caused by notifyItemChanged,
        // shows the current state.
        if (bean.isChecked()) {
            holder.iv_check.setImageResource(R.drawable.gx);
        } else {
            holder.iv_check.setImageResource(R.drawable.wgx);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 尚无选中项
                if (mSelectedPos == -1) {
                    mSelectedPos = position;
                    data.get(mSelectedPos).setChecked(true);
                    holder.iv_check.setImageResource(R.drawable.gx);
                } else {
                    ViewHolder viewHolder = (ViewHolder) mRv.findViewHolderForLayoutPosition(mSelectedPos); // 查找之前选中项
                    // 返回 null 表明已经划出屏幕之外，已经被回收
                    if (viewHolder != null) {
                        viewHolder.iv_check.setImageResource(R.drawable.wgx); // 恢复状态
                    } else {
                        notifyItemChanged(mSelectedPos);// 刷新这一项，会回调onBindViewHolder函数
                    }

                    // The old flag is cleared before the queued rebind runs, so the off-screen row
                    // redraws unchecked. Tapping the row that is already selected unchecks it and
                    // then checks it again, so it stays selected.
                    data.get(mSelectedPos).setChecked(false);
                    mSelectedPos = position;
                    data.get(mSelectedPos).setChecked(true);
                    holder.iv_check.setImageResource(R.drawable.gx);

                }

            }
        });
        // The "more" label shows only under the last row.
        if (position == data.size() - 1){
            holder.tv_more.setVisibility(View.VISIBLE);
        }else {
            holder.tv_more.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the row's views once at creation, so binds reuse them without searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_more;
        private ImageView iv_check;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
        }
    }

}
