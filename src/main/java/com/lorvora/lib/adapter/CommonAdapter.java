/*
 * ListView and GridView adapter over a changeable list with one row layout. getView takes the
 * holder from a recycled row's tag, or inflates a new row whose holder tags itself, and then
 * passes holder, item and position to the subclass's convert. setmDatas, clear and addList each
 * call notifyDataSetChanged, so the view redraws after any of them.
 */
package com.lorvora.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView adapter over a list, one item layout; subclasses bind in convert.
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public CommonAdapter(Context context, int layoutId) {
        // Starts from an empty ArrayList, so clear and addList work before any data is set.
        this(context, new ArrayList<>(), layoutId);
    }

    public abstract void convert(CommonViewHolder holder, T item, int pos);

    public List<T> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so a list handed to the constructor or setmDatas is emptied for
     * its owner too; it needs a non-null, modifiable list.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list object. It needs a modifiable list, such as the ArrayList from
     * the two-argument constructor.
     */
    public void addList(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row always carries its holder, because the CommonViewHolder constructor
        // stores itself in the row's tag.
        CommonViewHolder holder = convertView == null
                ? new CommonViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
                : (CommonViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
