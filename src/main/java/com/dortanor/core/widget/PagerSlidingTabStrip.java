/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout inside the scroll view,
 * then keeps its state in step with the ViewPager through PageListener. The page being scrolled
 * from and the scrolled fraction drive the underline and the scroll position; the selected page
 * drives the text styles. notifyDataSetChanged reads the adapter only when called, so the pager
 * needs its adapter before setViewPager, and later page changes need another notifyDataSetChanged.
 */
package com.dortanor.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager titled by the adapter's getPageTitle, with a line under
 * the current tab that follows the paging. A tab click shows its page; the selected tab takes the
 * select colour (and is scaled up if shouldScale). Text sizes are in sp, as TextView.setTextSize.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Scale of the selected tab when scaling is on: a 100 px tab draws 115 px wide around its
     * centre, without changing layout.
     */
    private static final float SELECTED_SCALE = 1.15f;

    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;

    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mSelectedPosition;

    private int mTextSize = 14;
    private int mTextColor = 0xFF666666;
    /**
     * This colour also paints the underline in onDraw.
     */
    private int mSelectTextColor = 0xFFFF4466;
    private boolean mShouldExpand;
    private boolean mShouldScale;
    private final int mIndicatorHeight;
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the tab row to at least the strip's width, which is what lets
        // weighted tabs share the width when shouldExpand is on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the underline is drawn there, so drawing must be
        // enabled.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container is the scroll view's only child, which is all HorizontalScrollView
        // accepts.
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the underline is 2*2+0.5 = 4 px tall, and each tab has 24 px of side
        // padding.
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mTabPadding = (int) (12 * density + 0.5f);
    }

    public void setViewPager(ViewPager pager) {
        // The old listener is removed first, so the strip stops following a previous pager, and
        // setting the same pager twice still leaves one listener.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch on every call; with no pager or no adapter the strip is
        // left empty.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // With shouldExpand, every tab has width 0 and weight 1, so n tabs split the width
            // equally. Otherwise each tab is as wide as its text plus padding, and the row can
            // scroll.
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Resets to the pager's current page with no offset, so the underline sits fully under
        // that tab until the next scroll callback.
        mSelectedPosition = mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTextColor(selected ? mSelectTextColor : mTextColor);
            // Unselected tabs are set back to scale 1, so a change of selection, or turning
            // scaling off, undoes earlier scaling.
            float scale = mShouldScale && selected ? SELECTED_SCALE : 1f;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab, shifted by the swiped fraction of its width. A tab at left 300 and
            // width 100, with offset 0.5, in a 400 px strip gives 300 + 50 - 150 = 200.
            int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mCurrentPosition is the page being scrolled from, not the selected page, so the line can
        // sit between two tabs.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentPositionOffset > 0f && next != null) {
            // Both edges move linearly toward the next tab. With the current tab at 0..100, the
            // next at 100..250 and offset 0.4, the line spans 40..160.
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        mIndicatorPaint.setColor(mSelectTextColor);
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setSelectTextColor(int textColor) {
        mSelectTextColor = textColor;
        updateTabStyles();
        // The extra invalidate is there because the underline is painted in the select colour.
        invalidate();
    }

    public void setSelectTextColorResource(int resId) {
        setSelectTextColor(getResources().getColor(resId));
    }

    public void setShouldScale(boolean shouldScale) {
        mShouldScale = shouldScale;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Changing expand rebuilds every tab, because layout params are chosen only when tabs are
        // created.
        notifyDataSetChanged();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the swipe, and positionOffset is the fraction from 0 up
            // to below 1 toward the next page.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text styles follow the selected page, which can change before the swipe settles,
            // while the underline follows the scroll.
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the row is re-centred on the current tab with no offset,
                // replacing any position left by the last partial scroll.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
