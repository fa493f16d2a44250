/*
 * Shows one topic page as a pull-to-refresh list whose adapter depends on the template argument:
 * SPECIALARTICLE, SPECIALLIST1 or SPECIALLIST2. The presenter fetches pages and calls back
 * onRequestSuccess or onRequestFailed. On page 1 the fragment rebuilds the image-and-text header
 * and the adapter, then appends each page's products and moves the page counter. More pages come
 * from the backward-position listener, and pull-to-refresh resets to page 1. Item clicks open each
 * product's own template and send Umeng events, while scrolling feeds page-view statistics and,
 * depending on memory level, pauses image loading.
 */
package com.dortanor.meitao.buy.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.BuyDetailResponse;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;
import com.dortanor.meitao.buy.adapter.RecommendAdapter;
import com.dortanor.meitao.buy.adapter.SpecialArticleAdapter;
import com.dortanor.meitao.buy.adapter.TwoColumnsAdapter;
import com.dortanor.meitao.buy.module.ZdmModulePresenter;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailFragment extends
        BaseCoreMVPFragment<SpecialDetailPresenter, SpecialDetailPresenter.SpecialDetailUi> implements
        SpecialDetailPresenter.SpecialDetailUi, GridViewWithHeaderBaseAdapter.GridItemClickListener {

    /**
     * The concrete type is one of three adapters, or null for an unknown template. Every use
     * checks the type with instanceof, and a page-1 response with a header swaps it for a new
     * instance.
     */
    private GridViewWithHeaderBaseAdapter mAdapter;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zdm_module, container, false);
    }

    /**
     * Handed to the presenter so it can switch between content and empty state. Its delegate
     * scroll listener, when present, also carries the list's scroll events.
     */
    private EmptyView emptyView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        emptyView.hideTop();
        emptyView.hideBelow();
        // Must be set before the first request below, since onSuccess and the error handler reach
        // the empty view through the presenter.
        getPresenter().setEmptyView(emptyView);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.zdm_product_listview);
        listView = mPullToRefreshListView.getRefreshableView();
        // Only pulling from the top is enabled. A refresh resets the page to 1, and page 1 passes
        // the presenter's request gate whatever the last response said.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getPresenter().setPage(1);
                getPresenter().request();
            }
        });
        DebugLog.i("special--->" + getPresenter().getTemplate());
        // An unknown template leaves mAdapter null. The list then gets no adapter, the click
        // listener is skipped and the presenter's isDataSizeZero treats the list as empty.
        if (getPresenter().getTemplate().equals("SPECIALARTICLE")) {
            DebugLog.i("special--->" + getPresenter().getTemplate());
            mAdapter = new SpecialArticleAdapter(getActivity());
        } else if (getPresenter().getTemplate().equals("SPECIALLIST1")) {
            mAdapter = new RecommendAdapter(getActivity());
            ((RecommendAdapter) mAdapter).setTemplate("SPECIALLIST1");
        } else if (getPresenter().getTemplate().equals("SPECIALLIST2")) {
            mAdapter = new TwoColumnsAdapter(getActivity());
            ((TwoColumnsAdapter) mAdapter).setTemplate("SPECIALLIST2");
        }
        listView.setAdapter(mAdapter);
        // When backward position 5 becomes visible the listener asks for another page. request
        // itself drops the call while a load is running or when the last response reported no next
        // page.
        mPullToRefreshListView.setBackWardPosition(5);
        mPullToRefreshListView.setOnBackWardPositionVisibleListener(new PullToRefreshBase.OnBackWardPositionVisibleListener() {
            @Override
            public void onBackWardPositionVisible() {
                getPresenter().request();
            }
        });
        // First load. The presenter's page starts at 1, so this fetches page 1 and shows a
        // progress dialog while the list is empty.
        getPresenter().request();
        if (mAdapter != null) {
            mAdapter.setOnGridClickListener(this);
        }
        setPageScrollListener(mPullToRefreshListView);
    }

    @Override
    protected SpecialDetailPresenter createPresenter() {
        return new SpecialDetailPresenter(getUi());
    }

    @Override
    protected SpecialDetailPresenter.SpecialDetailUi getUi() {
        return this;
    }

    @Override
    public ListView getListView() {
        // The presenter counts rows through this. Before the pull-to-refresh view exists, the base
        // class's list is returned.
        return mPullToRefreshListView != null ? mPullToRefreshListView.getRefreshableView() : super.getListView();
    }

    @Override
    public void onRequestSuccess(BuyDetailResponse result) {
        // Cleared first so the next request is not blocked by the LOADING_ON state that request
        // set.
        getPresenter().setmState(ZdmModulePresenter.State.LOADING_COMPLETED);
        if (result != null && result.getData() != null) {
            DebugLog.i("http", result.toString());
            // The stored flag holds hasNext, which request reads as permission to load pages
            // beyond 1.
            getPresenter().setEnd(result.getData().hasNext());
            List<Product> datalist = result.getData().getProductList();
            Product header = result.getData().getSpecialInfo();

            if (datalist != null) {
                // Page 1 is a first load or a refresh, so old rows are dropped. If the response
                // has a header, the header is rebuilt and the adapter is recreated around it.
                if (getPresenter().getPage() == 1) {
                    if (mAdapter instanceof RecommendAdapter) {
                        ((RecommendAdapter) mAdapter).clearData();
                        getPresenter().showFooterView(false, false);
                        if (header != null) {
                            // The old header must be removed before addImageAndTextHeader replaces
                            // the presenter's headerView. Otherwise the old view could no longer
                            // be found and two headers would stack.
                            if (listView.getHeaderViewsCount() > 0) {
                                listView.removeHeaderView(getPresenter().getHeaderView());
                            }
                            // The adapter is detached before the header is added and a new one is
                            // attached afterwards, so ListView wraps the new adapter together with
                            // the header. On older platforms, adding a header while an adapter is
                            // set throws.
                            listView.setAdapter(null);
                            mAdapter = null;
                            getPresenter().addImageAndTextHeader(header);
                            // Below Ice Cream Sandwich no header is added, and only the product
                            // rows show.
                            if (DeviceUtils.hasIceCreamSandwich()) {
                                listView.addHeaderView(getPresenter().getHeaderView());
                            }
                            mAdapter = new RecommendAdapter(getActivity());
                            ((RecommendAdapter) mAdapter).setTemplate("SPECIALLIST1");
                            mAdapter.setOnGridClickListener(this);
                            listView.setAdapter(mAdapter);
                        }

                    } else if (mAdapter instanceof SpecialArticleAdapter) {
                        ((SpecialArticleAdapter) mAdapter).clearData();
                        getPresenter().showFooterView(false, false);
                        if (header != null) {
                            if (listView.getHeaderViewsCount() > 0) {
                                listView.removeHeaderView(getPresenter().getHeaderView());
                            }
                            listView.setAdapter(null);
                            mAdapter = null;
                            getPresenter().addImageAndTextHeader(header);
                            if (DeviceUtils.hasIceCreamSandwich()) {
                                listView.addHeaderView(getPresenter().getHeaderView());
                            }
                            mAdapter = new SpecialArticleAdapter(getActivity());
                            mAdapter.setOnGridClickListener(this);
                            listView.setAdapter(mAdapter);
                        }

                    } else if (mAdapter instanceof TwoColumnsAdapter) {
                        ((TwoColumnsAdapter) mAdapter).clearData();
                        getPresenter().showFooterView(false, false);
                        if (header != null) {
                            if (listView.getHeaderViewsCount() > 0) {
                                listView.removeHeaderView(getPresenter().getHeaderView());
                            }
                            listView.setAdapter(null);
                            mAdapter = null;
                            getPresenter().addImageAndTextHeader(header);
                            if (DeviceUtils.hasIceCreamSandwich()) {
                                listView.addHeaderView(getPresenter().getHeaderView());
                            }
                            mAdapter = new TwoColumnsAdapter(getActivity());
                            ((TwoColumnsAdapter) mAdapter).setTemplate("SPECIALLIST2");
                            mAdapter.setOnGridClickListener(this);
                            listView.setAdapter(mAdapter);
                            listView.setDividerHeight(0); // 去掉分割线
                        }
                    }
                }
                // Every page appends, page 1 included. After a page-1 rebuild, the new adapter
                // receives these rows.
                if (mAdapter instanceof RecommendAdapter) {
                    ((RecommendAdapter) mAdapter).addData(datalist);
                } else if (mAdapter instanceof SpecialArticleAdapter) {
                    ((SpecialArticleAdapter) mAdapter).addData(datalist);
                } else if (mAdapter instanceof TwoColumnsAdapter) {
                    ((TwoColumnsAdapter) mAdapter).addData(datalist);
                }
                // With no next page the footer takes its (false, true) form, and paging requests
                // stay gated off until page is reset to 1.
                if (!result.getData().hasNext()) {
                    getPresenter().showFooterView(false, true);
                }
            }
        }
        mPullToRefreshListView.onRefreshComplete();
        // incresePage already bumps the counter, so setPage only stores the same value. The page
        // advances by one even when result or its data is null, and currentPage records it as the
        // next page. Example: after pages 1 and 2 load, page and currentPage are both 3.
        getPresenter().setPage(getPresenter().incresePage());
        getPresenter().setCurrentPage(getPresenter().getPage());
        if (result != null && result.getData() != null) {
            // The ad key is read by DetailPageScrollListener for page-view statistics.
            getPresenter().setKey(result.getData().getAdKey());
        }

    }

    @Override
    public void onRequestFailed(NetWorkError error) {
        getPresenter().setmState(ZdmModulePresenter.State.LOADING_COMPLETED);
        DebugLog.i("http", error.toString());
        // Restores a page that a refresh may have reset. Example: pages 1 and 2 are loaded, so
        // currentPage is 3. A pull-to-refresh sets page to 1, the request fails, and page goes
        // back to 3, so paging continues after the rows still shown.
        getPresenter().setPage(getPresenter().getCurrentPage());
        mPullToRefreshListView.onRefreshComplete();
        DebugLog.i("http", "failed:page=" + getPresenter().getPage());
        List<Product> datalist = null;
        if (mAdapter instanceof RecommendAdapter) {
            datalist = ((RecommendAdapter) mAdapter).getData();
        } else if (mAdapter instanceof SpecialArticleAdapter) {
            datalist = ((SpecialArticleAdapter) mAdapter).getData();
        } else if (mAdapter instanceof TwoColumnsAdapter) {
            datalist = ((TwoColumnsAdapter) mAdapter).getData();
        }
        // The error goes to the empty view only when nothing is listed, so a failed next page
        // leaves the loaded rows in place. A null adapter also counts as nothing listed.
        if (datalist == null || datalist.isEmpty()) {
            ErrorHandlerExecutor.execute(
                    new EmptyViewErrorHandler(getActivity(), this.getPresenter().getEmptyView()), error);
        }
    }

    @Override
    public void addHeader() {

    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        // position indexes the product list from getData. The opened page uses the product's own
        // query, template and statUrl, while the statistic uses this page's template.
        Product product = getData().get(position);
        if (product != null) {
            Bundle bundle = new Bundle();
            bundle.putString("query", product.getQuery());
            bundle.putString("template", product.getTemplate());
            bundle.putString("statUrl", product.getStatUrl());
            TemplateUtils.startTemplate(getActivity(), -1,
                    bundle);
            umengStatClick(getPresenter().getTemplate());
            DebugLog.i("bug", " onGridItemClicked, position--> " + position + "; getTemplate"
                    + getPresenter().getTemplate() + "; getType-->" + product.getTemplate());

        }
    }

    /**
     * Picks one event name per page template; any other template sends nothing.
     */
    private void umengStatClick(String template) {
        if ("SPECIALLIST1".equals(template)) {
            String exceedStr = "zdm_special_oneline_buy";
            signalClick(CuliuApplication.getContext(), exceedStr);
        } else if ("SPECIALLIST2".equals(template)) {
            String exceedStr = "zdm_special_towline_buy";
            signalClick(CuliuApplication.getContext(), exceedStr);
        } else if ("SPECIALARTICLE".equals(template)) {
            String exceedStr = "zdm_special_tuwen_buy";
            signalClick(CuliuApplication.getContext(), exceedStr);
        }
    }

    /**
     * Sends four events: the event itself, the event with the sex name appended, a fixed topic
     * event, and a tab-product click under the given tab and sub-tab.
     */
    private void signalClick(Context context, String event) {
        // 具体某个Tab某个子Tab某个商品点击或下载
        UmengStat.onEvent(context, event);
        // 独立UmengEvent事件
        UmengStat.onEvent(context, event + UmengStat.getSexName(context));
        UmengStat.onEvent(context, "zdm_total_buy_select_topic");

        // TabProduct事件
        String tab = "zdm_total_buy";
        String subTab = "zdm_total_buy_select";
        UmengStat.tabProductClick(getActivity(), tab, subTab);
    }

    @SuppressWarnings("unchecked")
    private List<Product> getData() {
        if (mAdapter instanceof TwoColumnsAdapter) {
            return ((TwoColumnsAdapter) mAdapter).getData();
        } else if (mAdapter instanceof RecommendAdapter) {
            return ((RecommendAdapter) mAdapter).getData();

        } else if (mAdapter instanceof SpecialArticleAdapter) {
            return ((SpecialArticleAdapter) mAdapter).getData();

        }
        return new ArrayList<Product>();
    }

    /**
     * One instance serves as the page-view listener for the fragment's whole lifetime and receives
     * the onPause and onResume calls.
     */
    private DetailPageScrollListener pageScrollListener = new DetailPageScrollListener();

    private class DetailPageScrollListener extends PageScrollListener {

        @Override
        public String getCuliuStatPvInfo(int firstVisibleItem, int visibleItemCount) {
            // Builds page-view info from the ad key of the last successful response and the rows
            // in the visible range.
            return CuliuStatPvHelper.genListPvInfo(getPresenter().getKey(), getData(), firstVisibleItem,
                    visibleItemCount);
        }

    }

    private void setPageScrollListener(PullToRefreshListView listView) {
        pageScrollListener.setUmengStatEvent("zdm_select_view");
        // Level 1 wraps the listener in a PauseOnScrollListener that pauses image loading on both
        // scroll and fling, and level 2 pauses only on fling. Any other level adds no pausing. In
        // each case pageScrollListener still receives the scroll events.
        int louglevel = CuliuImageLoader.getInstance().getAppMemeryLevel();
        if (1 == louglevel) {
            PauseOnScrollListener pausescrolllistener = new PauseOnScrollListener(ImageLoader.getInstance(), true,
                    true, pageScrollListener);
            configureScrollListener(listView, pausescrolllistener);
        } else if (2 == louglevel) {
            PauseOnScrollListener pausescrolllistener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
                    true, pageScrollListener);
            configureScrollListener(listView, pausescrolllistener);
        } else {
            configureScrollListener(listView, pageScrollListener);
        }
    }

    private void configureScrollListener(PullToRefreshListView listView, AbsListView.OnScrollListener onScrollListener) {
        // With a delegate, the given listener joins the empty view's delegate, which also drives
        // the floating view and becomes the list's scroll listener. Without one only
        // pageScrollListener is installed, and a PauseOnScrollListener wrapper is not attached.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addOnScrollListener(onScrollListener);
            emptyView.floatingViewListenTo(getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            listView.setOnScrollListener(pageScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageScrollListener != null) {
            // Forwarded so the statistics listener follows the fragment lifecycle; onResume below
            // mirrors it.
            pageScrollListener.onPauseHandle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageScrollListener != null) {
            pageScrollListener.onResumeHandle();
        }
    }

}
