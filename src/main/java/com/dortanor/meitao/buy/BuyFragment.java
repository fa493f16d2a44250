/*
 * Shows tabs over a ViewPager built from the tab list that ZdmPresenter loads, one page per tab.
 * onActivityCreated starts the request, and onRequestSuccess builds a ZdmModuleAdapter, links the
 * tab strip and selects the tab whose template matches the one passed to onComeIn. A template
 * given before the data arrives is therefore applied once it does. Page selections are reported as
 * statistic events keyed by template. On a first visit, as reported by CuliuConfiguration, a
 * FloatingDialog points at a picked tab.
 */
package com.dortanor.meitao.buy;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.core.exception.BaseError;
import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.core.widget.PagerSlidingTabStrip;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.BuyResponse;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.main.MainEvent;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BuyFragment extends BaseCoreMVPFragment<ZdmPresenter, ZdmPresenter.ZdmUI>
        implements ZdmPresenter.ZdmUI {

    /**
     * Tab list from the last reply. It stays empty until the first success, so template lookups
     * return 0 and onHiddenChanged requests again.
     */
    private List<Banner> datalist = new ArrayList<>();
    private ViewPager viewPager;
    private PagerSlidingTabStrip tab;
    /**
     * Index of the tab to select, taken from the onComeIn template or computed after the data
     * loads.
     */
    int currentTab;
    /**
     * Template from the last onComeIn bundle, kept so that onRequestSuccess can select the
     * matching tab once the tabs exist.
     */
    private String mComeInTemplate;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zdm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tab = mViewFinder.find(R.id.zdm_tab);

        EmptyView emptyView = mViewFinder.find(R.id.emptyView);
        getPresenter().setEmptyView(emptyView);
        tab.setTextSize(15);
        tab.setTextColorResource(R.color.native_font_color_deep_gray);
        tab.setSelectTextColor(getResources().getColor(R.color.mistyrose));
        tab.setShouldScale(true);
        viewPager = mViewFinder.find(R.id.zdm_viewpager);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests only once the activity exists, because the success handler depends on
        // getActivity.
        getPresenter().request();
    }

    @Override
    protected ZdmPresenter createPresenter() {
        return new ZdmPresenter(getUi());
    }

    @Override
    protected ZdmPresenter.ZdmUI getUi() {
        return this;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        getPresenter().onHiddenChanged(hidden);
        // Retries when the fragment is shown again with no tabs loaded.
        if (!hidden && datalist != null && datalist.size() == 0) {
            getPresenter().request();
        }
    }

    @Override
    public void onRequestSuccess(BuyResponse result) {
        // Skips the reply if the fragment is detached or the activity is finishing, since the
        // adapter needs the child fragment manager and the dialog needs a live activity.
        if (!isFragmentDetached() && getActivity() != null && !getActivity().isFinishing()
                && result != null && result.getData() != null && result.getData().getTabList() != null) {
            datalist = result.getData().getTabList();

            ZdmModuleAdapter mAdapter = new ZdmModuleAdapter(getChildFragmentManager(), datalist);
            viewPager.setAdapter(mAdapter);
            // The strip is bound after the adapter is set so that it can read the page titles from
            // the adapter.
            tab.setViewPager(viewPager);
            currentTab = getTemplatePosition(mComeInTemplate);
            viewPager.setCurrentItem(currentTab);
            EventBus.getDefault().post(MainEvent.EVENT_BUY_LIST_DONE);
            // The listener is attached after the initial setCurrentItem, so selecting the starting
            // tab is not reported as a tab click.
            tab.setOnPageChangeListener(new TabPageChangeListener());

            if (getActivity() != null && CuliuConfiguration.getInstance()
                    .isFirstComeZdm(getActivity()) == 0 && getActivity() != null) {

                // Passes the tab count as the number of parts and a 1-based tab position for the
                // dialog to point at.
                new FloatingDialog(getActivity(), true, datalist.size(), getXiaoBianTemplatePosition()).show();
            }
        }
    }

    @Override
    public void onRequestFailed(BaseError baseError) {
        // Failures are only logged here.
        DebugLog.i(baseError.toString());
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            umengStatTabClick(CuliuApplication.getContext(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onComeIn(Bundle bundle) {
        super.onComeIn(bundle);
        if (bundle != null) {
            mComeInTemplate = bundle.getString("template");
            // If the tabs are not loaded yet this yields 0; the template stays in mComeInTemplate
            // and is applied in onRequestSuccess.
            currentTab = getTemplateTab(mComeInTemplate);
            if (viewPager != null) {
                viewPager.setCurrentItem(currentTab);
            }
        }
    }

    public int getTemplateTab(final String mTemplate) {
        return getTemplatePosition(mTemplate);
    }

    /**
     * 获取对应的模板位置
     */
    private int getTemplatePosition(String mTemplate) {
        // Returns the index of the first tab with the given template, or 0 when the template is
        // empty or no tab matches.
        if (!TextUtils.isEmpty(mTemplate)) {
            for (int i = 0; i < datalist.size(); i++) {
                if (datalist.get(i).getTemplate().equals(mTemplate)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int getXiaoBianTemplatePosition() {
        for (int i = 0; i < datalist.size(); i++) {
            if (datalist.get(i).getTemplate().equals("ZDMPICKEDBANNERS")
                    || datalist.get(i).getTemplate().equals("ZDMPICKEDLIST1")
                    || datalist.get(i).getTemplate().equals("ZDMPICKEDLIST2")) {

                // Returns a 1-based position because FloatingDialog subtracts 1: a picked tab at
                // index 1 gives 2.
                return i+1;


            }
        }
        // Falls back to position 2 when no tab uses a picked template.
        return 2;
    }

    public void umengStatTabClick(Context context, int location) {
        // location is the selected page index, so it indexes datalist directly.
        if (datalist.get(location).getTemplate().equals("ZDMNEWEST")) {
            UmengStat.onEvent(context, "zdm_new");
        } else if (datalist.get(location).getTemplate().equals("ZDMRANK")) {
            UmengStat.onEvent(context, "zdm_top");
        } else {
            UmengStat.onEvent(context, "zdm_select");
        }
    }

}
