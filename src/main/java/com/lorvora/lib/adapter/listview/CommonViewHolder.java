package com.lorvora.lib.adapter.listview;

import android.view.View;

/**
 * ListView row holder of the listview CommonAdapter; finds and caches views by id.
 */
public class CommonViewHolder extends com.lorvora.lib.adapter.CommonViewHolder {

    CommonViewHolder(View convertView) {
        super(convertView);
    }
}
