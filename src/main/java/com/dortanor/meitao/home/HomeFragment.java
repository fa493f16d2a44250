/*
 * Home screen that hosts a tabbed ViewPager inside a pull-to-refresh scroll view and serves as the
 * view for HomePresenter. onActivityCreated creates or reuses the presenter, binds it to this
 * fragment and requests the initial data; the presenter then drives the screen through
 * setViewPagerAdapter, setCurrentItem, setRefreshMode, showTodayUpateTips, showMask and
 * onRefreshComplete. initView fixes the pager height once so it fills the space below the tab
 * strip, reusing a saved height after recreation. A pull-down is passed to the HomeListFragment of
 * the current tab, and tab selections are reported as statistic events.
 */
package com.dortanor.meitao.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.core.widget.PagerSlidingTabStrip;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.app.view.MaskDialog;
import com.dortanor.meitao.app.view.MyPullToRefreshScrollView;
import com.dortanor.meitao.app.view.MyScrollView;
import com.dortanor.meitao.home.list.HomeListFragment;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class HomeFragment extends BaseCoreMVPFragment<HomePresenter, IHomeView> implements IHomeView,
        PullToRefreshBase.OnRefreshListener2<MyScrollView> {
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;
    private EmptyView emptyView;
    private View mTabsBottomDividerView;
    private ViewGroup mHomeContentContainer;
    private MyPullToRefreshScrollView mRefreshView;
    private MyScrollView mScrollView;
    /**
     * Shared by createPresenter and onActivityCreated; whichever runs first creates it, so both
     * use the same instance.
     */
    private HomePresenter mPresenter;

    /**
     * True once the pager height has been fixed, from saved state or from the first usable layout
     * pass; it stops the layout listener from recomputing on later passes.
     */
    private boolean resized = false;
    private static final String KEY_VIEW_PAGER_HEIGHT = "viewPagerHeight";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);

        // The null checks cover a presenter not yet created; initView runs first so mScrollView is
        // set before its onCreateView.
        if (mPresenter != null) {
            mPresenter.onCreateView();
        }

        if (mScrollView != null) {
            mScrollView.onCreateView();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses an instance createPresenter may already have made, and binds this view before the
        // data request so the request's callbacks have a UI to reach.
        if (mPresenter == null) {
            mPresenter = new HomePresenter();
        }
        mPresenter.init(this);

        mPresenter.requestHomeInitData();
    }

    @Override
    public void onDestroyView() {
        // Presenter and scroll view are released before the base class tears the view down.
        if (mPresenter != null) {
            mPresenter.onDestoryView();
        }

        if (mScrollView != null) {
            mScrollView.onDestoryView();
        }

        super.onDestroyView();
    }

    private void initView(View v, Bundle savedInstanceState) {
        mViewPager = (ViewPager) mViewFinder.find(R.id.pager);

        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        getPresenter().setEmptyView(emptyView);

        mTabs = (PagerSlidingTabStrip) mViewFinder.find(R.id.tabs);
        mTabs.setShouldExpand(true);
        mTabs.setShouldScale(false);
        mTabs.setTextSize(13);
        mTabs.setTextColor(APP.getInstance().getResources().getColor(
                R.color.heightlight_color_pink));
        mTabs.setSelectTextColorResource(R.color.white);
        tabStatSet(mTabs);

        mTabsBottomDividerView = mViewFinder.find(R.id.homeTabsBottomDivider);

        mHomeContentContainer = (ViewGroup) mViewFinder
                .find(R.id.homeContentContainer);
        // Made focusable here so resetHomeContentContainerState can move focus to it on resume and
        // whenever the fragment is shown again.
        mHomeContentContainer.setFocusable(true);
        mHomeContentContainer.setFocusableInTouchMode(true);

        mRefreshView = (MyPullToRefreshScrollView) mViewFinder
                .find(R.id.scroll_view);
        mRefreshView.setOnRefreshListener(this);
        // Only pull-down starts a refresh at first; setRefreshMode lets the presenter change this
        // later.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mScrollView = mRefreshView.getRefreshableView();

        final int statusBarHeight = CuliuUtils.getStatusBarHeight(getActivity());

        // Reset on each initView so a recreated view is sized again unless saved state supplies a
        // height.
        resized = false;

        // After recreation the height stored by onSaveInstanceState is applied directly; a stored
        // 0, from a pager not yet laid out, falls through to the layout listener.
        if (savedInstanceState != null) {
            int height = savedInstanceState.getInt(KEY_VIEW_PAGER_HEIGHT, 0);
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            if (height != 0 &&  params != null) {
                params.height = height;
                mViewPager.setLayoutParams(params);
                mScrollView.setInterceptParams(mViewPager);
                resized = true;
            }
        }

        // The listener stays registered but only acts until resized is true; getActivity() is
        // checked because a layout pass can arrive after the fragment is detached.
        mScrollView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!resized && getActivity() != null) {
                            ViewGroup.LayoutParams params = mViewPager
                                    .getLayoutParams();
                            // The difference between full screen height and decor view height is
                            // taken as the navigation bar height; it is 0 when the decor view
                            // covers the whole screen.
                            int virtualBackBarHeight = CuliuUtils.getScreenHeight()
                                    - getActivity().getWindow().getDecorView().getHeight();
                            int topbarHeight = getResources().getDimensionPixelSize(R.dimen.topbar_height);
                            int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
                            int topAndBottomBarHeight = topbarHeight + bottomBarHeight;

                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTabs.getLayoutParams();
                            int margin = p.topMargin + p.bottomMargin + mTabsBottomDividerView.getHeight();

                            // Example: screen 1920, status bar 75, tabs 120, top bar 144 plus
                            // bottom bar 150, navigation gap 0 and margins 3 give 1920 - 75 - 120
                            // - 294 - 0 - 3 = 1428 px for the pager.
                            params.height = CuliuUtils.getScreenHeight()
                                    - statusBarHeight - mTabs.getHeight()
                                    - topAndBottomBarHeight - virtualBackBarHeight - margin;
                            mViewPager.setLayoutParams(params);
                            mScrollView.setInterceptParams(mViewPager);

                            resized = true;
                        }
                    }
                });
    }

    @Override
    public void showTodayUpateTips(String updateInfo) {
        Sex sex = CuliuConfiguration.getInstance().getSex(APP.getInstance().getContext());
        // Any failed check returns without touching the flag: the stored flag for the current sex
        // must allow the tip, the fragment must be attached, the text non-empty, and the root view
        // must have a parent and a grandparent.
        if (!CuliuConfiguration.getInstance().needShowProductListUpdate(
                APP.getInstance().getContext(), sex)
                || getActivity() == null || isFragmentDetached()
                || TextUtils.isEmpty(updateInfo) || rootView == null
                || rootView.getParent() == null
                || rootView.getParent().getParent() == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) APP.getInstance()
                .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.toast_data_update, null);

        // A minimum width of the screen width stretches the custom toast view across the screen.
        toastView.setMinimumWidth(CuliuUtils.getScreenWidth());

        TextView textView = (TextView) toastView
                .findViewById(R.id.toastDataUpdateTips);
        textView.setText(updateInfo);

        Toast toast = new Toast(getActivity());
        toast.setView(toastView);
        // Top gravity with a y offset of the top bar height places the toast just below the top
        // bar.
        toast.setGravity(Gravity.TOP,
                0,
                APP.getInstance().getResources()
                        .getDimensionPixelOffset(R.dimen.topbar_height));
        toast.setDuration(Toast.LENGTH_LONG);

        toast.show();

        // The flag is cleared only after the toast is shown, so later calls for the same sex
        // return early.
        CuliuConfiguration.getInstance().setNeedShowProductListUpdate(
                APP.getInstance().getContext(), sex, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The measured height is saved; before the first layout it is 0, which initView treats as
        // no saved height.
        if (mViewPager != null) {
            outState.putInt(KEY_VIEW_PAGER_HEIGHT, mViewPager.getHeight());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            getActivity();
        }
        if (!hidden) {
            // Focus is reclaimed whenever the fragment becomes visible again.
            resetHomeContentContainerState();
        }
    }

    @Override
    public void onResume() {
        resetHomeContentContainerState();
        super.onResume();
    }

    private void resetHomeContentContainerState() {
        // onResume calls this even while the fragment is hidden, so hidden fragments are skipped
        // here.
        if (mHomeContentContainer != null && !isHidden()) {
            mHomeContentContainer.setFocusable(true);
            mHomeContentContainer.setFocusableInTouchMode(true);
            mHomeContentContainer.requestFocus();
            mHomeContentContainer.requestFocusFromTouch();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // With no adapter there is no tab fragment to refresh, so the refresh indicator is stopped
        // after a delay instead.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            onRefreshCancel();
            return;
        }
        FragmentManager pagerFragMingr = getChildFragmentManager();
        // The current tab's child fragment is found by the tag HomePagerAdapter.makeFragmentName
        // builds from the pager id and current position.
        String tag = HomePagerAdapter.makeFragmentName(mViewPager.getId(),
                mViewPager.getCurrentItem());
        Fragment f = pagerFragMingr.findFragmentByTag(tag);

        // A missing fragment or one that is not a list cancels the refresh.
        if (f == null || !(f instanceof HomeListFragment)) {
            onRefreshCancel();
            return;
        }

        // Only an attached list fragment is asked to reload.
        if (!((HomeListFragment) f).isFragmentDetached()) {
            ((HomeListFragment) f).onPullDownToRefresh();
        }

    }

    /**
     * Stops the refresh indicator one second later on the app handler; mRefreshView is checked
     * again when the task runs.
     */
    private void onRefreshCancel() {
        if (mRefreshView != null) {
            APP.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshView != null) {
                        mRefreshView.onRefreshComplete();
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Do nothing
    }

    @Override
    public void onRefreshComplete() {
        if (mRefreshView != null) {
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    protected HomePresenter createPresenter() {
        // Creates the presenter only if onActivityCreated has not, so both paths share one
        // instance.
        if (mPresenter == null) {
            mPresenter = new HomePresenter();
        }

        return mPresenter;
    }

    @Override
    protected IHomeView getUi() {
        return this;
    }

    /**
     * The tab strip is bound to the pager and given its background, and the divider below it
     * shown, only when an adapter arrives and the pager exists.
     */
    @Override
    public void setViewPagerAdapter(PagerAdapter adapter) {
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
            if (mTabs != null) {
                mTabs.setViewPager(mViewPager);
                mTabs.setBackgroundResource(R.drawable.pager_indicator_tab_bg);
            }

            if (mTabsBottomDividerView != null) {
                mTabsBottomDividerView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void setCurrentItem(int current) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(current);
        }
    }

    @Override
    public void setRefreshMode(PullToRefreshBase.Mode mode) {
        // A null mode is ignored and the current mode kept.
        if (mRefreshView != null && mode != null) {
            mRefreshView.setMode(mode);
        }
    }

    private void tabStatSet(PagerSlidingTabStrip tab) {
        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                umengStatTabClick(CuliuApplication.getContext(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only positions 0, 1 and 2 report an event; any other tab reports nothing.
     */
    private void umengStatTabClick(Context context, int tabSeq) {

        if (tabSeq == 0) {
            UmengStat.onEvent(context, "99_99");
        } else if (1 == tabSeq) {
            UmengStat.onEvent(context, "99_199");
        } else if (2 == tabSeq) {
            UmengStat.onEvent(context, "99_299");
        }

    }

    @Override
    public void showMask() {
        // Returns unless the first-show flag is still set and the fragment is attached, not
        // hidden, visible and has its tab strip, which getMaskPaddingTop reads.
        if (getActivity() == null
                || !CuliuConfiguration.getInstance().isFirstShowHomePage(
                        APP.getInstance().getContext()) || isHidden() || !isVisible() || mTabs == null) {
            return;
        }

        MaskDialog dialog = new MaskDialog(getActivity());
        dialog.setImageResource(R.drawable.mask_home);
        if (rootView != null) {
            dialog.setParentView(rootView);
        }
        dialog.setPadding(-1, getMaskPaddingTop(), -1, -1);
        // The first-show flag is cleared only on dismissal, so a mask that is never dismissed can
        // be shown again by a later call.
        dialog.setOnDismisslListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CuliuConfiguration.getInstance().setFirstShowHomePage(
                        APP.getInstance().getContext(), false);
            }
        });
        dialog.show();
    }

    /**
     * Puts the mask's top 72 dp above the tab strip's on-screen top, clamped at 0. Example: at 3x
     * density the offset is 216 px, so tabs at y 400 give 184, and tabs at y 150 give -66, clamped
     * to 0.
     */
    private int getMaskPaddingTop() {
        Rect globalRect = new Rect();
        mTabs.getGlobalVisibleRect(globalRect);
        int offset = PixelUtil.dip2px(72);
        int top = (globalRect.top - offset);

        if (top <= 0) {
            top = 0;
        }
        return top;
    }
}
