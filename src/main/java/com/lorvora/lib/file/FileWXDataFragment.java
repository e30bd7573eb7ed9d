/*
 * Scans the Tencent/MicroMsg folder on external storage in a background thread for .doc, .docx and
 * .pdf files, and shows them in a list the user picks from. start wires views, listeners and the
 * adapter before the first scan runs. getWxData raises mScanId. Its worker thread then posts a
 * list clear, and one add for each file that recursionFile reports, to the main thread. Each of
 * these updates is dropped if a newer scan has started, and otherwise triggers the handler's
 * redraw. A pick ends the hosting activity with the chosen paths, either at once in single mode or
 * through the button otherwise.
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
 * Description:微信文档
 */
public class FileWXDataFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private Button mBtnAddBook;
    private SmartRefreshLayout mSrlRefresh;
    private List<FileInfo> fileInfoList = new ArrayList<>();
    private FileDataRecycleAdapter mFolderDataRecycleAdapter;
    private boolean isImage = false;
    private int mScanId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    /**
     * Order matters: setAdapterClickListener needs mRecyclerView from initView, and initData runs
     * last so the adapter exists before the first refresh message reaches mHandler.
     */
    @Override
    public void start() {
        initView(mView);
        setListener();
        setAdapterClickListener();
        initData();
    }


    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_content);
        mBtnAddBook = view.findViewById(R.id.btn_addbook);
        mSrlRefresh = view.findViewById(R.id.srl_refresh);
        // In single mode a tap returns at once, so the confirm button is hidden.
        if (FileConfig.isSingleMode) {
            mBtnAddBook.setVisibility(View.GONE);
        } else {
            mBtnAddBook.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        getWxData();
    }

    private void setAdapterClickListener() {
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is given fileInfoList itself, so clearing and adding to that list, followed
        // by notifyDataSetChanged, is what refreshes the screen.
        mFolderDataRecycleAdapter = new FileDataRecycleAdapter(getActivity(), fileInfoList, isImage);
        mRecyclerView.setAdapter(mFolderDataRecycleAdapter);
        mFolderDataRecycleAdapter.setOnItemClickListener(new FileDataRecycleAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position, FileInfo fileInfo) {
                Log.d("gsk","选择文件："+fileInfo.toString());
                if (FileConfig.isSingleMode) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(fileInfo.getFilePath());
                    chooseDone(list);
                } else {
                    // The label reads the count from FileConfig's shared selection list, so it
                    // shows that list's size after the tap.
                    mBtnAddBook.setText("选中:( " + FileConfig.getSelectFileList().size() + " )");
                }
            }
        });
    }


    private void setListener() {
        mSrlRefresh.setEnableAutoLoadmore(false);
        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            getWxData();
            // finishRefresh is called right away; the scan keeps running in the background and
            // fills the list afterwards.
            mSrlRefresh.finishRefresh();
        });
        mBtnAddBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FileConfig.isSingleMode) {
                    ArrayList<String> list = new ArrayList<>();
                    for (FileInfo fileInfo : FileConfig.getSelectFileList()) {
                        list.add(fileInfo.getFilePath());
                    }
                    chooseDone(list);
                }
            }
        });
    }

    /**
     * Hands the paths back under the "paths" extra with RESULT_OK and closes the activity; it
     * relies on the fragment still being attached.
     */
    private void chooseDone(ArrayList<String> list) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", list);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 is the code getWxData dispatches after the list changes.
            if (msg.what == 100) {
                mFolderDataRecycleAdapter.notifyDataSetChanged();
            }
        }
    };

    public void getWxData() {
        LogUtils.d("getWxData");
        // Each call takes a new id, and every posted update compares it with mScanId. So if scan 2
        // starts while scan 1 is still walking, scan 1's late clears and adds are ignored.
        final int scanId = ++mScanId;
        new Thread() {
            @Override
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory() + "/Tencent/MicroMsg/");
                LogUtils.d("微信目录：" + file.toString());
                // List changes run on the main thread through post, so fileInfoList is only
                // touched there; dispatchMessage calls handleMessage directly inside the runnable.
                mHandler.post(() -> {
                    if (scanId == mScanId) {
                        fileInfoList.clear();
                        mHandler.dispatchMessage(Message.obtain(mHandler, 100));
                    }
                });
                recursionFile(file, new WxDataCallBack() {
                    @Override
                    public void onData(FileInfo fileInfo) {
                        LogUtils.d("微信文件：" + fileInfo.toString());
                        // One update per found file, so the list redraws as results arrive.
                        mHandler.post(() -> {
                            if (scanId == mScanId) {
                                fileInfoList.add(fileInfo);
                                mHandler.dispatchMessage(Message.obtain(mHandler, 100));
                            }
                        });
                    }
                });
            }
        }.start();
    }


    /**
     * Depth-first walk that reports each matching file through the callback, on the calling
     * thread, as soon as it is found rather than collecting them.
     */
    public void recursionFile(File file, WxDataCallBack callBack) {
        //取得当前文件夹中的子文件以及文件夹(不扩展)
        File[] files = file.listFiles();
        // listFiles gives null for unreadable paths or non-directories, which silently ends that
        // branch.
        if (files == null) {
            return;
        }
        //该文件夹有子文件夹或文件
        for (File child : files) {
            if (child.isDirectory()) {
                recursionFile(child, callBack);
            } else {
                // The suffix match is case-sensitive, so "report.PDF" is skipped.
                if (child.getName().endsWith(".doc")
                        || child.getName().endsWith(".docx")
                        || child.getName().endsWith(".pdf")) {
                    callBack.onData(FileUtil.getFileInfoFromFile(new File(child.getAbsolutePath())));
                }
            }
        }
    }


    interface WxDataCallBack {
        void onData(FileInfo file);
    }

}
