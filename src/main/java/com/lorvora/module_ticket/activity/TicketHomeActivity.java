/*
 * Shows one ticketed event's landing screen, picked by the "ticketId" intent extra. start binds
 * the views, which also sends the request for the event, and then sets the click handlers. A
 * non-null response is stored in the shared field ticketHomeData. It then sizes and loads the
 * cover image, shows the enrollment count, and builds two tabs backed by TabPagerAdapter. The
 * share handler reads ticketHomeData, so sharing only works once that response has been stored.
 * The other buttons open the user's tickets or the login guide, depending on login state.
 */
package com.lorvora.module_ticket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.ticket.TicketHomeBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.AllUtils;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_ticket.R;
import com.lorvora.module_ticket.fragment.TicketHomeEventListFragment;
import com.lorvora.module_ticket.fragment.TicketHomePicListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Registered under the router path "/ticket/home", so other modules open it by path. Callers must
 * supply the "ticketId" string extra, which both the data request and the share link use.
 */
@Route(path = "/ticket/home")
public class TicketHomeActivity extends BaseActivity {
    /**
     * Tab titles and their fragments are kept index-aligned. Each successful response replaces
     * both lists with fresh ones.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private CollapsingToolbarLayout mToolbarLayout;
    private RelativeLayout mLineTop;
    private ImageView mIvTitlePage;
    private TextView mTvAppendNum;
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TabLayout mTabLayout;
    private ViewPager mVpDetail;
    private AppBarLayout mAppBar;
    private NestedScrollView mNestedScrollView;
    /**
     * Set only by a non-null response and null until then. The share handler checks it before
     * building its dialog.
     */
    private TicketHomeBean ticketHomeData;
    private TextView mTvMyMsg;
    private ImageView mIvShare;
    private LinearLayout mLlKf;
    private ImageView mIvCustomerService;
    private LinearLayout mLineToBottom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_home;
    }


    @Override
    public void start() {
        // initView also starts the data request. setListener runs after it, and its share handler
        // copes with data not yet loaded by checking ticketHomeData.
        initView();
        setListener();
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    private void initView() {
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mLineTop = (RelativeLayout) findViewById(R.id.line_top);
        mIvTitlePage = (ImageView) findViewById(R.id.iv_title_page);
        mTvAppendNum = (TextView) findViewById(R.id.tv_append_num);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mVpDetail = (ViewPager) findViewById(R.id.vp_detail);
        mLineToBottom = (LinearLayout) findViewById(R.id.line_to_bottom);
        mLlKf = (LinearLayout) findViewById(R.id.ll_kf);
        mIvCustomerService = (ImageView) findViewById(R.id.iv_customer_service);
        mTvMyMsg = (TextView) findViewById(R.id.tv_my_msg);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        initTicketHome();

    }


    /**
     * Parses a JSON array string into a list of its elements as strings, so ["x","y"] gives two
     * entries. If parsing throws, the error is logged and the list keeps what was added before the
     * failure. It is empty when the array itself cannot be parsed. The result feeds the first
     * tab's fragment.
     */
    public List<String> getPersons(String json) {
        List<String> personList = new ArrayList<String>();
        JSONArray array;
        try {
            array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                personList.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sfsaf--", e.toString());
        }
        return personList;
    }


    /**
     * Each click stream lets the first tap through and drops further taps for one second, so a
     * double tap does not open two screens or dialogs. The returned subscriptions are not kept,
     * which is why CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    private void setListener() {

        RxView.clicks(mIvBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(a -> finish());
        RxView.clicks(mTvMyMsg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(a -> {
                    // Logged-in users go to their ticket list; others are routed to the login
                    // guide.
                    if (TasksLocalDataSource.getLoginState()) {
                        startActivity(new Intent(this, TicketMyTicketActivity.class));
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });
        RxView.clicks(mIvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(a -> {
                    // The share title and thumbnail come from ticketHomeData, so before the
                    // response arrives a toast asks the user to wait instead.
                    if (ticketHomeData != null) {
                        // The shared link is the share host's activity page, carrying the same
                        // ticketId extra used for the request.
                        String url = ConstantUrl.getShareUrl() + "activity/cities_linkage?"
                                + "id=" + getIntent().getStringExtra("ticketId");
                        View bottomView = LayoutInflater.from(this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share_wx, null);
                        ButtomDialogView buttomDialogView = new ButtomDialogView(this, bottomView, true);
                        bottomView.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(view -> {
                            // Both share targets use the event name as title and the image domain
                            // joined with the cover path as thumbnail, with bg_qywk as the bundled
                            // fallback. Each option dismisses the dialog after starting its share.
                            UMShareUtil.shareCustomizeWeb(this, SHARE_MEDIA.WEIXIN, url, ticketHomeData.getName(), "破局之战,星火燎原", TasksLocalDataSource.getImageDomain() + ticketHomeData.getCoverImg(), R.drawable.bg_qywk);
                            buttomDialogView.dismiss();
                        });
                        bottomView.findViewById(R.id.line_wxcircle).setOnClickListener(view -> {
                            UMShareUtil.shareCustomizeWeb(this, SHARE_MEDIA.WEIXIN_CIRCLE, url, ticketHomeData.getName(), "点击查看详情", TasksLocalDataSource.getImageDomain() + ticketHomeData.getCoverImg(), R.drawable.bg_qywk);
                            buttomDialogView.dismiss();
                        });
                        bottomView.findViewById(R.id.line_cancel).setOnClickListener(view -> {
                            buttomDialogView.dismiss();
                        });
                        buttomDialogView.show();

                    } else {
                        ToastUtils.showShort("数据未加载完毕无法分享,请耐心等待");
                    }
                });
        RxView.clicks(mLlKf)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(a -> {
                    // Only the logged-out case is handled: it routes to the login guide. For a
                    // logged-in user this handler does nothing.
                    if (!TasksLocalDataSource.getLoginState()) {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

    }

    /**
     * When no network is available the helper shows error_network and no request is made.
     * Otherwise the ticketId is posted as a form request with a loading dialog.
     */
    private void initTicketHome() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {

            Map<String, Object> paramsFormMap = new HashMap<>();
            paramsFormMap.put("id", getIntent().getStringExtra("ticketId"));
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketHome(FormUtil.transitionFormRequest(paramsFormMap))
                    , new OnResponseErrorListener<TicketHomeBean>() {
                        @Override
                        public void onResponse(TicketHomeBean response) {
                            // A null response leaves the screen and ticketHomeData untouched.
                            if (!StringUtils1.isNull(response)) {
                                ticketHomeData = response;
                                ViewGroup.LayoutParams lp = mIvTitlePage.getLayoutParams();
                                // The header image is four thirds of the screen width tall, a 3:4
                                // portrait box. For example, width 1080 gives 1080*4/3 = 1440
                                // pixels; integer division drops any remainder.
                                lp.height = ScreenUtils.getScreenWidth() * 4 / 3;
                                mIvTitlePage.setLayoutParams(lp);

                                RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                                // Cover values starting with "http" are loaded as they are, and
                                // other paths get the image domain prefixed. A failed load shows
                                // bg_qywk.
                                if (response.getCoverImg().startsWith("http"))
                                    Glide.with(TicketHomeActivity.this).load(response.getCoverImg()).apply(options).into(mIvTitlePage);
                                else
                                    Glide.with(TicketHomeActivity.this).load(TasksLocalDataSource.getImageDomain() + response.getCoverImg()).apply(options).into(mIvTitlePage);
                                mTvAppendNum.setText("已有" + AllUtils.getAboutNum(response.getEnrollCounts() + "") + "人报名参加");
                                // Fresh lists replace the fields on every response. The two titles
                                // are paired with the two fragments below by index, so their
                                // orders must match.
                                tab_title_list = new ArrayList<>();
                                fragment_list = new ArrayList<>();
                                tab_title_list.add("活动介绍");
                                tab_title_list.add("培训场次");
                                mTabLayout.addTab(mTabLayout.newTab().setText(tab_title_list.get(0)));
                                mTabLayout.addTab(mTabLayout.newTab().setText(tab_title_list.get(1)));
                                // The first tab is fed from a JSON array string in the response's
                                // object detail, parsed by getPersons. The second tab receives the
                                // event id as a string.
                                String json = response.getObjectDetail().getObjectValue();
                                fragment_list.add(TicketHomePicListFragment.newInstance(getPersons(json)));
                                fragment_list.add(TicketHomeEventListFragment.newInstance(response.getId() + ""));
                                TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
                                mVpDetail.setAdapter(mPagerAdapter);
                                // Links the tabs to the pager so tab taps and swipes stay in step,
                                // with titles taken from getPageTitle. The first tab and page are
                                // then selected explicitly.
                                mTabLayout.setupWithViewPager(mVpDetail);
                                mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
                                mTabLayout.getTabAt(0).select();
                                mVpDetail.setCurrentItem(0);

                            }
                        }

                        @Override
                        public void onError(int code, String error) {
                            // A server error only shows a toast. The screen then stays without
                            // tabs, and sharing stays blocked because ticketHomeData is still
                            // null.
                            ToastUtils.showShort(error);
                        }
                    }, false);
        }
    }

    /**
     * Serves fragments and titles by position from the lists handed to the constructor, keeping
     * the caller's references. getCount follows the fragment list, so the title list must be at
     * least as long.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> tab_title_list = new ArrayList<>();
        private ArrayList<Fragment> fragment_list = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, ArrayList<String> tab_title_list, ArrayList<Fragment> fragment_list) {
            super(fm);
            this.tab_title_list = tab_title_list;
            this.fragment_list = fragment_list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragment_list.get(position);
        }

        @Override
        public int getCount() {
            return fragment_list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_title_list.get(position);
        }
    }


}
