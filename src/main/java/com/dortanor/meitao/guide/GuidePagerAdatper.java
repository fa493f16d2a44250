/*
 * Pages over a fixed list of prepared views, adding a view when its page is created and removing
 * it when it is destroyed.
 */
package com.dortanor.meitao.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages through the guide views it is given, one view per page.
 */
public class GuidePagerAdatper extends PagerAdapter {

    private ArrayList<View> mViewList;

    public GuidePagerAdatper(ArrayList<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList != null ? mViewList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, as instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can be in the pager only once; adding one that already has a parent throws
        // IllegalStateException.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
