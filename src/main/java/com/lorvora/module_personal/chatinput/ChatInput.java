/*
 * Chat input bar: a text field with send, add, emoji and voice buttons, above a bottom frame that
 * hosts either an action panel or a recording panel. Button taps arrive in onClick, which toggles
 * the bottom frame and its function row and reports the action to the host through the listener
 * interfaces; the voice button first checks audio and storage permissions. Text changes swap the
 * add button for the send button. The host must call setmActivity before the voice button is used,
 * and initViewPage to put a panel fragment into the bottom frame; cancelRecord needs the
 * record-panel overload to have run first.
 */
package com.lorvora.module_personal.chatinput;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.utils.KeyBoardUtils;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own TextWatcher and click listener for the inflated children, so those callbacks
 * are wired in the constructor and initView.
 */
public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    private Activity mActivity;

    /**是否启用新的录音界面*/
    public static final Boolean isEnableNewRecordView = true;
    /**
     * Host callbacks; any of them may stay null, and every call site checks before invoking.
     */
    private OnSendClickListener onSendClickListener;
    private OnClickListener onClickListener;
    private OnMsgClickListener onMsgClickListener;
    ImageView mIdVoice;
    EditText mIdInputContent;
    AudioRecordButton mIdToSpeak;
    ImageView mIdEmo;
    ImageView mIdAdd;
    Button mIdSend;
    ViewPager mIdVpFunc;
    FrameLayout mIdBottomFl;
    LinearLayout mIdLlButtomFunc;
    /**
     * isAdd tracks the add panel and isAddVoice the voice panel; both toggle the same mIdBottomFl
     * and mIdLlButtomFunc, but each flips only on its own button, and closePhotoLayout resets only
     * isAdd.
     */
    private boolean isAdd = false;
    private boolean isAddVoice = false;
    /**
     * Used by requestAudio for the RECORD_AUDIO-only request; the three-permission request in
     * onClick uses 900 instead.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * The layout must be inflated before initView looks up children; the bottom frame then starts
     * hidden with no focus on the field.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        initView();
        mIdInputContent.addTextChangedListener(this);
        mIdBottomFl.setVisibility(View.GONE);
        closeKeyBoardAndLoseFocus();
    }

    public void setOnMsgClickListener(OnMsgClickListener onMsgClickListener) {
        this.onMsgClickListener = onMsgClickListener;
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    /**
     * Overloads View.setOnClickListener with this class's own OnClickListener type, which receives
     * an int action code instead of a View.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Must be set before the voice button is tapped, since onClick checks and requests permissions
     * through this activity.
     */
    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mIdVoice = (ImageView) findViewById(R.id.id_voice);
        mIdInputContent = (EditText) findViewById(R.id.id_input_content);
        mIdToSpeak = (AudioRecordButton) findViewById(R.id.id_to_speak);
        mIdEmo = (ImageView) findViewById(R.id.id_emo);
        mIdAdd = (ImageView) findViewById(R.id.id_add);
        mIdSend = (Button) findViewById(R.id.id_send);
        mIdToSpeak = (AudioRecordButton) findViewById(R.id.id_to_speak);
        mIdVpFunc = (ViewPager) findViewById(R.id.id_vp_func);
        mIdBottomFl = (FrameLayout) findViewById(R.id.id_bottom_fl);
        mIdLlButtomFunc = (LinearLayout) findViewById(R.id.id_ll_buttom_func);
        mIdVoice.setOnClickListener(this);
        mIdSend.setOnClickListener(this);
        mIdEmo.setOnClickListener(this);
        mIdAdd.setOnClickListener(this);
        // A tap on the field while it has focus, or while the bottom frame is open, is consumed
        // here: the frame closes, the keyboard hides and the field loses focus instead of taking
        // the tap. Only an unfocused field with the frame hidden returns false and lets the
        // EditText focus and open the keyboard, so the first tap after a panel was shown just
        // closes it.
        mIdInputContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIdInputContent.hasFocus()) {
                    closeKeyBoardAndLoseFocus();
                    return true;
                }else if(mIdBottomFl.getVisibility() == View.VISIBLE){
                    closeKeyBoardAndLoseFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_voice) {
                // On Marshmallow and later, requestAudio returns false after starting a
                // RECORD_AUDIO request when that permission is missing, so this tap then does
                // nothing more and the user taps again after granting.
                if(requestAudio((Activity) getContext())){
                    // 已经获取权限了执行录音的plan
                    int per1 = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO);
                    int per2 =     ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int per3 = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Recording, write-storage and read-storage permissions must all be granted;
                    // otherwise a toast shows and all three are requested together with code 900.
                    if (per1 == PackageManager.PERMISSION_GRANTED && per2 == PackageManager.PERMISSION_GRANTED && per3 == PackageManager.PERMISSION_GRANTED) {
                        //用户已开启录音权限
                        if(isEnableNewRecordView){
                            // The keyboard is closed first because closeKeyBoardAndLoseFocus also
                            // hides mIdBottomFl; calling it after the VISIBLE calls would hide the
                            // panel again. Opening reports action code 1001 to the host; closing
                            // reports nothing.
                            if(!isAddVoice){
                                isAddVoice = true;
                                closeKeyBoardAndLoseFocus();
                                mIdBottomFl.setVisibility(View.VISIBLE);
                                mIdLlButtomFunc.setVisibility(View.VISIBLE);
                                if(onClickListener != null){
                                    onClickListener.onClickListener(1001);
                                }
                            }else{
                                isAddVoice = false;
                                closeKeyBoardAndLoseFocus();
                                mIdBottomFl.setVisibility(View.GONE);
                                mIdLlButtomFunc.setVisibility(View.GONE);
                            }
                            mIdVoice.setImageResource(isAddVoice ? R.drawable.ic_te : R.drawable.ic_voice);
                        }else{
                            mIdBottomFl.setVisibility(View.GONE);
                            // Swaps between the text field and the hold-to-talk button instead of
                            // showing a panel.
                            switchVoiceBg();
                        }
                    }else{
                        Toast.makeText(mActivity, "您已拒绝了该程序的录音权限", Toast.LENGTH_SHORT).show();
                        int CODE = 900;
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, CODE);
                    }
                }
        } else if (id == R.id.id_send) {
                // 回调输入内容后清空输入框
                if (onSendClickListener != null) {
                    // The text is trimmed before delivery, so whitespace-only input reaches the
                    // listener as an empty string; clearing afterwards runs afterTextChanged,
                    // which puts the add button back in place of send.
                    onSendClickListener.onSendClickListener(mIdInputContent.getText().toString().trim());
                }
                mIdInputContent.getText().clear();
        } else if (id == R.id.id_emo) {
                if(onMsgClickListener != null){
                    onMsgClickListener.onMsgClickListener();
                }
        } else if (id == R.id.id_add) {
                // The keyboard is closed before the toggle for the same reason as in the voice
                // branch; action code 1002 is reported on both opening and closing.
                closeKeyBoardAndLoseFocus();
                if(!isAdd){
                    isAdd = true;
                    mIdBottomFl.setVisibility(View.VISIBLE);
                    mIdLlButtomFunc.setVisibility(View.VISIBLE);
                }else{
                    isAdd = false;
                    mIdBottomFl.setVisibility(View.GONE);
                    mIdLlButtomFunc.setVisibility(View.GONE);
                }
                if(onClickListener != null){
                    onClickListener.onClickListener(1002);
                }
        }
    }

    /**
     * Besides dropping focus and hiding the keyboard, this always hides mIdBottomFl, but leaves
     * mIdLlButtomFunc and both toggle flags unchanged.
     */
    public void closeKeyBoardAndLoseFocus() {
        mIdInputContent.clearFocus();
        mIdBottomFl.setVisibility(View.GONE);
        KeyBoardUtils.closeKeybord(mIdInputContent, getContext());
    }

    /**
     * Lets the host close the add panel and reset isAdd, so the next add tap opens the panel
     * rather than closing it.
     */
    public void closePhotoLayout() {
        isAdd = false;
        mIdBottomFl.setVisibility(View.GONE);
        mIdLlButtomFunc.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //如果输入为空
        if (TextUtils.isEmpty(mIdInputContent.getText().toString())) {
            mIdAdd.setVisibility(View.VISIBLE);
            mIdSend.setVisibility(View.GONE);
        } else {
            mIdAdd.setVisibility(View.GONE);
            mIdSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 6.0及以上未授予录音权限时申请权限并返回false
     */
    public boolean requestAudio(Activity activity) {
        // Below Marshmallow permissions are granted at install, so true is returned without a
        // check; the request's result arrives in the activity's onRequestPermissionsResult with
        // code 100.
        boolean hasPermission = true;
            if (afterM()) {
                if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }
        return hasPermission;
    }

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 切换录音显示样式
     */
    private void switchVoiceBg() {
        // Toggles on the hold-to-talk button's current visibility, then picks the icon from the
        // state after the toggle.
        if (mIdToSpeak.getVisibility() == View.VISIBLE) {
            hideToSpeak();
        } else {
            showToSpeak();
        }
        mIdVoice.setImageResource(mIdToSpeak.getVisibility() == View.VISIBLE ? R.drawable.ic_te
                : R.drawable.ic_voice);
    }

    /**
     * Leaving voice mode returns to typing: the field is shown and focused and the keyboard is
     * opened.
     */
    private void hideToSpeak() {
        hideSpeak();
        openKeyBoardAndGetFocus();
    }

    private void hideSpeak() {
        mIdToSpeak.setVisibility(View.GONE);
        mIdInputContent.setVisibility(View.VISIBLE);
    }

    private void openKeyBoardAndGetFocus() {
        mIdInputContent.requestFocus();
        mIdInputContent.requestFocusFromTouch();
        KeyBoardUtils.openKeybord(mIdInputContent, getContext());
    }

    /**
     * Entering voice mode hides the field and closes the keyboard, which also hides the bottom
     * frame.
     */
    private void showToSpeak() {
        mIdToSpeak.setVisibility(View.VISIBLE);
        mIdInputContent.setVisibility(View.GONE);
        closeKeyBoardAndLoseFocus();
    }

    /**
     * Forwards to the hold-to-talk button in this layout; the recording panel's button gets its
     * listeners through RecordFragment instead.
     */
    public void initAudioFinishRecorder(AudioRecordButton.AudioFinishRecorderListener listener) {
        mIdToSpeak.setAudioFinishRecorderListener(listener);
    }

    public void initAudioStartRecorder(AudioRecordButton.AudioStartRecorderListener listener) {
        mIdToSpeak.setAudioStartRecorderListener(listener);
    }

    ChatInputFragment mChatInputFragment;
    RecordFragment mRecordFragment;
    /**
     * The new style replaces the bottom frame's content with a fresh ChatInputFragment and returns
     * it; the other branch puts one in the view pager adapter and returns mChatInputFragment
     * unchanged. commit() is asynchronous, so the returned fragment's views do not exist yet on
     * return.
     */
    public ChatInputFragment initViewPage(FragmentManager fm,ChatInputFragment.PrepareFunc prepareFunc) {
        if(isEnableNewRecordView){ //启用新的录音
            mChatInputFragment = ChatInputFragment.getInstance(this,prepareFunc);
            fm.beginTransaction().replace(R.id.id_bottom_fl,mChatInputFragment).commit();
        }else{
            List<BaseFragment> lstFragment = new ArrayList<>();
            lstFragment.add(ChatInputFragment.getInstance(this, prepareFunc));
            BottomPageAdapter mPagerAdapter = new BottomPageAdapter(fm,lstFragment);
            mIdVpFunc.setAdapter(mPagerAdapter);
        }
        return mChatInputFragment;
    }

    /**
     * Replaces the same container as the other overload, so whichever transaction runs last
     * decides which panel mIdBottomFl hosts; the fragment stored here is the one cancelRecord
     * uses.
     */
    public RecordFragment initViewPage(FragmentManager fm) {
        if(isEnableNewRecordView){ //启用新的录音
            mRecordFragment = RecordFragment.getInstance(this);
            fm.beginTransaction().replace(R.id.id_bottom_fl,mRecordFragment).commit();
        }
        return mRecordFragment;
    }

    public interface OnSendClickListener {
        void onSendClickListener(String s);
    }
    public interface OnMsgClickListener {
        void onMsgClickListener();
    }

    public interface OnClickListener {
        void onClickListener(int i);
    }

    public interface ScrollBottomListener {
        void scrollBottom();
    }

    /**
     * Requires initViewPage(FragmentManager) to have run, since mRecordFragment is only assigned
     * there.
     */
    public void cancelRecord(){
        mRecordFragment.cancelRecord();
    }

    /**
     * Returns the field's live Editable, so edits to it change the field and trigger
     * afterTextChanged.
     */
    public Editable getText() {
        return mIdInputContent.getText();
    }

    /**
     * Hides the emoji button; nothing here shows it again.
     */
    public void setivMsgGone(){
        mIdEmo.setVisibility(View.GONE);
    }
}
