/*
 * Lists .doc, .docx and .pdf files found by walking the QQ folder under external storage and lets
 * the user pick from them. getQQData walks the folder on a worker thread; each match is posted to
 * the main-thread handler, which appends it to the list the adapter shares and redraws on message
 * 100. mScanId tags each walk so that after a refresh, results from an earlier walk are dropped.
 * Picks return to the host activity as the "paths" extra, at once in single mode or from
 * FileConfig's selection via the add button.
 */
package com.lorvora.lib.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
 * qq 文档
 */
public class FileQQDataFragment extends BaseFragment {

    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRecyclerView;
    private Button mBtnAddBook;
    private FileDataRecycleAdapter mFolderDataRecycleAdapter;
    private List<FileInfo> fileInfoList = new ArrayList<>();
    private boolean isImage = false;
    /**
     * Generation counter, changed only on the main thread by getQQData; posted work compares it
     * with the id its walk was started with.
     */
    private int mScanId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void start() {
        initView(mView);
        setListener();
        setAdapterClickListener();
        // Last, because the walk's posted work notifies mFolderDataRecycleAdapter, which must
        // exist by then.
        initData();
    }


    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_content);
        mBtnAddBook = view.findViewById(R.id.btn_addbook);
        mSrlRefresh = view.findViewById(R.id.srl_refresh);
        if (FileConfig.isSingleMode) {
            mBtnAddBook.setVisibility(View.GONE);
        } else {
            mBtnAddBook.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        getQQData();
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
                    mBtnAddBook.setText("选中:( "+FileConfig.getSelectFileList().size()+" )");
                }
            }
        });
    }

    private void setListener() {
        mSrlRefresh.setEnableAutoLoadmore(false);

        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            getQQData();
            // Closes the spinner immediately; results keep arriving from the worker after it is
            // gone.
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

    private void chooseDone(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", paths);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }



    /**
     * 获取QQ目录下的所有文档
     */
    public void getQQData() {
        LogUtils.d("getQQData");
        // Example: a first refresh gets id 1 and a second gets id 2 before the first walk ends;
        // posts from walk 1 then see mScanId equal to 2 and skip their changes.
        final int scanId = ++mScanId;
        new Thread() {
            @Override
            public void run() {

                File dir = new File(Environment.getExternalStorageDirectory() + "/Tencent/MobileQQ/");
                LogUtils.d("QQ目录：" + dir.toString());

                // Cleared on the main thread, so every refresh rebuilds the list from scratch.
                mHandler.post(() -> {
                    if (scanId == mScanId) {
                        fileInfoList.clear();
                        mFolderDataRecycleAdapter.notifyDataSetChanged();
                    }
                });
                recursionFile(dir, new QQDataCallBack() {
                    @Override
                    public void onData(FileInfo fileInfo) {
                        LogUtils.d("QQ文件：" + fileInfo.toString());
                        mHandler.post(() -> {
                            if (scanId == mScanId) {
                                fileInfoList.add(fileInfo);
                            }
                        });
                        // Queued on the same handler after the post above, so the add runs before
                        // this redraw.
                        mHandler.sendEmptyMessage(100);
                    }
                });
            }
        }.start();
    }

    interface  QQDataCallBack{
        void onData(FileInfo fileInfo);
    }

    // 刷新列表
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

    // 递归查询所有的文件夹并判断是否符合条件
    public void recursionFile(File file, QQDataCallBack callBack) {
        File[] files = file.listFiles();// 获取子文件列表
        // Null for a path that is not a directory or cannot be read, including a missing QQ
        // folder, which leaves the list empty.
        if (files == null)
            return;// 不是目录或无法读取
        for (File f : files){
            if (f.isDirectory()) {// 判断是文件还是文件夹
                recursionFile(f, callBack);// 递归
            } else {
                // Case-sensitive suffix test, so a name ending in .PDF is not matched here.
                if (f.getName().endsWith(".doc")
                    || f.getName().endsWith(".docx")
                        || f.getName().endsWith(".pdf")
                ) {
                    FileInfo fileInfo = FileUtil.getFileInfoFromFile(new File(f.getAbsolutePath()));

                    // Called on the worker thread; the callback has to move any list or view work
                    // onto the main thread itself.
                    callBack.onData(fileInfo);
                }

            }
        }
    }

}
