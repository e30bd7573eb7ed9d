/*
 * Binds SearchBean.ListBeanX search entries into RecyclerView rows. Each row shows an
 * HTML-rendered title, the title of the entry's first nested item, a lesson count, a price and a
 * cover image. mData backs both getItemCount and binding. setData replaces the list, addAll
 * appends to it, and each then refreshes the whole list. Binding tags each row with its position,
 * and the holder's click handler passes the tapped row's layout position and bean to the
 * OnAllClickListener when one is set.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.SearchBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class YYXYColumnAdapter extends RecyclerView.Adapter {

    private List<SearchBean.ListBeanX> mData = null;
    private Context context;
    private LayoutInflater layoutInflater;
    private YYXYColumnAdapter.OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(YYXYColumnAdapter.OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    //刷新list数据
    public void setData(List<SearchBean.ListBeanX> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    //刷新list数据
    public void addAll(List<SearchBean.ListBeanX> mData) {
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }

    /**
     * Chains to the two-argument constructor with a null list, then replaces it with an empty one,
     * so the count starts at 0 and addAll can append.
     */
    public YYXYColumnAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public YYXYColumnAdapter(List<SearchBean.ListBeanX> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_search_column_list, null);
        return new YYXYColumnAdapter.OneHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData != null && mData.size() > 0) {
            YYXYColumnAdapter.OneHolder zh = (YYXYColumnAdapter.OneHolder) holder;
            SearchBean.ListBeanX item = mData.get(position);
            // Html.fromHtml renders any markup in the title instead of showing the tags as plain
            // text.
            zh.tvName.setText(Html.fromHtml(item.getTitle()));
            // The first entry's title becomes the second line. A null or empty getList() leaves
            // it blank.
            if (item.getList() != null && !item.getList().isEmpty()) {
                zh.tvSecondName.setText(Html.fromHtml(item.getList().get(0).getTitle()));
            } else {
                zh.tvSecondName.setText("");
            }
            // Appends "节课" to the lesson count text, so "5" becomes "5节课" and "0" becomes "0节课".
            if ("0".equals(item.getCurriculumNum())) {
                zh.tvFw.setText("0节课");
            } else {
                zh.tvFw.setText(item.getCurriculumNum() + "节课");
            }

            // An isfree of "0" shows "免费". Otherwise, a price that StringUtils1.isNull accepts, or
            // one written exactly "0", "0.0" or "0.00", also shows "免费". Any other text is shown
            // with a suffix, so "9.9" becomes "9.9微币"; "0.000" is not matched and shows "0.000微币".
            if ("0".equals(item.getIsfree())) {
                zh.tvPrice.setText("免费");
            } else {
                if (StringUtils1.isNull(item.getPrice())
                        || item.getPrice().equals("0")
                        || item.getPrice().equals("0.0")
                        || item.getPrice().equals("0.00")) {
                    zh.tvPrice.setText("免费");
                } else {
                    zh.tvPrice.setText(item.getPrice() + "微币");
                }
            }

            // These options only crop and set no error drawable. An empty or null head image loads
            // bg_qywk directly; otherwise the path is appended to the image domain.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();
            if (TextUtils.isEmpty(item.getHeadImage())) {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.bg_qywk)
                        .apply(requestOptions)
                        .into(zh.ivYyxy);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(TasksLocalDataSource.getImageDomain()  + item.getHeadImage())
                        .apply(requestOptions)
                        .into(zh.ivYyxy);

            }
            // The tag marks the holder as bound; onClick does nothing for a view whose tag is
            // still null.
            zh.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTech, tvName, tvFw, tvSecondName, tvPrice;
        private ImageView ivYyxy;

        public OneHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvFw = view.findViewById(R.id.tvFw);
            tvSecondName = view.findViewById(R.id.tvSecondName);
            tvPrice = view.findViewById(R.id.tvPrice);
            ivYyxy = view.findViewById(R.id.ivYyxy);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the layout position at click time and reads the bean from the current mData at
            // that index.
            if (null != onAllClickListener && view.getTag() != null) {
                onAllClickListener.onAllClickListener(view, getLayoutPosition(), mData.get(getLayoutPosition()));
            }
        }
    }

    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, SearchBean.ListBeanX listBean);
    }
}
