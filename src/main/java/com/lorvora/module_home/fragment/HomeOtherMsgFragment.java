/*
 * Shows a translucent dialog with two tabs, comments and rewards, for the curriculum held in
 * curriculumData. onCreate reads the bean back from the arguments and sets the theme. onCreateView
 * sets the slide animation, inflates the layout, decodes the tab icons, finds the views and calls
 * initClick. initClick wires the throttled tab clicks and builds the two child fragments. A tab
 * click swaps the icon bitmaps and label colours, then calls setIndexSelected, which hides the
 * shown child in frame_content and shows or adds the chosen one. mFragments and mIndex track which
 * child is visible, and tapping tv_no_content dismisses the dialog.
 */
package com.lorvora.module_home.fragment;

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
import com.lorvora.module_home.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class HomeOtherMsgFragment extends DialogFragment {
    private LinearLayout mLineOne;
    private ImageView mIvOne;
    private TextView mTvOne;
    private LinearLayout mLineTwo;
    private ImageView mIvTwo;
    private TextView mTvTwo;

    private FrameLayout mFrameContent;
    private View mView;

    /**
     * Index 0 is the comment fragment and index 1 is the reward fragment. The array is built in
     * initClick, so setIndexSelected cannot run before it.
     */
    private Fragment[] mFragments;
    /**
     * Starts at 0 to match the comment fragment that initClick adds directly, so its
     * setIndexSelected(0) call returns at once.
     */
    private int mIndex = 0;

    /**
     * Each tab has a plain and a selected bitmap, and the click handlers swap them. They are
     * decoded again on every onCreateView.
     */
    private Bitmap msg;
    private Bitmap msgSel;

    private Bitmap reward;
    private Bitmap rewardSel;

    private ColorStateList textColor;
    private ColorStateList selectedTextColor;
    private HomeCurriculumDetailBean curriculumData;

    private TextView mTvNoContent;

    /**
     * Used when the system recreates the fragment; the bean is then only available from the
     * arguments read in onCreate.
     */
    public HomeOtherMsgFragment() {
    }

    /**
     * The bean comes in through the constructor and is kept in the arguments too, so the fragment
     * the system makes again after a rotation or a process restore gets it back in onCreate. It
     * must not be null, because initClick reads its curriculum and column ids.
     */
    @SuppressLint("ValidFragment")
    public HomeOtherMsgFragment(HomeCurriculumDetailBean curriculumData) {
        this.curriculumData = curriculumData;
        Bundle args = new Bundle();
        args.putSerializable("curriculumData", curriculumData);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the constructor's reference with the copy in the arguments, so a constructed
        // and a recreated fragment read the bean the same way.
        curriculumData = (HomeCurriculumDetailBean) getArguments().getSerializable("curriculumData");
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 设置是否显示动画，在dialog的style中设置
        Dialog dialog = getDialog();
        // A tap outside the dialog cancels it. The no-title feature is requested before the view
        // is inflated and returned.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialogSlideAnim);//设置dialog的弹出动画
        }

        // The layout is inflated into mView, which initView searches. Both initView and initClick
        // depend on this order.
        mView = inflater.inflate(R.layout.fragment_home_other_msg, container, false);

        // selectedTextColor colours the selected tab's label and textColor colours the other.
        this.selectedTextColor = getResources().getColorStateList(R.color.black);
        this.textColor = getResources().getColorStateList(R.color.black);


        msg = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_msg);
        msgSel = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_msg_sel);
        reward = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_reward);
        rewardSel = BitmapFactory.decodeResource(getResources(), R.drawable.tab_yy_reward_sel);


        initView();


        // Must come after initView, because it subscribes to clicks on the views found there.
        initClick();

        return mView;
    }

    /**
     * Each click stream uses throttleFirst(1 s), so only the first tap within any second reaches
     * the handler.
     */
    @SuppressLint("CheckResult")
    private void initClick() {


        //leave msg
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

        //leave reward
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

        //close
        RxView.clicks(mTvNoContent).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });

        // 添加fragment
        HomeMsgCommentFragment commentFragment = HomeMsgCommentFragment.newInstance(curriculumData.getCurriculum().getId(),curriculumData.getColumn().getId()+"");
        mFragments = new Fragment[]{
                commentFragment,
                HomeMsgRewardFragment.newInstance(curriculumData.getCurriculum().getId())
        };
        // Only the comment fragment is added here. The reward fragment is added lazily the first
        // time setIndexSelected(1) runs.
        getChildFragmentManager().beginTransaction()
                .add(R.id.frame_content, commentFragment).commit();
        setIndexSelected(0);

    }


    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart, when the dialog window exists. A dimAmount of 0 leaves the screen
        // behind the dialog undarkened.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0f;
        window.setAttributes(windowParams);
    }

    private void initView() {

        mTvNoContent = mView.findViewById(R.id.tv_no_content);

        mLineOne = (LinearLayout) mView.findViewById(R.id.line_one);
        mIvOne = (ImageView) mView.findViewById(R.id.iv_one);
        mTvOne = (TextView) mView.findViewById(R.id.tv_one);

        mLineTwo = (LinearLayout) mView.findViewById(R.id.line_two);
        mIvTwo = (ImageView) mView.findViewById(R.id.iv_two);
        mTvTwo = (TextView) mView.findViewById(R.id.tv_two);

        //fragment layout
        mFrameContent = (FrameLayout) mView.findViewById(R.id.frame_content);

    }

    /**
     * For example, with mIndex 0 and index 1 the first time, comments are hidden and rewards are
     * added and shown. Going back to 0 only shows comments, since they are already added. A
     * repeated index returns early. Only 0 and 1 fit the array.
     */
    public void setIndexSelected(int index) {
        if (mIndex == index) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.hide(mFragments[mIndex]);

        if (!mFragments[index].isAdded()) {
            ft.add(R.id.frame_content, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }

        ft.commit();

        mIndex = index;

    }
}
