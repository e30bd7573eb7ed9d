/*
 * Binds a list of followed-account entries to rows of item_attention_list, showing a Glide-loaded
 * avatar, a certification badge, a name and an intro line. The list comes from the two-argument
 * constructor or from setData, which replaces it, and grows through addAll. Both setData and
 * addAll call notifyDataSetChanged so the RecyclerView rebinds. Each bind installs fresh click
 * handlers on the follow button and on the whole row, which forward the bound position and entry
 * to whichever listener is registered; with no listener set, the tap does nothing.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.personal.AttentionBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter {
    /**
     * Backing list; getItemCount reads its size and addAll appends to it in place, so it must be
     * non-null by the time the RecyclerView asks for a count.
     */
    private List<AttentionBean.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAttentClickListener onAttentClickListener;
    private OnAllClickListener onAllClickListener;


    public AttentionAdapter(Context context) {
        // Delegates to the two-argument constructor for the context and inflater, then swaps the
        // null list for an empty ArrayList so getItemCount returns 0 and addAll can append.
        this(null, context);
        mData = new ArrayList<>();
    }

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    public void setData(List<AttentionBean.ListBean> mData) {
        // Keeps the caller's list object itself, so changes the caller makes to it later appear
        // only after another notify.
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<AttentionBean.ListBean> list) {
        // Appends to the current list, which must support addAll; the whole list is then rebound
        // rather than just the inserted range.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public AttentionAdapter(List<AttentionBean.ListBean> mData, Context context) {
        this.mData = mData;
        //参数初始化
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the row take layout params suited
        // to the RecyclerView without attaching it here.
        View view = layoutInflater.inflate(R.layout.item_attention_list, parent, false);
        return new AttentionHolder(view);
    }

    public void setOnAttentClickListener(OnAttentClickListener onAttentClickListener) {
        this.onAttentClickListener = onAttentClickListener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binding is skipped when the list is null or empty, leaving the holder with whatever it
        // showed before.
        if(mData!=null&&mData.size()>0){
            AttentionHolder attentionHolder = (AttentionHolder) holder;
            attentionHolder.itemView.setTag(position);
            final AttentionBean.ListBean getAttentionListEntity = mData.get(position);
            // error() falls back to the default head drawable when loading fails; the URL is the
            // image domain prefix joined to the entry's relative path.
            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain()+getAttentionListEntity.getHeadImage())
                    .apply(options)
                    .into(attentionHolder.ivHead);
            // Badge rule: an empty grade or "0" hides it, "1" shows the personal certification
            // drawable and "2" the company one.
            if(TextUtils.isEmpty(getAttentionListEntity.getGrade())){
                attentionHolder.iv_verified.setVisibility(View.GONE);
            }else {
                if("0".equals(getAttentionListEntity.getGrade())){
                    attentionHolder.iv_verified.setVisibility(View.GONE);
                }else if("1".equals(getAttentionListEntity.getGrade())){
                    attentionHolder.iv_verified.setVisibility(View.VISIBLE);
                    attentionHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                }else if("2".equals(getAttentionListEntity.getGrade())){
                    attentionHolder.iv_verified.setVisibility(View.VISIBLE);
                    attentionHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }
            }
            if(TextUtils.isEmpty(getAttentionListEntity.getName())){
                attentionHolder.tvName.setText("");
            }else {
                String s = getAttentionListEntity.getName();
                // Numeric names longer than seven characters are masked: characters 3 to 6 become
                // four asterisks, so "13812345678" shows as "138****5678".
                if(QywkAppUtil.isNumeric(s)&&s.length()>7){
                    attentionHolder.tvName.setText(s.substring(0,3)+"****"+s.substring(7,s.length()));
                }else {
                    attentionHolder.tvName.setText(s);
                }
            }

            if(TextUtils.isEmpty(getAttentionListEntity.getRoomInfo())){
                attentionHolder.tvThings.setText("");
            }else{
                // The intro gets a fixed "简介: " prefix; an empty intro clears the text so a
                // recycled row doesn't keep an older one.
                attentionHolder.tvThings.setText("简介: "+getAttentionListEntity.getRoomInfo());
            }
            // position and the entry are captured as final values at bind time and passed to the
            // listener as they were then.
            attentionHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAttentClickListener != null) {
                        onAttentClickListener.onAttentClick(view, position, getAttentionListEntity);
                    }
                }
            });
            attentionHolder.line_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAllClickListener != null) {
                        onAllClickListener.onAllmClick(position, getAttentionListEntity);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnAttentClickListener {
        public void onAttentClick(View view, int position, AttentionBean.ListBean listBean);
    }

    public interface OnAllClickListener {
        public void onAllmClick(int position, AttentionBean.ListBean listBean);
    }

    /**
     * Looks up each child view once per inflated row so binding only has to set values.
     */
    class AttentionHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead, iv_verified;
        private TextView tvName;
        private LinearLayout line_all;
        private TextView tvThings;
        private Button btn_attention;

        public AttentionHolder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.ivHead);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvThings = (TextView) view.findViewById(R.id.tvThings);
            btn_attention = (Button) view.findViewById(R.id.btn_attention);
            iv_verified = (ImageView) view.findViewById(R.id.iv_verified);
            line_all = (LinearLayout) view.findViewById(R.id.line_all);
        }
    }

}
