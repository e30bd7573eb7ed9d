/*
 * A fragment that gives BaseFragment its layout resource and does nothing when start is called.
 */
package com.lorvora.module_study.fragment;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.module_study.R;

public class MyStudyCoursesFragment extends BaseFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_study_courses;
    }

    @Override
    public void start() {

    }

}
