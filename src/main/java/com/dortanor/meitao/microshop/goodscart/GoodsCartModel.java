/*
 * Drives the shopping-cart screen's data: paged list loading, SKU detail lookup, edits and
 * deletions, each reported back through callbacks on the presenter given at construction. A
 * logged-in user's cart lives on the server and is paged by the page fields of the response.
 * Otherwise the cart rows are read page by page from the local database and sent in the request
 * body, and edits and deletions are applied to that database without a network call. currentPage
 * and totalPage carry paging state between getData calls, so a first load or pull refresh must
 * come before load-more calls. Several paths also rewrite the stored "goodscartNum" setting that
 * holds the cart item count.
 */
package com.dortanor.meitao.microshop.goodscart;

import com.android.volley.Response;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.model.AttKey;
import com.dortanor.meitao.app.model.AttrValue;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.bean.ProductBaseBean;
import com.dortanor.meitao.microshop.bean.ShopDetail;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.params.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCartModel {
    /**
     * Load-type codes passed to getData and echoed back in onDataLoadEnd; FIRSTLOAD and
     * PULLREFRESH restart paging from the beginning, LOADMORE continues from currentPage.
     */
    public static final int FIRSTLOAD = 0;
    public static final int PULLREFRESH = 1;
    public static final int LOADMORE = 2;
    /**
     * Receives the outcome of every public request method in this class.
     */
    private GoodsCartListPresenter presenter;
    /**
     * Starts at 0 together with totalPage 1, so the currentPage >= totalPage check in
     * getGoodsCartListParams lets the first request through. When logged in it is overwritten from
     * the response; for a local cart it is incremented while the params are built.
     */
    private int currentPage = 0;
    private int totalPage = 1;

    public GoodsCartModel(GoodsCartListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Requests the next cart page, or the first one for a first load or pull refresh, and hands
     * the outcome to presenter.onDataLoadEnd, whose first argument means no more pages. Every
     * failure path passes true there, so the list stops asking for more.
     */
    public void getData(final boolean isLogin, final int loadType) {
        if (loadType == PULLREFRESH || loadType == FIRSTLOAD) {
            // Reset before building params, because getGoodsCartListParams refuses to build a
            // request once currentPage has reached totalPage.
            currentPage = 0;
            totalPage = 1;
        }

        String param = getGoodsCartListParams(isLogin, loadType);
        // Null means there is nothing to request, either because paging reached the end or because
        // the local cart is empty, so the list is told it has finished with no data.
        if (param == null) {
            presenter.onDataLoadEnd(true, null, null, null, loadType);
            return;
        }

        String requestURL = URL.URL_MICROSHOP_HOST;
        PostBuilder builder = NetWork.netWork()
                .post(requestURL)
                .withBody(param);

        // Lets the host-switching manager add its host header; the listeners below report success
        // or failure back to it under the same URL.
        builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);

        builder.withTargetClass(Model.class)
                .withResponseParser(new FastJsonNetworkResponseParser())
                .withListener(new Response.Listener<Model>() {
                    @Override
                    public void onResponse(Model response) {

                        SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);

                        if (response.getStatus() == 0) {

                            if (isLogin) {
                                // Paging is read from the server only when logged in; for a local
                                // cart currentPage was already advanced and totalPage computed
                                // while building params.
                                currentPage = CuliuUtils.str2Int(response.getData().getPage());
                                totalPage = CuliuUtils.str2Int(response.getData().getTotal_page());
                                // A negative count from the server is stored as 0.
                                long count = response.getData().getGoodscart_num() < 0 ? 0 : response.getData().getGoodscart_num();
                                SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", count);
                            }

                            List<OrderModel> dataList = response.getData().getOrder_list();
                            List<ProductModel> positiveList = response.getData().getDisable_products();
                            HashMap<String, String> mapTrackId = response.getData().getShop_track_list();
                            // Last page when the current page equals the total, e.g. page 3 of 3.
                            // disable_products goes in the second argument, beside the order list
                            // and the shop track ids.
                            presenter.onDataLoadEnd(currentPage == totalPage ? true : false, positiveList, dataList, mapTrackId, loadType);

                        } else {
                            // Statuses 1 and 2 make the presenter handle an invalid login token;
                            // any non-zero status still ends the load with no data.
                            if (response.getStatus() == 2
                                    || response.getStatus() == 1) {
                                presenter.disableToken();
                            }

                            presenter.onDataLoadEnd(true, null,null, null, loadType);
                        }
                    }

                }).withErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetWorkError error) {

                SwitchHostManager.getInstance().onRequestFailure(error, requestURL);

                // Ends the load as final so the list stops paging, then lets the shared handler
                // deal with the error.
                presenter.onDataLoadEnd(true,null, null,  null,loadType);
                ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
            }
        }).execute();
    }

    /**
     * Fetches full product detail for a SKU picker and opens it through
     * presenter.startSkuActivity, passing false and null on any non-zero status or network error.
     */
    public void loadProductSkuInfo(String productId, String version) {

        String requestURL = URL.URL_MICROSHOP_HOST;

        PostBuilder builder = NetWork.netWork()
                .post(requestURL)
                .withBody(Param.productDetailParams(5, productId, version));

        builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);

        builder.withTargetClass(Model.class)
                .withResponseParser(new FastJsonNetworkResponseParser())
                .withListener(new Response.Listener<Model>() {
                    @Override
                    public void onResponse(Model response) {

                        SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);

                        if (response.getStatus() == 0) {
                            Product product = response.getData().getProduct();

                            List<AttKey> attr_keys = product.getAttr_keys();
                            if (attr_keys != null) {
                                // Links each attribute value back to its owning key before the
                                // product is handed to the presenter.
                                for (AttKey sku : attr_keys) {
                                    List<AttrValue> attr_values = sku.getAttr_values();
                                    for (AttrValue attr : attr_values) {
                                        attr.setAttKey(sku);
                                    }
                                }
                            }
                            presenter.startSkuActivity(true, product);
                        } else {
                            presenter.startSkuActivity(false , null);
                        }
                    }
                }).withErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetWorkError error) {
                SwitchHostManager.getInstance().onRequestFailure(error, requestURL);

                presenter.startSkuActivity(false , null);
                ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
            }
        }).execute();
    }

    /**
     * Collects one [original, current] pair for each product whose data or buy count differs from
     * the snapshot in getOriginProductInfo; shops with a null product list are skipped, and an
     * unchanged cart yields an empty list.
     */
    private List<List<ProductBaseBean>> getUpdateList(List<OrderModel> orderList){
        List<List<ProductBaseBean>> updateList = new ArrayList<List<ProductBaseBean>>();
        for (OrderModel shop : orderList) {
            List<ProductModel> productList = shop.getProduct_list();
            if (productList != null) {
                for (ProductModel product : productList) {
                    if (!product.equals(product.getOriginProductInfo()) || !product.getBuy_num().equals(product.getOriginProductInfo().getBuy_num())) {
                        List<ProductBaseBean> pairList = new ArrayList<ProductBaseBean>();
                        pairList.add(product.getOriginProductInfo());
                        ProductBaseBean changedInfo = new ProductBaseBean();
                        // A fresh bean built from the edited product, so the pair holds the
                        // original and the new state side by side.
                        changedInfo.init(product);
                        pairList.add(changedInfo);
                        updateList.add(pairList);
                    }
                }
            }
        }

        return updateList;
    }

    /**
     * Saves cart edits and reports through presenter.setShowMode: true when nothing changed or the
     * save succeeded, false otherwise.
     */
    public void updateGoodsCartData(final boolean isLogin, final List<OrderModel> orderList) {
        final List<List<ProductBaseBean>> updateList = getUpdateList(orderList);

        if (updateList.isEmpty()) {
            presenter.setShowMode(true);
            return;
        }

        // Without login the pairs are applied to the local database synchronously, and its success
        // decides the mode.
        if (!isLogin) {
            presenter.setShowMode(updateGoodsCartDB(updateList));
            return;
        }

        String param = Param.goodscartUpdateProductInfo(updateList);

        String requestURL = URL.URL_MICROSHOP_HOST;
        PostBuilder builder = NetWork.netWork()
                .post(requestURL)
                .withBody(param);

        builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);

        builder.withTargetClass(Model.class)
                .withResponseParser(new FastJsonNetworkResponseParser())
                .withListener(new Response.Listener<Model>() {
                    @Override
                    public void onResponse(Model response) {

                        SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);

                        if (response.getStatus() == 0) {
                           presenter.setShowMode(true);

                        } else {
                            // Same token handling as the list request: statuses 1 and 2 trigger
                            // disableToken, and the show mode is then set to false.
                            if (response.getStatus() == 2
                                    || response.getStatus() == 1) {
                                presenter.disableToken();
                            }

                            presenter.setShowMode(false);
                        }
                    }

                }).withErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetWorkError error) {

                SwitchHostManager.getInstance().onRequestFailure(error, requestURL);

                presenter.setShowMode(false);
                ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
            }
        }).execute();
    }

    /**
     * Deletes every product marked as selected in edit mode, identified by its original snapshot,
     * and reports through presenter.onDeleteComplete. A null or empty dataList gives an empty
     * deletion list.
     */
    public void deleteProduct(final boolean isLogin, final List<OrderModel> dataList) {
        final ArrayList<ProductBaseBean> productList = new ArrayList<ProductBaseBean>();
        if (dataList != null && !dataList.isEmpty()) {
            for (OrderModel shop : dataList) {
                for (ProductModel product : shop.getProduct_list()) {
                    if (product.isEditModelSelected()) productList.add(product.getOriginProductInfo());
                }
            }
        }

        // Local cart: rows are removed one at a time and success is reported straight away.
        if (!isLogin) {
            for (ProductBaseBean product : productList) {
                DBUtils.getInstance(CuliuApplication.getContext()).deleteShoppingCart(product2DBProduct(product));
            }

            subtractGoodCardNumber(productList.size());//-size
            presenter.onDeleteComplete(true);
            return;
        }

        String requestURL = URL.URL_MICROSHOP_HOST;
        PostBuilder builder = NetWork.netWork()
                .post(requestURL)
                .withBody(Param.goodscartDelete(productList));

        builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);

        builder.withTargetClass(Model.class)
                .withResponseParser(new FastJsonNetworkResponseParser())
                .withListener(new Response.Listener<Model>() {
                    @Override
                    public void onResponse(Model response) {

                        SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);

                        if (response.getStatus() == 0) {
                            // The stored count drops by the number of selected products only once
                            // the server confirms, e.g. 5 stored and 2 deleted leaves 3.
                            subtractGoodCardNumber(productList.size());//-size
                            presenter.onDeleteComplete(true);

                        } else {
                            if (response.getStatus() == 2
                                    || response.getStatus() == 1) {
                                presenter.disableToken();
                            }

                            presenter.onDeleteComplete(false);
                        }
                    }

                }).withErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetWorkError error) {

                SwitchHostManager.getInstance().onRequestFailure(error, requestURL);

                presenter.onDeleteComplete(false);
                ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
            }
        }).execute();
    }

    /**
     * Subtracts the given count from the stored cart item number, not going below zero.
     * @param goodcardNum number of items removed
     */
    private void subtractGoodCardNumber(int goodcardNum){

        long productCount = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), "goodscartNum", 0L);
        productCount = productCount - goodcardNum;
        // For example, 3 stored and 5 removed stores 0 rather than -2.
        if (productCount < 0) productCount = 0;
        SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", productCount);
    }

    /**
     * Applies edit pairs to the local cart by deleting every original row and inserting the
     * changed rows, then refreshes the stored count from the database. Any exception, including a
     * non-numeric buy_num, makes it return false.
     */
    private boolean updateGoodsCartDB(final List<List<ProductBaseBean>> delList) {
        try {
            List<com.dortanor.meitao.app.storage.db.autogen.Product> delProList = new ArrayList<com.dortanor.meitao.app.storage.db.autogen.Product>();
            List<com.dortanor.meitao.app.storage.db.autogen.Product> addProList = new ArrayList<com.dortanor.meitao.app.storage.db.autogen.Product>();
            Map<String, com.dortanor.meitao.app.storage.db.autogen.Product> addMap = new HashMap<String, com.dortanor.meitao.app.storage.db.autogen.Product>();
            for (List<ProductBaseBean> pairList : delList) {
                ProductBaseBean originProduct = pairList.get(0);
                ProductBaseBean changedProduct = pairList.get(1);
                com.dortanor.meitao.app.storage.db.autogen.Product dbChangedProduct = product2DBProduct(changedProduct);
                com.dortanor.meitao.app.storage.db.autogen.Product dbProduct = product2DBProduct(originProduct);

                // Changed rows are keyed by product id followed by SKU id. When two edits land on
                // the same key, their buy counts are summed into the first row, e.g. 2 and 3
                // become one row with 5, and only that row is inserted.
                String key = String.valueOf(dbChangedProduct.getProduct_id()) + dbChangedProduct.getProduct_sku_id();
                if (addMap.containsKey(key)) {
                    com.dortanor.meitao.app.storage.db.autogen.Product product = addMap.get(key);
                    int buyNumPro = Integer.parseInt(product.getBuy_num());
                    int buyNumDBPro = Integer.parseInt(dbChangedProduct.getBuy_num());

                    product.setBuy_num(""+(buyNumPro + buyNumDBPro));
                } else {
                    //not repeat add for update
                    addMap.put(key, dbChangedProduct);
                    addProList.add(dbChangedProduct);
                }

                // Every original row is deleted, including those whose changed row was merged into
                // another.
                delProList.add(dbProduct);
            }
            DBUtils.getInstance(CuliuApplication.getContext()).deleteShoppingCart(delProList);
            DBUtils.getInstance(CuliuApplication.getContext()).insertShoppingCart(addProList);

            updateGoodscartNum(0);

            return true;

        }catch (Exception e){}

        return false;
    }

    /**
     * Builds a database cart row from the id, buy count, SKU id and version, with a Shop object
     * that carries only the shop id.
     */
    private com.dortanor.meitao.app.storage.db.autogen.Product product2DBProduct(ProductBaseBean product) {
        com.dortanor.meitao.app.storage.db.autogen.Product dbProduct = new com.dortanor.meitao.app.storage.db.autogen.Product();
        dbProduct.setProduct_id(product.getProduct_id());
        dbProduct.setBuy_num(product.getBuy_num());
        dbProduct.setProduct_sku_id(product.getProduct_sku_id());
        dbProduct.setVersion(product.getVersion());
        Shop dbShop = new Shop();
        dbShop.setShop_id(product.getShop_id());
        dbProduct.setShop(dbShop);
        return dbProduct;
    }

    /**
     * Turns database rows grouped per shop into OrderModels, one for each non-empty group. The
     * shop id of the group's first row becomes the shop id and is copied to each product. Null or
     * empty input yields an empty list.
     */
    private List<OrderModel> convertOrderModel(List<List<com.dortanor.meitao.app.storage.db.autogen.Product>> list) {
        List<OrderModel> orderList = new ArrayList<OrderModel>();
        if (list == null || list.isEmpty()) return orderList;

        for (List<com.dortanor.meitao.app.storage.db.autogen.Product> dbProductList : list) {
            if (dbProductList == null || dbProductList.isEmpty()) continue;

            ShopDetail shop = new ShopDetail();
            shop.setId(dbProductList.get(0).getShop_id());
            ArrayList<ProductModel> productList = new ArrayList<ProductModel>();
            for (com.dortanor.meitao.app.storage.db.autogen.Product dbProduct : dbProductList) {
                ProductModel product = new ProductModel();
                product.setBuy_num(dbProduct.getBuy_num());
                product.setProduct_id(dbProduct.getProduct_id());
                product.setVersion(dbProduct.getVersion());
                product.setProduct_sku_id(dbProduct.getProduct_sku_id());
                product.setShop_id(shop.getId());
                productList.add(product);
            }


            OrderModel order = new OrderModel();
            order.setShop_info(shop);
            order.setProduct_list(productList);

            orderList.add(order);
        }
        return orderList;
    }

    /**
     * Builds the request body for the next page, or returns null when there is none. When logged
     * in it asks the server for page currentPage + 1 with 10 items; otherwise it reads the next
     * page of local rows and embeds them in the body.
     */
    private String getGoodsCartListParams(final boolean isLogin, final int loadType) {
        final String s;

        if (currentPage >= totalPage) {
            s = null;
        } else if (isLogin) {
            s = Param.goodscartListParams(currentPage + 1, 10);
        } else {
            int pageSize = DBUtils.getInstance(CuliuApplication.getContext()).getShoppingCartPageSize();
            int count = (int)DBUtils.getInstance(CuliuApplication.getContext()).shoppingCartCount();
            // Ceiling division: 25 rows with page size 10 give (25 + 10) / 10 = 3 pages, 20 rows
            // give 2, and an empty cart gives 0.
            totalPage = count % pageSize == 0 ? count / pageSize : (count + pageSize) / pageSize;
            List<List<com.dortanor.meitao.app.storage.db.autogen.Product>> dataList = DBUtils.getInstance(CuliuApplication.getContext()).getShoppingCart(currentPage);
            // Refreshes the stored cart count from the database on every local page read.
            updateGoodscartNum(0);

            if (dataList == null || dataList.isEmpty()) {
                s = null;
            } else {
                // Advanced here, before the request, because the local path never reads paging
                // back from the response.
                currentPage++;
                List<OrderModel> data = convertOrderModel(dataList);

                s = Param.goodscartListNativeParams(data);
            }
        }

        return s;
    }

    /**
     * Stores the local cart product count plus the given offset, not going below zero.
     * @param num offset added to the counted products
     */
    private void updateGoodscartNum(int num){

        // Every call in this class passes 0, so in practice the stored count is reset to the
        // database's product count.
        long productCount = DBUtils.getInstance(CuliuApplication.getContext()).shoppingCartProductCount();

        productCount = productCount + num;

        if (productCount < 0) productCount = 0;

        SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", productCount);
    }
}
