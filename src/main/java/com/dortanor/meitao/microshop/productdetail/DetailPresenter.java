/*
 * Drives the product detail screen: it reads the product id and tracking values from the launching
 * intent, posts a detail request, and on success keeps the product, its shop info and its
 * inspection record in fields that the view-setter methods then read. The flow is init, then
 * getData, then handBusiness, which copies shop and version data, asks the DetailUI to refresh and
 * sets the bottom-bar buttons from status, version and stock. Button handlers open the SKU, cart
 * and store screens, and onActivityResult re-enables the buttons and reloads after login. The
 * setters dereference product, shop_info or inspection, so they are meant to run only after a load
 * has stored a non-null product. Favorite toggling, two popups and the vertical pager holding the
 * web description share this presenter's state.
 */
package com.dortanor.meitao.microshop.productdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.webview.component.CustomWebChromeClient;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.core.webview.component.CustomWebViewClient;
import com.dortanor.core.widget.PagerAdapter;
import com.dortanor.core.widget.VerticalViewPager;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Data;
import com.dortanor.meitao.app.model.Inspection;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.model.ShopInfo;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.BaseMicroPresenter;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.adapter.ProductBannerPicAdapter;
import com.dortanor.meitao.microshop.bean.response.BaseInfo;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.microshop.params.Param;
import com.dortanor.meitao.microshop.sku.SkuActivity;
import com.dortanor.meitao.microshop.store.StoreActivity;
import com.dortanor.meitao.microshop.util.QQCustomerServiceUtil;
import com.dortanor.meitao.microshop.util.StringUtil;
import com.dortanor.meitao.microshop.view.ShareView;
import com.dortanor.meitao.thirdparty.ShareData;
import com.dortanor.meitao.webview.JavaScriptObject;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailPresenter extends BaseMicroPresenter<DetailUI> {

    /**
     * Copied from the product in handBusiness and read by setShop_nameView, setShop_icon and
     * callQQ; it stays null until a load succeeds.
     */
    private ShopInfo shop_info;

    /**
     * Set only when the response status is 0. Most setters, share and the button handlers read it
     * without a null check, so they rely on a completed load.
     */
    public Product product;

    /**
     * Filled from the intent extras, then overwritten with the product's version as text after
     * each load. It is sent in the request only while isNeedVersion is true.
     */
    private String version;

    /**
     * One-shot switch: getData clears it right after queuing the request, so only the first
     * request after init can carry a version; refreshes and reloads send an empty version.
     */
    public boolean isNeedVersion;

    protected Resources resources;

    private DetailUI ui;

    private ProductDetailActivity activity;

    private String product_id;

    private String shopId; // 店铺ID

    protected String trackId = ""; // 为了统计功能

    /**
     * Set when the status is -10 or the version is below max_version. While set, the buy button
     * reloads the page instead of opening the SKU screen, and that reload clears it.
     */
    private boolean hasNewVersion = false; // 是否是新版本

    /**
     * The default 8 holds only until init runs. On the extras path Bundle.getInt returns 0 for a
     * missing key. On the JSON path a missing key yields a null Integer whose unboxing throws, the
     * catch logs it, and the previous value stays.
     */
    protected int statics_id = 8;

    private PopupWindow pop;

    private PopupWindow noticePop;

    private TextView tv_notice;

    public boolean isWebDesShow = false;

    /**
     * Status of the last detail response. The login result in onActivityResult reads it to decide
     * between reloading and asking for login again.
     */
    private int reqCode;

    /**
     * Guards handFav so a second tap is ignored while a favorite request is in flight. Both the
     * success and the error callbacks reset it.
     */
    private boolean isRequestFav = false;

    /**
     * Leaves ui, activity and resources unset, so the methods that touch them need the
     * three-argument constructor.
     */
    public DetailPresenter(boolean isFragment) {
        super(isFragment);
    }

    public DetailPresenter(boolean isFragment, ProductDetailActivity activity,
            DetailUI ui) {
        super(isFragment);
        this.ui = ui;
        this.activity = activity;
        // Cached so the button styling in updateAddCartAndBuyButton and the density lookup in
        // setBannerView can read colors and metrics without going back to the activity.
        resources = activity.getResources();
    }

    /**
     * Resolves the product id from one of two sources and starts the load. Plain extras are used
     * unless both "query" and "template" are present and the template equals "CHUCHUITEM"; in that
     * case the query string is parsed as JSON. For example, a template "OTHER" with any query
     * still takes the extras path. A missing bundle or an empty product id shows a toast and
     * finishes the screen, so getData never runs.
     */
    public void init(Intent intent) {
        isWebDesShow = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String mQuery = bundle.getString("query");
            String template = bundle.getString("template");
            if (TextUtils.isEmpty(mQuery) || TextUtils.isEmpty(template)
                    || !template.equals("CHUCHUITEM")) {
                // On this path the product id is checked before the other keys are read, so a bad
                // intent finishes the screen before the other fields change.
                trackId = bundle.getString("track_id");
                product_id = bundle.getString("product_id");
                if (StringUtil.isEmptyString(product_id)) {
                    ToastUtils
                            .showShort(
                                    getActivity(),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.toaster_param_error));
                    finish(false);
                    return;
                }
                statics_id = bundle.getInt("statics_id");
                version = bundle.getString("version");
                shopId = bundle.getString("shop_id");
                isNeedVersion = bundle.getBoolean("isNeedVersion", false);
            } else {
                // On this path each optional field has its own try, so a missing or mistyped key
                // only logs and leaves that field at its earlier value while the other keys are
                // still read.
                JSONObject json = JSON.parseObject(mQuery);
                Log.i("TTT", "json " + json.toJSONString());
                product_id = json.getString("productId");
                if (StringUtil.isEmptyString(product_id)) {
                    ToastUtils
                            .showShort(
                                    getActivity(),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.toaster_param_error));
                    finish(false);
                    return;
                }
                try {
                    trackId = json.getString("trackId");
                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }
                try {
                    statics_id = json.getInteger("static_id");
                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }
                try {
                    shopId = json.getString("shopId");
                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }
                try {
                    isNeedVersion = json.getBooleanValue("isNeedVersion");
                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }
            }
            // Runs only after product_id is known to be non-empty, because the request body is
            // built from it.
            getData();
        } else {
            ToastUtils.showShort(getActivity(),
                    getActivity().getResources().getString(
                            R.string.toaster_param_error));
            finish(false);
        }
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Resets any earlier empty or error view before the request. The body carries statics_id,
        // product_id and the version only when isNeedVersion is set, otherwise an empty string.
        // SwitchHostManager may add a host header and is told of every success or failure for this
        // URL.
        getEmptyView().showContent();
        showProgressDialog();
        String requestURL = URL.URL_MICROSHOP_HOST;
        PostBuilder builder = NetWork.netWork().post(requestURL)
                .withBody(Param.productDetailParams(statics_id, product_id,
                        isNeedVersion ? version : ""));
        builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(
                builder, requestURL);
        builder.withTargetClass(Model.class)
                .withResponseParser(new FastJsonNetworkResponseParser())
                .withListener(new Listener<Model>() {

                    @Override
                    public void onResponse(Model modle) {
                        SwitchHostManager.getInstance().onRequestSuccess(modle,
                                requestURL);
                        dismissProgressDialog();
                        // A null parsed body shows the empty view; no fields are changed.
                        if (modle == null) {
                            getEmptyView().showEmptyView();
                        } else {
                            // The status is stored before branching, so a failed status is still
                            // available to the login handling in onActivityResult.
                            reqCode = modle.getStatus();
                            Data data = modle.getData();
                            if (modle.getStatus() == 0) {
                                product = data.getProduct();
                                inspection = data.getGoodscheck();
                                // Shows the inspection block when the record has a non-empty image
                                // list or non-empty check words. Traced: images empty and words
                                // empty passes the first group because the list is non-null, then
                                // fails the second, so the block is hidden. Images null and words
                                // "ok" is shown. Visibility is set before the product null check,
                                // so it changes even when the product is missing.
                                if (null != inspection
                                        && ((null != inspection
                                                .getCheck_img_url() || !TextUtils
                                                .isEmpty(inspection
                                                        .getCheck_words())) && (null == inspection
                                                .getCheck_img_url()
                                                || inspection.getCheck_img_url()
                                                        .size() > 0 || !TextUtils
                                                .isEmpty(inspection
                                                        .getCheck_words())))) {
                                    ui.getInspectionAll().setVisibility(
                                            View.VISIBLE);
                                } else {
                                    ui.getInspectionAll().setVisibility(
                                            View.GONE);
                                }

                                if (product == null) {
                                    getEmptyView().showEmptyView();
                                } else {
                                    handBusiness();
                                }
                            } else {
                                // Any non-zero status is passed with the activity to
                                // AbnormalState; product and the views are left as they were.
                                new AbnormalState(getActivity(), reqCode, true,
                                        false);
                            }

                        }
                    }
                }).withErrorListener(new ErrorListener() {

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        SwitchHostManager.getInstance().onRequestFailure(error,
                                requestURL);
                        dismissProgressDialog();
                        // Network failures go to an EmptyViewErrorHandler built on mEmptyView,
                        // which decides what the empty view shows for that error.
                        ErrorHandlerExecutor.execute(	new EmptyViewErrorHandler(getActivity(), mEmptyView),
                        		error);
                    }
                }).execute();

        // Runs as soon as the request is queued, not when it returns, so a reload started before
        // the response arrives already sends an empty version.
        isNeedVersion = false;
    }

    @Override
    protected void handCancelLogin(final int status) {
        super.handCancelLogin(status);
        switch (status) {
            case 2:
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * 处理业务
     */
    protected void handBusiness() {
        getEmptyView().showContent();
        ui.getBottomBarView().setVisibility(View.VISIBLE);
        shop_info = product.getShop_info();
        // The int version is turned into text so a later request with isNeedVersion set sends what
        // the server returned.
        version = product.getVersion() + "";
        shopId = product.getShop_id();
        ui.updateView();
        setAddCartAndBuyButton(product.getStatus(), product.getVersion(),
                product.getMax_version(), product.getStocks());

    }

    /**
     * Sends an add or remove request for the loaded product. The query is a JSON object such as
     * {"module":"favorite","function":"add"}, and the id list comes from chuchuFavoriteIDArray.
     * Only response code 0 updates the icons; any other code or a network error shows a failure
     * toast. Both callbacks dismiss the progress dialog and clear isRequestFav.
     */
    public void handFav(final boolean isFav) {
        if (!isRequestFav) {
            isRequestFav = true;
            showProgressDialog();
            ArrayList<String> idList = new ArrayList<String>();
            idList.add(product.getProduct_id() + "");
            HashMap<String, String> query = new HashMap<String, String>();
            query.put("module", "favorite");
            query.put("function", isFav ? "add" : "remove");
            NetWork.netWork()
                    .post(URL.API)
                    .withBody(
                            Params.chuChuFavoriteParams(
                                    JSON.toJSONString(query),
                                    chuchuFavoriteIDArray(idList)))
                    .withTargetClass(BaseInfo.class)
                    .withResponseParser(new FastJsonNetworkResponseParser())
                    .withListener(new Listener<BaseInfo>() {
                        @Override
                        public void onResponse(BaseInfo response) {
                            dismissProgressDialog();
                            isRequestFav = false;
                            if (response.getCode() == 0) {
                                setFavImageSrc(isFav);
                            } else {
                                ToastUtils.showShort(getActivity(), "操作失败");
                            }
                        }
                    })
                    .withErrorListener(new ErrorListener() {
                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            dismissProgressDialog();
                            isRequestFav = false;
                            Log.i("TTT",
                                    "error  " + error.toString());
                            ToastUtils.showShort(getActivity(), "操作失败");
                        }
                    }).execute();
        }
    }

    /**
     * Builds a JSON array of quoted ids by appending each id with a trailing comma and then
     * deleting the final character. For ["12","34"] it builds ["12","34", and the deletion turns
     * it into ["12","34"]. The ids are inserted as they are, with no escaping.
     */
    public String chuchuFavoriteIDArray(ArrayList<String> deleteList) {
        StringBuilder idList = new StringBuilder();
        idList.append("[");
        for (String productId : deleteList) {
            idList.append("\"" + productId + "\",");
        }
        idList.deleteCharAt(idList.length() - 1);
        idList.append("]");
        return idList.toString();
    }

    /**
     * 显示添加商品后的的购物车提醒弹窗
     * 
     */
    public void showCartAddPopWindow(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            View addNotificationView = View.inflate(getActivity(),
                    R.layout.view_pop_addcart, null);
            Button bt_purchase = new ViewFinder(addNotificationView)
                    .find(R.id.bt_purchase);
            pop = new PopupWindow(getActivity());

            pop.setWidth(LayoutParams.WRAP_CONTENT);
            pop.setHeight(LayoutParams.WRAP_CONTENT);
            pop.setContentView(addNotificationView);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.showAsDropDown(view, 5, 0);
            bt_purchase.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimssPop();
                    startActivity(GoodsCartListActivity.class, false, null);
                }
            });

            pop.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    dimssPop();
                }
            });
        }
    }

    /**
     * Only dismisses a popup that is showing, and clears the field after the dismiss so a later
     * call does nothing.
     */
    public void dimssPop() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (pop != null && pop.isShowing()) {
                try {
                    pop.dismiss();
                    pop = null;
                } catch (Exception e) {
                    // Activity以及销毁pop不能dismiss
                }
            }
        }
    }

    /**
     * Builds a full-width notice showing msg. It is neither focusable nor closed by outside
     * touches, so it stays until hideNoticePopWindow. It appears 500 ms later below the bottom
     * bar, offset 5 px down, and the delayed task checks the activity again because it may have
     * finished during the wait.
     */
    private void makeNoticePopWindow(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            View notificationView = View.inflate(getActivity(),
                    R.layout.view_product_notices, null);
            tv_notice = (TextView) notificationView
                    .findViewById(R.id.tv_notice);
            tv_notice.setText(msg);
            noticePop = new PopupWindow(getActivity());

            noticePop.setWidth(LayoutParams.MATCH_PARENT);
            noticePop.setHeight(LayoutParams.WRAP_CONTENT);
            noticePop.setContentView(notificationView);
            noticePop.setBackgroundDrawable(new BitmapDrawable());
            noticePop.setOutsideTouchable(false);
            noticePop.setFocusable(false);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        noticePop.showAsDropDown(ui.getBottomBarView(), 0, 5);
                    }
                }

            }, 500);
        }
    }

    /**
     * Called before the buy button reloads a newer version, so the old notice does not stay over
     * the refreshed page.
     */
    public void hideNoticePopWindow() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (noticePop != null && noticePop.isShowing()) {
                try {
                    noticePop.dismiss();
                    noticePop = null;
                } catch (Exception e) {
                    // Activity以及销毁pop不能dismiss
                }
            }
        }
    }

    /**
     * 跳转到店铺界面
     */
    public void goShop() {
        Bundle bundle = new Bundle();
        bundle.putInt("statics_id", statics_id);
        bundle.putString("shop_id", shopId);
        bundle.putString("track_id", trackId);
        startActivity(StoreActivity.class, false, bundle);
    }

    /* 重新刷新数据 */
    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        getData();
    }

    /**
     * 设置收藏图标
     * 
     * @param isFav
     */
    private void setFavImageSrc(boolean isFav) {
        if (isFav) {

            ToastUtils.showShort(getActivity(), "收藏成功");
            ui.getBottomBarFavView().setImageResource(R.drawable.fav_small);
            ui.getProductFavView().setImageResource(R.drawable.fav_small);

        } else {

            ToastUtils.showShort(getActivity(), "取消收藏");
            ui.getBottomBarFavView().setImageResource(R.drawable.icon_no_fav_bottom);
            ui.getProductFavView().setImageResource(R.drawable.icon_no_fav_title);
        }
    }

    /**
     * 设置加入购物车、提交订单
     * 
     * @param status
     * @param version
     * @param max_version
     * @param stocks
     */
    private void setAddCartAndBuyButton(int status, int version,
            int max_version, int stocks) {
        String buyViewStr = "立即购买";
        String msg;
        switch (status) {

            case -1: // 下架
                msg = "该商品已下架～再逛逛其他商品吧～";
                updateAddCartAndBuyButton(false, false, buyViewStr);
                break;
            case 2:
                msg = "该商品已下架～再逛逛其他商品吧～";
                updateAddCartAndBuyButton(false, false, buyViewStr);
                break;
            case 0: // 预售
                msg = "预售商品,可加入购物车或收藏，不可购买";
                updateAddCartAndBuyButton(true, false, buyViewStr);
                break;
            case -10: // 更新信息
                msg = "卖家更新了商品信息 :)";
                hasNewVersion = true;
                buyViewStr = "查看新详情";
                updateAddCartAndBuyButton(true, true, buyViewStr);
                break;
            default:
                msg = setAddCartAndBuyButton(version, max_version, stocks);
                break;
        }

        if (msg != null) {
            makeNoticePopWindow(msg);
        }
    }

    /**
     * 根据规则设置加入购物车、提交订单
     * 
     * @param version
     * @param max_version
     * @param stocks
     */
    private String setAddCartAndBuyButton(int version, int max_version,
            int stocks) {
        String buyViewStr = "立即购买";
        String msg;
        if (stocks <= 0) {

            msg = "卖光了～再逛逛其他商品吧～";
            updateAddCartAndBuyButton(false, false, buyViewStr);

        } else {

            if (version < max_version) {

                msg = "卖家更新了商品信息 :)";
                hasNewVersion = true;
                buyViewStr = "查看新详情";
                updateAddCartAndBuyButton(true, true, buyViewStr);

            } else {
                msg = null;
                updateAddCartAndBuyButton(true, true, buyViewStr);

            }

        }

        return msg;
    }

    /**
     * 更新加入购物车
     * 
     * @param isCartOnClick
     * @param isBuyOnClick
     * @param buyViewStr
     */
    private void updateAddCartAndBuyButton(boolean isCartOnClick,
            boolean isBuyOnClick, String buyViewStr) {

        ui.getBottomAddCartView().setFocusable(isCartOnClick);
        ui.getBottomAddCartView().setClickable(isCartOnClick);
        if (isCartOnClick) {
            ui.getBottomAddCartView().setText("  加入购物车  ");
            ui.getBottomAddCartView().setTextColor(
                    resources.getColor(R.color.native_font_color_red));
            ui.getBottomAddCartView()
                    .setBackgroundResource(R.drawable.order_list_red_btn);
        } else {
            ui.getBottomAddCartView().setText("  加入购物车   ");
            ui.getBottomAddCartView().setTextColor(
                    resources.getColor(R.color.native_font_color_gray));
            ui.getBottomAddCartView().setBackgroundResource(
                    R.drawable.btn_buy_now_gray_default);
        }

        ui.getBuyView().setFocusable(isBuyOnClick);
        ui.getBuyView().setClickable(isBuyOnClick);
        if (isBuyOnClick) {
            ui.getBuyView().setText(buyViewStr);
            ui.getBuyView().setBackgroundResource(
                    R.drawable.btn_buy_now_red_shape);
            ui.getBuyView().setTextColor(resources.getColor(R.color.white));

        } else {
            ui.getBuyView().setText("  立即购买   ");
            ui.getBuyView().setBackgroundResource(
                    R.drawable.btn_buy_now_gray_default);
            ui.getBuyView().setTextColor(
                    resources.getColor(R.color.native_font_color_gray));

        }

    }

    /**
     * 分享
     */
    protected void share() {
        try {
            ShareView.shareDialog(activity, new ShareData(product.getTitle(),
                    product.getImage_urls_head().get(0),
                    product.getShare_url(), product.getProduct_des()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到SKU
     */
    protected void setBottomAddCartOnClick() {
        if (product.getSku_array() != null && product.getSku_array().size() > 0
                && product.getStocks() > 0 && product.getStatus() != -1 && product.getStatus() != 2) {
            ui.getBottomAddCartView().setClickable(false);
            Bundle bundle = new Bundle();
            bundle.putInt("msFlag", 1);
            Log.i("BBB", "trackId trackIdtrackId " + trackId);
            bundle.putString("track_id", trackId);
            bundle.putSerializable("product", product);
            bundle.putInt("statics_id", statics_id);
            startActivityForResult(SkuActivity.class, bundle, 1);
        }

    }

    /**
     * 立即购买
     */
    protected void setBottomBuyNowOnClick() {
        if (hasNewVersion) { // 更新数据
            hideNoticePopWindow();
            getData();
            hasNewVersion = false;
        } else {
            if (product != null && product.getStocks() > 0
                    && (product.getStatus() == 1 || product.getStatus() == -10)) {
                Bundle bundle = new Bundle();
                bundle.putInt("msFlag", 0);
                bundle.putInt("statics_id", statics_id);
                bundle.putSerializable("product", product);
                bundle.putString("track_id", trackId);
                ui.getBuyView().setClickable(false);
                startActivity(SkuActivity.class, false, bundle);

            }

        }
    }

    /**
     * 购物弹出的window
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ui.getBottomAddCartView().setFocusable(true);
        ui.getBottomAddCartView().setClickable(true);
        ui.getBuyView().setClickable(true);
        ui.getBuyView().setFocusable(true);
        // Request code 0 with RESULT_OK scrolls the vertical pager to the description page at
        // index 1.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            showWebDesc();
            ui.getVerticalViewPager().setCurrentItem(1, true);
        }
        switch (requestCode) {
        // The SKU result for the cart: when the returned extras set "isShow", the activity reports
        // result 1 and the add-to-cart popup is anchored to the top-bar cart view.
        case 1:
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                boolean isShow = data.getBooleanExtra("isShow", false);
                if (isShow) {
                    getActivity().setResult(1);
                    showCartAddPopWindow(ui.getTopBarCart());
                }

            }

            break;
        // After login, a reload happens only if the last load had a non-zero status. If the user
        // is still not authenticated, goLogin is called again with flags chosen by that status.
        case Constant.REQUEST_GO_LOGIN:
            if (AccountUtils.isAuthenticated(getActivity())) {
                if (reqCode != 0) {
                    getData();

                }

            } else {
                if (reqCode != 0) {
                    goLogin(false, true);
                } else {
                    goLogin(true, false);
                }

            }
            break;

        }
    }

    // 商品标题
    protected void setTitleView(TextView titleview) {
        titleview.setVisibility(View.VISIBLE);
        titleview.setText(getString(product.getTitle()));
    }

    /**
     * Maps both null and "" to "", so TextView text never becomes the string "null".
     */
    protected String getString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Also reveals the favorite icon in the title area. The sales price is shown as received,
     * after the currency sign and without formatting.
     */
    protected void setSelling_priceView(TextView sellingPriceView) {
        ui.getProductFavView().setVisibility(View.VISIBLE);
        sellingPriceView.setVisibility(View.VISIBLE);
        sellingPriceView.setText("¥" + product.getSales_price());
    }

    /**
     * The two prices are compared as strings, so "10" and "10.00" count as different and the
     * original price is shown struck through. It is parsed with str2Double and reformatted before
     * display. setFlags replaces all paint flags, which is why anti-aliasing is passed together
     * with the strike-through.
     */
    protected void setOriginal_priceView(TextView originalPriceView) {
        if (TextUtils.equals(product.getOriginal_price(),
                product.getSales_price())) {
            originalPriceView.setVisibility(View.GONE);
        } else {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText("¥"
                    + CuliuUtils.formatDoubleToString(CuliuUtils
                            .str2Double(product.getOriginal_price())));
            originalPriceView.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * is_shipping holds the postage amount as text: empty or exactly "0" shows the free-postage
     * view, and anything else shows the parsed and formatted amount. For example, "6" shows a
     * postage line, and "0.00" also shows one because it does not equal "0".
     */
    protected void setPostage_priceView(TextView freePostageView,
            TextView postageView) {
        if (!TextUtils.isEmpty(product.getIs_shipping())
                && !TextUtils.equals("0", product.getIs_shipping())) {
            freePostageView.setVisibility(View.GONE);
            postageView.setVisibility(View.VISIBLE);
            postageView.setText("运费:"
                    + CuliuUtils.formatDoubleToString(CuliuUtils
                            .str2Double(product.getIs_shipping())));
        } else {
            freePostageView.setVisibility(View.VISIBLE);
            postageView.setVisibility(View.GONE);
        }
    }

    /**
     * The count is shown as received, with a leading space and the buyers suffix.
     */
    protected void setPurchase_countView(TextView purchaseCountView) {
        purchaseCountView.setVisibility(View.VISIBLE);
        purchaseCountView.setText(" " + product.getBuy_num() + "人购买");
    }

    protected void setIs_fast_deliveryView(ImageView fast_deliveryView,
            View divide_fast_deliveryView) {
        // Each badge setter shows its icon and divider only when the product flag equals 1; any
        // other value, including 0, hides them.
        if (product.getIs_fast_delivery() == 1) {
            fast_deliveryView.setVisibility(View.VISIBLE);
            divide_fast_deliveryView.setVisibility(View.VISIBLE);
        } else {
            fast_deliveryView.setVisibility(View.GONE);
            divide_fast_deliveryView.setVisibility(View.GONE);
        }
    }

    protected void setIs_guarantee_tradeView(
            ImageView guarantee_tradeView,
            View divide_guarantee_tradeView) {
        if (product.getIs_validated_shop() == 1) {
            guarantee_tradeView.setVisibility(View.VISIBLE);
            divide_guarantee_tradeView.setVisibility(View.VISIBLE);
        } else {
            guarantee_tradeView.setVisibility(View.GONE);
            divide_guarantee_tradeView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the first two badge setters, this one and setIs_all_free_postageView accept a null
     * divider and then change only the icon.
     */
    protected void setIs_editor_inspectionView(
            ImageView editor_inspectionView,
            View divide_editor_inspectionView) {
        if (product.getIs_tested() == 1) {
            editor_inspectionView.setVisibility(View.VISIBLE);
            if (divide_editor_inspectionView != null) {
                divide_editor_inspectionView.setVisibility(View.VISIBLE);
            }
        } else {

            editor_inspectionView.setVisibility(View.GONE);
            if (divide_editor_inspectionView != null) {
                divide_editor_inspectionView.setVisibility(View.GONE);
            }
        }
    }

    protected void setIs_no_reason_returnView(
            ImageView no_reason_returnView) {
        if (product.getIs_no_reason_return() == 1) {
            no_reason_returnView.setVisibility(View.VISIBLE);
        } else {
            no_reason_returnView.setVisibility(View.GONE);
        }
    }

    protected void setIs_all_free_postageView(
            ImageView all_free_postageView ,View divide_all_free_postageView) {
        if (product.getIs_all_free_postage() == 1) {
            all_free_postageView.setVisibility(View.VISIBLE);
            if (divide_all_free_postageView != null) {
                divide_all_free_postageView.setVisibility(View.VISIBLE);
            }
        } else {
            all_free_postageView.setVisibility(View.GONE);
            if (divide_all_free_postageView != null) {
                divide_all_free_postageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs shop_info to be non-null, which holds only after handBusiness has run.
     */
    protected void setShop_nameView(TextView shop_nameView) {
        shop_nameView.setVisibility(View.VISIBLE);
        shop_nameView.setText(getString(shop_info.getCn_name()));
    }

    /**
     * Shows the store placeholder while the shop header image loads; any exception, such as a null
     * shop_info, is ignored and the view is left unchanged.
     */
    protected void setShop_icon(ImageView shop_icon) {
        try {
            CuliuImageLoader.getInstance().display(R.drawable.store_default,
                    shop_icon, shop_info.getShop_header(), 5.0F);
        } catch (Exception e) {
        }

    }

    /**
     * Nothing is set up when the product has no header images. The indicator radius is 4 dp in
     * pixels, so at density 2.0 it is 8 px, and its stroke width is zero. With a single image the
     * indicator is hidden because there is nothing to page between.
     */
    protected void setBannerView(ViewPager viewPager,
            CirclePageIndicator indicator) {
        ArrayList<String> images = product.getImage_urls_head();
        if (images != null && images.size() > 0) {
            viewPager.setAdapter(new ProductBannerPicAdapter(images, this));

            final float density = resources.getDisplayMetrics().density;

            indicator.setRadius(4 * density);
            indicator.setFillColor(0xFFE2017B);
            indicator.setPageColor(0xEECCCCCC);
            indicator.setStrokeColor(0xFF000000);
            indicator.setStrokeWidth(0 * density);
            indicator.setViewPager(viewPager);
            if(images.size()<=1){
                indicator.setVisibility(View.GONE);
            }else{
                indicator.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Passes the shop's service QQ value, the current shopId and an empty description to
     * QQCustomerServiceUtil. Any failure, including a null shop_info, is only logged.
     */
    protected void callQQ() {
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("service_qqs", shop_info.getService_qq());
            data.put("shop_id", shopId);
            data.put("description", "");
            QQCustomerServiceUtil.sendTalkMsg2QQ(data, activity);

        } catch (Exception e) {
            DebugLog.i(e.getMessage());
        }
    }

    /**
     * The product's description field is loaded as a URL. Nothing is loaded when the product, the
     * view or the description is missing, and a load exception is only logged.
     */
    protected void loadWebView(CustomWebView mWebView) {
        if (product != null) {
            String description = product.getDescription();
            if (mWebView != null && !TextUtils.isEmpty(description)) {
                try {
                    mWebView.loadUrl(description);
                } catch (Exception e) {

                    Log.e("BBB", "" + e.toString());
                }
            }
        }

    }

    /**
     * The adapter serves a fixed list of pages: getCount equals the list size, so positions always
     * lie inside the list and the modulo never wraps. Page removal is posted to the app handler,
     * so it happens after the pager's current pass rather than inside destroyItem. Index 1 is the
     * page that showWebDesc and onActivityResult scroll to.
     */
    protected void initVerticalViewPager(VerticalViewPager verticalViewPager,
            final List<View> viewPageList) {
        verticalViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return viewPageList.size();
            }

            @Override
            public void destroyItem(final ViewGroup container,
                    final int position, Object object) {
                super.destroyItem(container, position, object);
                APP.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        container.removeView(viewPageList.get(position
                                % viewPageList.size()));

                    }
                });
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewPageList.get(position
                        % viewPageList.size()));
                return viewPageList.get(position);
            }

        });

        verticalViewPager.setCurrentItem(0);
    }

    /**
     * The web view gets DummyWebPresenter and DummyWebUI for its custom clients, with multiple
     * windows and wide viewport turned off. When a page finishes, isWebDesShow is set and a click
     * is performed on the view. A JavaScript object backed by the same presenter is exposed as
     * "CcjJSBridgeInstance", and downloads are passed to that presenter.
     */
    @SuppressLint("NewApi")
    protected void initWebView(final CustomWebView mWebView) {
        if (DeviceUtils.hasHoneycomb()) {
            // 关闭硬件加速
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        final DummyWebPresenter mPresenter = new DummyWebPresenter(activity,
                mWebView);
        DummyWebUI webUI = new DummyWebUI();
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.setWebViewClient(new CustomWebViewClient(mPresenter, webUI) {
            @Override
            public void onPageFinished(WebView view, String url) {
                isWebDesShow = true;
                mWebView.performClick();

            }

        });
        mWebView.setWebChromeClient(new CustomWebChromeClient(mPresenter,
                webUI));
        JavaScriptObject javaScriptObject = new JavaScriptObject(mPresenter);
        mWebView.addJavascriptInterface(javaScriptObject, "CcjJSBridgeInstance");
        // register download listener
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                DebugLog.e("url---" + url);
                mPresenter.onDownloadStart(url, userAgent, contentDisposition,
                        mimetype, contentLength);
            }
        });
    }

    /**
     * Animates to index 1, the page set up as the web description in initVerticalViewPager.
     */
    public void showWebDesc() {
        ui.getVerticalViewPager().setCurrentItem(1, true);
    }

    /**
     * Replaced on every status-0 response and may be null; the inspection setters below wrap their
     * access in try blocks for that case.
     */
    private Inspection inspection;

    /**
     * Loads the checker image as a 35 dp square with rounded options and the store placeholder; a
     * null inspection only logs.
     */
    public void setInspectionIcon(ImageView inspectionView) {

        try {
            int px = ActivityUtils.dip2px(activity, 35);
            CuliuImageLoader.getInstance().display(inspectionView,
                    inspection.getChecker_img_url(), px, px,
                    CuliuImageLoader.getInstance().getRoundedOptions(R.drawable.store_default),
                    new SimpleImageLoadingListener());
        } catch (Exception e) {
            Log.i("BBB",
                    "Exception " + e.toString());
        }

    }

    /**
     * Shows the fixed checker label followed by the checker name, which is empty if missing, and
     * bolds it with fake bold on the paint.
     */
    public void setsetInspectionName(TextView inspectionNameView) {
        try {

            inspectionNameView.setVisibility(View.VISIBLE);
            inspectionNameView.setText(getString("验货师："+getString(inspection.getChecker())));
            inspectionNameView.getPaint().setFakeBoldText(true);
        } catch (Exception e) {
            Log.i("BBB",
                    "Exception " + e.toString());
        }
    }

    /**
     * A null inspection is caught and logged, and the view has already been made visible before
     * the access fails.
     */
    public void setsetInspectionDesc(TextView inspectionDescView) {

        try {

            inspectionDescView.setVisibility(View.VISIBLE);
            inspectionDescView.setText(getString(inspection.getCheck_words()));
        } catch (Exception e) {
            Log.i("BBB",
                    "Exception " + e.toString());
        }
    }

    /**
     * Adds a thumbnail for each of at most five check images, so seven images give thumbnails 0 to
     * 4, and the browser receives only that shortened list. Each thumbnail is 45 dp square; the
     * first has no left margin and the rest 15 on both sides, with margins in raw pixels. The tag
     * holds the index that the click passes as the browser's start position. Null or empty image
     * lists hide the container.
     */
    public void setsetInspectionImageContainer(
            LinearLayout inspectionImageContainerView) {
        try {
            final ArrayList<String> images = inspection.getCheck_img_url();

            final ArrayList<String> list = new ArrayList<String>();
            if (images != null && images.size() > 0) {
                ui.getInspectioned().setVisibility(View.VISIBLE);
                inspectionImageContainerView.setVisibility(View.VISIBLE);

                if (images.size() > 5) {
                    list.addAll(images.subList(0, 5));
                } else {
                    list.addAll(images);
                }

                for (int i = 0; i < list.size(); i++) {
                    final ImageView image = new ImageView(activity);

                    int px = ActivityUtils.dip2px(activity, 45);
                    final LayoutParams iamgeParam = new LayoutParams(px, px);
                    if (i == 0) {
                        iamgeParam.setMargins(0, 5, 15, 5);
                    } else {
                        iamgeParam.setMargins(15, 5, 15, 5);
                    }
                    image.setTag(i);
                    image.setLayoutParams(iamgeParam);

                    image.setBackgroundResource(R.drawable.image_border);

                    try {

                        CuliuImageLoader.getInstance().display(image,
                                list.get(i), px, px);
                    } catch (Exception e) {
                    }
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("TTT", "image.getTag()  "
                                    + image.getTag());
                            int iamgeIndex = (Integer) image.getTag();
                            Log.i("TTT", "iamgeIndex  "
                                    + iamgeIndex);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("images", list);
                            bundle.putInt("index", iamgeIndex);
                            bundle.putBoolean("isShowNext", true);
                            startActivity(PhotoBrowserActivity.class, false,
                                    bundle);
                        }
                    });
                    inspectionImageContainerView.addView(image);
                }
            } else {
                inspectionImageContainerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.i("BBB",
                    "Exception " + e.toString());
        }
    }

}
