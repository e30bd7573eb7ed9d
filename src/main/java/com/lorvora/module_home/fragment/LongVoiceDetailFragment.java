/*
 * Shows the title and HTML description of a long audio lesson, plus a play/pause button tied to
 * the shared AudioPlayer. start registers with EventBus, reads the lesson id from the arguments
 * and calls initView. initView loads the details, registers this fragment as a player listener and
 * wires the button. A "home_update_voice" event switches the id to Constant.lessionid and reloads
 * the details. Player start and pause callbacks swap the icon, and onDestroy unregisters from both
 * EventBus and the player.
 */
package com.lorvora.module_home.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.bean.Music;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.WebViewCssStyleUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.service.AudioPlayer;
import com.lorvora.module_home.service.OnPlayerEventListener;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LongVoiceDetailFragment extends BaseFragment implements OnPlayerEventListener {
    private ImageView mIvPlay;
    private TextView mTvTitle;
    private WebView mWebView;
    private String descriptionHtml;
    /**
     * Holds "-1" until start replaces it with the argument, after which only the update event
     * changes it.
     */
    private String curruntId = "-1";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_long_voice_detail;
    }

    public static LongVoiceDetailFragment newInstance(String curruntId) {
        LongVoiceDetailFragment fragment = new LongVoiceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("longVoiceId", curruntId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void start() {
        // Registered here so the "home_update_voice" subscriber is live. It is balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        this.curruntId = getArguments().getString("longVoiceId");
        initView();
    }

    private void initView() {

        mIvPlay = mView.findViewById(R.id.iv_play);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mWebView = mView.findViewById(R.id.web_view);
        initCurriculumData();

        // AudioPlayer is shared through get(). Its start and pause callbacks swap the play icon
        // here until onDestroy removes this listener.
        AudioPlayer.get().addOnPlayEventListener(this);

        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoDoubleClickUtil filters out rapid repeat taps, so one tap toggles playback
                // only once.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    play();
                }
            }
        });
    }

    /**
     * The event's string is ignored; the lesson id to load always comes from Constant.lessionid.
     */
    @Subscriber(tag = "home_update_voice")
    public void onEventUpdateVoiceHome(String msg) {
        this.curruntId = Constant.lessionid;
        initCurriculumData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    /**
     * A logged-in user sends the user id and token, while a guest sends only the tourist id as
     * userId. Either way the current curruntId goes as "id".
     */
    private void initCurriculumData() {

        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            Map map = new HashMap<String, String>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            map.put("id", this.curruntId);

            String json = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.homeService
                            .homeCurriculumDetail(FormUtil.transitionRequest(json))
                    , new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                        @Override
                        public void onResponse(HomeCurriculumDetailBean response) {

                            descriptionHtml = response.getCurriculum().getDescription();
                            // The icon is only set when the player already has a MediaPlayer. A
                            // Constant.playstate of 1 gets the same icon as onPlayerStart; any
                            // other value gets the pause-state icon.
                            if (AudioPlayer.get().getMediaPlayer() != null) {
                                if (Constant.playstate == 1) {
                                    mIvPlay.setImageResource(R.drawable.ic_yuyue_play);
                                } else {
                                    mIvPlay.setImageResource(R.drawable.ic_yuyue_repare);
                                }
                            }
                            mTvTitle.setText(response.getCurriculum().getTitle());

                            // A new client is set on every successful response and replaces the
                            // previous one.
                            mWebView.setWebViewClient(new WebViewClient() {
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
                                    WebView.HitTestResult hit = view.getHitTestResult();
                                    // load in this WebView only when there is no hit test result
                                    if (!TextUtils.isEmpty(url) && hit == null) {
                                        view.loadUrl(url);
                                        return true;
                                    }
                                    // Returning false lets the WebView load the URL itself.
                                    return false;
                                }

                                @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                    // Any SSL error cancels the load instead of going on.
                                    handler.cancel();

                                }
                            });
                            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

                            // Stops parent views from taking over the WebView's touches so it can
                            // scroll inside them. Returning false still lets the WebView handle
                            // the event.
                            mWebView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    mWebView.requestDisallowInterceptTouchEvent(true);
                                    return false;
                                }
                            });
                            // The HTML is passed through toStyleCss before loading, so the shown
                            // page is the styled version, not the raw description.
                            descriptionHtml = WebViewCssStyleUtil.toStyleCss(descriptionHtml);

                            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            // With a null base URL, the HTML string is loaded directly as UTF-8
                            // text/html.
                            mWebView.loadDataWithBaseURL(null, descriptionHtml, "text/html", "utf-8", null);
                        }

                        @Override
                        public void onError(int errCode, String msg) {
                            // A failed request only closes the loading dialog; no message is shown
                            // and the old content stays.
                            closeLoadingDialog();

                        }
                    }
                    , false);
        }
    }

    /**
     * Progress, track changes and buffering updates leave this screen unchanged; only start and
     * pause change the icon.
     */
    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onChange(Music music) {

    }

    @Override
    public void onPlayerStart() {
        mIvPlay.setImageResource(R.drawable.ic_yuyue_play);
        mIvPlay.setSelected(true);
    }

    @Override
    public void onPlayerPause() {
        mIvPlay.setImageResource(R.drawable.ic_yuyue_repare);
        mIvPlay.setSelected(false);
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    /**
     * Only toggles the player; the icon changes come back through onPlayerStart and onPlayerPause.
     */
    private void play() {
        AudioPlayer.get().playPause();
    }


}
