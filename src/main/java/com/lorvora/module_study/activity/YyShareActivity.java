/*
 * Fills the study poster in start. It takes the nickname from the locally stored profile and gets
 * the three figures from one of two sources: the launching intent, or a getLearnTime request when
 * "day" is missing. Both paths end in showFigures. Each of the two share rows rasterizes the
 * poster view as it is laid out at click time and hands the PNG bytes to UMShareUtil with its
 * platform.
 */
package com.lorvora.module_study.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.study.MyStudyBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_study.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Poster share of the study record: a poster with the user's name and the string extras "day"
 * (days studied), "all_study" (minutes in all) and "today_study" (minutes today), shared as a
 * picture to WeChat friends or Moments. Opened without the figures, it asks the server for them
 * (study.getLearnTime).
 */
public class YyShareActivity extends BaseActivity {

    private View mLlPoster;
    private TextView mTvNickname;
    private TextView mTvDay;
    private TextView mTvAllStudy;
    private TextView mTvTodayStudy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_share;
    }

    @Override
    public void start() {
        setToolTitle("分享海报");
        mLlPoster = findViewById(R.id.ll_poster);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvDay = findViewById(R.id.tv_day);
        mTvAllStudy = findViewById(R.id.tv_all_study);
        mTvTodayStudy = findViewById(R.id.tv_today_study);
        mTvNickname.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        String day = getIntent().getStringExtra("day");
        // Only the presence of "day" decides the source, and totals missing from the intent are
        // then shown as "0".
        if (day != null) {
            showFigures(day, getIntent().getStringExtra("all_study"), getIntent().getStringExtra("today_study"));
        } else {
            requestFigures();
        }
        findViewById(R.id.line_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.line_wxcircle).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
    }

    private void showFigures(String day, String allStudy, String todayStudy) {
        mTvDay.setText(day);
        // A null extra falls back to "0". For example, day "12" with no all_study shows 12 days
        // and 0 minutes in all.
        mTvAllStudy.setText(allStudy == null ? "0" : allStudy);
        mTvTodayStudy.setText(todayStudy == null ? "0" : todayStudy);
    }

    private void requestFigures() {
        // Without a network no request is made, so the figure views keep whatever the layout
        // shows.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // userId and qywkUserId carry the same user id, and tokenId comes from the stored
            // profile.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mRequest.requestWithDialog(ServiceInject.studyService.getLearnTime(FormUtil.transitionRequest(JSON.toJSONString(map))),
                    new OnResponseErrorListener<MyStudyBean>() {
                        @Override
                        public void onResponse(MyStudyBean data) {
                            // The numbers become text through concatenation with "". For example,
                            // a learn time of 45 is shown as "45".
                            showFigures(data.getLearnDays() + "", data.getLearnTime() + "", data.getTodayLearnTime() + "");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.showShort(msg);
                        }
                    }, false);
        }
    }

    /** Draws the poster as it shows and shares the picture (PNG bytes) to the platform. */
    private void share(SHARE_MEDIA platform) {
        // A second tap in quick succession is ignored, so one tap leads to one share.
        if (NoDoubleClickUtil.isDoubleClick()) {
            return;
        }
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects a zero
        // size, which the poster has before it is laid out.
        int width = Math.max(mLlPoster.getWidth(), 1);
        int height = Math.max(mLlPoster.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first, so parts of the poster without a background come out
        // white in the PNG instead of transparent.
        canvas.drawColor(Color.WHITE);
        mLlPoster.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument; 100 only fills the parameter.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The encoded bytes are already in out, so the bitmap's memory can be freed before the
        // share call.
        bitmap.recycle();
        UMShareUtil.shareCustomizeImage(this, platform, 3, out.toByteArray());
    }
}
