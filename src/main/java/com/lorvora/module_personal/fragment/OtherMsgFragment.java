/*
 * Shows two tabs, messages and rewards, in a dialog, with a child fragment behind each tab that is
 * built from the curriculum bean. onCreate reads the bean back from the arguments and sets a
 * translucent, untitled style. onCreateView inflates the layout, decodes the four tab icons and
 * binds the views, then initClick wires throttled click handlers and creates both child fragments.
 * setIndexSelected switches tabs by hiding the fragment at mIndex and adding or showing the target
 * inside frame_content, so mIndex must always name the fragment now on screen.
 */
package com.lorvora.module_personal.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class OtherMsgFragment extends DialogFragment {
    private ColorStateList textColor;
    private ColorStateList selectedTextColor;
    private Bitmap msg;
    private Bitmap msgSel;
    private Bitmap reward;
    private Bitmap rewardSel;
    private TextView mTvNoContent;
    private LinearLayout mLineOne;
    private ImageView mIvOne;
    private TextView mTvOne;
    private LinearLayout mLineTwo;
    private ImageView mIvTwo;
    private TextView mTvTwo;
    private FrameLayout mFrameContent;
    /**
     * Starts at 0 to match the comment fragment that initClick adds directly, which is why the
     * setIndexSelected(0) at the end of initClick returns early.
     */
    private int mIndex = 0;
    private View mView;
    /**
     * Index 0 holds the comment fragment and index 1 the reward fragment, matching the values the
     * two tab handlers pass to setIndexSelected.
     */
    private Fragment[] mFragments;
    private HomeCurriculumDetailBean curriculumData;

    public OtherMsgFragment() {
    }

    @SuppressLint("ValidFragment")
    public OtherMsgFragment(HomeCurriculumDetailBean curriculumData) {
        this.curriculumData=curriculumData;
        // Kept in the arguments too, so the fragment the system makes again after a rotation or
        // a process restore gets it back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("curriculumData", curriculumData);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle set by the one-argument constructor, because the empty constructor
        // sets no arguments.
        curriculumData = (HomeCurriculumDetailBean) getArguments().getSerializable("curriculumData");

        // The translucent theme makes the dialog window see-through, and onStart also removes the
        // dim behind it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        //设置点击空白区域时对话框消失

        getDialog().setCanceledOnTouchOutside(true);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog != null) {
            // The slide animation is applied only when a dialog exists.
            dialog.getWindow().setWindowAnimations(R.style.dialogSlideAnim);
        }

        mView = inflater.inflate(R.layout.fragment_other_msg, container, false);
        selectedTextColor = getResources().getColorStateList(R.color.yybcBlack);
        textColor = getResources().getColorStateList(R.color.yybcBlack);
        // All four bitmaps are decoded once per view creation and reused by the tab handlers, so a
        // tab switch only swaps references.
        msg = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_msg);
        msgSel = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_msg_sel);
        reward = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_reward);
        rewardSel = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_reward_sel);
        initView();
        initClick();
        return mView;
    }

    @SuppressLint("CheckResult")
    private void initClick() {
        // throttleFirst lets the first click through and drops any further clicks within the next
        // second.
        RxView.clicks(mLineOne)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mIvOne.setImageBitmap(msgSel);
                        mIvTwo.setImageBitmap(reward);
                        mTvOne.setTextColor(selectedTextColor);
                        mTvTwo.setTextColor(textColor);
                        setIndexSelected(0);
                    }
                });
        RxView.clicks(mLineTwo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mIvOne.setImageBitmap(msg);
                        mIvTwo.setImageBitmap(rewardSel);
                        mTvOne.setTextColor(textColor);
                        mTvTwo.setTextColor(selectedTextColor);
                        setIndexSelected(1);
                    }
                });
        RxView.clicks(mTvNoContent)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });
        // The reward fragment receives only the curriculum id, so curriculumData and its
        // getCurriculum() must be non-null by this point.
        MsgCommentFragment msgCommentFragment = MsgCommentFragment.newInstance(curriculumData);
        MsgRewardFragment msgRewardFragment = MsgRewardFragment.newInstance(curriculumData.getCurriculum().getId());
        mFragments = new Fragment[]{
                msgCommentFragment,
                msgRewardFragment
        };
        // Only the comment fragment is added here. The reward fragment is added lazily, on the
        // first setIndexSelected(1).
        getChildFragmentManager().beginTransaction().add(R.id.frame_content, msgCommentFragment).commit();
        setIndexSelected(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed. This is done in onStart
        // because the dialog window exists by then.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    private void initView() {
        mTvNoContent = mView.findViewById(R.id.tv_no_content);
        mLineOne = mView.findViewById(R.id.line_one);
        mIvOne = mView.findViewById(R.id.iv_one);
        mTvOne = mView.findViewById(R.id.tv_one);
        mLineTwo = mView.findViewById(R.id.line_two);
        mIvTwo = mView.findViewById(R.id.iv_two);
        mTvTwo = mView.findViewById(R.id.tv_two);
        mFrameContent = mView.findViewById(R.id.frame_content);
    }

    /**
     * Example: with mIndex at 0, the first call with 1 hides the comment fragment, adds the reward
     * fragment to frame_content, shows it and sets mIndex to 1. A later call with 0 hides the
     * reward fragment and just shows the comment fragment, which is already added. A call with the
     * current index runs no transaction at all.
     */
    public void setIndexSelected(int index) {
        if (mIndex == index) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        //隐藏
        ft.hide(mFragments[mIndex]);
        //判断是否添加
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.frame_content, mFragments[index]).show(mFragments[index]);
        } else {
            //显示
            ft.show(mFragments[index]);
        }
        ft.commit();
        // Updated only after the commit, so the next call hides the fragment that is actually
        // visible.
        mIndex = index;
    }

}
