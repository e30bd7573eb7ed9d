/*
 * Shows a full-screen dialog with two four-column grids of category entries: a top grid of
 * selected entries that can be reordered by drag, and a bottom grid of the rest. Tapping an
 * entry's delete icon in the top grid moves it to the bottom, and clicking or long-clicking a
 * bottom entry moves it to the top. Both lists start from the arguments built by newInstance, are
 * changed in place and then handed back to both adapters. Closing through the collapse icon or the
 * back key writes the top list into static Constant fields before dismissing. A text toggle
 * switches the top adapter's icon mode.
 */
package com.lorvora.qywk.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.SecondCategoryIdCountEntity;
import com.lorvora.lib.content.Constant;
import com.lorvora.qywk.R;
import com.lorvora.qywk.adapter.ItemTouchAdapter.ItemDragHelperCallback;
import com.lorvora.qywk.adapter.ItemTouchAdapter.OnItemOnclikListener;
import com.lorvora.qywk.adapter.ItemTouchAdapter.RecycleAdapter;
import com.lorvora.qywk.adapter.ItemTouchAdapter.RecycleBottomAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class ChannelDialogFragment extends DialogFragment {
    private RecyclerView recyclerView,bottomrecleView;
    private RecycleAdapter topadapter;
    private RecycleBottomAdapter bottomadapter;
    private ImageView iconCollapse;
    private TextView tv_caozuo;
    private View view;
    /**
     * Edit-mode state for the top grid, set to false in initView and flipped by tv_caozuo.
     */
    private Boolean caozuo_flag;
    /**
     * Both lists are replaced by the argument lists in onCreateView when arguments exist, so the
     * moves below change those argument lists directly.
     */
    private List<SecondCategoryIdCountEntity> bottomRecleList = new ArrayList<>();
    private List<SecondCategoryIdCountEntity> topRecleList = new ArrayList<>();
    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme with no title bar, set in onCreate so it is in place before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog can return null, for example when the fragment is not shown as a dialog, so
        // the slide animation is only set when a dialog exists.
        if (dialog != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialogSlideAnim);
        }
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if(bundle != null){
            topRecleList = bundle.getParcelableArrayList("sel");
            bottomRecleList = bundle.getParcelableArrayList("not");
        }
        view = inflater.inflate(R.layout.fragment_channel_dialog, container, false);
        // The root view must be focusable and focusable in touch mode, or backlistener would not
        // receive the back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(backlistener);
        initView();
        listenView();
        return view;
    }

    @SuppressLint("CheckResult")
    private void initView() {
        iconCollapse = view.findViewById(R.id.iconCollapse);
        // throttleFirst passes only the first click in each one-second window, so a fast double
        // tap cannot run the save-and-dismiss block twice.
        RxView.clicks(iconCollapse).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // With only one selected entry the tip string is cleared and a
                // "user_category_null" event is posted, in addition to saving the first entry's
                // id.
                if(topRecleList.size() == 1){
                    Constant.HOME_SELECT_TIP = "";
                    Constant.HOME_FIRST_SELECT_TIP = topRecleList.get(0).getId();
                    EventBus.getDefault().post("","user_category_null");
                    dismiss();
                }else {
                    String selectedStr = "";
                    // The loop starts at 1 because the first entry is saved on its own by id; for
                    // three entries whose second category ids are A, B and C the result is "B#C#",
                    // each id ending in '#'.
                    for(int i=1;i<topRecleList.size();i++){
                        selectedStr += topRecleList.get(i).getSecondCategoryId() + "#";
                    }
                    Constant.HOME_SELECT_TIP = selectedStr;
                    Constant.HOME_FIRST_SELECT_TIP = topRecleList.get(0).getId();
                    dismiss();
                }
            }
        });
        tv_caozuo = view.findViewById(R.id.tv_caozuo);
        caozuo_flag = false;
        recyclerView = view.findViewById(R.id.recyle_top);
        // The top adapter gets the same list object as topRecleList, and the drag callback below
        // reorders through that adapter, so the order saved on close follows the drag order.
        topadapter = new RecycleAdapter(topRecleList,getActivity());
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(manager);
        ItemDragHelperCallback callback = new ItemDragHelperCallback(topadapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(topadapter);
        bottomrecleView = view.findViewById(R.id.recyle_bottom);
        bottomadapter = new RecycleBottomAdapter(getActivity(),bottomRecleList);
        final GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 4);
        bottomrecleView.setLayoutManager(manager1);
        bottomrecleView.setAdapter(bottomadapter);
    }

    /**
     * Packs both lists into the arguments under the keys "sel" and "not", which onCreateView reads
     * back.
     */
    public static ChannelDialogFragment newInstance(ArrayList<SecondCategoryIdCountEntity> topRecleList,ArrayList<SecondCategoryIdCountEntity> bottomRecleList) {
        ChannelDialogFragment dialog = new ChannelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("sel",topRecleList);
        bundle.putParcelableArrayList("not",bottomRecleList);
        dialog.setArguments(bundle);
        return dialog;
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Forwards the dismiss to the listener set through setOnDismissListener, if any, after the
     * default handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private void listenView() {
        topadapter.SetOnClikListener(new OnItemOnclikListener() {
            @Override
            public void OnItemClik(View view, int position, List<SecondCategoryIdCountEntity> mData) {
                switch (view.getId()) {
                    // Taps on an entry's label do nothing; only the delete icon moves an entry.
                    case R.id.tv_single:
                        break;
                    case R.id.img_toprecycle_delete:
                        // The moved entry is a new object that copies only the second name and
                        // second category id, so other fields, including the id that is saved for
                        // the first entry, keep their defaults.
                        SecondCategoryIdCountEntity secondCategoryIdCountEntity = new SecondCategoryIdCountEntity();
                        secondCategoryIdCountEntity.setSecondName(topRecleList.get(position).getSecondName());
                        secondCategoryIdCountEntity.setSecondCategoryId(topRecleList.get(position).getSecondCategoryId());
                        // The entry is read and added to the bottom before it is removed from the
                        // top, because position indexes the top list and would point at the next
                        // entry after removal.
                        bottomRecleList.add(secondCategoryIdCountEntity);
                        topRecleList.remove(position);
                        // Both adapters get their lists again and a full refresh, since one entry
                        // left one grid and joined the other.
                        bottomadapter.setmData(bottomRecleList);
                        topadapter.setmData(topRecleList);
                        topadapter.notifyDataSetChanged();
                        bottomadapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void OnItemLongClik(View view, int position, List<SecondCategoryIdCountEntity> mData) {

            }
        });
        bottomadapter.SetOnClikListener(new OnItemOnclikListener() {
            @Override
            public void OnItemLongClik(View view, int position, List<SecondCategoryIdCountEntity> list) {
               String secondName = ((TextView) view).getText().toString();
                // The entry object itself is moved, unlike the copy made for the top grid; it is
                // read before the removal so position still points at it.
                topRecleList.add(list.get(position));
                bottomRecleList.remove(position);
                bottomadapter.setmData(bottomRecleList);
                topadapter.setmData(topRecleList);
                topadapter.notifyDataSetChanged();
                bottomadapter.notifyDataSetChanged();
            }

            @Override
            public void OnItemClik(View view, int position, List<SecondCategoryIdCountEntity> list) {
                String secondName = ((TextView) view).getText().toString();
                topRecleList.add(list.get(position));
                bottomRecleList.remove(position);
                bottomadapter.setmData(bottomRecleList);
                topadapter.setmData(topRecleList);
                topadapter.notifyDataSetChanged();
                bottomadapter.notifyDataSetChanged();
            }
        });
        // Each tap flips caozuo_flag and switches the label between its two texts, then passes the
        // new mode to the top adapter and redraws all its items.
        tv_caozuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caozuo_flag) {
                    caozuo_flag = false;
                    tv_caozuo.setText("编辑");
                } else {
                    caozuo_flag = true;
                    tv_caozuo.setText("完成");
                }
                topadapter.changeAllImg(caozuo_flag);
                topadapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView so the bus keeps no reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {//只监听按钮按下时的事件
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK://监听back键
                        // Repeats the collapse icon's save-and-dismiss logic, so closing with the
                        // back key stores the same values as the icon.
                        if(topRecleList.size() == 1){
                            Constant.HOME_SELECT_TIP = "";
                            Constant.HOME_FIRST_SELECT_TIP = topRecleList.get(0).getId();
                            EventBus.getDefault().post("","user_category_null");
                            dismiss();
                        }else {
                            String selectedStr = "";
                            for(int i=1;i<topRecleList.size();i++){
                                selectedStr += topRecleList.get(i).getSecondCategoryId() + "#";
                            }
                            Constant.HOME_SELECT_TIP = selectedStr;
                            Constant.HOME_FIRST_SELECT_TIP = topRecleList.get(0).getId();
                            dismiss();
                        }

                        // Returning true consumes the back key so the default handling does not
                        // also run.
                        return true;
                }
            }
            // Key-up events and every other key fall through unhandled.
            return false;
        }
    };
}
