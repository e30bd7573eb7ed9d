/*
 * Supplies a grid of reward option strings, one row per list entry, and highlights at most one
 * row. The row whose position equals clickTemp gets the red background and orange text, and every
 * other row is gray. Taps on a row's text block go to the registered OnChooseClickListener with
 * the position and its string. The adapter does not change the highlight itself, so a caller marks
 * the choice through setSeclection and then refreshes the grid.
 */
package com.lorvora.data_lib.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvora.data_lib.R;

import java.util.List;

public class RewardGridAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;
    // new点击监听器对象
    private RewardGridAdapter.OnChooseClickListener onChooseClickListener;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until setSeclection is called.
     */
    private int clickTemp = -1;

    public RewardGridAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);


    }

    public void setOnChooseClickListener(RewardGridAdapter.OnChooseClickListener onChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener;
    }

    /**
     * Only stores the position; rows pick it up the next time getView runs for them.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A new row is inflated on each call, so its styling and click listener always reflect the
        // current clickTemp.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gv_reward, viewGroup, false);

        TextView t_reward = (TextView) view.findViewById(R.id.tv_reward);

        TextView t_wb = (TextView) view.findViewById(R.id.tv_wb);
        LinearLayout line_text = (LinearLayout) view.findViewById(R.id.line_text);
        t_reward.setText(list.get(position));
        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.yybcRecordingRewardText);
        ColorStateList colorStateList1 = context.getResources().getColorStateList(R.color.yybcOrange);
        if (clickTemp == position) {
            line_text.setBackground(context.getResources().getDrawable(R.drawable.bg_reward_red));
            t_reward.setTextColor(colorStateList1);
            t_wb.setTextColor(colorStateList1);
        } else {
            line_text.setBackground(context.getResources().getDrawable(R.drawable.bg_reward_gray));
            t_reward.setTextColor(colorStateList);
            t_wb.setTextColor(colorStateList);
        }
        line_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChooseClickListener != null) {
                    // A tap does nothing if no listener has been set.
                    onChooseClickListener.onChooseClickListener(v, position, list.get(position));
                }
            }
        });
        return view;
    }

    public interface OnChooseClickListener {
        void onChooseClickListener(View view, int position, String item);
    }
}
