/*
 * Shows purchase history rows from item_college_buy_history, where each entry is either a course
 * or a column and the kind field chooses which title and image fields are shown. Data comes
 * through the constructors, setData or addAll, and setData and addAll trigger a full rebind.
 * Binding sets the row's tag to its position. OneHolder's click handler, attached once when the
 * row is created, fires OnAllClickListener only for rows that carry a tag, and it looks the entry
 * up by the row's current layout position.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.personal.CollegeBuyHistoryListEntity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class CollegeBuyHistoryAdapter extends RecyclerView.Adapter {


    private List<CollegeBuyHistoryListEntity.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    public void setData(List<CollegeBuyHistoryListEntity.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<CollegeBuyHistoryListEntity.ListBean> list){
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public CollegeBuyHistoryAdapter(Context context) {
        this(null,context);
        // Swaps the null list from the delegated constructor for an empty one so counting and
        // appending work before the first load.
        mData  = new ArrayList<>();
    }

    public CollegeBuyHistoryAdapter(List<CollegeBuyHistoryListEntity.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a root, so the row's XML layout params are dropped and the RecyclerView
        // gives defaults.
        View view = layoutInflater.inflate(R.layout.item_college_buy_history,null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(mData!=null&&mData.size()>0){
            OneHolder oneHolder = (OneHolder) holder;
            CollegeBuyHistoryListEntity.ListBean listBean = mData.get(position);
            // Kind "0" uses the curriculum title and head image; any other kind, null included,
            // uses the column fields.
            if(("0").equals(listBean.getKind())){
                oneHolder.tvName.setText(listBean.getCurriculumTitle());
                // An empty learn count shows zero; the column branch below uses the "人气: " form
                // instead of "人气 ".
                if(TextUtils.isEmpty(listBean.getLearnNum())){
                    oneHolder.tvFw.setText("人气 0");
                }else{
                    oneHolder.tvFw.setText("人气 "+QywkAppUtil.getAboutNum(listBean.getLearnNum()));
                }
                // The price is shown with the 微币 unit, so "12" becomes "12微币".
                oneHolder.tvPrice.setText(listBean.getPrice()+"微币");
                RequestOptions options = new RequestOptions().centerCrop();
                // Only a null path loads the bundled bg_qywk drawable; any non-null path, even an
                // empty one, is joined to the image domain.
                if(listBean.getCurriculumHeadImage()==null){
                    Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.bg_qywk)
                            .apply(options)
                            .into(oneHolder.ivYyxy);
                }else{
                    Glide.with(context)
                            .asBitmap()
                            .load(TasksLocalDataSource.getImageDomain()+listBean.getCurriculumHeadImage())
                            .apply(options)
                            .into(oneHolder.ivYyxy);
                }
                // Setting the tag marks the row as bound, which OneHolder.onClick requires before
                // it reports a tap.
                oneHolder.itemView.setTag(position);
            }else{
                oneHolder.tvName.setText(listBean.getColumnTitle());
                if(TextUtils.isEmpty(listBean.getLearnNum())){
                    oneHolder.tvFw.setText("人气: 0");
                }else{
                    oneHolder.tvFw.setText("人气: "+QywkAppUtil.getAboutNum(listBean.getLearnNum()));
                }
                oneHolder.tvPrice.setText(listBean.getPrice()+"微币");
                RequestOptions options = new RequestOptions().centerCrop();
                if(listBean.getColumnHeadImage()==null){
                    Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.bg_qywk)
                            .apply(options)
                            .into(oneHolder.ivYyxy);
                }else{
                    Glide.with(context)
                            .asBitmap()
                            .load(TasksLocalDataSource.getImageDomain()+listBean.getColumnHeadImage())
                            .apply(options)
                            .into(oneHolder.ivYyxy);
                }
                oneHolder.itemView.setTag(position);
            }

        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, CollegeBuyHistoryListEntity.ListBean listBean);
    }

    /**
     * ViewHolder 直接在其中进行事件监听
     */
    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvFw;
        private TextView tvPrice;
        private ImageView ivYyxy;
        public OneHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvFw = (TextView) view.findViewById(R.id.tvFw);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            ivYyxy = (ImageView) view.findViewById(R.id.ivYyxy);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onAllClickListener != null && view.getTag() != null) {
                // getLayoutPosition resolves the entry from the row's current place in the layout
                // rather than the position it was bound at.
                onAllClickListener.onAllClickListener(view, getLayoutPosition(), mData.get(getLayoutPosition()));
            }
        }
    }
}
