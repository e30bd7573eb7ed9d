/*
 * A RecyclerView adapter for a column's detail page, with rows in a fixed order: an HTML
 * description header, a comment-section title row, one row per comment in mData, and a footer card
 * for the column owner. getItemViewType maps each position to a row type. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills it. onBindViewHolder branches on
 * whether mData holds any comments, and that choice decides whether the title row's evaluation
 * block is shown. The footer's click listeners forward to callbacks that can be set at any time,
 * and setFoucsData relabels the follow button on the footer holder bound most recently.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.WebViewCssStyleUtil;
import com.lorvora.module_home.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The raw RecyclerView.Adapter type is used, so each bind casts the holder according to the view
 * type of its position.
 */
public class HomeColumnToShowPageApapter extends RecyclerView.Adapter {

    /**
     * Row types depend only on position, not on the data. The values only need to differ from each
     * other; getItemViewType and onCreateViewHolder compare against them.
     */
    public static final int TYPE_HEADER = 100000;  //说明是带有Header的
    public static final int TYPE_HEADER_TWO = 200000;  //评论标题头
    public static final int TYPE_LIST = 1;    //说明是不带有header和footer的
    public static final int TYPE_FOOTER = 300000;      //说明是带有Footer的

    /**
     * The constructor replaces this list with the caller's list by reference, so the caller's
     * later edits show after a notify. getItemCount needs the list to be non-null.
     */
    private List<HomeColumnCommentDescBean.ListBean> mData = new ArrayList<>();

    /**
     * The raw HTML body shown in the header. An empty or null value switches the header to its
     * empty-data layout.
     */
    private String descriptionHtml;
    /**
     * The source for the footer card's avatar, name, follower count and owner id. Every footer
     * bind dereferences it, so it must be non-null.
     */
    private HomeColumnDetailBean columnDetailData;
    private HomeOneDetailBean mOneDetailData;   //这个数据里面提取出关注状态
    private Context context;
    private LayoutInflater layoutInflater;


    private View mFooterView;
    private View mHeaderView;
    private View mHeaderTwoView;

    /**
     * The holder from the most recent footer bind. It stays null until the footer has been bound
     * once, and setFoucsData writes through it.
     */
    private FooterViewHolder footerViewHolder;

