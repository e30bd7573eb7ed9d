/*
 * Shows a themed dialog with a round avatar, a display name and two buttons, "不关注呢" and "去关注",
 * whose clicks are passed to listeners the caller supplies. The caller gives the avatar path and
 * name through setMessage and the listeners through the two setters. onCreate then inflates the
 * layout, binds the views, wires the clicks and fills in the data, in that order because each step
 * needs the views bound before it. The data is read only in onCreate, so setMessage must be called
 * before the dialog is first shown.
 */
package com.lorvora.module_home.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AttentionDialog extends Dialog {

    private CircleImageView headImg;//头像
    private TextView tvName;//文字

    private TextView tvMiss;//不关注呢
    private TextView tvSure;//去关注

    /**
     * Relative image path; initData puts the image domain from TasksLocalDataSource in front of it
     * before loading.
     */
    private String headImage;
    private String name;



    public AttentionDialog(Context context){
        super(context, R.style.MyDialog);
    }


    /**
     * The listener is read at click time, not when the click is wired, so it may be set before or
     * after the dialog is shown; if it is null, the button does nothing.
     */
    private onNoOnclickListener noOnclickListener;
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    private onSureOnclickListener sureOnclickListener;
    public void setSureOnclickListener(onSureOnclickListener onSureOnclickListener) {
        this.sureOnclickListener = onSureOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_attention_dialog);
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        headImg = findViewById(R.id.headImg);
        tvName = findViewById(R.id.tvName);
        tvMiss = findViewById(R.id.tvMiss);
        tvSure = findViewById(R.id.tvSure);
    }

    /**
     * 初始化界面控件的事件
     */
    private void initEvent() {

        tvMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOnclickListener != null) {
                    sureOnclickListener.onSureClick();
                }
            }
        });

    }

    private void initData(){
        // Crops the avatar to fill the view, and shows the default head drawable if the load
        // fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_app_head_image);
        Glide.with(getContext())
                .load(TasksLocalDataSource.getImageDomain()+headImage)
                .apply(options)
                .into(headImg);

        // An empty or null name leaves tvName with its layout text.
        if(!TextUtils.isEmpty(name)){
            // A numeric name longer than seven characters has characters 3 to 6 masked, so
            // "12345678901" becomes "123****8901"; shorter or non-numeric names are shown
            // unchanged.
            if(QywkAppUtil.isNumeric(name)&&name.length()>7){
                tvName.setText(name.substring(0,3)+"****"+name.substring(7,name.length()));
            }else{
                tvName.setText(name);
            }
        }
    }

    /**
     * Only stores the values; call it before show, since initData runs once from onCreate.
     */
    public void setMessage(String headImage,String name) {
        this.headImage = headImage;
        this.name = name;
    }


    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onSureOnclickListener {
        public void onSureClick();
    }


}
