/*
 * Hosts the file picker as three tabs, all documents, WeChat and QQ, each backed by its own
 * fragment in a ViewPager linked to a TabLayout. start sets the title, builds the title and
 * fragment lists, then attaches them to the pager.
 */
package com.lorvora.lib.file;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvora.lib.R;
import com.lorvora.lib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FileSelectorActivity extends BaseActivity {

    private List<String> mTabTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private TabLayout tlFile;
    private ViewPager vpFile;
    private FileTabViewPagerAdapter tabViewPagerAdapter;
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    public void start() {
        setToolTitle("上传文件");
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        mTabTitles.add("所有文档");
        mTabTitles.add("微信");
        mTabTitles.add("QQ");
        mFragments.add(new FileAllDataFragment());
        mFragments.add(new FileWXDataFragment());
        // Added in the same order as mTabTitles above, so the two lists line up index for index.
        mFragments.add(new FileQQDataFragment());

    }

    private void initView() {
        tlFile = (TabLayout) findViewById(R.id.tl_file);
        vpFile = (ViewPager) findViewById(R.id.vp_file);
        FragmentManager manager = getSupportFragmentManager();
        tabViewPagerAdapter = new FileTabViewPagerAdapter(manager, mFragments, mTabTitles);
        vpFile.setAdapter(tabViewPagerAdapter);
        // With three pages, a limit of 3 keeps every page alive once created, so swiping between
        // tabs does not destroy any list.
        vpFile.setOffscreenPageLimit(3);
        vpFile.setCurrentItem(0);
        tlFile.setupWithViewPager(vpFile);

    }

}
