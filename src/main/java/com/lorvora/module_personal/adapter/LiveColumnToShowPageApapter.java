/*
 * Builds a page with a fixed shape. Position 0 is a description header that renders HTML in a
 * WebView, position 1 is a second header holding the evaluation section, then there is one row per
 * comment, and the last row is a rank footer, so there are always three rows more than there are
 * comments. setData supplies both the comment list and the description HTML in one call. Binding
 * takes one of two paths depending on whether any comments exist: that choice decides whether the
 * evaluation section is shown and where the rank footer gets its click listener.
 * onCreateViewHolder checks the stored header views, so they must be set before rows are created.
 */
package com.lorvora.module_personal.adapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.WebViewCssStyleUtil;
import com.lorvora.module_personal.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveColumnToShowPageApapter extends RecyclerView.Adapter {

    //head
    public static final int TYPE_HEADER = 100000;
    /**
     * The type values only need to differ from each other and from TYPE_LIST. getItemViewType
     * returns them, and both onCreateViewHolder and onBindViewHolder compare against them.
     */
    public static final int TYPE_HEADER_TWO = 200000;
    //foot
    public static final int TYPE_FOOTER = 300000;
    //列表item
    public static final int TYPE_LIST = 1;
    /**
     * Comment rows are stored from index 0 but shown from position 2 onward. Several methods call
     * size() on this list, so it must not be null.
     */
    private List<HomeColumnCommentDescBean.ListBean> mData;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Raw description HTML for the first header. When it is null or empty, the header shows its
     * placeholder layout instead of the WebView.
     */
    private String descriptionHtml;

    private OnRankClickListener onRankClickListener;
    /**
     * header
     */
    private View mHeaderView;
    /**
     * None of the stored views is ever placed in the list. Holders inflate their own layouts, and
     * these fields only decide, by being non-null, which layout onCreateViewHolder builds.
     */
    private View mHeaderTwoView;
    /**
     * footer
     */
    private View mFooterView;

    public interface OnRankClickListener {
        void onRankClick();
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
     * Stores the view and signals an insertion at position 0. The item count does not depend on
     * this view.
     */
    public void setHeaderView(View headView) {
        mHeaderView = headView;
        notifyItemInserted(0);
    }

    /**
     * Replaces the comment list reference and the description HTML together, then redraws every
     * row. The list must be non-null because getItemViewType and getItemCount read its size.
     */
    public void setData(List<HomeColumnCommentDescBean.ListBean> mData, String descriptionHtml) {
        this.mData = mData;
        this.descriptionHtml = descriptionHtml;
        notifyDataSetChanged();
    }

    public void addAll(List<HomeColumnCommentDescBean.ListBean> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }


    /**
     * Starts with an empty comment list and no HTML. The page then has three rows: the placeholder
     * header, the second header with its evaluation section hidden, and the rank footer.
     */
    public LiveColumnToShowPageApapter(Context context) {
        this(null, null, context);
        this.mData = new ArrayList<>();
    }

    public LiveColumnToShowPageApapter(List<HomeColumnCommentDescBean.ListBean> data, String descriptionHtml, Context context) {
        mData = data;
        this.descriptionHtml = descriptionHtml;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps positions to fixed slots. With 2 comments the count is 5: position 0 is the header,
        // 1 is the second header, positions 2 and 3 are comment rows because they are no more than
        // size + 1 = 3, and position 4 falls through to the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_HEADER_TWO;
        } else if (1 < position && position <= mData.size() + 1) {
            return TYPE_LIST;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Besides matching the type, the first branch needs mHeaderView, and both the
        // second-header branch and the comment-row branch need mHeaderTwoView. Any type not
        // matched by these checks gets the rank footer layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // Inflated without a parent, so the attributes on the layout root are not applied and
            // RecyclerView gives the row default layout params.
            View inflate = layoutInflater.inflate(R.layout.item_live_show_webview, null);
            //需要获取对应的ViewHolder
            return new HeadViewHolder(inflate);
        } else if (mHeaderTwoView != null && viewType == TYPE_HEADER_TWO) {
            View inflate2 = layoutInflater.inflate(R.layout.item_live_show_title, null);
            //需要获取对应的ViewHolder
            return new HeadTwoViewHolder(inflate2);
        } else if(mHeaderTwoView != null && viewType == TYPE_LIST){
            View inflate2 = layoutInflater.inflate(R.layout.item_live_show_evaluation_list, null);
            //需要获取对应的ViewHolder
            return new ListViewHolder(inflate2);
        } else {
            View inflate3 = layoutInflater.inflate(R.layout.item_live_show_rank, null);
            //需要获取对应的ViewHolder
            return new FooterViewHolder(inflate3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With at least one comment, this branch binds the header, the comment rows and the second
        // header. The else branch below handles the empty page.
        if (mData != null && mData.size() > 0) {
            if (getItemViewType(position) == TYPE_HEADER) {
                HeadViewHolder oh = (HeadViewHolder) holder;
                // An empty descriptionHtml shows the placeholder layout instead of the WebView.
                if (TextUtils.isEmpty(descriptionHtml)) {//显示无网页数据
                    oh.mWebView.setVisibility(View.GONE);
                    oh.mLineNullData.setVisibility(View.VISIBLE);
                } else {
                    oh.mWebView.setVisibility(View.VISIBLE);
                    oh.mLineNullData.setVisibility(View.GONE);
                    //显示网页
                    oh.mWebView.setWebViewClient(new WebViewClient() {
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
                            // Either way the navigation stays in this WebView. A non-empty URL
                            // with no hit-test result is loaded explicitly and reported as
                            // handled, and any other case returns false so the WebView loads the
                            // URL itself.
                            WebView.HitTestResult hitTestResult = view.getHitTestResult();
                            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                                view.loadUrl(url);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel(); //证书无效时不继续加载
                        }
                    });
                    oh.mWebView.getSettings().setDefaultTextEncodingName("UTF-8");//加载进来的页面文本的编码方式,和网页的编码有关
                    // The styled HTML is kept in a local, so every later bind starts from the
                    // original text.
                    String styledHtml = WebViewCssStyleUtil.toStyleCss(descriptionHtml);
                    // SINGLE_COLUMN lays content out to fit the view's width, so the description
                    // does not need horizontal scrolling.
                    oh.mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // descriptionHtml holds HTML markup, not an address, so it is loaded as data with no base
                    // URL.
                    oh.mWebView.loadDataWithBaseURL(null, styledHtml, "text/html", "utf-8", null);
                }
            }
            else if(getItemViewType(position) == TYPE_LIST){
                ListViewHolder oh = (ListViewHolder) holder;
                // Position 2 is the first comment row, so subtracting the two header slots maps it
                // to index 0.
                HomeColumnCommentDescBean.ListBean bean = mData.get(position-2);

                // A failed avatar load falls back to the app's default head image.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                Glide.with(context).load(TasksLocalDataSource.getImageDomain() + bean.getUserHeadImage()).apply(options).into(oh.mIvHead);
                // An empty grade or "0" hides the badge, "1" shows the personal certification
                // badge and "2" shows the company one. Any other value leaves the badge as a
                // recycled row last had it.
                if(TextUtils.isEmpty(bean.getGrade())){
                    oh.mIvVerified.setVisibility(View.GONE);
                }else if("0".equals(bean.getGrade())){
                    oh.mIvVerified.setVisibility(View.GONE);
                }else if("1".equals(bean.getGrade())){
                    oh.mIvVerified.setVisibility(View.VISIBLE);
                    oh.mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                }else if("2".equals(bean.getGrade())){
                    oh.mIvVerified.setVisibility(View.VISIBLE);
                    oh.mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                }
                if(TextUtils.isEmpty(bean.getQywkUserName())){
                    // The name suffix from 1000 to 9999 is seeded by the comment's creation time,
                    // so it stays the same on every bind.
                    int random = new Random(String.valueOf(bean.getCreateTime()).hashCode()).nextInt(9000) + 1000;
                    // The generated number always lies in 1000 to 9999 because nextInt(9000)
                    // returns 0 to 8999.
                    oh.mTvName.setText("APP用户"+random);
                }else {
                    String enterpriseName = bean.getQywkUserName();
                    // When isNumeric accepts the name and it has more than 7 characters, it keeps
                    // the first 3 characters and everything from index 7 on, with "****" in
                    // between. For example, "13812345678" becomes "138****5678".
                    if(QywkAppUtil.isNumeric(enterpriseName) && enterpriseName.length() > 7) {
                        oh.mTvName.setText(enterpriseName.substring(0,3)+"****" + enterpriseName.substring(7,enterpriseName.length()));
                    }else {
                        oh.mTvName.setText(enterpriseName);
                    }
                }
                // createTime must parse as a long, or this throws NumberFormatException. The
                // elements of Diff's result are checked in order: a positive first element picks
                // one of two date formats depending on whether it is at most 180, otherwise a
                // positive second element is shown as hours ago, a positive third as minutes ago,
                // and all zeros show the just-now label.
                List<Integer> diff = QywkAppUtil.Diff(Long.parseLong(bean.getCreateTime()));
                if (diff.get(0) > 0){
                    if(diff.get(0) <= 180){
                        oh.mTvTime.setText(QywkAppUtil.Millis2StringYRM(Long.parseLong(bean.getCreateTime())));
                    }else {
                        oh.mTvTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(bean.getCreateTime())));
                    }
                }else if (diff.get(1) > 0){
                    oh.mTvTime.setText(diff.get(1)+"小时前");
                }else if (diff.get(2) > 0){
                    oh.mTvTime.setText(diff.get(2)+"分钟前");
                }else {
                    oh.mTvTime.setText("刚刚");
                }
                // The comment text is always set, so a recycled row never shows an earlier
                // comment's body.
                oh.mTvText.setText(bean.getMessageX());

            }
            else if (getItemViewType(position) == TYPE_HEADER_TWO) {
                HeadTwoViewHolder oh = (HeadTwoViewHolder) holder;
                // The evaluation section is only visible when comments exist; the empty branch
                // hides it.
                oh.mLineEvaluation.setVisibility(View.VISIBLE);
            }else {
                FooterViewHolder oh = (FooterViewHolder) holder;
            }

        } else {
            // With no comments the header binds exactly as in the branch above, keyed only on
            // whether descriptionHtml is empty.
            if (getItemViewType(position) == TYPE_HEADER) {
                HeadViewHolder oh = (HeadViewHolder) holder;
                if (TextUtils.isEmpty(descriptionHtml)) {//显示无网页数据
                    oh.mWebView.setVisibility(View.GONE);
                    oh.mLineNullData.setVisibility(View.VISIBLE);
                } else {
                    oh.mWebView.setVisibility(View.VISIBLE);
                    oh.mLineNullData.setVisibility(View.GONE);
                    //显示网页
                    oh.mWebView.setWebViewClient(new WebViewClient() {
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
                            WebView.HitTestResult hitTestResult = view.getHitTestResult();
                            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                                view.loadUrl(url);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel(); //证书无效时不继续加载
                        }
                    });
                    oh.mWebView.getSettings().setDefaultTextEncodingName("UTF-8");//加载进来的页面文本的编码方式,和网页的编码有关
                    String styledHtml = WebViewCssStyleUtil.toStyleCss(descriptionHtml);
                    oh.mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    oh.mWebView.loadDataWithBaseURL(null, styledHtml, "text/html", "utf-8", null);
                }
            }else if (getItemViewType(position) == TYPE_HEADER_TWO) {
                HeadTwoViewHolder oh = (HeadTwoViewHolder) holder;
                oh.mLineEvaluation.setVisibility(View.GONE);
            }else {
                ((FooterViewHolder) holder).mRelRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRankClickListener != null) {
                            onRankClickListener.onRankClick();
                        }
                    }
                });
            }

        }
    }

    /**
     * Holds the WebView and its placeholder. Binding always makes exactly one of the two visible.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private WebView mWebView;
        private LinearLayout mLineNullData;

        public HeadViewHolder(View itemView) {
            super(itemView);
            mWebView = (WebView) itemView.findViewById(R.id.web_view);
            mLineNullData = (LinearLayout) itemView.findViewById(R.id.line_null_data);

        }
    }

    /**
     * Holds only the evaluation container, whose visibility follows whether any comments exist.
     */
    class HeadTwoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLineEvaluation;

        public HeadTwoViewHolder(View itemView) {
            super(itemView);
            mLineEvaluation = (LinearLayout) itemView.findViewById(R.id.line_evaluation);

        }
    }

    /**
     * Holds the avatar, certification badge, name, time and message views for one comment row.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;
        private ImageView mIvVerified;
        private TextView mTvName,mTvTime,mTvText;

        public ListViewHolder(View itemView) {
            super(itemView);
            mIvHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            mIvVerified = (ImageView) itemView.findViewById(R.id.iv_verified);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvText = (TextView) itemView.findViewById(R.id.tv_text);

        }
    }


    /**
     * Holds the rank row whose click is forwarded to onRankClickListener.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRelRank;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mRelRank = (RelativeLayout) itemView.findViewById(R.id.rel_rank);
        }
    }


    @Override
    public int getItemCount() {
        // Adds two header slots and one footer slot to the comments. For example, 0 comments gives
        // 3 rows and 4 comments gives 7.
        return mData.size()+3;
    }
}
