/*
 * Two pieces of shared state drive the indicator: the current page index and how far the swipe has
 * moved towards the next page. The pager listener writes them, and onDraw reads them to place the
 * line. setViewPager must run after the pager has an adapter. It swaps any earlier pager listener
 * and adapter observer for the new ones, then rebuilds the tabs, and every later adapter change
 * rebuilds them again through the observer. Styling setters store their value for tabs built later
 * and apply it to the tabs already present.
 */
package com.lorvora.lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvora.lib.R;

/**
 * 滑动标签栏: a row of tabs, one per page of a ViewPager and titled with the adapter's page titles,
 * with an indicator line under the current tab that follows the pager while it is swiped. A tap
 * on a tab shows its page. Each tab is the layout lib_tab_strip_item: the title and a message dot
 * (vw_message_point, hidden by default). With setShouldExpand(true) the tabs share the width
 * equally; otherwise each is as wide as its title and the row scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int DEFAULT_INDICATOR_HEIGHT_DP = 2;
    private static final int TAB_PADDING_DP = 16;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;
    private PagerAdapter mAdapter;
    /**
     * PagerAdapter.notifyDataSetChanged reaches this observer, so a change in the pages rebuilds
     * every tab.
     */
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    /**
     * Page the indicator starts from, written by the page listener and by a rebuild and read by
     * onDraw.
     */
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 of the way the swipe has gone from mCurrentPosition towards the next
     * page.
     */
    private float mCurrentPositionOffset;

    private int mTextColor;
    private int mIndicatorHeight;
    private boolean mShouldExpand;
    /**
     * Side padding of unexpanded tabs, also the unit of the left margin scrollToChild leaves.
     */
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the container stretch to the strip's width when the tabs are narrower, so weighted
        // tabs fill the row.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextColor = ContextCompat.getColor(context, R.color.tab_strip_text);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.tab_strip_indicator));
        mIndicatorHeight = dp(DEFAULT_INDICATOR_HEIGHT_DP);
        mTabPadding = dp(TAB_PADDING_DP);
    }

    /**
     * Builds the tabs from the pager's adapter (set the adapter first) and follows the pager.
     */
    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaches from an earlier pager and adapter first, so a second call leaves no old
        // listener moving or rebuilding this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mPager = pager;
        mAdapter = pager.getAdapter();
        mAdapter.registerDataSetObserver(mAdapterObserver);
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            titleOf(mTabsContainer.getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    /**
     * @param indicatorHeightPx 指示器高度 (px)
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        // Pixels, unlike the constructor's default, which is converted from dp.
        mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            applyTabLayout(mTabsContainer.getChildAt(i));
        }
    }

    /**
     * The row that holds the tab views, one child per page.
     */
    public LinearLayout getTabsContainer() {
        return mTabsContainer;
    }

    private void notifyDataSetChanged() {
        // Tabs are recreated, so anything set on them directly, such as a shown message dot, is
        // lost.
        mTabsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = inflater.inflate(R.layout.lib_tab_strip_item, mTabsContainer, false);
            TextView title = titleOf(tab);
            CharSequence text = mAdapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setTextColor(mTextColor);
            // Each click listener keeps its own copy of the index.
            final int position = i;
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            mTabsContainer.addView(tab);
            // Runs after addView so these params replace those inflated from the item layout.
            applyTabLayout(tab);
        }
        // Clamps the pager's item into the tab range: item 5 with 3 pages gives 2, and with no
        // pages the max turns -1 into 0.
        mCurrentPosition = Math.min(mPager.getCurrentItem(), Math.max(0, count - 1));
        mCurrentPositionOffset = 0;
        // Posted because the new tabs have no positions until the next layout pass.
        post(() -> scrollToChild(mCurrentPosition, 0));
        invalidate();
    }

    /**
     * Expanded tabs share the row equally; otherwise each wraps its title with side padding.
     */
    private void applyTabLayout(View tab) {
        int padding = mShouldExpand ? 0 : mTabPadding;
        tab.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 splits the row equally; otherwise each tab is measured to its
        // title plus padding.
        tab.setLayoutParams(mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView titleOf(View tab) {
        return tab.findViewById(R.id.tab_strip_title);
    }

    /**
     * Keeps the tab at position (plus the swipe offset) in view.
     */
    private void scrollToChild(int position, int offset) {
        // Ignores a position with no tab, such as any position while the row is empty.
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        int target = tab.getLeft() + offset;
        // Leaves room for the previous tab, so the user can see there is more to the left.
        if (position > 0 || offset > 0) {
            // With 16 dp padding at density 2 this is 64 px, so a tab at left 300 scrolls the row
            // to 236.
            target -= mTabPadding * 2;
        }
        // Keeps the first tabs from asking for a negative scroll.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // No line when there are no tabs or a rebuild left fewer tabs than the stored position.
        if (isInEditMode() || count == 0 || mCurrentPosition >= count) {
            return;
        }
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (mCurrentPositionOffset > 0f && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Blends the current and next tab edges: at offset 0.25 with lefts 0 and 200, the line
            // starts at 50.
            left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        int height = getHeight();
        // Drawn along the bottom edge, mIndicatorHeight pixels tall.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // Skips the scroll, not the redraw, when the reported page has no tab yet.
            if (position < mTabsContainer.getChildCount()) {
                // Scrolls by the swiped fraction of the current tab's width, so the row glides
                // from this tab to the next.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the swipe settles, snaps to the pager's item with no offset, clearing any
            // fraction left by the last scroll callback.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0;
                scrollToChild(mCurrentPosition, 0);
                invalidate();
            }
        }
    };

    private int dp(float value) {
        // Rounds to whole pixels: 2 dp at density 2.625 is 5.25, stored as 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
