/*
 * Drives a brand detail page that loads paged product data, shows a banner header and a product
 * list or two-column grid, and on the last page shows a grid of related brands as footer.
 * requestBrandInsidePageData sends currentPage. onSuccess checks that the reply matches
 * currentPage, advances it, and hands brand info, products and related brands to the handle
 * methods in that order. isRefresh, currentPage, hasNext and isLoading are shared by the request
 * path, both refresh entry points and the scroll trigger, so a refresh resets currentPage to 1
 * before requesting. Product taps from either adapter end in onItemClick, which opens the
 * product's template.
 */
package com.dortanor.meitao.brand;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.Configuration;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.adapter.BrandInsidePageAdapter;
import com.dortanor.meitao.app.adapter.BrandSimilarsAdapter;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.BrandDetailResponse;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;
import com.dortanor.meitao.app.view.MyGridView;
import com.dortanor.meitao.buy.adapter.BaseTemplateAdatper;
import com.dortanor.meitao.buy.adapter.TwoColumnsAdapter;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/** 品牌内页 */
public class BrandInsidePagePresenter extends
        BasicTemplatePresenter<BrandInsidePagePresenter.BrandInsidePageUI, BrandDetailResponse>
        implements GridViewWithHeaderBaseAdapter.GridItemClickListener {

    /**
     * Created the first time a last page has related brands and reused afterwards. onRefresh
     * treats it being non-null as the sign that the footer was attached.
     */
    private BrandSimilarsAdapter similarAdapter;
    /**
     * Footer view inflated once and attached again each time a last page has related brands.
     */
    private View simlar_view;

    /**
     * Calls the presenter makes on its host view. getListView, used in handleProductList and
     * changeMode, is not declared here and is inherited through BaseUI.
     */
    public interface BrandInsidePageUI extends BaseUI {

        /** 刷新结束 */
        public void onRefreshComplete();

        /** 设置HeaderView */
        void setHeaderLogoView(View view);

        /** 移除FooterView */
        void removeFooterView(View view);

        /** 设置标题 */
        void setBrandTitle(String title);

        /** 设置FooterView */
        void setFooterView(View view);

        /** 是否已经设置FooterView */
        boolean hasFooterView();

        /** 获取ListView头视图数量 */
        int getHeadViewCount();

        /** 调整Adapter */
        void setAdapter(BaseTemplateAdatper<Product> targetAdapter, int mode);

    }

    /**
     * Never reassigned; refresh only clears it. The list adapter built in handleProductList
     * therefore keeps seeing the same items, and click positions and stats index into it.
     */
    private ArrayList<Product> productList = new ArrayList<>(); // 关联的Adapter要引用该变量
    /**
     * Next page to request, starting at 1. onSuccess increments it after each accepted reply.
     */
    private int currentPage = 1;
    /**
     * hasNext from the last reply. While it is false, scrolling near the end sends no further
     * request.
     */
    private boolean hasNext = true;
    private boolean isRefresh = false; // 是否正在刷新
    private boolean isLoading = false; // 是否正在加载
    /**
     * Makes the first request show the progress dialog even if items exist. Later requests show it
     * only while productList is empty.
     */
    private boolean isFirst = true;
    private BrandInsidePageUI brandInsideUi;
    private BaseTemplateAdatper<Product> mBrandInsidePageAdapter;
    private ImageView iv_brand_logo;

    public BrandInsidePagePresenter(BrandInsidePageUI brandUi) {
        super(false);
        brandInsideUi = brandUi;
        setLastPageText(R.string.footer_zdm);
    }

    /**
     * 1 调用接口获取数据
     */
    public void requestBrandInsidePageData() {
        // Set here and cleared in onSuccess or onFailure, so onBackWardPositionVisible does not
        // send a second request while one is pending.
        isLoading = true;
        execute(URL.API, Params.getRequestParams(getQuery(), currentPage),
                BrandDetailResponse.class);
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // Same reset as onRefresh. The next reply replaces productList instead of appending, and
        // page 1 is asked for again.
        isRefresh = true;
        currentPage = 1;
        if (mBrandInsidePageAdapter != null) {
            // The similar-brands footer belongs to the old last page, so it is detached before
            // reloading.
            if (simlar_view != null) {
                brandInsideUi.removeFooterView(simlar_view);
            }
        }
        requestBrandInsidePageData();
    }

    /**
     * 处理HeaderView
     */
    private void handleHeaderView(Brand brandInfo) {

        // A null or empty banner URL leaves the header untouched, including any banner shown from
        // an earlier reply.
        if (brandInfo == null || brandInfo.getBannerImgUrl() == null || ("").equals(brandInfo.getBannerImgUrl())) {
            return;
        }

        // The header is built and attached once. Later replies only load a new image into the same
        // ImageView.
        if (iv_brand_logo == null) {

            RelativeLayout ll_imageview_parent = new RelativeLayout(getActivity());
            iv_brand_logo = new ImageView(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv_brand_logo.setLayoutParams(layoutParams);
            iv_brand_logo.setScaleType(ImageView.ScaleType.FIT_XY);

            ll_imageview_parent.addView(iv_brand_logo);
            brandInsideUi.setHeaderLogoView(ll_imageview_parent);
        }

        // Runs on every reply that has a banner, not just the first, so a new banner URL after
        // refresh replaces the old image. loading_banner shows until the image arrives.
        CuliuImageLoader.getInstance().display(iv_brand_logo, brandInfo.getBannerImgUrl(), R.drawable.loading_banner, 0, 1, 0.41666666f);
    }

    /**
     * 处理相关品牌列表
     */
    private void handleRelatedList(final ArrayList<Banner> relatedBrandList) {
        // Only a last page (hasNext false) gets a footer here. A null or empty related list calls
        // showFooterView(false, true). Otherwise the call is showFooterView(false, false) and the
        // similar-brands grid is added as footer.
        if (!hasNext) {
            if (relatedBrandList == null || relatedBrandList.size() < 1) {
                showFooterView(false, true);
            } else {
                showFooterView(false, false);
                initRelateFooterView(relatedBrandList);
            }
        }
    }

    private void initRelateFooterView(final ArrayList<Banner> relatedBrandList) {
        // Inflated without a parent so the UI can add it as a list footer.
        if (simlar_view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            simlar_view = layoutInflater.inflate(R.layout.activity_similar_brands_footer, null, false);
        }
        MyGridView grideView = (MyGridView) simlar_view.findViewById(R.id.footer_similar_brands);
        // The listener is replaced on each call, so taps index into the newest relatedBrandList,
        // the same list the adapter shows. Each tap opens that brand's template with its query,
        // template and statUrl.
        grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Banner banner = relatedBrandList.get(position);
                Bundle mBundle = new Bundle();
                mBundle.putString("query", banner.getQuery());
                mBundle.putString("template", banner.getTemplate());
                mBundle.putString("statUrl", banner.getStatUrl());
                TemplateUtils.startTemplate(getActivity(), -1, mBundle);
                UmengStat.onEvent(getActivity(), "brand_similar");
            }
        });
        // Attached on each call. Both refresh paths detach it before page 1 is requested again.
        brandInsideUi.setFooterView(simlar_view);

        // The grid adapter is created once. Later calls swap its data and notify, instead of
        // building a new adapter.
        if (similarAdapter == null) {
            similarAdapter = new BrandSimilarsAdapter(getActivity(), relatedBrandList);
            grideView.setAdapter(similarAdapter);
        } else {
            similarAdapter.setData(relatedBrandList);
            similarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理商品列表
     */
    private void handleProductList(ArrayList<Product> resultList) {

        // productList is initialised at declaration, so in practice only a null resultList returns
        // here. That leaves both adapters unchanged and leaves isRefresh set, so the next reply
        // still replaces the list.
        if (productList == null || resultList == null) {
            return;
        }

        // The old items are dropped so page 1 replaces them rather than being appended. Example:
        // 20 items shown and a refresh returns 20, so the list holds 20, not 40.
        if (isRefresh) {
            productList.clear();
        }

        productList.addAll(resultList);

        // Emptiness is judged on the combined list. A later page with no items does not show the
        // empty view while earlier items exist.
        if (productList.size() == 0) {
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
            UmengStat.onEvent(CuliuApplication.getContext(), "kong");
        }

        if (mBrandInsidePageAdapter == null) {
            // The first reply picks the layout. Mode 0 gives BrandInsidePageAdapter on the shared
            // productList, UI mode 1 and 1px dividers. Any other value gives TwoColumnsAdapter,
            // filled with this page's items into its own list, UI mode 2 and no dividers.
            if (Configuration.getSwitchMode(getActivity()) == 0) {
                mBrandInsidePageAdapter = new BrandInsidePageAdapter(getActivity(), productList);
                mBrandInsidePageAdapter.setTemplate(getTemplate());
                // 设置ListView样式
                brandInsideUi.getListView().setDividerHeight(1);

                // 设置ListView适配器
                brandInsideUi.setAdapter(mBrandInsidePageAdapter, 1);
            } else {
                mBrandInsidePageAdapter = new TwoColumnsAdapter(getActivity());
                mBrandInsidePageAdapter.setTemplate(getTemplate());
                mBrandInsidePageAdapter.addData(resultList);
                // 设置ListView样式
                brandInsideUi.getListView().setDividerHeight(0);
                // 设置ListView适配器
                brandInsideUi.setAdapter(mBrandInsidePageAdapter, 2);
            }
            // Both layouts report taps to onGridItemClicked, which forwards the position to
            // onItemClick.
            mBrandInsidePageAdapter.setOnGridClickListener(this);
        } else {
            // Later pages only notify. New items reach the list adapter through the shared
            // productList; the two-column adapter keeps its own list, so it is filled again.
            if (mBrandInsidePageAdapter instanceof TwoColumnsAdapter) {
                mBrandInsidePageAdapter.clearData();
                mBrandInsidePageAdapter.addData(productList);
            }
            mBrandInsidePageAdapter.notifyDataSetChanged();
        }
        // Cleared only after the list is rebuilt, so pages after a refresh append again.
        isRefresh = false;
    }

    /**
     * Replaces the adapter for the items already loaded, without a request. 0 builds the list
     * adapter on the shared productList; any other value builds a TwoColumnsAdapter holding all
     * items so far. Unlike handleProductList, the two-column branch calls setAdapter before
     * setting the divider.
     */
    public void changeMode(int showMode) {
        if (showMode == 0) {
            mBrandInsidePageAdapter = new BrandInsidePageAdapter(getActivity(), productList);
            mBrandInsidePageAdapter.setTemplate(getTemplate());

            // 设置ListView样式
            brandInsideUi.getListView().setDividerHeight(1);
            // 设置ListView适配器
            brandInsideUi.setAdapter(mBrandInsidePageAdapter, 1);

            mBrandInsidePageAdapter.setOnGridClickListener(this);
        } else {
            mBrandInsidePageAdapter = new TwoColumnsAdapter(getActivity());
            mBrandInsidePageAdapter.setTemplate(getTemplate());
            mBrandInsidePageAdapter.addData(productList);
            // 设置ListView适配器
            brandInsideUi.setAdapter(mBrandInsidePageAdapter, 2);
            // 设置ListView样式
            brandInsideUi.getListView().setDividerHeight(0);
            mBrandInsidePageAdapter.setOnGridClickListener(this);
        }
    }

    /**
     * 2 刷新品牌内页
     */
    public void onRefresh() {
        isRefresh = true;
        currentPage = 1;
        // Footer removal is keyed on similarAdapter, which exists only after simlar_view has been
        // inflated.
        if (similarAdapter != null) {
            brandInsideUi.removeFooterView(simlar_view);
        }
        requestBrandInsidePageData();
    }

    public void onBackWardPositionVisible() {
        // Called when the list nears its end. It asks for currentPage, already advanced by the
        // last accepted reply, only while more pages exist and no request is pending.
        if (hasNext && !isLoading) {
            requestBrandInsidePageData();
        }
    }

    public void onItemClick(int position) {
        // position is used directly as an index into productList. A null product or one with
        // status 2 opens nothing.
        Product product = productList.get(position);
        if (product == null || product.getStatus() == 2) {
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("query", product.getQuery());
        mBundle.putString("template", product.getTemplate());
        mBundle.putString("statUrl", product.getStatUrl());
        TemplateUtils.startTemplate(getActivity(), -1, mBundle);
        UmengStat.pageProductClick(getActivity(), "total_buy_brand");
    }

    @Override
    public String getDefaultQuery() {
        // Serialises module=brand and function=info into a JSON object string with fastjson.
        HashMap<String, String> map = new HashMap<>();
        map.put("module", "brand");
        map.put("function", "info");
        return JSON.toJSONString(map);
    }

    @Override
    public String getDefaultTemplate() {
        return "BRANDINFO";
    }

    public String getCuliuStatPvInfo(int position, int count) {
        // Uses the key stored from the last reply's adKey in onSuccess, together with productList.
        return CuliuStatPvHelper.genListPvInfo(getKey(), productList, position, count);
    }

    @Override
    protected void onPreExecute() {
        // Switches the empty view back to content before each request, so an empty or error state
        // from an earlier reply is cleared.
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }

        if (isFirst || productList.size() == 0) {
            isFirst = false;
            showProgressDialog();
        }
    }

    @Override
    public void onSuccess(BrandDetailResponse response) {
        // A response for another page than the one now asked for was overtaken by a refresh.
        if (response != null && response.getData() != null && response.getData().getPage() != currentPage) {
            return;
        }
        brandInsideUi.onRefreshComplete();
        isLoading = false;
        dismissProgressDialog();
        // Hides the footer first. Below it is shown again for more pages, or left to
        // handleRelatedList on the last page.
        showFooterView(false, false);

        if (response != null && response.getData() != null) {
            // Advanced before the data is handled. Example: a reply for page 3 with hasNext true
            // sets currentPage to 4, and the next scroll trigger requests page 4.
            currentPage++;

            BrandDetailResponse.Data data = response.getData();
            hasNext = data.hasNext();
            Brand brand = data.getBrandInfo();
            if (brand != null) {
                brandInsideUi.setBrandTitle(brand.getTitle());
            }
            // Banner header, then products, then footer. The footer choice needs hasNext from this
            // reply, which is set above.
            handleHeaderView(data.getBrandInfo());
            handleProductList(data.getProductList());

            if (hasNext) {
                showFooterView(true, false);
            } else {
                handleRelatedList(data.getRelatedBrandList());
            }
            // Posts the application context to the default EventBus after every accepted reply
            // with data.
            EventBus.getDefault().post(CuliuApplication.getContext());
            // The ad key stored here is the one getCuliuStatPvInfo reads back through getKey.
            setKey(response.getData().getAdKey());
        } else {
            // A null reply, or one without data, shows the empty view even while earlier pages are
            // on screen.
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
        }
    }

    @Override
    public void onFailure(NetWorkError error) {
        isLoading = false;
        dismissProgressDialog();
        showFooterView(false, false);
        brandInsideUi.onRefreshComplete();
        // The error goes to the empty view only when no products are shown. With items present,
        // only the loading state, dialog and footer are reset.
        if (productList == null || productList.isEmpty()) {
            ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(
                    getActivity(), mEmptyView), error);
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        onItemClick(position);
    }
}
