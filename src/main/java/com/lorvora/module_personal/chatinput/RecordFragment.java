/*
 * Recording panel for the chat input's bottom frame: a record button, a countdown label, two mode
 * buttons with underline views, and a two-page ViewPager of empty views that acts as a swipeable
 * mode switch. Page 0 means mode 1 and page 1 means mode 2; button taps, swipes and the mode saved
 * in TasksLocalDataSource all go through updateModeUI, which restyles the controls, sets the
 * button's record mode and saves the choice. While a recording runs, checkRecording blocks mode
 * changes. Start and finish listeners must be passed in through initAudioStartRecorder and
 * initAudioFinishRecorder before start runs, because initViews copies them to the button only
 * once.
 */
package com.lorvora.module_personal.chatinput;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment implements FuncShowInterface, ViewPager.OnPageChangeListener {

    private LinearLayout llRecordPage;
    /**
     * The chat input that getInstance gave this panel.
     */
    private ChatInput mChatInput;
    private ViewPager viewpager;
    private ViewPagerAdapter vpAdapter;
    private List<View> mViewList;
    private PageScrollView svSwitch;
    private Button btnRecodeMode2, btnRecodeMode1;
    private View lineRecodeMode1, lineRecodeMode2;
    private AudioLPCKRecordButton ibRecordVoice;
    private ImageButton ibRecordSubmit, ibRecordCancel;
    private TextView tvRecordTime;

    /**
     * Rebuilt on every countdown tick rather than edited in place; the blue span always covers the
     * first two characters, which are the seconds figure.
     */
    private SpannableString mSpannableString;
    /**
     * Held until initViews passes them to the record button; they stay null until the init methods
     * are called.
     */
    private AudioLPCKRecordButton.AudioStartRecorderListener mStartlistener;
    private AudioLPCKRecordButton.AudioFinishRecorderListener mFinishlistener;

    /**
     * Returns true, after a toast, when the button reports an active recording, and callers then
     * refuse the mode switch. Before initViews the button is null and this returns false.
     */
    public boolean checkRecording() {
        if (ibRecordVoice != null && ibRecordVoice.isRecording()) {
            Toast.makeText(getActivity(), "你正在录制中，不允许切换！", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void cancelRecord() {
        if (ibRecordVoice != null) {
            ibRecordVoice.cancelRecord();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_view;
    }

    @Override
    public void start() {
        initViews(mView);
    }

    public static RecordFragment getInstance(ChatInput chatInput) {
        RecordFragment fragment = new RecordFragment();
        fragment.mChatInput = chatInput;
        return fragment;
    }

    private void initViews(View view) {
        tvRecordTime = (TextView) view.findViewById(R.id.tv_record_time);
        // Starting label; the same text is restored when a recording is submitted.
        mSpannableString = new SpannableString("00s/60s");
        mSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRecordTime.setText(mSpannableString);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewList = new ArrayList<>();
        // Both pages are empty placeholders; only the selected index matters, since onPageSelected
        // maps it to a mode.
        View viewFirst = new View(this.getContext());
        viewFirst.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mViewList.add(viewFirst);
        View viewSecond = new View(this.getContext());
        viewSecond.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mViewList.add(viewSecond);
        vpAdapter = new ViewPagerAdapter(mViewList);
        viewpager.setAdapter(vpAdapter);

        viewpager.addOnPageChangeListener(this);
        // 录音初始化
        ibRecordVoice = (AudioLPCKRecordButton) view.findViewById(R.id.ib_record_voice);
        // The listener fields are read only here, so listeners set after start never reach the
        // button.
        ibRecordVoice.setAudioFinishRecorderListener(mFinishlistener);
        ibRecordVoice.setAudioStartRecorderListener(mStartlistener);
        ibRecordVoice.setAudioRecordingListener(new AudioLPCKRecordButton.AudioRecordingListener() {
            @Override
            public void onRecording(int time) {
                // Shows the seconds left out of 60: time 15 gives "45s/60s", and %02d pads single
                // digits, so time 55 gives "05s/60s" and the span still covers exactly two digits.
                mSpannableString = new SpannableString(String.format("%02d", 60 - time) + "s/60s");
                mSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvRecordTime.setText(mSpannableString);
            }
        });
        // Default applied before the saved mode; if the stored mode is neither 1 nor 2, the button
        // stays in mode 2 but updateModeUI never runs, so the labels keep their layout styling.
        ibRecordVoice.setRecordMode(2);
        ibRecordSubmit = (ImageButton) view.findViewById(R.id.ib_record_submit);
        ibRecordCancel = (ImageButton) view.findViewById(R.id.ib_record_cancel);
        btnRecodeMode1 = (Button) view.findViewById(R.id.btn_record_mode_1);
        btnRecodeMode2 = (Button) view.findViewById(R.id.btn_record_mode_2);
        lineRecodeMode1 = view.findViewById(R.id.line_record_mode_1);
        lineRecodeMode2 = view.findViewById(R.id.line_record_mode_2);

        ibRecordSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown is reset before finishing, so the label shows the full 60 seconds
                // for the next recording.
                if (ibRecordVoice != null) {
                    mSpannableString = new SpannableString("00s/60s");
                    mSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tvRecordTime.setText(mSpannableString);
                    ibRecordVoice.finishRecord();
                }
            }
        });

        ibRecordCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ibRecordVoice != null) {
                    ibRecordVoice.cancelRecord();
                }
            }
        });
        // The buttons cross their names: btnRecodeMode1 selects mode 2 and page 1, and
        // btnRecodeMode2 selects mode 1 and page 0. The mode is applied before the page moves; if
        // the page changes, onPageSelected applies the same mode again.
        btnRecodeMode1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkRecording()) {
                    return;
                }
                updateModeUI(2);
                viewpager.setCurrentItem(1, true);
            }
        });
        btnRecodeMode2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkRecording()) {
                    return;
                }
                updateModeUI(1);
                viewpager.setCurrentItem(0, true);
            }
        });
        // Restores the last saved mode; a resulting page change calls onPageSelected, which
        // re-applies the same mode.
        if(TasksLocalDataSource.getLiveRecordMode() == 2){
            updateModeUI(2);
            viewpager.setCurrentItem(1, true);
        }else if(TasksLocalDataSource.getLiveRecordMode() == 1){
            updateModeUI(1);
            viewpager.setCurrentItem(0, true);
        }
    }

    // 设置当前模式UI，1-新模式 2-旧模式
    private void updateModeUI(int mode) {
        // Both cases hide submit and cancel; only showButtons brings cancel back, and only in mode
        // 1.
        switch (mode) {
            case 1:
                ibRecordVoice.setText(R.string.str_recorder_new_normal);
                btnRecodeMode1.setTextColor(Color.parseColor("#343434"));
                btnRecodeMode2.setTextColor(Color.parseColor("#EF5D3A"));
                lineRecodeMode1.setBackgroundColor(Color.parseColor("#343434"));
                lineRecodeMode2.setBackgroundColor(Color.parseColor("#EF5D3A"));
                ibRecordSubmit.setVisibility(View.GONE);
                ibRecordCancel.setVisibility(View.GONE);
                ibRecordVoice.setRecordMode(1);
                // Saving here means every path that changes mode, swipes included, is remembered
                // for the next time the panel is built.
                TasksLocalDataSource.setLiveRecordMode(1);
                break;
            case 2:
                ibRecordVoice.setText(R.string.str_recorder_normal);
                btnRecodeMode1.setTextColor(Color.parseColor("#EF5D3A"));
                btnRecodeMode2.setTextColor(Color.parseColor("#343434"));
                lineRecodeMode1.setBackgroundColor(Color.parseColor("#EF5D3A"));
                lineRecodeMode2.setBackgroundColor(Color.parseColor("#343434"));
                ibRecordSubmit.setVisibility(View.GONE);
                ibRecordCancel.setVisibility(View.GONE);
                ibRecordVoice.setRecordMode(2);
                TasksLocalDataSource.setLiveRecordMode(2);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the saved mode rather than the button's, so it acts only when mode 1 was last stored;
     * submit stays hidden either way, and cancel shows only while recording.
     */
    public void showButtons(boolean isRecording) {
        if(TasksLocalDataSource.getLiveRecordMode() != 1){
            return;
        }
        if (isRecording) {
            ibRecordSubmit.setVisibility(View.GONE);
            ibRecordCancel.setVisibility(View.VISIBLE);
        } else {
            ibRecordSubmit.setVisibility(View.GONE);
            ibRecordCancel.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener is ignored and the earlier one is kept; a listener reaches the button only
     * if it is set before initViews.
     */
    public void initAudioFinishRecorder(AudioLPCKRecordButton.AudioFinishRecorderListener listener) {
        LogUtil.d("gsk", "AudioFinishRecorderListener");
        if (listener != null) {
            this.mFinishlistener = listener;
        }
    }

    public void initAudioStartRecorder(AudioLPCKRecordButton.AudioStartRecorderListener listener) {
        LogUtil.d("gsk", "AudioStartRecorderListener");
        if (listener != null) {
            this.mStartlistener = listener;
        }
    }

    @Override
    public void funcShow(Activity activity) {
    }

    /**
     * Registers this panel with FuncShowListener; this class's own funcShow has an empty body.
     */
    public void initFuncListener() {
        FuncShowListener.addFuncShowInterface(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.d("gsk", "position:" + position + "positionOffset:" + positionOffset + "positionOffsetPixels:" + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.d("gsk", "position:" + position);
        // While recording, only the mode update is skipped; the pager has already moved to the new
        // page.
        if (checkRecording()) {
            return;
        }
        // Same mapping as the buttons: page 0 applies mode 1 and page 1 applies mode 2.
        switch (position) {
            case 0:
                updateModeUI(1);
                break;
            case 1:
                updateModeUI(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.d("gsk", "state:" + state);
    }
}
