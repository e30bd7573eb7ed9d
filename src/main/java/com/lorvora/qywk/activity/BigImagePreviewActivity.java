/*
 * Shows pictures full screen in a ViewPager, one Glide-loaded ImageView per page, with an
 * "n/total" counter. The list arrives once as a serializable extra. The adapter and the page
 * listener both read that same list, so its size is both the page count and the counter's total.
 */
package com.lorvora.qywk.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.lorvora.data_lib.bean.personal.BigImageInfoBean;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.qywk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures of a lesson's messages: swipe through the list given under
 * "big_image_info_bean", starting at "CURRENT_ITEM"; a tap closes it.
 */
@Route(path = "/app/bigpic")
public class BigImagePreviewActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_image_preview;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void start() {
        List<BigImageInfoBean> images = (List<BigImageInfoBean>) getIntent().getSerializableExtra(Constant.BIG_IMAGE_INFO);
        // A missing extra becomes an empty list, which gives zero pages and an empty counter
        // instead of a crash.
        final List<BigImageInfoBean> list = images == null ? new ArrayList<>() : images;
        final TextView index = findViewById(R.id.tv_image_index);
        ViewPager pager = findViewById(R.id.vp_big_image);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                Glide.with(image).load(list.get(position).getBigImageUrl()).into(image);
                image.setOnClickListener(v -> finish());
                // The pager only lays out views its adapter added to the container. destroyItem
                // removes that same view when the page leaves the pager's window.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + list.size());
            }
        });
        // A negative index falls back to 0. An index past the end is left to setCurrentItem, which
        // keeps it inside the page range.
        int current = Math.max(0, getIntent().getIntExtra("CURRENT_ITEM", 0));
        pager.setCurrentItem(current);
        // The index is read back from the pager, so the counter shows the page actually chosen.
        // For example, CURRENT_ITEM 7 with 3 pictures lands on the last page and shows "3/3".
        index.setText(list.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + list.size());
    }
}
