/*
 * Shows a list of files handed in by the caller rather than loading any itself, with the same
 * single and multi pick flow as the other file fragments. newInstance stores the list and image
 * flag in the arguments bundle; start reads them back in initData and only then builds the adapter
 * on that list. Chosen paths return to the host activity as the "paths" extra.
 */
package com.lorvora.lib.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.lib.R;
import com.lorvora.lib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FileDataFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private Button mBtnAddBook;
    private FileDataRecycleAdapter mFolderDataRecycleAdapter;
    private List<FileInfo> fileInfoList = new ArrayList<>();
    private boolean isImage = false;

    public static FileDataFragment newInstance(ArrayList<FileInfo> fileInfoList, boolean isImage) {
        Bundle args = new Bundle();
        FileDataFragment fragment = new FileDataFragment();
        args.putParcelableArrayList("file_data", fileInfoList);
        args.putBoolean("is_image", isImage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps the fields and rewrites the arguments so a later start sees the new data; an adapter
     * already built keeps the list it was given until start builds another.
     */
    public void updateArguments(ArrayList<FileInfo> fileInfoList, boolean isImage) {
        this.fileInfoList = fileInfoList;
        this.isImage = isImage;
        Bundle args = getArguments();
        if (args != null) {
            args.putParcelableArrayList("file_data", fileInfoList);
            args.putBoolean("is_image", isImage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void start() {
        initView(mView);
        setListener();
        // Must run before setAdapterClickListener, which hands fileInfoList and isImage to the
        // adapter; reversed, the adapter would get the empty default list and false.
        initData();
        setAdapterClickListener();

    }


    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_content);
        mBtnAddBook = view.findViewById(R.id.btn_addbook);
        if (FileConfig.isSingleMode) {
            mBtnAddBook.setVisibility(View.GONE);
        } else {
            mBtnAddBook.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        Bundle bundle = getArguments();
        // Expects arguments set by newInstance; the bundle and the list key are both read without
        // a null check.
        fileInfoList = bundle.getParcelableArrayList("file_data");
        isImage = bundle.getBoolean("is_image");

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
                    // Multi mode: the adapter updates FileConfig before calling back, so the count
                    // already includes this toggle.
                    mBtnAddBook.setText("选中:( "+FileConfig.getSelectFileList().size()+" )");
                }
            }
        });
    }

    private void setListener() {
        mBtnAddBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored in single mode, where the button is hidden and a row click returns
                // directly.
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
}
