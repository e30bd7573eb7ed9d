/*
 * Action panel placed in the chat input's bottom frame: once start runs, it finds four action rows
 * and routes each tap to the matching PrepareFunc callback, passing along the ChatInput given to
 * getInstance. The host supplies both through getInstance before the fragment is attached.
 */
package com.lorvora.module_personal.chatinput;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.module_personal.R;

public class ChatInputFragment extends BaseFragment implements FuncShowInterface {

    private LinearLayout llPic,llShoot,line_video,line_ppt;
    /**
     * The chat input and callbacks that getInstance gave this panel; its clicks use them.
     */
    private PrepareFunc mPrepareFunc;
    private ChatInput mChatInput;

    //需要从Activity传过来的方法
    public interface PrepareFunc{
        //从相册选图
        public void prepareFunc1(ChatInput chatInput);
        //拍照
        public void prepareFunc2(ChatInput chatInput);
        /**
         * Invoked from the line_video row; prepareFunc4 is invoked from the line_ppt row.
         */
        public void prepareFunc3(ChatInput chatInput);
        public void prepareFunc4(ChatInput chatInput);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_input;
    }

    @Override
    public void start() {
        // Wiring happens here rather than in getInstance because the rows exist only after the
        // layout is inflated.
        initViews(mView);
    }

    /**
     * A new panel for this chat input. A panel the system recreates has no prepareFunc, and its
     * actions then get no click handlers.
     */
    public static ChatInputFragment getInstance(ChatInput chatInput, PrepareFunc prepareFunc) {
        ChatInputFragment fragment = new ChatInputFragment();
        fragment.mChatInput = chatInput;
        fragment.mPrepareFunc = prepareFunc;
        return fragment;
    }

    private void initViews(View view) {
        llPic = (LinearLayout) view.findViewById(R.id.llPic);
        llShoot = (LinearLayout) view.findViewById(R.id.llShoot);
        line_video = (LinearLayout) view.findViewById(R.id.line_video);
        line_ppt = (LinearLayout) view.findViewById(R.id.line_ppt);
        // Without callbacks the rows are still looked up but get no click listeners, so tapping
        // them does nothing.
        if (mPrepareFunc == null) {
            return;
        }
        llPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调
                mPrepareFunc.prepareFunc1(mChatInput);
            }
        });
        llShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrepareFunc.prepareFunc2(mChatInput);
            }
        });
        line_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrepareFunc.prepareFunc3(mChatInput);
            }
        });

        line_ppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrepareFunc.prepareFunc4(mChatInput);
            }
        });
    }

    /**
     * Registers this panel with FuncShowListener; this class's own funcShow has an empty body.
     */
    public void initFuncListener() {
        FuncShowListener.addFuncShowInterface(this);
    }

    @Override
    public void funcShow(Activity activity) {

    }
}
