/*
 * Base for the per-screen list setup used with FrontListPresenter; setDelegate must run first
 * because the hooks dereference mListUi, mPresenter and mContext. Banner lists are placed in a
 * BannerFragment inside a container chosen by getBannerContainerId, and product lists go into an
 * adapter that is installed once and afterwards only notified. Subclasses must supply
 * getResponseClazz and may override the banner container, adapter, divider height, default query
 * and template, and state hooks. Umeng event name lists are kept for lookup by item or tab index.
 */
package com.dortanor.meitao.frontpage.viewoptions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.adapter.BrandListAdapter;
import com.dortanor.meitao.app.adapter.ProductAdapter;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.IBaseParams;
import com.dortanor.meitao.app.model.IResponse;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.banner.BannerFragment;
import com.dortanor.meitao.frontpage.FrontListPresenter;

import java.util.ArrayList;

public abstract class ViewOptions {

    protected static final String TAG = "Front[ViewOptions]";
    private static final int DEFAULT_DIVIDER_HEIGHT = 1;

    protected Context mContext;
    protected FrontListPresenter.FrontListUI mListUi;
    protected FrontListPresenter mPresenter;
    private BaseAdapter mListAdapter;
    private ArrayList<IBaseParams> mListData;
    private ArrayList<String> mUmengStatClickEventList;
    /**
     * Created up front so addUmengStatPvEvent can append at once; the click list stays null until
     * set.
     */
    private ArrayList<String> mUmengStatPvEventList = new ArrayList<>();
    private int mDividerHeight = DEFAULT_DIVIDER_HEIGHT;
    private boolean mUseLastPage = false;

    public void setDelegate(Context context, FrontListPresenter.FrontListUI ui, FrontListPresenter presenter) {
        mContext = context;
        mListUi = ui;
        mPresenter = presenter;
    }

    public void onExtraView(IResponse response) {
    }

    /**
     * Skipped when there is no fragment manager; each call replaces whatever banner fragment the
     * container held, and commitAllowingStateLoss avoids an exception if the state was already
     * saved.
     */
    public void onBannerList(ArrayList<Banner> list) {
        if (mListUi.getListFragmentManager() != null) {
            FragmentTransaction ft = mListUi.getListFragmentManager().
                    beginTransaction();
            BannerFragment bannerFragment = new BannerFragment();
            bannerFragment.setBannerList(list, mPresenter);
            ft.replace(getBannerContainerId(), bannerFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Each call of this default inflates a fresh header_brand view and installs it as the list
     * header before returning the banner container id inside it.
     */
    protected int getBannerContainerId() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mHeaderView = inflater.inflate(R.layout.header_brand,
                mListUi.getListView(), false);
        mPresenter.getUi().setHeaderView(mHeaderView);

        DebugLog.d(TAG, "[getBannerContainerId]Create Default Banner!");
        return R.id.bannerHeaderHome;
    }

    public void onTabList(ArrayList<Banner> list) {
    }

    public void onEventList(ArrayList<Banner> list) {

    }

    public final void onBrandList(ArrayList<Brand> list) {
    }

    private BaseAdapter getBrandListAdatper(ArrayList<Brand> list) {
        return new BrandListAdapter(mContext, list);
    }

    /**
     * A new adapter is built on every call, but updateListAdapter keeps only the first one.
     */
    public final void onProductList(ArrayList<Product> list) {

        updateListAdapter(getProductListAdatper(list), list);

    }

    protected BaseAdapter getProductListAdatper(ArrayList<Product> list) {
        return new ProductAdapter(mContext, list);
    }

    /**
     * The first non-null adapter with a non-empty list is installed and that list is remembered as
     * mListData; later calls drop the new adapter and just notify the installed one, which shows
     * new items only if the list passed later is the same instance the first adapter holds. Null
     * adapters and empty lists are ignored.
     */
    protected <T extends IBaseParams> void updateListAdapter(BaseAdapter adapter, ArrayList<T> list) {
        if (adapter != null && (!CuliuUtils.isListEmpty(list))) {
            if (mListAdapter == null) {
                mListAdapter = adapter;
                mListUi.setListAdapter(mListAdapter, getDividerHeight());
                mListData = (ArrayList<IBaseParams>)list;
            } else {
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Null until updateListAdapter has installed an adapter.
     */
    public ArrayList<IBaseParams> getListData() {
        return mListData;
    }

    protected FrontListPresenter getPresenter() {
        return mPresenter;
    }

    protected FrontListPresenter.FrontListUI getListUi() {
        return mListUi;
    }

    protected Context getContext() {
        return mContext;
    }

    public abstract Class<? extends IResponse> getResponseClazz();

    public boolean enablePullDownRefresh() {
        return true;
    }

    public boolean enableLastPageHint() {
        return true;
    }

    protected int getDividerHeight() {
        return mDividerHeight;
    }

    protected void setDividerHeight(int height) {
        mDividerHeight = height;
    }

    public boolean useLastPage() {
        return mUseLastPage;
    }

    public void setUseLastPage(boolean b) {
        mUseLastPage = b;
    }

    public String getDefaultQuery() {
        return "";
    }

    public String getDefaultTemplate() {
        return "";
    }

    public void onSaveInstanceState(Bundle outstate) {
    }

    public void onRestoreInstanceState(Bundle bundle) {
    }

    public void setUmengStatClickEventList(ArrayList<String> list) {
        mUmengStatClickEventList = list;
    }

    /**
     * Returns the list given to setUmengStatClickEventList, or null if none was set.
     */
    public ArrayList<String> getUmengStatClickEventList(IBaseParams object) {
        return mUmengStatClickEventList;
    }

    public void addUmengStatPvEvent(String event) {
        mUmengStatPvEventList.add(event);
    }

    /**
     * With three entries, a tabId of -1 gives the first, 2 gives the third and 3 gives null; an
     * empty list always gives null.
     */
    public String getUmengStatPvEvent(int tabId) {
        String item = null;
        if (!CuliuUtils.isListEmpty(mUmengStatPvEventList)) {
            DebugLog.i(TAG, "[getUmengStatPvEvent]tabId-->" + tabId + "; Size-->" + mUmengStatPvEventList.size());
            if (tabId < 0) {
                item = mUmengStatPvEventList.get(0);
            } else if (tabId < mUmengStatPvEventList.size()){
                item = mUmengStatPvEventList.get(tabId);
            }
        }

        return item;
    }
}
