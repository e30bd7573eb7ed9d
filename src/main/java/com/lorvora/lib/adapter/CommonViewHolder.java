/*
 * Row holder for the ListView adapters. The constructor stores the holder in its row's tag, so a
 * recycled row gives back the same holder and its cached views. setText and setTextColor return
 * the holder so that calls can be chained.
 */
package com.lorvora.lib.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * List / grid row holder kept in the row's tag; finds and caches views by id.
 */
public class CommonViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public CommonViewHolder(View convertView) {
        mConvertView = convertView;
        // CommonAdapter.getView reads this tag back and casts it, so nothing else may overwrite
        // the row's tag.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    /**
     * The view under this id must be a TextView, or the cast throws ClassCastException.
     */
    public CommonViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public CommonViewHolder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }
}
