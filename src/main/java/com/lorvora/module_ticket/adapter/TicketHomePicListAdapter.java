/*
 * Shows a vertical list of pictures in which each string is an image path, loaded into its row
 * with Glide. Absolute "http" addresses are used as they are, and any other path gets the image
 * domain from TasksLocalDataSource put in front of it. The list passed to the constructor is kept
 * by reference, and the adapter never changes it.
 */
package com.lorvora.module_ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_ticket.R;

import java.util.List;

public class TicketHomePicListAdapter extends RecyclerView.Adapter {
    private List<String> mData;
    private Context context;
    private LayoutInflater layoutInflater;

    public TicketHomePicListAdapter(List<String> mData, Context context){
        this.mData=mData;
        this.context=context;
        this.layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.ticket_home_pic_item,null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(mData!=null&&mData.size()>0){
            OneHolder oneHolder = (OneHolder) holder;
            String picUrl = mData.get(position);
            // For example, "a/b.png" loads from the image domain followed by "a/b.png". A null
            // entry would throw here.
            if(picUrl.startsWith("http")){
                Glide.with(context).load(picUrl).into(oneHolder.iv_pic_info);
            }else{
                Glide.with(context).load(TasksLocalDataSource.getImageDomain() + picUrl).into(oneHolder.iv_pic_info);
            }
        }
    }
    @Override
    public int getItemCount() {
        // mData must not be null, because the constructor stores whatever it is given.
        return mData.size();
    }
    class OneHolder extends RecyclerView.ViewHolder{
        private ImageView iv_pic_info;
        public OneHolder(View view) {
            super(view);
            iv_pic_info = view.findViewById(R.id.iv_pic_info);
        }
    }
}
