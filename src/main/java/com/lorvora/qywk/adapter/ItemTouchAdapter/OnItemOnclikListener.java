package com.lorvora.qywk.adapter.ItemTouchAdapter;

import android.view.View;

import com.lorvora.data_lib.bean.app.SecondCategoryIdCountEntity;

import java.util.List;

/**
 * Taps on a channel of the channel editor (ChannelDialogFragment). view is the tapped view (its id
 * tells the label from the delete mark), position its place in mData, the adapter's list.
 */
public interface OnItemOnclikListener {

    void OnItemClik(View view, int position, List<SecondCategoryIdCountEntity> mData);

    void OnItemLongClik(View view, int position, List<SecondCategoryIdCountEntity> mData);
}
