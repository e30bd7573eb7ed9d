package com.lorvora.qywk.adapter.ItemTouchAdapter;

/**
 * The channel editor's drag callback: the library's ItemDragHelperCallback (drag to reorder in the
 * grid, every move and drop handed to the adapter), under the name ChannelDialogFragment imports.
 */
public class ItemDragHelperCallback extends com.lorvora.lib.adapter.ItemTouchAdapter.ItemDragHelperCallback {

    public ItemDragHelperCallback(ItemTouchHelperAdapter adapter) {
        super(adapter);
    }
}
