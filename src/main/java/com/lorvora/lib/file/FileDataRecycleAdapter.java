/*
 * Binds file rows for the picker lists and keeps each row's check mark in step with the shared
 * selection in FileConfig. Tapping the check icon selects or deselects the file, enforcing the
 * size cap and a nine-file limit, and then calls the item listener; tapping the row itself calls
 * the listener without changing selection. The cover is either the file loaded as an image or an
 * icon chosen from the file's type.
 */
package com.lorvora.lib.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.lib.R;
import com.lorvora.lib.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class FileDataRecycleAdapter extends RecyclerView.Adapter<FileDataRecycleAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so fragments that clear and refill their list and then notify
     * get the new contents shown.
     */
    private List<FileInfo> data = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean isPhoto = false;
    /**
     * Only refreshed from FileConfig when a check is tapped, and then it is the same list object
     * as FileConfig's selection.
     */
    protected List<FileInfo> fileSelectedList = new ArrayList<>();


    public FileDataRecycleAdapter(Context context, List<FileInfo> data, boolean isPhoto) {
        mContext = context;
        this.data = data;
        this.isPhoto = isPhoto;
    }

    public interface OnItemClickListener {
        void itemClick(int position, FileInfo fileInfo);


    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_data_rv_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        viewHolder.tv_content.setText(data.get(i).getFileName());
        viewHolder.tv_size.setText(FileUtil.FormetFileSize(data.get(i).getFileSize()));
        viewHolder.tv_time.setText(data.get(i).getTime());

        viewHolder.iv_pic_check.setImageResource(data.get(i).isSelected() ? R.drawable.pic_check_on : R.drawable.pic_check);
        // INVISIBLE rather than GONE, so rows keep the same layout in single mode.
        viewHolder.iv_pic_check.setVisibility(FileConfig.isSingleMode ? View.INVISIBLE : View.VISIBLE);
        viewHolder.iv_pic_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The per-file selected flag decides the direction of the toggle; FileConfig's
                // list is kept in step with it by the add and remove calls below.
                if (!data.get(i).isSelected()) {
                    // Strict comparison: a file of exactly 3,145,728 bytes is refused with the
                    // size toast.
                    if(data.get(i).getFileSize() < FileConfig.FILE_SIZE_MAX){
                        fileSelectedList = FileConfig.getSelectFileList();
                        if (fileSelectedList != null && fileSelectedList.size() != 0) {
                            // With eight files already chosen the ninth is accepted; once nine are
                            // chosen any further pick shows the limit toast and changes nothing.
                            if (fileSelectedList.size() == 9) {
                                FileConfig.makeToast("最多选择9份文件");
                                return;
                            }
                        }
                        data.get(i).setSelected(true);
                        viewHolder.iv_pic_check.setImageResource(R.drawable.pic_check_on);
                        FileConfig.addSelectFile(data.get(i));
                        // The listener runs after the state change so it sees the updated
                        // selection count.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.itemClick(i, data.get(i));
                        }
                    } else {
                        FileConfig.makeToast("文件不能超过3M");
                    }

                } else {
                    // Deselecting has no limits to check.
                    data.get(i).setSelected(false);
                    viewHolder.iv_pic_check.setImageResource(R.drawable.pic_check);
                    FileConfig.removeSelectFile(data.get(i));
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.itemClick(i, data.get(i));
                    }

                }
            }
        });

        if (isPhoto) {
            // Photo lists load the file path itself as the picture; other lists load a drawable id
            // picked from the file's type, fitted to the view.
            Glide.with(mContext).load(data.get(i).getFilePath()).into(viewHolder.iv_cover);
        } else {
            RequestOptions requestOptions = new RequestOptions().fitCenter();
            int fileTypeImageId = FileUtil.getFileTypeImageId(mContext, data.get(i).getFilePath());
            Glide.with(mContext).load(Integer.valueOf(fileTypeImageId)).apply(requestOptions).into(viewHolder.iv_cover);
        }

        viewHolder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not touch selection; what a row tap means is left to the listener.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(i, data.get(i));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMain;
        TextView tv_content;
        TextView tv_size;
        TextView tv_time;
        ImageView iv_cover;
        ImageView iv_pic_check;

        public ViewHolder(View itemView) {
            super(itemView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_size = (TextView) itemView.findViewById(R.id.tv_size);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_pic_check = itemView.findViewById(R.id.pic_check);

        }
    }

}
