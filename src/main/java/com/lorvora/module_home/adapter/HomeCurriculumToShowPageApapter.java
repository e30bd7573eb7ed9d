/*
 * Builds a RecyclerView page with a fixed layout. Position 0 shows description HTML in a WebView,
 * position 1 a title bar, the next positions one row per comment, and the last position an author
 * card with follow and rank controls. setData or the five-argument constructor supplies the
 * comment list, the HTML, the curriculum detail and the follow state. getItemViewType maps each
 * position to a type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it in separate branches for a non-empty and an empty comment list. Taps on the author card go to
 * three listener interfaces, and setFoucsData later relabels the follow button through the holder
 * kept from the last footer bind.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.WebViewCssStyleUtil;
import com.lorvora.module_home.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCurriculumToShowPageApapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Raw HTML for the header row; when it is null or empty, the header shows the empty-data
     * layout instead of the WebView.
     */
    private String descriptionHtml;
    /**
     * Source of the author card; it and its getUserCollegeRoom() must be non-null whenever the
     * footer row binds, since every footer line dereferences them.
     */
    private HomeCurriculumDetailBean curriculumDetailData;
    /**
     * Follow state for the footer button; it may be null, and then the button reads 关注.
     */
    private HomeOneDetailBean mOneDetailData;

    /**
     * The four type values only need to differ from one another; TYPE_LIST is the type given to
     * every comment row.
     */
    public static final int TYPE_HEADER = 100000;//头部
    public static final int TYPE_HEADER_TWO = TYPE_HEADER * 2;//头部2
    public static final int TYPE_LIST = 1;
    public static final int TYPE_FOOTER = TYPE_HEADER * 3;

    /**
     * Shared with the caller, because setData and the five-argument constructor store the given
     * list itself and addAll appends into it. It must be non-null because getItemCount calls
     * size().
     */
    private List<HomeColumnCommentDescBean.ListBean> mData = new ArrayList<>();
    /**
     * Remembers the generated display name for each comment that has no user name. It is keyed by
     * the bean object, so lookups follow ListBean's equals and hashCode. Neither setData nor
     * addAll clears it.
     */
    private Map<HomeColumnCommentDescBean.ListBean, String> mRandomNames = new HashMap<>();

    /**
     * This view is never displayed; onCreateViewHolder only checks whether it is null before
     * inflating the WebView layout for position 0.
     */
    private View mHeaderView;//头部
    /**
     * Like mHeaderView, only its null state matters: it enables the title layout for position 1.
     */
    private View mHeaderTwoView;//头部2
    private View mFooterView;//尾部
    /**
     * Assigned by each footer bind and read by setFoucsData, so it is null until the footer row
     * has been bound once.
     */
    private FooterViewHolder footerViewHolder;//尾部ViewHolder
    private OnInfoClickListener onInfoClickListener;//尾部点击监听
    private OnFoucsClickListener onFoucsClickListener;//尾部关注监听
    private OnRankClickListener onRankClickListener;//排名点击监听

    public void setOnInfoClickListener(OnInfoClickListener onInfoClickListener) {
        this.onInfoClickListener = onInfoClickListener;
    }

    public void setOnFoucsClickListener(OnFoucsClickListener onFoucsClickListener) {
        this.onFoucsClickListener = onFoucsClickListener;
    }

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

    public void setmHeaderTwoView(View mHeaderTwoView) {
        this.mHeaderTwoView = mHeaderTwoView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Must be given a non-null view before the first layout; otherwise a TYPE_HEADER request falls
     * through to the rank layout in onCreateViewHolder. The same holds for setmHeaderTwoView.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);//通知headerView被插入，这样就能看见效果了
    }


    /**
     * Replaces all four inputs and redraws every row. The header and footer read these fields on
     * their next bind, and the click listeners read them at click time.
     */
    public void setData(List<HomeColumnCommentDescBean.ListBean> list, String descriptionHtml, HomeCurriculumDetailBean curriculumDetailBean, HomeOneDetailBean oneBean) {
        this.mData = list;
        this.descriptionHtml = descriptionHtml;
        this.curriculumDetailData = curriculumDetailBean;
        this.mOneDetailData = oneBean;
        notifyDataSetChanged();
    }

    /**
     * Changes only the label, not the visibility: 0 gives 关注 and any other value gives 已关注. It
     * needs footerViewHolder from an earlier footer bind.
     */
    public void setFoucsData(int isAttention) {
        //0-没有关注，1-已关注
        if (isAttention == 0) {
            footerViewHolder.mBtnFoucs.setText("关注");
        } else {
            footerViewHolder.mBtnFoucs.setText("已关注");
        }
    }

    /**
     * Appends to the list last handed in and redraws everything. For example, 2 comments plus 3
     * new ones give 5 comment rows and 8 items.
     */
    public void addAll(List<HomeColumnCommentDescBean.ListBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public HomeCurriculumToShowPageApapter(Context context) {
        // Starts with an empty list, so the item count and addAll work before setData.
        this(new ArrayList<>(), null, null, null, context);
    }


    /**
     * The context feeds the inflater and every Glide load. No holder exists yet, so setFoucsData
     * has nothing to update until the footer binds.
     */
    public HomeCurriculumToShowPageApapter(List<HomeColumnCommentDescBean.ListBean> list, String descriptionHtml, HomeCurriculumDetailBean curriculumDetailBean, HomeOneDetailBean oneBean, Context context) {
        this.mData = list;
        this.descriptionHtml = descriptionHtml;
        this.curriculumDetailData = curriculumDetailBean;
        this.mOneDetailData = oneBean;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 comments there are 5 items: 0 is TYPE_HEADER, 1 is TYPE_HEADER_TWO, 2 and 3 are
        // TYPE_LIST (mData indexes 0 and 1), and 4 is TYPE_FOOTER. With no comments, the test 1 <
        // position <= 1 never holds, so position 2 is the footer.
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /*头部*/
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // Inflating with a null parent means the inflater does not apply the layout_*
            // attributes on the item layout's root.
            View view = layoutInflater.inflate(R.layout.item_home_show_webview, null);
            return new HeadViewHolder(view);
        }

        /*标题栏*/
        if (mHeaderTwoView != null && viewType == TYPE_HEADER_TWO) {
            View view = layoutInflater.inflate(R.layout.item_home_show_title, null);
            return new HeadTwoViewHolder(view);
        }

        /*评论列表*/
        if (viewType == TYPE_LIST) {
            View view = layoutInflater.inflate(R.layout.item_home_show_evaluation_list, null);
            return new ListViewHolder(view);
        }

        /*尾部*/
        View view = layoutInflater.inflate(R.layout.item_home_show_rank, null);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This test changes only what exists and what the title bar shows. With comments, list
        // rows exist and the evaluation bar is visible. With none, only positions 0 to 2 exist and
        // the bar is hidden. Header and footer binding are otherwise written out twice, so a
        // change to one branch needs the same change in the other.
        if (mData != null && mData.size() > 0) {
            if (getItemViewType(position) == TYPE_HEADER) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;

                if (TextUtils.isEmpty(descriptionHtml)) {
                    headViewHolder.mWebView.setVisibility(View.GONE);
                    headViewHolder.mLineNullData.setVisibility(View.VISIBLE);
                } else {
                    headViewHolder.mWebView.setVisibility(View.VISIBLE);
                    headViewHolder.mLineNullData.setVisibility(View.GONE);

                    // A new client is set on every header bind and replaces any earlier one; the
                    // three pass-through overrides only call super.
                    headViewHolder.mWebView.setWebViewClient(new WebViewClient() {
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
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Both outcomes keep navigation inside this WebView. With a non-empty
                            // URL and no hit-test result, the client loads the URL itself and
                            // returns true; otherwise it returns false, which lets the WebView
                            // load it.
                            WebView.HitTestResult result = view.getHitTestResult();
                            if (!TextUtils.isEmpty(url) && result == null) {
                                view.loadUrl(url);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // Cancelling stops any load whose certificate check fails instead of
                            // proceeding with it.
                            handler.cancel();
                        }
                    });

                    headViewHolder.mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                    // The styled HTML is kept in a local, so a later bind of the header starts
                    // from the original text. The value is page content rather than
                    // an address, which is why it is passed as data to loadDataWithBaseURL.
                    String styledHtml = WebViewCssStyleUtil.toStyleCss(descriptionHtml);
                    headViewHolder.mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // With a null base URL, relative links and resources in the HTML have nothing
                    // to resolve against.
                    headViewHolder.mWebView.loadDataWithBaseURL(null, styledHtml, "text/html", "utf-8", null);
                }
            } else if (getItemViewType(position) == TYPE_LIST) {/*列表*/
                ListViewHolder listViewHolder = (ListViewHolder) holder;

                // Two header rows come first, so position 2 maps to mData index 0.
                HomeColumnCommentDescBean.ListBean bean = mData.get(position - 2);

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                // The avatar URL is the image domain joined directly to the stored relative path;
                // if loading fails, the default head image is shown.
                Glide.with(context)
                        .load(TasksLocalDataSource.getImageDomain() + bean.getUserHeadImage())
                        .apply(options)
                        .into(listViewHolder.mIvHead);

                //用户等级 0:普通用户，1：个人认证用户，2：企业认证用户
                if (TextUtils.isEmpty(bean.getGrade())) {
                    // Empty and "0" both hide the badge, and only "1" and "2" set one. Any other
                    // value leaves the badge as this recycled holder last had it.
                    listViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("0".equals(bean.getGrade())) {
                    listViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("1".equals(bean.getGrade())) {
                    listViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    listViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(bean.getGrade())) {
                    listViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    listViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                }

                if (TextUtils.isEmpty(bean.getQywkUserName())) {
                    // A number from 1000 to 9999 is drawn once per comment and reused on later
                    // binds.
                    String randomName = mRandomNames.get(bean);
                    if (randomName == null) {
                        // Math.random() is in [0, 1), so (r * 9 + 1) * 1000 lies in [1000, 10000)
                        // and the int cast truncates. For example, r = 0.5 gives 5.5 * 1000 =
                        // 5500, shown as APP用户5500.
                        randomName = "APP用户" + (int) ((Math.random() * 9 + 1) * 1000);
                        mRandomNames.put(bean, randomName);
                    }
                    listViewHolder.mTvName.setText(randomName);
                } else {
                    String nickName = bean.getQywkUserName();
                    // For names that QywkAppUtil.isNumeric accepts and that are longer than 7
                    // characters, characters 3 to 6 become four asterisks. For example,
                    // 12345678901 becomes 123****8901 and 12345678 becomes 123****8; names of 7 or
                    // fewer characters are shown unchanged.
                    if (QywkAppUtil.isNumeric(nickName)) {
                        if (nickName.length() > 7) {
                            nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, nickName.length());
                            listViewHolder.mTvName.setText(nickName);
                        } else {
                            listViewHolder.mTvName.setText(nickName);
                        }
                    } else {
                        listViewHolder.mTvName.setText(nickName);
                    }
                }

                // createTime must be a decimal long string, since Long.parseLong reads it here and
                // again for the date formats. A positive first Diff element selects one of two
                // date formats with 180 as the boundary; otherwise the second element gives N小时前,
                // the third gives N分钟前, and all zeros give 刚刚. For example, [0, 3, 20] shows 3小时前.
                List<Integer> diffList = QywkAppUtil.Diff(Long.parseLong(bean.getCreateTime()));
                if (diffList.get(0) > 0) {
                    if (diffList.get(0) <= 180) {
                        listViewHolder.mTvTime.setText(QywkAppUtil.Millis2StringYRM(Long.parseLong(bean.getCreateTime())));
                    } else {
                        listViewHolder.mTvTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(bean.getCreateTime())));
                    }
                } else {
                    if (diffList.get(1) > 0) {
                        listViewHolder.mTvTime.setText(diffList.get(1) + "小时前");
                    } else {
                        if (diffList.get(2) > 0) {
                            listViewHolder.mTvTime.setText(diffList.get(2) + "分钟前");
                        } else {
                            listViewHolder.mTvTime.setText("刚刚");
                        }
                    }
                }

                listViewHolder.mTvText.setText(bean.getMessageX());
            } else if (getItemViewType(position) == TYPE_HEADER_TWO) {
                HeadTwoViewHolder headViewHolder = (HeadTwoViewHolder) holder;

                // Making the bar visible here also undoes the GONE set while the list was empty,
                // if this holder is reused.
                headViewHolder.mLineEvaluation.setVisibility(View.VISIBLE);
            } else {/*底部*/
                // Kept so setFoucsData can relabel the button later; it always refers to the
                // holder from the most recent footer bind.
                footerViewHolder = (FooterViewHolder) holder;

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                Glide.with(context)
                        .load(TasksLocalDataSource.getImageDomain() + curriculumDetailData.getUserCollegeRoom().getHeadImage())
                        .apply(options)
                        .into(footerViewHolder.mIvHeadImg);

                //用户等级 0:普通用户，1：个人认证用户，2：企业认证用户
                if (TextUtils.isEmpty(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("0".equals(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("1".equals(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    footerViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    footerViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                }

                // An empty author name clears the text rather than leaving a recycled value; other
                // names are passed through QywkAppUtil.toAsterisk before display.
                if (TextUtils.isEmpty(curriculumDetailData.getUserCollegeRoom().getName())) {
                    footerViewHolder.mTvName.setText("");
                } else {
                    footerViewHolder.mTvName.setText(QywkAppUtil.toAsterisk(curriculumDetailData.getUserCollegeRoom().getName()));
                }

                //关注数
                if (TextUtils.isEmpty(curriculumDetailData.getUserCollegeRoom().getAttentionCount())) {
                    // The follow count arrives as a string: empty shows 0, and anything else is
                    // formatted by QywkAppUtil.getAboutNum.
                    footerViewHolder.mTvFocus.setText("0");
                } else {
                    footerViewHolder.mTvFocus.setText(QywkAppUtil.getAboutNum(curriculumDetailData.getUserCollegeRoom().getAttentionCount()));
                }

                //是否登录
                if (TasksLocalDataSource.getLoginState()) {
                    // In this branch the logged-in user's id is compared with getQywkUserId() as
                    // it is returned, so the button hides only when equals holds between those two
                    // values. The empty-list branch compares against the string form instead.
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                        footerViewHolder.mBtnFoucs.setVisibility(View.GONE);//自己看自己
                    } else {
                        footerViewHolder.mBtnFoucs.setVisibility(View.VISIBLE);
                        // Without follow data the label defaults to 关注; only getIsAttention() == 1
                        // shows 已关注.
                        if (mOneDetailData == null) {
                            footerViewHolder.mBtnFoucs.setText("关注");
                        } else {
                            if (1 == mOneDetailData.getIsAttention()) {
                                footerViewHolder.mBtnFoucs.setText("已关注");
                            } else {
                                footerViewHolder.mBtnFoucs.setText("关注");
                            }
                        }
                    }
                } else {
                    // When logged out, only the label is set, and visibility stays as the holder
                    // last had it.
                    footerViewHolder.mBtnFoucs.setText("关注");
                }

                // All three listeners are reattached on each bind and read the adapter's fields
                // when clicked, so a click after setData passes the newest beans. mOneDetailData
                // may be null here.
                footerViewHolder.mBtnFoucs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeCurriculumToShowPageApapter.this.onFoucsClickListener != null) {
                            onFoucsClickListener.onFoucsClick(mOneDetailData);
                        }
                    }
                });
                // A tap on the author info area hands the whole curriculum detail to
                // onInfoClickListener.
                footerViewHolder.rl_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeCurriculumToShowPageApapter.this.onInfoClickListener != null) {
                            onInfoClickListener.onInfoClickListener(curriculumDetailData);
                        }
                    }
                });
                // The rank area only signals the tap; no data is passed.
                footerViewHolder.mRelRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeCurriculumToShowPageApapter.this.onRankClickListener != null) {
                            onRankClickListener.onRankClick();
                        }


                    }
                });
            }
        } else {
            // The header bind repeats the non-empty branch, with the same client, encoding and
            // layout settings.
            if (getItemViewType(position) == TYPE_HEADER) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;

                if (TextUtils.isEmpty(descriptionHtml)) {
                    headViewHolder.mWebView.setVisibility(View.GONE);
                    headViewHolder.mLineNullData.setVisibility(View.VISIBLE);
                } else {
                    headViewHolder.mWebView.setVisibility(View.VISIBLE);
                    headViewHolder.mLineNullData.setVisibility(View.GONE);

                    headViewHolder.mWebView.setWebViewClient(new WebViewClient() {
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
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            WebView.HitTestResult result = view.getHitTestResult();
                            if (!TextUtils.isEmpty(url) && result == null) {
                                view.loadUrl(url);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel();
                        }
                    });

                    headViewHolder.mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                    String styledHtml = WebViewCssStyleUtil.toStyleCss(descriptionHtml);
                    headViewHolder.mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    headViewHolder.mWebView.loadDataWithBaseURL(null, styledHtml, "text/html", "utf-8", null);
                }
            } else if (getItemViewType(position) == TYPE_HEADER_TWO) {
                //没有评论时隐藏评论栏
                ((HeadTwoViewHolder) holder).mLineEvaluation.setVisibility(View.GONE);
            } else {/*底部*/
                // With no comments this is position 2, the third and last item.
                footerViewHolder = (FooterViewHolder) holder;

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                Glide.with(context)
                        .load(TasksLocalDataSource.getImageDomain() + curriculumDetailData.getUserCollegeRoom().getHeadImage())
                        .apply(options)
                        .into(footerViewHolder.mIvHeadImg);

                //用户等级 0:普通用户，1：个人认证用户，2：企业认证用户
                if (TextUtils.isEmpty(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("0".equals(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.GONE);
                } else if ("1".equals(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    footerViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(curriculumDetailData.getUserCollegeRoom().getGrade())) {
                    footerViewHolder.mIvVerified.setVisibility(View.VISIBLE);
                    footerViewHolder.mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                }

                if (TextUtils.isEmpty(curriculumDetailData.getUserCollegeRoom().getName())) {
                    footerViewHolder.mTvName.setText("");
                } else {
                    footerViewHolder.mTvName.setText(QywkAppUtil.toAsterisk(curriculumDetailData.getUserCollegeRoom().getName()));
                }

                //关注数
                if (TextUtils.isEmpty(curriculumDetailData.getUserCollegeRoom().getAttentionCount())) {
                    footerViewHolder.mTvFocus.setText("0");
                } else {
                    footerViewHolder.mTvFocus.setText(QywkAppUtil.getAboutNum(curriculumDetailData.getUserCollegeRoom().getAttentionCount()));
                }

                //是否登录
                if (TasksLocalDataSource.getLoginState()) {
                    // Appending "" converts the author id to its String form before the equals
                    // comparison.
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "")) {
                        footerViewHolder.mBtnFoucs.setVisibility(View.GONE);//自己看自己
                    } else {
                        footerViewHolder.mBtnFoucs.setVisibility(View.VISIBLE);
                        if (mOneDetailData == null) {
                            footerViewHolder.mBtnFoucs.setText("关注");
                        } else {
                            if (1 == mOneDetailData.getIsAttention()) {
                                footerViewHolder.mBtnFoucs.setText("已关注");
                            } else {
                                footerViewHolder.mBtnFoucs.setText("关注");
                            }
                        }
                    }
                } else {
                    footerViewHolder.mBtnFoucs.setText("关注");
                }

                // The listeners behave exactly as in the non-empty branch and also read the fields
                // at click time.
                footerViewHolder.mBtnFoucs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeCurriculumToShowPageApapter.this.onFoucsClickListener != null) {
                            onFoucsClickListener.onFoucsClick(mOneDetailData);
                        }
                    }
                });
                footerViewHolder.rl_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeCurriculumToShowPageApapter.this.onInfoClickListener != null) {
                            onInfoClickListener.onInfoClickListener(curriculumDetailData);
                        }
                    }
                });
                footerViewHolder.mRelRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeCurriculumToShowPageApapter.this.onRankClickListener != null) {
                            onRankClickListener.onRankClick();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // There are always two header rows and one footer beyond the comments: 0 comments give 3
        // items, and 10 give 13.
        return mData.size() + 3;
    }

    /**
     * Holds the WebView and the empty-data layout from item_home_show_webview; after a bind,
     * exactly one of them is visible.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private WebView mWebView;

        private LinearLayout mLineNullData;//网页空数据

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);

            mWebView = itemView.findViewById(R.id.web_view);
            mLineNullData = itemView.findViewById(R.id.line_null_data);
        }
    }

    /**
     * Holds the evaluation bar of item_home_show_title, which is shown only while there are
     * comments.
     */
    class HeadTwoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLineEvaluation;//评论栏

        public HeadTwoViewHolder(@NonNull View itemView) {
            super(itemView);

            mLineEvaluation = itemView.findViewById(R.id.line_evaluation);
        }
    }

    /**
     * Holds the avatar, badge, name, time and text views of one comment row.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mIvHead;
        private ImageView mIvVerified;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvText;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            mIvHead = itemView.findViewById(R.id.iv_head);
            mIvVerified = itemView.findViewById(R.id.iv_verified);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvText = itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * The layout must provide a CircleImageView for iv_head_img and a Button for btn_foucs,
     * because both are cast here. mBtnFoucs is kept as a TextView since only its text, visibility
     * and click listener are used.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRelRank;
        private ImageView mIvHeadImg;
        private ImageView mIvVerified;
        private TextView mTvName;
        private TextView mTvFocus;
        private TextView mBtnFoucs;
        private RelativeLayout rl_info;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);

            mRelRank = itemView.findViewById(R.id.rel_rank);
            mIvHeadImg = (CircleImageView) itemView.findViewById(R.id.iv_head_img);
            mIvVerified = itemView.findViewById(R.id.iv_verified);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvFocus = itemView.findViewById(R.id.tv_focus);
            mBtnFoucs = (Button) itemView.findViewById(R.id.btn_foucs);
            rl_info = itemView.findViewById(R.id.rl_info);
        }
    }

    /**
     * Receives the curriculum detail when the author info area is tapped.
     */
    public interface OnInfoClickListener {
        void onInfoClickListener(HomeCurriculumDetailBean homeCurriculumDetailBean);
    }

    /**
     * Receives the current follow data, which may be null, when the follow button is tapped.
     */
    public interface OnFoucsClickListener {
        void onFoucsClick(HomeOneDetailBean homeOneDetailBean);
    }

    /**
     * Called with no arguments when the rank area is tapped.
     */
    public interface OnRankClickListener {
        void onRankClick();
    }
}
