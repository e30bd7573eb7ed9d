/*
 * Collects a search keyword and hands it to the results screen, YuYueSearchActivity. start()
 * builds the views, embeds a YuYueSearchBeforeFragment in the frame layout and opens the soft
 * keyboard, then wires the listeners. The search button, the IME search action or Enter, and a
 * keyword tap in the fragment all end in intentSeachList, which passes the trimmed text as the
 * "searchKey" extra and closes this screen. Only the button and keyboard paths go through
 * verifyInput, which also reports the keyword to a static listener shared by every instance of
 * this class.
 */
package com.lorvora.module_home.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.widget.MyEditText;
import com.lorvora.module_home.R;
import com.lorvora.module_home.fragment.search.YuYueSearchBeforeFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索入口界面（输入框界面）
 */
public class YuYueSeachBeforeActivity extends BaseActivity {

    private MyEditText etSearch;
    private ImageView ivDelete;
    private Button btnMaterialSearchCancal;
    private Button btnSearch;
    private Button btnMaterialSearchOk;
    private FrameLayout flSearchHoslistYyxy;
    private YuYueSearchBeforeFragment mBeforeFragment;

    /**
     * Static, so one listener serves every instance of this screen; it stays set until
     * setOnKeywordGetListener replaces it.
     */
    private static OnKeywordGetListener onKeywordGetListeners;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_seach_before;
    }

    @Override
    public void start() {
        setToolTitle("搜索");
        // Order matters: initView assigns the views and mBeforeFragment, and initEvent
        // dereferences them when attaching listeners.
        initView();
        initEvent();

    }

    //初始化布局View
    private void initView() {
        etSearch = findViewById(R.id.etSearch);
        ivDelete = findViewById(R.id.iv_delete);
        btnMaterialSearchCancal = findViewById(R.id.btn_material_search_cancal);
        btnSearch = findViewById(R.id.btnSearch);
        btnMaterialSearchOk = findViewById(R.id.btn_material_search_ok);
        flSearchHoslistYyxy = findViewById(R.id.fl_search_hoslist_yyxy);
        // The listener in initEvent is set on this fragment object directly, so it does not have
        // to wait for the transaction to run.
        createFragment();
        openKeyboard();
    }

    //事件处理
    private void initEvent() {
        //给 搜索 按钮 添加 搜索监听器
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyInput()){//校验输入内容
                    intentSeachList();
                }
            }
        });
        //给 清空按钮 添加 点击监听
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除输入框内容
                etSearch.setText("");
            }
        });

        //处理搜索词点击事件
        YuYueSearchBeforeFragment.OnWorkListener workListener = new YuYueSearchBeforeFragment.OnWorkListener() {
            @Override
            public void onClick(String key) {
                etSearch.setText(key);//设置关键词
                intentSeachList();
            }
        };

        //将点击监听器传入 Fragment
        if (mBeforeFragment != null) {
            // The fragment callback writes the tapped key into the edit box first, because
            // intentSeachList reads its value from the box. It skips verifyInput, so it neither
            // rejects an empty key nor notifies the static listener.
            mBeforeFragment.setOnWorkListener(workListener);
        }

        //给输入框添加监听事件
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action arrives with a null event, while a hardware Enter arrives
                // as a key event, so both checks are needed.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // An Enter press delivers both a down and an up event. Only ACTION_DOWN
                    // searches, and the up event is consumed without acting, so one press never
                    // starts two searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    //已点击搜索
                    //或者键盘回车 均需执行搜索
                    if (verifyInput()) {
                        intentSeachList();
                    }
                    return true;
                }
                // Returning false leaves every other editor action to its default handling.
                return false;
            }
        });

        //监听输入框内容
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. For example, "  " hides the search button
                // and delete icon and shows the cancel button.
                if (!etSearch.getText().toString().trim().equals("")){
                    //搜索键显示，取消键隐藏
                    btnSearch.setVisibility(View.VISIBLE);
                    btnMaterialSearchCancal.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.VISIBLE);
                }else {
                    btnSearch.setVisibility(View.GONE);
                    btnMaterialSearchCancal.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });

        btnMaterialSearchCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void createFragment() {
        mBeforeFragment = new YuYueSearchBeforeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_search_hoslist_yyxy, mBeforeFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction can be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 自动打开键盘
     */
    private void openKeyboard() {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();

        // The soft input request runs once, 200 ms after focus is requested, on the Timer's own
        // thread rather than immediately.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch, 0);
                // Cancelling inside the one-shot task ends the Timer thread once the keyboard
                // request is made.
                timer.cancel();
            }
        }, 200);
    }

    /**
     * 校验输入内容
     * @return 输入不为空时返回 true
     */
    private boolean verifyInput() {
        // Trimmed, so " abc " is checked and reported as "abc".
        String search = etSearch.getText().toString().trim();
        if(TextUtils.isEmpty(search)) {
            ToastUtils.showShort(getString(R.string.no_keyword));
            return false;
        }

        // The listener receives the trimmed keyword before the results screen starts.
        if (onKeywordGetListeners != null) {
            onKeywordGetListeners.getKeyword(search);
        }

        return true;
    }

    /**
     * 跳转搜索结果列表
     */
    private void intentSeachList() {
        Intent intent = new Intent(this, YuYueSearchActivity.class);
        // The text is trimmed again here, so the extra matches what verifyInput checked on those
        // paths.
        intent.putExtra("searchKey", etSearch.getText().toString().trim());
        startActivity(intent);
        // This screen is closed, so going back from the results does not return here. The results
        // screen's back link starts a fresh, empty instance instead.
        finish();
    }

    /**
     * An instance getter over the static field, so every instance returns the same listener.
     */
    public OnKeywordGetListener getOnKeywordGetListener() {
        return onKeywordGetListeners;
    }

    public static void setOnKeywordGetListener(OnKeywordGetListener onKeywordGetListener) {
        YuYueSeachBeforeActivity.onKeywordGetListeners = onKeywordGetListener;
    }

    public interface OnKeywordGetListener {
        void getKeyword(String keyword);
    }

}
