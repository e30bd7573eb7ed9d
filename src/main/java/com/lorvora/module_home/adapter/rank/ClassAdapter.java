/*
 * Lists category names as text cells whose height is tied to the screen width rather than to the
 * length of the text.
 */
package com.lorvora.module_home.adapter.rank;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lorvora.data_lib.bean.home.RankBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.module_home.R;

import java.util.List;

public class ClassAdapter extends BaseAdapter<RankBean.CategoryBean> {


    public ClassAdapter(@NonNull List<RankBean.CategoryBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, RankBean.CategoryBean data, int position) {
        TextView tv_classic = holder.getView(R.id.tv_classic);
        tv_classic.setText(data.getName());
        //设置高度为（屏幕宽减去50dp）的五分之一
        ViewGroup.LayoutParams layoutParams = tv_classic.getLayoutParams();
       // For a 1080px-wide screen at density 3, 50dp is 150px, so the height is (1080 - 150) / 5 =
       // 186px; integer division drops any remainder.
       layoutParams.height=(ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(50))/5;
    }
}
