/*
 * Gives BaseFragment the same layout resource as the study courses fragment, and has an empty
 * start hook.
 */
package com.lorvora.module_study.fragment;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.module_study.R;

public class RecentStudiesFragment extends BaseFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_study_courses;
    }

    @Override
    public void start() {

    }

}