    /**
     * Only stores references and builds the inflater. No rows are bound until the RecyclerView
     * asks for them.
     */
    public HomeColumnToShowPageApapter(List<HomeColumnCommentDescBean.ListBean> list, String descriptionHtml,
                                       HomeColumnDetailBean columnDetailData, HomeOneDetailBean mOneDetailData, Context context) {
        this.mData = list;
        this.descriptionHtml = descriptionHtml;
        this.columnDetailData = columnDetailData;
        this.mOneDetailData = mOneDetailData;
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * item的点击事件-用户信息点击
     */
    private OnInfoClickListener onInfoClickListener;

    public OnInfoClickListener getOnInfoClickListener() {
        return onInfoClickListener;
    }

    /**
     * The listener field is read when the click happens, not when the view is bound, so setting it
     * after the footer is bound still takes effect.
     */
    public void setOnInfoClickListener(OnInfoClickListener onInfoClickListener) {
        this.onInfoClickListener = onInfoClickListener;
    }

    /**
     * item的关注点击事件
     */
    private OnFoucsClickListener onFoucsClickListener;

    /**
     * Like the info listener, this is checked for null on every click, so leaving it unset makes
     * the follow button do nothing.
     */
    public void setOnFoucsClickListener(OnFoucsClickListener onFoucsClickListener) {
        this.onFoucsClickListener = onFoucsClickListener;
    }

    /**
     * 用户-排名点击事件
     */
    private OnRankClickListener onRankClickListener;

    /**
     * Clicking the ranking area calls this listener with no arguments. It is ignored while the
     * listener is unset.
     */
    public void setOnRankClickListener(OnRankClickListener onRankClickListener) {
        this.onRankClickListener = onRankClickListener;
    }


    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public View getmHeaderTwoView() {
        return mHeaderTwoView;
    }

    /**
     * Sets only the field, with no notify call. onCreateViewHolder treats a non-null value as
     * permission to build the comment-title holder.
     */
    public void setmHeaderTwoView(View mHeaderTwoView) {
        this.mHeaderTwoView = mHeaderTwoView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Signals an insert at position 0, but getItemCount stays mData.size() + 3 whatever the header
     * is. The header must be set before holders are created, because onBindViewHolder casts
     * position 0 to HeadViewHolder.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Must only be called after the footer has been bound, since it writes through
     * footerViewHolder. A state of 0 shows "关注" and any other value shows "已关注". mOneDetailData is
     * left as it is, so the next footer bind recomputes the label from that field.
     */
    public void setFoucsData(int foucsState) {
        if (foucsState == 0) {
            footerViewHolder.mBtnFoucs.setText("关注");
        } else {
            footerViewHolder.mBtnFoucs.setText("已关注");
        }

    }

    /**
     * Positions work out as follows: 0 is the HTML header, 1 is the title row, 2 through
     * mData.size()+1 are comments, and the last position is the footer. With 4 comments there are
     * 7 rows, with comments at 2 to 5 and the footer at 6. With no comments, position 2 fails the
     * list test and becomes the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_HEADER_TWO;
        } else if (1 < position && position <= mData.size() + 1) {
            return TYPE_LIST;
        } else {
            return TYPE_FOOTER;
        }
    }


    /**
     * Each layout is inflated with a null parent, so the layout_* attributes on each root are
     * dropped and RecyclerView supplies default layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mHeaderView is only checked for null here; the header row always comes from the
        // item_home_show_webview layout, not from the stored view.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            View view;
            view = layoutInflater.inflate(R.layout.item_home_show_webview, null);
            return new HeadViewHolder(view);
        }
        if (mHeaderTwoView != null && viewType == TYPE_HEADER_TWO) {
            View view;
            view = layoutInflater.inflate(R.layout.item_home_show_title, null);
            return new HeadTwoViewHolder(view);
        }
        // Comment rows are the only type built without first checking a stored view.
        if (viewType == TYPE_LIST) {
            View view;
            view = layoutInflater.inflate(R.layout.item_home_show_evaluation_list, null);
            return new ListViewHolder(view);
        }
        //其余情况都返回FooterViewHolder
        View view;
        // Any type that fails the checks above ends up as a FooterViewHolder, including a header
        // type whose stored view is still null.
        view = layoutInflater.inflate(R.layout.item_home_show_rank, null);
        return new FooterViewHolder(view);
    }

    /**
     * Both branches bind the header, title row and footer the same way, apart from title-row
     * visibility and a text-encoding setting. List rows are only bound in the non-empty branch,
     * because with no comments no position maps to TYPE_LIST.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null or empty mData sends every position to the second branch below.
        if (mData != null && mData.size() > 0) {
            if (getItemViewType(position) == TYPE_HEADER) {
                HeadViewHolder myViewHolder = (HeadViewHolder) holder;
                // descriptionHtml holds the page's HTML body, not an address. When it is empty, the null-data
                // layout replaces the WebView.
                if (TextUtils.isEmpty(descriptionHtml)) {
                    myViewHolder.mWebView.setVisibility(View.GONE);
                    myViewHolder.mLineNullData.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.mWebView.setVisibility(View.VISIBLE);
                    myViewHolder.mLineNullData.setVisibility(View.GONE);

                    // A new client is attached on every header bind. Only link handling and SSL
                    // errors differ from the default behaviour.
                    myViewHolder.mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String link) {
                            // In both outcomes the link opens inside this WebView. A null hit-test
                            // result makes the code load the link itself and return true, and a
                            // return of false lets the WebView load it.
                            WebView.HitTestResult hitTestResult = view.getHitTestResult();
                            if (!TextUtils.isEmpty(link) && hitTestResult == null) {
                                view.loadUrl(link);
                                return true;
                            }
                            return false;
                        }

                        // Cancelling the handler aborts any load that hits a certificate error, so
                        // the page stays on what it already shows.
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel();
                        }
                    });

                    // The result is kept local, so every bind of the header starts from the
                    // original text.
                    String styledHtml = WebViewCssStyleUtil.toStyleCss(descriptionHtml);

                    WebSettings webSettings = myViewHolder.mWebView.getSettings();
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // A null base URL makes the document's base about:blank, so relative links in
                    // the HTML do not resolve against any site.
                    myViewHolder.mWebView.loadDataWithBaseURL(null, styledHtml, "text/html", "utf-8", null);

                }

            } else if (getItemViewType(position) == TYPE_LIST) {
                ListViewHolder myViewHolder = (ListViewHolder) holder;

                // Subtracting 2 skips the two header rows, so position 2 reads mData index 0.
                HomeColumnCommentDescBean.ListBean listBean = mData.get(position - 2);

                // centerCrop fills the avatar frame. The error drawable replaces a head image that
                // fails to load, including one whose path, added to the image domain, does not
                // resolve.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                Glide.with(context).load(TasksLocalDataSource.getImageDomain() + listBean.getUserHeadImage()).apply(options).into(myViewHolder.mIvHead);

                // An empty grade or "0" hides the badge, "1" shows the personal-certification
                // badge, and "2" shows the company one. Any other grade leaves the badge's
                // visibility and background as they were on this holder.
                if (TextUtils.isEmpty(listBean.getGrade())) {
                    myViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("0".equals(listBean.getGrade())) {
                    myViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("1".equals(listBean.getGrade())) {
                    myViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    myViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(listBean.getGrade())) {
                    myViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    myViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                }

                // With no user name, the random generator is seeded from the hash of createTime,
                // so one comment gets the same number on every rebind. nextInt(9000) + 1000 falls
                // in 1000–9999, which keeps it four digits.
                if (TextUtils.isEmpty(listBean.getQywkUserName())) {
                    //没有用户名时显示随机的四位数编号
                    int randomNumber = new Random(String.valueOf(listBean.getCreateTime()).hashCode()).nextInt(9000) + 1000;
                    myViewHolder.mTvName.setText("APP用户" + randomNumber);
                } else {
                    String mustr = listBean.getQywkUserName();
                    // Names that isNumeric accepts and that are longer than 7 characters keep
                    // their first three and everything from index 7. For example, "12345678901"
                    // becomes "123****8901" and "12345678" becomes "123****8".
                    if (QywkAppUtil.isNumeric(mustr) && mustr.length() > 7) {
                        //截取字符串
                        String strObj = mustr.substring(0, 3);
                        String strObjLast = mustr.substring(7, mustr.length());
                        myViewHolder.mTvName.setText(strObj + "****" + strObjLast);
                    } else {
                        myViewHolder.mTvName.setText(mustr);
                    }
                }

                //评论时间
                List<Integer> list1 = QywkAppUtil.Diff(Long.parseLong(listBean.getCreateTime()));
                // Diff takes createTime parsed as a long, so a non-numeric or null createTime
                // throws NumberFormatException during the bind. Index 0 is read as days, 1 as
                // hours and 2 as minutes. Ages of 1–180 days use Millis2StringYRM, and older ones
                // use Millis2StringNYR.
                if (list1.get(0) > 0) {
                    //表示大于 1 天
                    if (list1.get(0) <= 180) {
                        myViewHolder.mTvTime.setText(QywkAppUtil.Millis2StringYRM(Long.parseLong(listBean.getCreateTime())));
                    } else {
                        myViewHolder.mTvTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(listBean.getCreateTime())));
                    }
                } else {
                    // Under one day, whole hours come before minutes. An age of 3 hours 20 minutes
                    // shows "3小时前", and one under a minute shows "刚刚".
                    if (list1.get(1) > 0) {
                        //表示大于 1 小时
                        myViewHolder.mTvTime.setText(list1.get(1) + "小时前");
                    } else {
                        if (list1.get(2) > 0) {
                            //表示大于 1 分钟
                            myViewHolder.mTvTime.setText(list1.get(2) + "分钟前");
                        } else {
                            //表示刚刚
                            myViewHolder.mTvTime.setText("刚刚");
                        }
                    }
                }
                // The comment body is set as plain text with no formatting.
                myViewHolder.mTvText.setText(listBean.getMessageX());
            } else if (getItemViewType(position) == TYPE_HEADER_TWO) {
                HeadTwoViewHolder myViewHolder = (HeadTwoViewHolder) holder;

                // The evaluation block of the title row is made visible only in this branch, where
                // comments exist. The empty branch hides it.
                myViewHolder.mLineEvaluation.setVisibility(View.VISIBLE);

            } else {
                // Storing the holder here is what later lets setFoucsData change the follow label
                // without rebinding.
                footerViewHolder = (FooterViewHolder) holder;

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                // The owner avatar uses the same crop and fallback as comment avatars, with its
                // path added to the image domain.
                Glide.with(context).load(TasksLocalDataSource.getImageDomain() + columnDetailData.getCollegeRoomHeadImage()).apply(options).into(footerViewHolder.mIvHeadImg);

                if (TextUtils.isEmpty(columnDetailData.getCollegeRoomName())) {
                    footerViewHolder.mTvName.setText("");
                } else {
                    String mustr = columnDetailData.getCollegeRoomName();
                    // The owner name is masked by the same rule as comment authors: numeric names
                    // longer than 7 characters keep the first 3 characters and everything from
                    // index 7.
                    if (QywkAppUtil.isNumeric(mustr) && mustr.length() > 7) {
                        //截取字符串
                        String strObj = mustr.substring(0, 3);
                        String strObjLast = mustr.substring(7, mustr.length());
                        footerViewHolder.mTvName.setText(strObj + "****" + strObjLast);
                    } else {
                        footerViewHolder.mTvName.setText(columnDetailData.getCollegeRoomName());
                    }

                }

                // An empty count shows "0". Otherwise getAboutNum decides how the follower count
                // is written.
                if (TextUtils.isEmpty(columnDetailData.getAttentionCount())) {
                    footerViewHolder.mTvFocus.setText("0");
                } else {
                    footerViewHolder.mTvFocus.setText(QywkAppUtil.getAboutNum(columnDetailData.getAttentionCount()));
                }

                // Viewers who are logged in and own the column have no follow button. For other
                // logged-in viewers, the label comes from mOneDetailData: isAttention equal to 1
                // shows "已关注", and a null object or any other value shows "关注".
                if (TasksLocalDataSource.getLoginState()) {
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {
                        footerViewHolder.mBtnFoucs.setVisibility(View.GONE);
                    } else {
                        footerViewHolder.mBtnFoucs.setVisibility(View.VISIBLE);

                        if (mOneDetailData == null) {
                            //没有关注数据,那么此处显示:关注
                            footerViewHolder.mBtnFoucs.setText("关注");
                        } else {
                            if (1 == mOneDetailData.getIsAttention()) {
                                //已经关注
                                footerViewHolder.mBtnFoucs.setText("已关注");
                            } else {
                                //没有关注
                                footerViewHolder.mBtnFoucs.setText("关注");
                            }
                        }
                    }
                } else {
                    //没有登录,那么此处显示:关注
                    footerViewHolder.mBtnFoucs.setText("关注");
                }


                // The listeners are set again on each bind and read the adapter fields when
                // clicked. The follow callback may therefore receive a null mOneDetailData.
                footerViewHolder.mBtnFoucs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onFoucsClickListener != null) {
                            onFoucsClickListener.onFoucsClick(mOneDetailData);
                        }

                    }
                });

                // The info callback receives the same columnDetailData object that filled the
                // card.
                footerViewHolder.rl_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onInfoClickListener != null) {
                            onInfoClickListener.onInfoClick(columnDetailData);
                        }
                    }
                });

                // The rank area forwards a bare click and carries no data.
                footerViewHolder.mRelRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onRankClickListener != null) {
                            onRankClickListener.onRankClick();
                        }
                    }
                });

            }
        } else {

            // This branch handles the list with no comments, so the only positions bound here are
            // 0, 1 and 2: header, title row and footer.
            if (getItemViewType(position) == TYPE_HEADER) {
                HeadViewHolder myViewHolder = (HeadViewHolder) holder;
                if (TextUtils.isEmpty(descriptionHtml)) {
                    myViewHolder.mWebView.setVisibility(View.GONE);
                    myViewHolder.mLineNullData.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.mWebView.setVisibility(View.VISIBLE);
                    myViewHolder.mLineNullData.setVisibility(View.GONE);

                    myViewHolder.mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String link) {
                            WebView.HitTestResult hitTestResult = view.getHitTestResult();
                            if (!TextUtils.isEmpty(link) && hitTestResult == null) {
                                view.loadUrl(link);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel();
                        }
                    });

                    WebSettings webSettings = myViewHolder.mWebView.getSettings();

                    // The default encoding is set only in this branch, and the load call below
                    // passes "utf-8" anyway.
                    webSettings.setDefaultTextEncodingName("UTF-8");
                    String styledHtml = WebViewCssStyleUtil.toStyleCss(descriptionHtml);


                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                    myViewHolder.mWebView.loadDataWithBaseURL(null, styledHtml, "text/html", "utf-8", null);

                }

            } else if (getItemViewType(position) == TYPE_HEADER_TWO) {
                HeadTwoViewHolder myViewHolder = (HeadTwoViewHolder) holder;

                // Hiding the evaluation block leaves the title row in place but shows no comment
                // heading when there is nothing to list.
                myViewHolder.mLineEvaluation.setVisibility(View.GONE);

            } else {
                // Footer binding repeats the non-empty branch step for step, including storing the
                // holder for setFoucsData.
                footerViewHolder = (FooterViewHolder) holder;
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                Glide.with(context).load(TasksLocalDataSource.getImageDomain() + columnDetailData.getCollegeRoomHeadImage()).apply(options).into(footerViewHolder.mIvHeadImg);

                if (TextUtils.isEmpty(columnDetailData.getCollegeRoomName())) {
                    footerViewHolder.mTvName.setText("");
                } else {
                    String mustr = columnDetailData.getCollegeRoomName();
                    if (QywkAppUtil.isNumeric(mustr) && mustr.length() > 7) {
                        //截取字符串
                        String strObj = mustr.substring(0, 3);
                        String strObjLast = mustr.substring(7, mustr.length());
                        footerViewHolder.mTvName.setText(strObj + "****" + strObjLast);
                    } else {
                        footerViewHolder.mTvName.setText(columnDetailData.getCollegeRoomName());
                    }
                }

                if (TextUtils.isEmpty(columnDetailData.getAttentionCount())) {
                    footerViewHolder.mTvFocus.setText("0");
                } else {
                    footerViewHolder.mTvFocus.setText(QywkAppUtil.getAboutNum(columnDetailData.getAttentionCount()));
                }

                if (TasksLocalDataSource.getLoginState()) {

                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {
                        footerViewHolder.mBtnFoucs.setVisibility(View.GONE);
                    } else {
                        footerViewHolder.mBtnFoucs.setVisibility(View.VISIBLE);

                        if (mOneDetailData == null) {
                            //没有关注数据,那么此处显示:关注
                            footerViewHolder.mBtnFoucs.setText("关注");
                        } else {
                            if (1 == mOneDetailData.getIsAttention()) {
                                //已经关注
                                footerViewHolder.mBtnFoucs.setText("已关注");
                            } else {
                                //没有关注
                                footerViewHolder.mBtnFoucs.setText("关注");
                            }
                        }
                    }
                } else {

                    //没有登录,那么此处显示:关注
                    footerViewHolder.mBtnFoucs.setText("关注");
                }

                footerViewHolder.mBtnFoucs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onFoucsClickListener != null) {
                            onFoucsClickListener.onFoucsClick(mOneDetailData);
                        }

                    }
                });

                footerViewHolder.rl_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onInfoClickListener != null) {
                            onInfoClickListener.onInfoClick(columnDetailData);
                        }
                    }
                });

                footerViewHolder.mRelRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onRankClickListener != null) {
                            onRankClickListener.onRankClick();
                        }
                    }
                });
            }
        }
    }


    /**
     * The count is always the comments plus three fixed rows, so an empty list still gives three
     * rows: header, title and footer.
     */
    @Override
    public int getItemCount() {

        return mData.size() + 3;

    }


    /**
     * Holds the owner card's views, looked up once in the constructor. mIvVerified is found here
     * but is never set during binding.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHeadImg;
        private ImageView mIvVerified;
        private TextView mTvName;
        private TextView mTvFocus;          //关注数
        private Button mBtnFoucs;           //加关注
        private RelativeLayout rl_info;    //用户信息
        private RelativeLayout mRelRank;   //排行

        public FooterViewHolder(View v) {
            super(v);

            mRelRank = v.findViewById(R.id.rel_rank);
            mIvHeadImg = v.findViewById(R.id.iv_head_img);
            mIvVerified = v.findViewById(R.id.iv_verified);
            mTvName = v.findViewById(R.id.tv_name);
            mTvFocus = v.findViewById(R.id.tv_focus);
            mBtnFoucs = v.findViewById(R.id.btn_foucs);
            rl_info = v.findViewById(R.id.rl_info);
        }
    }

    /**
     * Holds one comment row's views: avatar, badge, name, relative time and body text.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mIvHead;
        private ImageView mIvVerified;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvText;


        public ListViewHolder(View v) {
            super(v);

            mIvHead = v.findViewById(R.id.iv_head);
            mIvVerified = v.findViewById(R.id.iv_verified);
            mTvName = v.findViewById(R.id.tv_name);
            mTvTime = v.findViewById(R.id.tv_time);
            mTvText = v.findViewById(R.id.tv_text);
        }
    }

    /**
     * Holds the two views that swap places in the header: the WebView for non-empty HTML and the
     * empty-data layout otherwise.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private WebView mWebView;
        private LinearLayout mLineNullData;

        public HeadViewHolder(View v) {
            super(v);
            mWebView = v.findViewById(R.id.web_view);
            mLineNullData = v.findViewById(R.id.line_null_data);
        }
    }

    /**
     * Holds only the evaluation block, whose visibility depends on whether any comments exist.
     */
    class HeadTwoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLineEvaluation;

        public HeadTwoViewHolder(View v) {
            super(v);
            mLineEvaluation = v.findViewById(R.id.line_evaluation);
        }
    }

    /**
     * Called from the follow button with the current mOneDetailData, which may be null.
     */
    public interface OnFoucsClickListener {
        void onFoucsClick(HomeOneDetailBean data);
    }

    /**
     * Called from the owner info area with the column detail used to bind the card.
     */
    public interface OnInfoClickListener {
        void onInfoClick(HomeColumnDetailBean data);
    }

    /**
     * Called from the ranking area with no data.
     */
    public interface OnRankClickListener {
        void onRankClick();
    }

}
