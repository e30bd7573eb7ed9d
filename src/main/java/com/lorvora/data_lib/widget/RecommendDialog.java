/*
 * Full-screen, bottom-anchored dialog that shows one recommendation image and a close icon. Before
 * the first show, setMessage must supply a bean whose list holds at least one item, because
 * initData loads the first item's head image through Glide. Clicks on the image or the close icon
 * are only forwarded to optional listeners. The dialog dismisses itself only on the back key, and
 * it first stores today's date as the recommend time.
 */
package com.lorvora.data_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.R;
import com.lorvora.data_lib.bean.app.RecommendDialogBean;
import com.lorvora.lib.content.TasksLocalDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendDialog extends Dialog {

    private CardView mCardView;
    private ImageView mIvRecommend;
    private ImageView mIvCancel;
    private RecommendDialogBean recommendDialogBean;

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    public interface OnImgClickListener {
        void onImgClick();
    }

    private OnCloseClickListener onCloseClickListener;

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    private OnImgClickListener onImgClickListener;

    public RecommendDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommend_dialog);

        // Window attributes are applied after setContentView: gravity BOTTOM with MATCH_PARENT
        // width and height makes the dialog fill the screen.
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

    private void initView() {
        mCardView = (CardView) findViewById(R.id.card_view);
        mIvRecommend = (ImageView) findViewById(R.id.iv_recommend);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);
    }

    private void initEvent() {
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the close icon does nothing, because this handler never
                // calls dismiss.
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick();
                }
            }
        });
        mIvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgClickListener != null) {
                    onImgClickListener.onImgClick();
                }
            }
        });
    }

    private void initData() {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        // The URL is a plain join of the image domain and headImage. A null bean or an empty list
        // throws here; a failed load shows bg_qywk.
        Glide.with(getContext()).asBitmap()
                .load(TasksLocalDataSource.getImageDomain() + recommendDialogBean.getList().get(0).getHeadImage()).apply(options).into(mIvRecommend);
    }

    public void setMessage(RecommendDialogBean bean) {
        recommendDialogBean = bean;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of back is handled here; other keys fall through to Dialog's
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtils.i("recommend====返回键关闭弹窗");
            Date date = new Date();
            // Formats the date as year-month-day using the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String format = sdf.format(date);
            // Only this back-key path records the date; the close icon leaves that to its
            // listener.
            TasksLocalDataSource.setRecommendTime(format);//设置当前日期
            dismiss();
            // Returning true stops Dialog's default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
