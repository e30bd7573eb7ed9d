/*
 * A fragment with the activity_main layout, typed to TestPresenter and implementing the empty
 * TestView; its start() does nothing.
 */
package com.lorvora.qywk.fragment;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.qywk.R;

public class TestFragment extends BaseFragment<TestPresenter> implements TestContract.TestView{

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public void start() {

    }


}
