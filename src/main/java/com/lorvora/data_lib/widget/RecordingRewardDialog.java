/*
 * Dialog for choosing a reward amount from a grid and confirming it. Before the first show,
 * setMessage must supply the amount list, the recipient name and the image path, because onCreate
 * reads them. Tapping a grid cell stores that amount and moves the adapter's highlight to the
 * cell. The reward button, throttled to one click per second, passes the stored amount to the
 * listener.
 */
package com.lorvora.data_lib.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.R;
import com.lorvora.data_lib.adapter.RewardGridAdapter;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.QywkAppUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordingRewardDialog extends Dialog {
    private ImageView mIvHead;
    private TextView mTvName;
    private GridView mGvReward;
    private Button mBtnReward;
    private RewardGridAdapter rewardGridAdapter;
    private List<String> moneyList;
    private String name;
    private String img;
    /**
     * Stays null until a cell is tapped, so confirming without a choice passes null to the
     * listener.
     */
    private String chooseMoney;

    public void setSureOnclickListener(onSureOnclickListener sureOnclickListener) {
        this.sureOnclickListener = sureOnclickListener;
    }

    private onSureOnclickListener sureOnclickListener;

    public interface onSureOnclickListener {
        void onSureClick(String money);
    }

    public RecordingRewardDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recording_reward_dialog);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mGvReward = (GridView) findViewById(R.id.gv_reward);
        mBtnReward = (Button) findViewById(R.id.btn_reward);
        // A transparent selector hides the default press highlight, so only the adapter's own
        // selection marks a cell.
        mGvReward.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressLint("CheckResult")
    private void initEvent() {
        //打赏
        RxView.clicks(mBtnReward)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (sureOnclickListener != null) {
                        sureOnclickListener.onSureClick(chooseMoney);

                    }
                });
    }

    private void initData() {
        // The image path is prefixed with the image domain and drawn as a circle.
        ImageLoaderUtil.displayCircleImage(mIvHead, TasksLocalDataSource.getImageDomain() + img);

        if (TextUtils.isEmpty(name)) {
            mTvName.setText("打赏给TA");
        } else {
            // Long numeric names are masked: "13812345678" keeps the first three characters, adds
            // "****" and resumes at index 7, giving "138****5678". Names that are not numeric, or
            // are 7 characters or fewer, are shown whole.
            if (QywkAppUtil.isNumeric(name) && name.length() > 7) {
                mTvName.setText("打赏给" + name.substring(0, 3) + "****" + name.substring(7, name.length()));
            } else {

                mTvName.setText("打赏给" + name);
            }
        }

        rewardGridAdapter = new RewardGridAdapter(moneyList, getContext());
        mGvReward.setAdapter(rewardGridAdapter);
        rewardGridAdapter.setOnChooseClickListener(new RewardGridAdapter.OnChooseClickListener() {
            @Override
            public void onChooseClickListener(View view, int position, String money) {
                // Stores the amount, marks the position, then notifyDataSetChanged redraws the
                // grid so the highlight moves.
                chooseMoney = money;
                rewardGridAdapter.setSeclection(position);
                rewardGridAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The list is handed to the adapter in initData, so it must be set before the first show.
     */
    public void setMessage(List<String> data, String name, String img) {
        moneyList = data;
        this.name = name;
        this.img = img;
    }
}
