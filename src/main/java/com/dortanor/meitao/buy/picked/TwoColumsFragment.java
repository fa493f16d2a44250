/*
 * Shows a paged, pull-to-refresh list for the picked section, either through a RecommendAdapter or
 * through a two-column TwoColumnsAdapter, and lets the user switch between the two. Requests go
 * through TwoCulumnPresenter, which calls back onRequestSuccess or onRequestFailed. The fragment
 * then appends results to its own lists and to the current adapter, and advances the presenter's
 * page counters. Pulling from the top restarts at page 1, and reaching the backward position loads
 * the next page. lists is what a new adapter is refilled from when the layout is toggled, and it
 * also feeds page-view statistics while scrolling.
 */
package com.dortanor.meitao.buy.picked;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.BuyResponse;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;
import com.dortanor.meitao.buy.adapter.RecommendAdapter;
import com.dortanor.meitao.buy.adapter.TwoColumnsAdapter;
import com.dortanor.meitao.buy.module.ZdmModulePresenter;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class TwoColumsFragment
        extends BaseCoreMVPFragment<TwoCulumnPresenter, TwoCulumnPresenter.TwoCulumnUI>
        implements TwoCulumnPresenter.TwoCulumnUI, OnClickListener, GridViewWithHeaderBaseAdapter.GridItemClickListener{

    /**
     * 0 while a RecommendAdapter is shown and 1 while a TwoColumnsAdapter is shown; onClick flips
     * it and isTwoColums reads it.
     */
    private int currentIndex = 0;

    private ImageView modeChange;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    /**
     * Every product received since the last page-1 load, in arrival order; it is kept apart from
     * the adapter so a newly built adapter can be refilled on toggle.
     */
    private List<Product> lists = new ArrayList<Product>();

    /**
     * Replaced on each toggle, so code always goes through this field; the instanceof checks below
     * choose the concrete adapter type.
     */
    private GridViewWithHeaderBaseAdapter mAdapter;

    private EmptyView emptyView;
    private TwoColumsPageScrollListener pageScrollListener = new TwoColumsPageScrollListener();

    @Override
    protected TwoCulumnPresenter createPresenter() {
        return new TwoCulumnPresenter(getUi());
    }

    @Override
    protected TwoCulumnPresenter.TwoCulumnUI getUi() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zdm_twoculumn, container, false);
        return v;
    }

    /**
     * The emptyView is passed to the presenter before the first request so that request and
     * onSuccess can switch it between content and empty states.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        emptyView.hideTop();
        getPresenter().setEmptyView(emptyView);

        modeChange = (ImageView) view.findViewById(R.id.zdm_mode_change);
        modeChange.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.zdm_picked_listview);
        listView = mPullToRefreshListView.getRefreshableView();

        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                        // A pull from the top restarts paging; page 1 makes onRequestSuccess clear
                        // existing data and lets request bypass its end check.
                        getPresenter().setPage(1);
                        getPresenter().request();
                    }
                });

        // The template picks the starting layout: ZDMPICKEDLIST1 and ZDMPICKEDBANNERS start with
        // RecommendAdapter (banners without dividers), and any other template starts in two-column
        // mode.
        if (getPresenter().getTemplate().equals("ZDMPICKEDLIST1") || getPresenter().getTemplate()
                .equals("ZDMPICKEDBANNERS")) {
            currentIndex = 0;
            modeChange.setImageResource(R.drawable.zdm_icon_mode_small);
            mAdapter = new RecommendAdapter(getActivity());
            if (getPresenter().getTemplate().equals("ZDMPICKEDBANNERS")) {
                listView.setDividerHeight(0);
            } else {
                listView.setDividerHeight(1);
            }
        } else {
            currentIndex = 1;
            modeChange.setImageResource(R.drawable.zdm_icon_mode_big);
            mAdapter = new TwoColumnsAdapter(getActivity());
            listView.setDividerHeight(0);
        }

        listView.setAdapter(mAdapter);
        // When the backward position set here becomes visible, the listener asks for the next
        // page; request ignores the call while a load is running or when no next page was
        // reported.
        mPullToRefreshListView.setBackWardPosition(5);
        mPullToRefreshListView
                .setOnBackWardPositionVisibleListener(
                        new PullToRefreshBase.OnBackWardPositionVisibleListener() {
                            @Override
                            public void onBackWardPositionVisible() {
                                getPresenter().request();
                            }
                        });

        // First load, using whatever page the presenter holds, which is 1 for a new presenter.
        getPresenter().request();
        mAdapter.setOnGridClickListener(this);

        setPageScrollListener(mPullToRefreshListView);
    }

    /**
     * The presenter's isDataSizeZero counts items through this method, so once the wrapper exists
     * it returns the inner ListView instead of the base class's list.
     */
    @Override
    public ListView getListView() {
        return mPullToRefreshListView != null ?
                mPullToRefreshListView.getRefreshableView() :
                super.getListView();
    }

    /**
     * Runs for any response, including null, after the presenter has hidden the footer; the page
     * counters at the end advance even when no data was added.
     */
    @Override
    public void onRequestSuccess(BuyResponse respone) {
        getPresenter().setmState(ZdmModulePresenter.State.LOADING_COMPLETED);
        // The presenter's end flag receives hasNext here, so request keeps loading later pages
        // only while the last response said more exist.
        if (respone != null && respone.getData() != null) {
            DebugLog.i("http", respone.toString());

            //set hasNext
            getPresenter().setEnd(respone.getData().hasNext());

            List<Product> datalist = new ArrayList<Product>();

            // Banner responses are copied field by field into Product objects so the adapters and
            // the statistics helper work on one type; a null banner list gives an empty page.
            if (getPresenter().getTemplate().equals("ZDMPICKEDBANNERS")) {
                List<Banner> datas = respone.getData().getBannerList();
                for (int i = 0; datas != null && i < datas.size(); i++) {
                    Product pro = new Product();
                    Banner banner = datas.get(i);
                    pro.setDescription(banner.getDescription());
                    pro.setId(banner.getId());
                    pro.setImgHeight(banner.getImgHeight());
                    pro.setImgUrl(banner.getImgUrl());
                    pro.setImgWidth(banner.getImgWidth());
                    pro.setQuery(banner.getQuery());
                    pro.setSort(banner.getSort());
                    pro.setStatUrl(banner.getStatUrl());
                    pro.setSys(banner.getSys());
                    pro.setTemplate(banner.getTemplate());
                    pro.setTitle(banner.getTitle());
                    pro.setType(banner.getType());
                    pro.setTag(banner.getTag());
                    datalist.add(pro);
                }
            } else {
                datalist = respone.getData().getProductList();
            }

            if (datalist != null) {

                // Page 1 means a first load or a refresh, so earlier items are dropped from both
                // lists and the adapter before the new ones are appended.
                if (getPresenter().getPage() == 1) {
                    lists.clear();
                    if (mAdapter instanceof RecommendAdapter) {
                        ((RecommendAdapter) mAdapter).clearData();
                    } else if (mAdapter instanceof TwoColumnsAdapter) {
                        ((TwoColumnsAdapter) mAdapter).clearData();
                    }
                    getPresenter().showFooterView(false, false);
                }

                lists.addAll(datalist);
                if ((mAdapter instanceof RecommendAdapter)) {
                    ((RecommendAdapter) mAdapter).addData(datalist);
                    ((RecommendAdapter) mAdapter).setTemplate(getPresenter().getTemplate());
                } else if (mAdapter instanceof TwoColumnsAdapter) {
                    ((TwoColumnsAdapter) mAdapter).addData(datalist);
                    ((TwoColumnsAdapter) mAdapter).setTemplate(getPresenter().getTemplate());
                }
                // When no next page is reported, the footer is switched with its second flag set
                // to true.
                if (!respone.getData().hasNext()) {
                    getPresenter().showFooterView(false, true);
                }
            }

            // The ad key is stored on the presenter and read back by the page scroll listener for
            // statistics.
            getPresenter().setKey(respone.getData().getAdKey());

        }

        mPullToRefreshListView.onRefreshComplete();
        // page moves to the next page to fetch and currentPage records it as the last good value;
        // after page 2 loads, both become 3.
        getPresenter().setPage(getPresenter().incresePage());
        getPresenter().setCurrentPage(getPresenter().getPage());
        DebugLog.i("http", "success:page=" + getPresenter().getPage());
    }

    @Override
    public void onRequestFailed(NetWorkError error) {
        getPresenter().setmState(ZdmModulePresenter.State.LOADING_COMPLETED);
        DebugLog.i("http", error.toString());
        // Failure restores page from currentPage. A refresh that set page to 1 and then failed
        // falls back to, say, 3, so later scroll loads continue from there.
        getPresenter().setPage(getPresenter().getCurrentPage());
        mPullToRefreshListView.onRefreshComplete();
        DebugLog.i("http", "failed:page=" + getPresenter().getPage());
        // The error goes to the empty view only when nothing has been loaded; existing items stay
        // on screen.
        if (lists == null || lists.isEmpty()) {
            ErrorHandlerExecutor
                    .execute(new EmptyViewErrorHandler(getActivity(), getPresenter().getEmptyView()),
                            error);
        }
    }

    /**
     * Swaps layouts by building an adapter of the other type, attaching it and the click listener,
     * then setting the template before refilling it from lists.
     */
    @Override
    public void onClick(View arg0) {
        if (currentIndex == 0) {
            currentIndex = 1;
            modeChange.setImageResource(R.drawable.zdm_icon_mode_big);
            mAdapter = new TwoColumnsAdapter(getActivity());
            listView.setDividerHeight(0);
            listView.setAdapter(mAdapter);
            mAdapter.setOnGridClickListener(this);
            ((TwoColumnsAdapter) mAdapter).setTemplate(getPresenter().getTemplate());
            ((TwoColumnsAdapter) mAdapter).addData(lists);
        } else {
            currentIndex = 0;
            modeChange.setImageResource(R.drawable.zdm_icon_mode_small);
            mAdapter = new RecommendAdapter(getActivity());
            listView.setDividerHeight(2);
            listView.setAdapter(mAdapter);
            mAdapter.setOnGridClickListener(this);
            ((RecommendAdapter) mAdapter).setTemplate(getPresenter().getTemplate());
            ((RecommendAdapter) mAdapter).addData(lists);
        }
    }

    /**
     * position indexes the current adapter's data; if the adapter is neither known type, product
     * stays null and the click is ignored.
     */
    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        Product product = null;
        if (mAdapter instanceof TwoColumnsAdapter) {
            product = ((TwoColumnsAdapter) mAdapter).getData().get(position);
        } else if (mAdapter instanceof RecommendAdapter) {
            product = ((RecommendAdapter) mAdapter).getData().get(position);
        }
        if (product != null) {
            DebugLog.i("bug",
                    "-----onGridItemClicked, Current Catefory-->" + getPresenter().getTemplate()
                            + "; position-->" + position + "; type-->" + product.getType()
                            + "; getTemplate-->" + product.getTemplate());

            Bundle bundle = new Bundle();
            bundle.putString("query", product.getQuery());
            bundle.putString("template", product.getTemplate());
            bundle.putString("statUrl", product.getStatUrl());
            // The target screen is chosen from the product's own template, with its query and
            // statUrl passed in the bundle.
            TemplateUtils.startTemplate(getActivity(), -1, bundle);
            umengStatClick(product);
        }
    }

    /**
     * Special-template products are logged as topic clicks, once with the sex-name suffix and once
     * without; all others are logged as a product click.
     */
    private void umengStatClick(Product product) {
        if (isSpecial(product)) {
            UmengStat.onEvent(getActivity(), "zdm_select_topic" + UmengStat.getSexName(getActivity()));
            UmengStat.onEvent(getActivity(), "zdm_select_topic");
        } else {
            UmengStat.tabProductClick(getActivity(), "zdm_total_buy", "zdm_total_buy_select");
        }
    }

    public boolean isSpecial(Product data) {
        return data.getTemplate().equals("SPECIALARTICLE") ||
                data.getTemplate().equals("SPECIALLIST1") ||
                data.getTemplate().equals("SPECIALLIST2");
    }

    /**
     * Chooses image-loading behaviour from the app memory level: level 1 pauses loading on scroll
     * and fling, level 2 only on fling, and other levels do not pause. pageScrollListener receives
     * the scroll events on every path.
     */
    private void setPageScrollListener(PullToRefreshListView listView) {
        pageScrollListener.setUmengStatEvent("zdm_select_view");

        int appMemeryLevel = CuliuImageLoader.getInstance().getAppMemeryLevel();
        if (1 == appMemeryLevel) {
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
                    true, true, pageScrollListener);
            configureScrollListener(listView, listener);
        } else if (2 == appMemeryLevel) {
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
                    false, true, pageScrollListener);
            configureScrollListener(listView, listener);
        } else {
            configureScrollListener(listView, pageScrollListener);
        }
    }

    private void configureScrollListener(PullToRefreshListView listView,
            AbsListView.OnScrollListener listener) {
        // With an empty-view delegate, the delegate becomes the list's scroll listener and
        // forwards events to the given listener, and the floating view follows the inner list.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addOnScrollListener(listener);
            emptyView.floatingViewListenTo(getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            // Without a delegate, pageScrollListener is set on the list directly.
            listView.setOnScrollListener(pageScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The statistics pause and resume hooks run only when the fragment is neither hidden nor
        // off-screen for the user.
        if (isPageVisible()) {
            pageScrollListener.onPauseHandle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPageVisible()) {
            pageScrollListener.onResumeHandle();
        }
    }

    /**
     * Tracked from onHiddenChanged because showing or hiding a fragment does not change
     * getUserVisibleHint.
     */
    boolean mIsHidden = false;

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
    }

    private boolean isPageVisible() {
        return pageScrollListener != null && (!mIsHidden && getUserVisibleHint());
    }

    private boolean isTwoColums() {
        return currentIndex == 1;
    }

    /**
     * In two-column mode each row holds two products, so row indexes are doubled to index lists;
     * rows 3 to 5 become products 6 to 10.
     */
    private class TwoColumsPageScrollListener extends PageScrollListener {
        @Override public String getCuliuStatPvInfo(int start, int end) {
            if (isTwoColums()) {
                start *= 2;
                end *= 2;
            }
            return CuliuStatPvHelper.genListPvInfo(getPresenter().getKey(), lists, start, end);
        }
    }
}
