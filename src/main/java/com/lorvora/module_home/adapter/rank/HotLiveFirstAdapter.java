package com.lorvora.module_home.adapter.rank;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorvora.data_lib.bean.home.ClassicleBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.module_home.R;

import java.util.List;

public class HotLiveFirstAdapter extends BaseAdapter<ClassicleBean> {
    private List<Boolean> state;



    public HotLiveFirstAdapter(@NonNull List<ClassicleBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    /**
     * The state list runs alongside the item list. state.get(position) picks the highlighted
     * style, so when set it must be at least as long as the item list. The two-argument
     * constructor leaves it null, and every row then takes the plain style.
     */
    public HotLiveFirstAdapter(@NonNull List<ClassicleBean> list, @LayoutRes int layoutResId, List<Boolean> state) {
        super(list, layoutResId);
        this.state=state;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, ClassicleBean data, int position) {
        TextView tv_item = holder.getView(R.id.tv_item);
            if (state != null && state.get(position)){
                tv_item.setTextColor(Color.WHITE);
                tv_item.setBackgroundResource(R.drawable.bg_btn_red);
            }else {
                tv_item.setTextColor(Color.BLACK);
                tv_item.setBackgroundResource(R.drawable.bg_black_line2);
            }
            //限制大小
        if (data.getName().length()>4){
            tv_item.setTextSize(8);
        }else{
            tv_item.setTextSize(11);
        }
        tv_item.setText(data.getName());

    }
}
