/*
 * Lists every .doc, .docx and .pdf file that the media store indexes on external storage and lets
 * the user pick from them. start wires the views, refresh control and adapter first, then starts a
 * background query. The query builds a fresh list off the main thread and posts it to the
 * main-thread handler, which refills the list the adapter shares and redraws it. Picks go back to
 * the host activity as a list of paths, either at once in single mode or through the add button
 * from the shared selection in FileConfig.
 */
package com.lorvora.lib.file;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.lib.R;
import com.lorvora.lib.utils.FileUtil;
import com.lorvora.lib.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有文档 fragment
 */
public class FileAllDataFragment extends BaseFragment{

    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRecyclerView;
    private Button mBtnAddBook;
    private FileDataRecycleAdapter mFolderDataRecycleAdapter;
    /**
     * Shared by reference with the adapter, so it is only ever cleared and refilled in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<FileInfo> fileInfoList = new ArrayList<>();
    /**
     * Always false here, so the adapter shows file-type icons instead of loading each file as an
     * image.
     */
    private boolean isImage = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void start() {
        initView(mView);
        setListener();
        setAdapterClickListener();
        // Runs last because the load ends by notifying mFolderDataRecycleAdapter, which must
        // already exist by then.
        initData();
    }


    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_content);
        mBtnAddBook = view.findViewById(R.id.btn_addbook);
        mSrlRefresh = view.findViewById(R.id.srl_refresh);
        // The add button only matters in multi-select mode, where picks are collected before
        // returning; in single mode a row click returns straight away.
        if (FileConfig.isSingleMode) {
            mBtnAddBook.setVisibility(View.GONE);
        } else {
            mBtnAddBook.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        getFolderData();
    }

    private void setAdapterClickListener() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mFolderDataRecycleAdapter = new FileDataRecycleAdapter(getActivity(),fileInfoList, isImage);
        mRecyclerView.setAdapter(mFolderDataRecycleAdapter);
        mFolderDataRecycleAdapter.setOnItemClickListener(new FileDataRecycleAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int i, FileInfo fileInfo) {
                Log.d("gsk", "选择文件：" + fileInfo.toString());
                if (FileConfig.isSingleMode) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(fileInfo.getFilePath());
                    chooseDone(paths);
                } else {
                    // Multi mode: the adapter has already added or removed the file in FileConfig
                    // before calling back, so the count shown here is the updated one.
                    mBtnAddBook.setText("选中:( "+FileConfig.getSelectFileList().size()+" )");
                }
            }
        });
    }

    private void setListener() {
        mSrlRefresh.setEnableAutoLoadmore(false);

        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            getFolderData();
            // Called right after the background load starts, so the spinner closes before the
            // results arrive; the list updates later when the handler runs the posted refill.
            mSrlRefresh.finishRefresh();
        });

        mBtnAddBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FileConfig.isSingleMode) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (FileInfo fileInfo : FileConfig.getSelectFileList()) {
                        paths.add(fileInfo.getFilePath());
                    }
                    chooseDone(paths);
                }
            }
        });
    }

    /**
     * Returns the chosen paths under the extra key "paths" with RESULT_OK and closes the host
     * activity, so it must be called while the fragment is attached.
     */
    private void chooseDone(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", paths);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }



    /**
     * 获取所有文档信息
     */
    public void getFolderData() {
        LogUtils.d("getFolderData");
        new Thread(){
            @Override
            public  void run() {
                getDocumentData();
            }
        }.start();
    }

    /**
     * Created on the main thread as a fragment field, so posted work and messages run there;
     * message 100 redraws the list.
     */
    Handler mHandler = new Handler(){
        //主线程中运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100){
                mFolderDataRecycleAdapter.notifyDataSetChanged();
            }
        }
    };

    public void getDocumentData() {

        Activity activity = getActivity();
        // The fragment may already be detached when the worker thread gets here; with no activity
        // there is no content resolver, so the load is skipped.
        if (activity == null) {
            return;
        }
        String [] proj={"_id", "mime_type", "_size", "date_modified", "_data"};
        // Matches rows whose _data path ends in .doc, .docx or .pdf; only the _data column is read
        // below.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), proj,
                "(" + MediaStore.Files.FileColumns.DATA+" LIKE '%.doc' or "+
                        MediaStore.Files.FileColumns.DATA+" LIKE '%.docx' or "+
                        MediaStore.Files.FileColumns.DATA+" LIKE '%.pdf')",
                null, null);

        if(cursor != null){
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            // Filled on the worker thread and not touched there again after the post, so handing
            // it to the main thread needs no locking.
            final List<FileInfo> loaded = new ArrayList<>();
            while (cursor.moveToNext()){
                String filepath = cursor.getString(columnIndexOrThrow);
                File file = new File(filepath);

                FileInfo fileInfo = FileUtil.getFileInfoFromFile(file);
                LogUtils.d("所有文件：" + fileInfo.toString());
                loaded.add(fileInfo);
            }

            cursor.close();
            // The rows are handed to the main thread once the cursor is read; it replaces the
            // list contents and redraws it.
            mHandler.post(() -> {
                fileInfoList.clear();
                fileInfoList.addAll(loaded);
                mFolderDataRecycleAdapter.notifyDataSetChanged();
            });
        }
    }




}
