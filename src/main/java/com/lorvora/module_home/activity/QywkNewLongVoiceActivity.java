package com.lorvora.module_home.activity;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.module_home.R;
import com.lorvora.module_home.fragment.LongVoiceDetailFragment;
import com.lorvora.module_home.fragment.LongVoiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 长音频播放：the player (LongVoiceFragment) and the lesson's text (LongVoiceDetailFragment) as two
 * tabs. Extras: "currentId", the lesson to play, and "learnRate", the percent already heard, where
 * playback resumes (none means from the start). The title follows the lesson the player loads.
 */
@Route(path = "/home/long_voice_activity")
public class QywkNewLongVoiceActivity extends BaseActivity implements LongVoiceFragment.CallBackValue {

    @Override
    public int getLayoutId() {
        return R.layout.activity_qywk_new_long_voice;
    }

    @Override
    public void start() {
        String currentId = getIntent().getStringExtra("currentId");
        String learnRate = getIntent().getStringExtra("learnRate");
        // LongVoiceFragment reads the resume point from Constant when the new queue is prepared.
        Constant.learnRate = TextUtils.isEmpty(learnRate) ? "0" : learnRate;
        setToolTitle("");

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.vp_voice);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(LongVoiceFragment.newInstance(currentId));
        fragments.add(LongVoiceDetailFragment.newInstance(currentId));
        String[] titles = {"音频", "文稿"};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void SendMessageValue(HomeCurriculumDetailBean curriculumData) {
        if (curriculumData != null && curriculumData.getCurriculum() != null) {
            setToolTitle(curriculumData.getCurriculum().getTitle());
        }
    }
}
