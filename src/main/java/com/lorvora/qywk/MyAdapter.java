/*
 * Binds a list of strings through BaseAdapter with the given row layout. onBindViewHolder sets
 * nothing, so rows keep their layout as inflated.
 */
package com.lorvora.qywk;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;

import java.util.List;

public class MyAdapter extends BaseAdapter<String> {


    public MyAdapter(@NonNull List<String> mList, @LayoutRes int layoutId) {
        super(mList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, String element, int position) {

    }
}
