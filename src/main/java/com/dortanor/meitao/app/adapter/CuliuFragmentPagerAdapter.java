/*
 * Adds, reattaches and shows page Fragments for a pager, batching the fragment changes of one
 * update into a single transaction that instantiateItem opens and finishUpdate commits.
 * setPrimaryItem moves the menu visibility and user-visible hint to the current page only.
 * destroyItem leaves pages in place, and no state is saved because pages are looked up again by
 * tag.
 */
package com.dortanor.meitao.app.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每页一个Fragment的PagerAdapter：页面Fragment以makeFragmentName(pagerId, position)为tag
 * 加到FragmentManager里，离开时不detach（实例和视图都留着），再回来时按tag找回。
 * getItem可以返回null（该页为空）。
 */
public abstract class CuliuFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;

    /**
     * Opened lazily by the first instantiateItem of an update and cleared by finishUpdate, so
     * every call in between shares one transaction.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * The only fragment whose menu and user-visible hint are switched on.
     */
    private Fragment mCurrentPrimaryItem = null;

    public CuliuFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * 第position页的Fragment，只在FragmentManager里还没有这一页时调用
     */
    public abstract Fragment getItem(int position);

    public static String makeFragmentName(int viewId, long index) {
        // Tag built from the container id and position: id 7 and position 2 give
        // android:switcher:7:2. The same pager and position always find the same fragment.
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Tags depend on the container's id, so a pager without one is rejected before any page is
        // made.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment already in the manager is reused rather than built again by getItem.
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            if (fragment == null) {
                // A null page adds nothing; isViewFromObject and setPrimaryItem both accept null.
                return null;
            }
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Pages other than the primary start with menus hidden and the user-visible hint off.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // detach会销毁页面的视图，再attach时建的是新视图，而页面（如HomeListFragment）只在
        // 只执行一次的executeOnceAfterCreateView里接上第一个视图，所以页面留在ViewPager里
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits at once and does not throw if state was already saved, so the pages exist
            // when finishUpdate returns.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != null && ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved; pages are found by tag in the FragmentManager instead.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
