/*
 * Turns a list of ticket event records into RecyclerView rows, each with a cover image, name,
 * start time and a coloured status label, and passes row taps to an optional listener. Records
 * come in through setData, which replaces the list, or addAll, which appends to it, and both
 * redraw every row. The one-argument constructor starts with an empty list, so addAll and
 * getItemCount work before any setData. Cover paths that do not start with "http" are loaded from
 * the image domain held by TasksLocalDataSource.
 */
package com.lorvora.module_ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.ticket.TicketHomeListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_ticket.R;

import java.util.ArrayList;
import java.util.List;

public class TicketHomeEventListAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps the caller's list object itself, not a copy, so addAll also changes the
     * list that was passed to setData; getItemCount needs it to be non-null.
     */
    private List<TicketHomeListBean.RecordsBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    public void setData(List<TicketHomeListBean.RecordsBean> mData){
        this.mData=mData;
        notifyDataSetChanged();
    }
    public void addAll(List<TicketHomeListBean.RecordsBean> list){
        mData.addAll(list);
        notifyDataSetChanged();
    }
    public TicketHomeEventListAdapter(Context context){
        // The two-argument constructor sets context and inflater first; the null list it stores is
        // then replaced with an empty one.
        this(null,context);
        mData = new ArrayList<>();
    }
    public TicketHomeEventListAdapter(List<TicketHomeListBean.RecordsBean> mData, Context context){
        this.mData=mData;
        this.context=context;
        this.layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With no parent given, the layout_* attributes on the item layout's root are not applied
        // to the row.
        View view = layoutInflater.inflate(R.layout.ticket_home_event_item,null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // When the list is empty, getItemCount is 0 and no bind happens, so this check only guards
        // against a null list.
        if(mData!=null&&mData.size()>0){
            OneHolder oneHolder = (OneHolder) holder;
            final TicketHomeListBean.RecordsBean data = mData.get(position);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.bg_qywk);
            // A "https" address also matches. A relative path such as "img/a.jpg" becomes the
            // image domain followed by that path. getCoverImg must not be null.
            if(data.getCoverImg().startsWith("http")){
                Glide.with(context).load(data.getCoverImg()).apply(options).into(oneHolder.iv_cover);
            }else{
                Glide.with(context).load(TasksLocalDataSource.getImageDomain() + data.getCoverImg()).apply(options).into(oneHolder.iv_cover);
            }
            oneHolder.tv_title.setText(data.getName());
            // startTime is a millisecond count stored as a string; a non-numeric value makes
            // parseLong throw.
            oneHolder.tv_time.setText(QywkAppUtil.Millis2StringDot(Long.parseLong(data.getStartTime())));
            LogUtils.d("adaada---"+data.getStatus());
            // Only the codes "1" (ongoing), "2" (sold out) and "3" (ended) set the label. With any
            // other code, a recycled row keeps the label and background of the record it showed
            // before.
            if(data.getStatus().equals("1")){
                oneHolder.tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_pink_mix));
                oneHolder.tv_state.setText("进行中");
            }else if(data.getStatus().equals("2")){
                oneHolder.tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_ticket));
                oneHolder.tv_state.setText("已售罄");
            }else if(data.getStatus().equals("3")){
                oneHolder.tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_ticket));
                oneHolder.tv_state.setText("已结束");
            }
            // The position and record are captured at bind time, but the listener field is read at
            // click time, so a listener set after binding still gets the tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAllClickListener != null) {
                        onAllClickListener.onAllClickListener(position, data);
                    }
                }
            });

        }
    }

    //创建Item点击的接口对象，回调点击事件
    private TicketHomeEventListAdapter.OnAllClickListener onAllClickListener;
    public interface OnAllClickListener {
        void onAllClickListener(int position, TicketHomeListBean.RecordsBean data);
    }
    //设置Item点击监听
    public void setOnAllClickListener(TicketHomeEventListAdapter.OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Looks up the four child views once for each inflated row, so later binds reuse them.
     */
    class OneHolder extends RecyclerView.ViewHolder{
        private ImageView iv_cover;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_state;
        public OneHolder(View view) {
            super(view);
            iv_cover = view.findViewById(R.id.iv_cover);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_state = view.findViewById(R.id.tv_state);
        }
    }
}
