/*
 * Shows a shop page: a list header with the shop's name, background, logo, notice and contact
 * button, above a two-column pull-to-refresh product list. process reads the shop id from the
 * intent and asks the presenter for shop info. onRequestSuccess(ShopInfo) fills the header and
 * requests hot products, and onRequestSuccess(list) appends them to both the adapter and
 * allFireProduct. canRequestNextPage lets each last-item event start at most one page request
 * until a reply or failure arrives. pullToRefresh makes the next product result replace the list
 * instead of extending it, and an empty result adds a footer that fills the rest of the screen.
 */
package com.dortanor.meitao.microshop.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dortanor.core.exception.BaseError;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.model.ShopInfo;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter.GridItemClickListener;
import com.dortanor.meitao.app.view.TopBarVeiw.LeftOnClickListener;
import com.dortanor.meitao.app.view.TopBarVeiw.RightOnClickListener;
import com.dortanor.meitao.microshop.adapter.StoreAdapter;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.microshop.store.presenter.StorePresenter;
import com.dortanor.meitao.microshop.store.presenter.StorePresenter.StoreUI;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class StoreActivity extends BaseMVPActivity<StorePresenter, StoreUI> implements
        StoreUI, OnLastItemVisibleListener, OnRefreshListener2<ListView>, GridItemClickListener {

    /**
     * Renders products as grid rows; process sets it to two columns.
     */
    private StoreAdapter adapter;
    private String shopId;
    /**
     * Products in adapter order; grid clicks look up items here by position, so it must match the
     * adapter. Null until the first page arrives.
     */
    private ArrayList<Product> allFireProduct;
    private ListView listView;
    private View shopHeadView;

    private ImageView storeIcon;
    private TextView shoreName;
    private ShopInfo shopInfo;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Set by a pull-down and cleared once the next product list has replaced the old items.
     */
    private boolean pullToRefresh = false;
    /**
     * False until a product page or a failure arrives, so the list end cannot trigger paging
     * before the first load.
     */
    private boolean canRequestNextPage = false;
    /**
     * Re-inflated on each empty-state layout pass; only the most recent instance can be removed by
     * removeFooterView.
     */
    private View noDataFooterView;
    private ImageView callQQ;
    /**
     * Service contact numbers from the shop info; when null or empty, the contact button only
     * records the stat event.
     */
    private ArrayList<String> QQS;
    private TextView storeNotice;
    private ImageView storeBg;
    private EmptyView emptyView;

    @Override
    protected int setContentView() {
        return R.layout.activity_store;
    }

    @Override
    protected StorePresenter createPresenter() {
        return new StorePresenter(false, getUi());
    }

    @Override
    protected StoreUI getUi() {
        return this;
    }

    private int statics_id;
    /**
     * Forwarded unchanged to the product detail screen.
     */
    private String track_id;

    @Override
    protected void initViews() {
        super.initViews();
        mPullRefreshListView = (PullToRefreshListView) mViewFinder.find(R.id.pull_refresh_listview);
        listView = mPullRefreshListView.getRefreshableView();
        // Only pull-down refresh is enabled; further pages load through onLastItemVisible, so
        // onPullUpToRefresh is left empty.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        // The shop header is a list header, so it scrolls together with the products.
        shopHeadView = View.inflate(getApplicationContext(), R.layout.store_header, null);
        listView.addHeaderView(shopHeadView);
        storeIcon = (ImageView) shopHeadView.findViewById(R.id.store_icon_default);
        shoreName = (TextView) shopHeadView.findViewById(R.id.store_name);
        callQQ = (ImageView) shopHeadView.findViewById(R.id.iv_call_serverqq);
        storeNotice = (TextView) shopHeadView.findViewById(R.id.tv_store_notice);
        storeBg = (ImageView) shopHeadView.findViewById(R.id.iv_store_bg);
        callQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (QQS != null && QQS.size() > 0) {
                    getPresenter().talkToSeller(QQS);
                }
                UmengStat.onEvent(getApplicationContext(), "call_seller");
            }
        });
        getPresenter().setEmptyView(emptyView);
        topBarView.setTopBarTitle("店铺");
        topBarView.isHideTopBarLeftView(false);
        topBarView.isHideTopBarRightView(false);
        topBarView.setTopBarRightbackground(R.drawable.icon_main);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLastItemVisibleListener(this);
        topBarView.setLeftOnClickListener(new LeftOnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                CuliuUtils.runActivityAnim(StoreActivity.this, true);
            }
        });
        topBarView.setRightOnClickListener(new RightOnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().goMainPage();
            }
        });
        setScrollListener();

    }

    private void setScrollListener() {
        // Image loading pauses during a fling but not during an ordinary scroll.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        // Scroll events reach the list only through the empty view's delegate listener; if either
        // is null, no scroll listener is attached at all.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
        emptyView.getDelegateScrollListener().addOnScrollListener(pauseOnScrollListener);
        emptyView.floatingViewListenTo(getListView());
        mPullRefreshListView.setOnScrollListener(emptyView.getDelegateScrollListener());
        }
    }

    @Override
    public void setEmptyDataView() {
        // Resets the list to an empty state: drops the old footer and items, redraws the header
        // from the last shop info, and clears the product mirror on a refresh.
        removeFooterView();
        adapter.clearItem();
        if (shopInfo != null) {
            initHeadView(shopInfo);
        }
        if (pullToRefresh && allFireProduct != null) {
            allFireProduct.clear();
        }
        if (allFireProduct == null || allFireProduct.size() == 0) {
            // The header's height is known only after layout, so the footer size is computed in a
            // layout callback rather than here.
            ViewTreeObserver viewTreeObserver = shopHeadView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 调节高度
                    shopHeadView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The listener removes itself first so it runs once; left attached, every
                    // later layout pass would add another footer.
                    int shopHeaderViewHeight = shopHeadView.getHeight();
                    int topTitleHeight = topBarView.getHeight();
                    // Fills the screen below the header: e.g. screen 1920 minus header 600, top
                    // bar 150 and status bar 75 gives a 1095 px footer.
                    int height =
                            ActivityUtils.getScreenHeight(StoreActivity.this)
                                    - shopHeaderViewHeight - topTitleHeight
                                    - ActivityUtils.getStatusBarHeight(StoreActivity.this);
                    DebugLog.i("tester", "shopHeaderViewHeight:::" + shopHeaderViewHeight
                            + ", topTitleHeight:::" + topTitleHeight);
                    noDataFooterView =
                            View.inflate(getApplicationContext(), R.layout.store_no_data, null);
                    RelativeLayout noGoodsView =
                            (RelativeLayout) noDataFooterView
                                    .findViewById(R.id.rl_no_products_father);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                    noGoodsView.setLayoutParams(params);
                    listView.addFooterView(noDataFooterView);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void process() {
        super.process();
        getBundleData();
        adapter = new StoreAdapter(getApplicationContext());
        adapter.setNumColumns(2);
        mPullRefreshListView.setAdapter(adapter);
        adapter.setOnGridClickListener(this);
        // Starts the load chain: shop info first, then hot products from its success callback.
        getPresenter().requestShopInfo();
    }

    private void getBundleData() {
        // Without extras, shopId stays null and the presenter gets no id; an empty or missing
        // shop_id falls back to "0".
        Bundle data = getIntent().getExtras();
        if (data != null) {
            String shopIDS = data.getString("shop_id");
            if (!TextUtils.isEmpty(shopIDS)) {
                getPresenter().setShopId(shopIDS);
                this.shopId = shopIDS;
            } else {
                getPresenter().setShopId("0");
                shopId = "0";
                DebugLog.e("商品详情传递过来的ID为空");
            }
            // getInt returns 0 when the key is absent.
            statics_id = data.getInt("statics_id");
            track_id = data.getString("track_id");
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The last-updated label shows the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        String refreshingLabel = "正在加载店铺宝贝...";
        refreshView.getLoadingLayoutProxy().setRefreshingLabel(refreshingLabel);
        pullToRefresh = true;
        // Reloads shop info, which in turn requests products; pullToRefresh makes that reply
        // replace the current items.
        getPresenter().requestShopInfo();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onLastItemVisible() {
        // The flag is cleared right after requesting, so repeated last-item events during loading
        // send no duplicate request; a reply or failure sets it again.
        if (canRequestNextPage) {
            getPresenter().requestHotProductInfo();
            canRequestNextPage = false;
        }
    }

    @Override
    public void onRequestSuccess(ShopInfo shop) {
        // A null shop stores an empty ShopInfo and requests no products; the refresh indicator is
        // stopped in both cases.
        if (shop != null) {
            this.shopInfo = shop;
            initHeadView(shopInfo);
            // 获取热销商品
            getPresenter().requestHotProductInfo();
        } else {
            shopInfo = new ShopInfo();
        }
        mPullRefreshListView.onRefreshComplete();

    }

    @Override
    public void onRequestSuccess(ArrayList<Product> productList) {
        // Each delivered page re-enables paging and removes any no-data footer before the items
        // are shown.
        canRequestNextPage = true;
        removeFooterView();
        setHotProductInfoDisplay(productList);
        mPullRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    private void removeFooterView() {
        // Removal happens only when the list holds more than one footer view.
        if (listView != null && listView.getFooterViewsCount() > 1) {
            if (noDataFooterView != null) {
                listView.removeFooterView(noDataFooterView);
            }
        }
    }

    private void setHotProductInfoDisplay(ArrayList<Product> productList) {
        if (adapter != null) {
            // On a refresh both the adapter and the mirror list are emptied before the new page,
            // keeping positions aligned.
            if (pullToRefresh) {
                adapter.clearItem();
                // Clicks index allFireProduct by adapter position, so the two must hold the same
                // items.
                if (allFireProduct != null) {
                    allFireProduct.clear();
                }
                pullToRefresh = false;
            }
            adapter.addItem(productList);
            adapter.notifyDataSetChanged();
        }
        // Created on the first page; later pages append to it.
        if (allFireProduct == null) {
            allFireProduct = new ArrayList<Product>();
        }
        allFireProduct.addAll(productList);
    }

    private void initHeadView(ShopInfo shopInfo) {
        if (shopInfo != null) {
            shoreName.setText(shopInfo.getCn_name());
            QQS = shopInfo.getService_qq();
            String bgImageUrl = shopInfo.getBack_image();
            // The background colour follows the stored gender setting, applied when loading starts
            // and again if it fails, so the area is coloured while no image is shown.
            CuliuImageLoader.getInstance().display(storeBg, bgImageUrl, false, null, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    setDefaultPic();
                }
                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    setDefaultPic();
                }
                public void setDefaultPic() {
                    Sex sex =
                            CuliuConfiguration.getInstance().getSex(
                                    getApplicationContext());
                    if (sex == Sex.SEX_GIRL) {
                        storeBg.setBackgroundColor(getResources().getColor(
                                R.color.native_background_color_girl));
                    } else {
                        storeBg.setBackgroundColor(getResources().getColor(
                                R.color.native_background_color_boy));
                    }
                }
            });
            // The logo is a fixed 75 dp square; -1 is RelativeLayout.TRUE, which switches vertical
            // centring on.
            LayoutParams layoutParams =
                    new LayoutParams(ActivityUtils.dip2px(this, 75), ActivityUtils.dip2px(this, 75));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            storeIcon.setLayoutParams(layoutParams);
            storeIcon.setScaleType(ScaleType.FIT_XY);
            // Shows the default store drawable when the logo URL gives no image, decoded to the
            // same 75 dp size.
            CuliuImageLoader.getInstance().display(storeIcon, shopInfo.getShop_header_image_url(),
                    R.drawable.store_default, ActivityUtils.dip2px(this, 75),
                    ActivityUtils.dip2px(this, 75));
            String shopNotice = shopInfo.getNotice();
            storeNotice.setText(shopNotice);
            // The notice line is hidden when the text is null or empty.
            if (TextUtils.isEmpty(shopNotice)) {
                ViewUtils.setGone(storeNotice, true);
            } else {
                ViewUtils.setGone(storeNotice, false);
            }
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        try {
            // An item needs a non-empty product id to open; a position outside the list throws
            // IndexOutOfBoundsException, which is caught and logged.
            if (allFireProduct != null && allFireProduct.get(position) != null && !TextUtils.isEmpty((allFireProduct.get(position).getProduct_id()))) {
                startProductDetailActivity(position);
                UmengStat.pageProductClick(getApplicationContext(), "shop_selling");
            } else {
                DebugLog.i("商品id为空");
            }
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
        }
    }

    /**
     * Opens product detail with the shop id, the tapped product's id and version as a string, a
     * fixed statics_id of 10, and the incoming track_id.
     */
    private void startProductDetailActivity(int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("shop_id", shopId);
        bundle.putString("product_id", allFireProduct.get(position).getProduct_id());
        bundle.putString("version", allFireProduct.get(position).getVersion() + "");
        bundle.putInt("statics_id", 10);
        bundle.putString("track_id", track_id);
        intent.putExtras(bundle);
        startActivity(intent);
        CuliuUtils.runActivityAnim(this, false);
    }

    @Override
    public void onRequestFailed(BaseError error) {
        // A failure stops the refresh indicator and re-enables paging, so the next last-item event
        // retries the page.
        mPullRefreshListView.onRefreshComplete();
        if (!canRequestNextPage) {
            canRequestNextPage = true;
        }
    }

}
