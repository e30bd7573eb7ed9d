/*
 * Hosts five tab fragments in one container and switches between them with hide/show transactions.
 * The fragments are tagged "tab0" to "tab4" so the fragment manager can hand them back after the
 * activity is recreated. mFragments holds each tab's fragment and mCurrent the tab on show.
 * start() first picks up and hides any restored fragments, then wires the tab labels and shows tab
 * 0. An event tagged "user_category" replaces the home fragment in place.
 */
package com.lorvora.qywk.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_vip.fragment.VipFragment;
import com.lorvora.qywk.R;
import com.lorvora.qywk.fragment.HomeFragment;
import com.lorvora.qywk.fragment.NewsFragment;
import com.lorvora.qywk.fragment.PersonnalFragment;
import com.lorvora.qywk.fragment.StudyFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The main screen: tabs home / study / news / VIP / personal along the bottom. Each tab's fragment is
 * made when the tab is first chosen, then kept and switched by hide/show.
 */
@Route(path = "/app/home_activity")
public class HomeActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_study, R.id.tv_tab_news, R.id.tv_tab_vip, R.id.tv_tab_personal};
    /**
     * Indexed like TAB_IDS. A null slot means that tab's fragment has not been made yet.
     */
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is not skipped as a repeat.
     */
    private int mCurrent = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void start() {
        // The fragment manager re-adds restored fragments under their tags. Taking them back into
        // mFragments and hiding them stops showTab from adding a second copy, and stops all of
        // them showing at once.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            mFragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (mFragments[i] != null) {
                restored.hide(mFragments[i]);
            }
        }
        // commitNow finishes the hiding before showTab opens its own transaction.
        restored.commitNow();
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** After the channels were edited and saved, the home tab is made again with the new tabs. */
    @Subscriber(tag = "user_category")
    public void onUserCategory(String empty) {
        if (mFragments[0] == null) {
            return;
        }
        // The old fragment is removed and the new one added under the same tag "tab0" in one
        // transaction, so the tag never maps to two fragments.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().remove(mFragments[0]);
        mFragments[0] = createTab(0);
        transaction.add(R.id.fl_home_content, mFragments[0], "tab0");
        // The new home fragment is hidden when another tab is in front, so it does not show over
        // that tab.
        if (mCurrent != 0) {
            transaction.hide(mFragments[0]);
        }
        transaction.commitNow();
    }

    /** The fragment of a tab; null while that tab's part of the app is not in the build. */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new StudyFragment();
            case 2:
                return new NewsFragment();
            case 3:
                return new VipFragment();
            case 4:
                return new PersonnalFragment();
            default:
                return null;
        }
    }

    private void showTab(int index) {
        // A tap on the tab already shown does nothing, so the tab is neither re-added nor
        // reloaded.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0 && mFragments[mCurrent] != null) {
            transaction.hide(mFragments[mCurrent]);
        }
        if (mFragments[index] == null) {
            mFragments[index] = createTab(index);
            // If createTab returns null, the slot stays null and creation is tried again on the
            // next tap. The previous tab is still hidden, so the container shows nothing.
            if (mFragments[index] != null) {
                transaction.add(R.id.fl_home_content, mFragments[index], "tab" + index);
            }
        } else {
            transaction.show(mFragments[index]);
            if (mFragments[index] instanceof StudyFragment) {
                // Coming back to the study tab reloads its lists.
                ((StudyFragment) mFragments[index]).onVisible();
            }
        }
        transaction.commitNow();
        // The chosen tab's label gets the selected colour and every other label the normal one.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.qywk_tab_selected : R.color.qywk_tab_normal));
        }
        // mCurrent is set only after the commit, so the next call hides this tab.
        mCurrent = index;
    }
}
