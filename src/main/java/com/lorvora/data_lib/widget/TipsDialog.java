/*
 * Full-screen, bottom-anchored dialog that shows either a tip image or tip text, plus a close
 * icon. Before the first show, callers set the image id or the Spanned text. initData uses the
 * image whenever its id is positive, and uses the text only when there is no image. Taps on the
 * tip frame and on the close icon go to optional listeners. The back key writes today's date
 * through setRecommendTime and dismisses the dialog.
 */
package com.lorvora.data_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.LogUtils;
import com.lorvora.data_lib.R;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.StringUtils1;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提示
 */

public class TipsDialog extends Dialog {

    private CardView mCardView;
    private ImageView mIvTips;
    private ImageView mIvCancel;
    /**
     * 0 means no image; any positive resource id takes priority over the text.
     */
    private int mTipsImageId = 0;
    private Spanned mTipsText;

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    public interface OnTipsClickListener {
        void onTipsClick();
    }

    private OnCloseClickListener onCloseClickListener;

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * Registers the listener fired by clicks on the whole tip frame, mFlTips.
     */
    public void setOnImgClickListener(OnTipsClickListener onTipsClickListener) {
        this.onTipsClickListener = onTipsClickListener;
    }

    private OnTipsClickListener onTipsClickListener;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tips_dialog);

        // BOTTOM gravity plus MATCH_PARENT width and height makes the window fill the screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        initView();
        initEvent();
        initData();
    }

    private FrameLayout mFlTips;
    private TextView mTvTips;


    private void initView() {
        mFlTips = (FrameLayout) findViewById(R.id.fl_tips);
        mCardView = (CardView) findViewById(R.id.card_view);
        mIvTips = (ImageView) findViewById(R.id.iv_tips);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);

        mTvTips = (TextView) findViewById(R.id.tv_tips);
    }

    private void initEvent() {
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the close icon does nothing, because this handler never
                // dismisses.
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick();
                }
            }
        });
        // The whole frame is clickable, not only the image inside it.
        mFlTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTipsClickListener != null) {
                    onTipsClickListener.onTipsClick();
                }
            }
        });
    }

    private void initData() {
        //判断展示图片还是文字
        if (mTipsImageId > 0) {
            mIvTips.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.GONE);
            mIvTips.setImageResource(mTipsImageId);
        } else if (!StringUtils1.isNull(mTipsText)) {
            mIvTips.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
            mTvTips.setText(mTipsText);
        }
    }

    public void setTipsImage(int tipsImage) {
        mTipsImageId = tipsImage;
    }

    /**
     * Stored only; it is applied in onCreate, so it must be set before the first show.
     */
    public void setmTipsHtml(Spanned tipsText) {
        mTipsText = tipsText;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of back is handled; other keys fall through to Dialog's default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtils.i("recommend====返回键关闭弹窗");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String format = sdf.format(date);
            // This writes the same setRecommendTime value that RecommendDialog's back key writes,
            // formatted as year-month-day in the default time zone.
            TasksLocalDataSource.setRecommendTime(format);//设置当前日期
            dismiss();
            // Returning true stops the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
