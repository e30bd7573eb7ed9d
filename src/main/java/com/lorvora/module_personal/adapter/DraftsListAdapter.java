/*
 * Lists saved drafts in a RecyclerView, showing each draft's name, creation time and a status
 * badge, with a button to continue recording, a button to upload now and a long press on the row.
 * The list either starts empty or wraps a given list. setData replaces the list, addAll appends to
 * it, and both redraw every row. Each bind hooks the three actions to optional callbacks. The
 * callbacks are set through the matching setters and receive the view, the bound position and the
 * draft bean.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.personal.DraftsCurriculumListBean;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class DraftsListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list of drafts; getItemCount reads its size directly.
     */
    private List<DraftsCurriculumListBean.ListBean> mData;
    /**
     * Keeps the caller's list reference, so later addAll calls also grow that list.
     */
    public void setData(List<DraftsCurriculumListBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list and redraws every row.
     */
    public void addAll(List<DraftsCurriculumListBean.ListBean> data) {

        this.mData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Passes null through to set the context and inflater, then replaces it with an empty list so
     * counting and appending work before setData.
     */
    public DraftsListAdapter(Context context) {
        this(null,context);

        this.mData = new ArrayList<>();
    }

    public DraftsListAdapter(List<DraftsCurriculumListBean.ListBean> data, Context context) {
        this.mData = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all view types, which keeps the cast to ListHolder in onBindViewHolder
        // valid.
        View view = layoutInflater.inflate(R.layout.item_drafts_list,null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null or empty list binds nothing and leaves the row as it was.
        if (mData == null || mData.size()<=0){
            return;
        }

        ListHolder listHolder = (ListHolder) holder;
        final DraftsCurriculumListBean.ListBean listBean =  mData.get(position);


        // Status "3" shows the line_ok badge and "4" shows the line_check badge, and any other or
        // empty status hides both.
        if (!TextUtils.isEmpty(listBean.getStatus())){
            if (listBean.getStatus().equals("3")){

                // Both badges are set in every branch because rows are recycled and may still show
                // the previous draft's badge.
                listHolder.line_ok.setVisibility(View.VISIBLE);
                listHolder.line_check.setVisibility(View.GONE);

            }else if (listBean.getStatus().equals("4")){

                listHolder.line_ok.setVisibility(View.GONE);
                listHolder.line_check.setVisibility(View.VISIBLE);
            }else {

                listHolder.line_ok.setVisibility(View.GONE);
                listHolder.line_check.setVisibility(View.GONE);
            }
        }else {

            // A null or empty status falls here, so equals is never called on null.
            listHolder.line_ok.setVisibility(View.GONE);
            listHolder.line_check.setVisibility(View.GONE);
        }





        // Empty names set blank text so a recycled row does not keep an earlier draft's title.
        if (!TextUtils.isEmpty(listBean.getDraftsName())){
            listHolder.tv_drafts_title.setText(listBean.getDraftsName());
        }else {
            listHolder.tv_drafts_title.setText("");
        }

        if (!TextUtils.isEmpty(listBean.getCreateTime())){
            // createTime holds epoch milliseconds as a string; Long.parseLong throws
            // NumberFormatException on any non-digit text.
            listHolder.tv_drafts_time.setText(QywkAppUtil.Millis2StringYRM(Long.parseLong(listBean.getCreateTime())));
        }else {
            listHolder.tv_drafts_time.setText("");
        }


        // The continue-recording button hands the draft bean and its bind-time position to the
        // callback if one is registered.
        listHolder.btn_drafts_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onGoRecordingClickListener != null){
                    onGoRecordingClickListener.onGoRecordingClickListener(v,position,listBean);
                }
            }
        });

        // The upload button reports the same bind-time position and bean to its own callback.
        listHolder.btn_drafts_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUploadNowClickListener != null){
                    onUploadNowClickListener.onUploadNowClickListener(v,position,listBean);
                }
            }
        });

        // A long press anywhere on the row goes to the long-click callback.
        listHolder.rl_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (onLongClickListener != null){
                    onLongClickListener.OnLongClickListener(v,position,listBean);
                }

                // Returning true consumes the long press even when no callback is set, so no
                // ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's views once per inflated row for reuse across binds.
     */
    class ListHolder extends RecyclerView.ViewHolder {

        private TextView tv_drafts_title;
        private TextView tv_drafts_time;
        private Button btn_drafts_go;
        private Button btn_drafts_upload;
        private RelativeLayout rl_item;
        private LinearLayout line_ok,line_check;
        private Button btn_check;

        public ListHolder(View view) {
            super(view);

            rl_item = view.findViewById(R.id.rl_item);

            tv_drafts_title = view.findViewById(R.id.tv_drafts_title);
            tv_drafts_time = view.findViewById(R.id.tv_drafts_time);

            btn_drafts_go = view.findViewById(R.id.btn_drafts_go);
            btn_drafts_upload = view.findViewById(R.id.btn_drafts_upload);

            line_ok = view.findViewById(R.id.line_ok);
            line_check = view.findViewById(R.id.line_check);

            btn_check = view.findViewById(R.id.btn_check);
        }
    }

    //定义一个接口回调的方法，用于将监听事件暴露出去
    public interface OnGoRecordingClickListener {
        void onGoRecordingClickListener(View view, int position, DraftsCurriculumListBean.ListBean data);
    }
    /**
     * Null until set, in which case the continue-recording taps do nothing.
     */
    private OnGoRecordingClickListener onGoRecordingClickListener;
    public void setOnGoRecordingClickListener(OnGoRecordingClickListener onGoRecordingClickListener) {
        this.onGoRecordingClickListener = onGoRecordingClickListener;
    }

    public interface OnUploadNowClickListener {
        void onUploadNowClickListener(View view, int position, DraftsCurriculumListBean.ListBean data);
    }
    /**
     * Null until set, in which case the upload taps do nothing.
     */
    private OnUploadNowClickListener onUploadNowClickListener;
    public void setOnUploadNowClickListener(OnUploadNowClickListener onUploadNowClickListener) {
        this.onUploadNowClickListener = onUploadNowClickListener;
    }

    public interface OnLongClickListener {
        void OnLongClickListener(View view, int position, DraftsCurriculumListBean.ListBean data);
    }
    /**
     * Null until set; the long press is still consumed but reported nowhere.
     */
    private OnLongClickListener onLongClickListener;
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    

}
