/*
 * Drives a two-level cart list of shops, each holding products, for a screen that implements
 * IGoodsCartList. Pages are requested from GoodsCartModel and come back through onDataLoadEnd,
 * edits and deletions go out the same way and return through setShowMode and onDeleteComplete, and
 * child screens report back through onActivityResult. Selection flags live on the shop and product
 * models inside the UI's list, while this presenter keeps derived counts and the total price,
 * updating them step by step as flags flip, so every flag change must go through these methods to
 * keep the figures right. Mode 0 is the show mode used for checkout and mode 1 is the edit mode
 * used for deletion, each with its own counters.
 */
package com.dortanor.meitao.microshop.goodscart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.AuthHelper;
import com.dortanor.meitao.app.model.OrderRequest;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.microshop.bean.ProductBaseBean;
import com.dortanor.meitao.microshop.bean.ShopDetail;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmActivity;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.microshop.sku.SkuActivity;
import com.dortanor.meitao.microshop.store.StoreActivity;
import com.dortanor.meitao.view.TipsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsCartListPresenter extends BasicPresenter<GoodsCartListPresenter.IGoodsCartList> {
    /**
     * Set before a first-page or load-more request and cleared in onDataLoadEnd; pullToRefresh
     * checks it but never sets it.
     */
    private boolean isLoading;
    /**
     * Cached authentication state, compared in onResume to detect a sign-in or sign-out, passed to
     * every dataModel call, and used by getTrackId to choose between mapTrackId and the local
     * database.
     */
    private boolean isLogin;
    private GoodsCartModel dataModel;

    /**
     * Shop and product position of the row whose SKU is being changed; set by onSkuChange and read
     * later by startSkuActivity and the SKU_REQUEST result, so the list must keep its order in
     * between.
     */
    private int groupIndex;
    private int childIndex;

    /**
     * Show-mode figures: whether select-all is on, the sum of price times buy count over selected
     * products, and the number of selected products (not units), all kept incrementally rather
     * than recomputed.
     */
    private boolean showModeSelectedAll;
    private double totalPrice;
    private int showModeCount;
    /**
     * Edit-mode figures: select-all state and the number of products flagged for deletion; no
     * price is tracked here.
     */
    private boolean editModeSelectedAll;
    private int editModeCount;
    /**
     * Last end flag from the model; false means further pages can still be requested.
     */
    private boolean isEnd;

    /**
     * 0 is show mode and 1 is edit mode; it routes every selection call and blocks loadMoreData
     * while editing.
     */
    private int mode;

    /*request code*/
    private final int SKU_REQUEST = 101;
    private final int POSITIVE_REQUEST = 102;
    private final int GOTOPAY_REQUEST = 103;
    private final int DETAIL_REQUEST = 104;

    /**
     * Products the model returns apart from the list, handed to GoodsCartPositiveListActivity; a
     * set, so repeats across pages collapse by ProductModel equality. Cleared on first load, on
     * refresh and when that screen returns result 1.
     */
    private Set<ProductModel> positiveProducts = new HashSet<>();
    /**
     * Shop id to track id, merged from logged-in loads and never cleared here.
     */
    private HashMap<String, String> mapTrackId = new HashMap<>();
    /**
     * Set when the order-confirm or detail screen returns result 1, and consumed by onResume to
     * trigger a reload.
     */
    private boolean dataChanged;

    public GoodsCartListPresenter() {
        super(false);
        // The model keeps a reference back to this presenter so it can deliver results to
        // onDataLoadEnd, setShowMode, startSkuActivity and onDeleteComplete.
        dataModel = new GoodsCartModel(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so onResume can tell whether the login state changed while the screen was
        // hidden; the first resume after creation therefore reloads only if dataChanged is set.
        isLogin = AccountUtils.isAuthenticated(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload only when the user signed in or out elsewhere or a child screen reported a
        // change.
        if (isLogin != AccountUtils.isAuthenticated(getActivity()) || dataChanged) {
            // Update the cached state before loading so the request uses the current login.
            isLogin = AccountUtils.isAuthenticated(getActivity());
            dataChanged = false;
            loadDataFirst();
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        loadDataFirst();
    }

    /**
     * Contract the screen fulfils; the presenter edits the list returned by getGoodsCartData in
     * place (flags, buy counts, removals) and then calls notifyDataChange, so it relies on getting
     * the list the screen actually displays.
     */
    public interface IGoodsCartList extends BaseUI {
        List<OrderModel> getGoodsCartData();

        void setGoodsCartData(List<OrderModel> orderModelList);

        void addGoodsCartData(List<OrderModel> orderModelList);

        void pullToRefreshEnd();

        void notifyDataChange();

        void showNoDataView();

        void showNoNetView();

        void showListView();

        void showFooterView(boolean flag);

        void setShowMode(boolean selectedAll, double totalPrice, int totalCount);

        void setEditMode(boolean selectedAll, int count);

        void setSelectedAll(boolean selectedAll);

        void toast(String msg);
    }

    /**
     * First-page load (type 0) with a progress dialog; ignored while a load is running, and shows
     * the no-network view instead when offline.
     */
    public void loadDataFirst() {
        if (!isLoading) {
            if (!NetworkUtils.isConnected(getActivity())) {
                getUi().showNoNetView();
            } else {
                isLoading = true;
                showProgressDialog();
                dataModel.getData(isLogin, 0);
            }
        }
    }

    /**
     * Next-page load (type 2) without a dialog, allowed only in show mode so rows do not appear
     * while the user is marking items for deletion.
     */
    public void loadMoreData() {
        if (mode == 0) {
            if (!isLoading) {
                if (!NetworkUtils.isConnected(getActivity())) {
                    getUi().showNoNetView();
                } else {
                    isLoading = true;
                    dataModel.getData(isLogin, 2);
                }
            }
        }
    }

    /**
     * Refresh load (type 1); because isLoading is not set here, a first load or load-more can
     * still start while it runs.
     */
    public void pullToRefresh() {
        if (!isLoading) {
            if (!NetworkUtils.isConnected(getActivity())) {
                getUi().showNoNetView();
            } else {
                dataModel.getData(isLogin, 1);
            }
        }
    }

    /**
     * Returns "" for an empty shop id; when logged in it reads mapTrackId, which yields null for a
     * shop not yet seen in any load, otherwise it asks the local database.
     */
    private String getTrackId(String shopId) {
        if (TextUtils.isEmpty(shopId)) {
            return "";
        } else {
            return isLogin ? mapTrackId.get(shopId) : DBUtils.getInstance(CuliuApplication.getContext()).getTrackIdByShopId(shopId);
        }
    }

    /**
     * Model callback for every load type: 0 and 1 replace the list, 2 appends to it. It then
     * merges the separate product set, chains another page when needed, and picks the no-data or
     * list view.
     */
    public void onDataLoadEnd(boolean isEnd, List<ProductModel> positiveProducts, List<OrderModel> data, HashMap<String, String> mapTrackId, int loadType) {
        isLoading = false;
        this.isEnd = isEnd;
        dismissProgressDialog();
        try {
            switch (loadType) {
                case 0:
                case 1:
                    // The rows are being replaced, so the separate set and the show-mode totals
                    // are reset because they referred to the old rows; the edit-mode counters are
                    // left as they are.
                    this.positiveProducts.clear();
                    clearShowModeBar();
                    getUi().setGoodsCartData(data);
                    break;
                case 2:
                    if (data != null && !data.isEmpty()) {
                        getUi().addGoodsCartData(data);
                        // Appended rows arrive unselected, so the select-all checkbox is cleared.
                        getUi().setSelectedAll(false);
                    }
                    break;
            }

            if (positiveProducts != null && !positiveProducts.isEmpty()) {
                this.positiveProducts.addAll(positiveProducts);
            }

            // A page with no rows that is not the last gives nothing to show, so the next page
            // (type 2) is requested at once and the view updates wait for that result.
            if (!isEnd && (data == null || data.isEmpty())) {
                showProgressDialog();
                dataModel.getData(isLogin, 2);
                return;
            }

            // The empty view appears only when the last page is reached, the list is empty and the
            // separate set is empty too.
            if (isEnd && getUi().getGoodsCartData().isEmpty() && this.positiveProducts.isEmpty()) {
                //購物車完全沒有商品
                getUi().showNoDataView();
            } else {
                //显示数据和是否显示footer的view
                getUi().showListView();
                getUi().pullToRefreshEnd();
                // The footer shows only when the separate set has products and the last page has
                // been reached; while more pages remain it stays hidden.
                if (this.positiveProducts.isEmpty()) {
                    getUi().showFooterView(false);
                } else {
                    getUi().showFooterView(isEnd);
                }

                // Track ids are merged only on this branch, not when the empty view is shown.
                if (mapTrackId != null && !mapTrackId.isEmpty()) {
                    this.mapTrackId.putAll(mapTrackId);
                }
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Sends the whole list with its edited counts and SKUs to the model, which answers through
     * setShowMode(boolean).
     */
    public void onEditComplete() {
        showProgressDialog();
        dataModel.updateGoodsCartData(isLogin, getUi().getGoodsCartData());
    }

    /**
     * Model callback after an edit save: true switches back to show mode and restores the bar from
     * the kept show-mode figures; false stays in edit mode and shows a failure toast. The footer
     * is recomputed in both cases.
     */
    public void setShowMode(boolean isSwitchMode) {
        dismissProgressDialog();
        if (getUi() != null) {
            if (positiveProducts.isEmpty()) {
                getUi().showFooterView(false);
            } else {
                getUi().showFooterView(isEnd);
            }

            if (isSwitchMode) {
                mode = 0;
                getUi().setShowMode(showModeSelectedAll, totalPrice, showModeCount);
            } else {
                getUi().toast("商品信息更新失败");
            }
        }
    }

    /**
     * Zeroes the show-mode figures and pushes them to the bar; product flags are not touched, so
     * callers use it only when the rows themselves are replaced.
     */
    private void clearShowModeBar() {
        showModeSelectedAll = false;
        totalPrice = 0;
        showModeCount = 0;
        getUi().setShowMode(showModeSelectedAll, totalPrice, showModeCount);
    }

    /**
     * Refuses with a toast when the list is empty; otherwise enters edit mode and shows the kept
     * edit counters. Also called after a delete that leaves rows behind.
     */
    public void setEditMode() {
        if (getUi().getGoodsCartData().isEmpty()) {
            getUi().toast("没有可以编辑的商品");
        } else {
            mode = 1;
            getUi().setEditMode(editModeSelectedAll, editModeCount);
        }
    }

    /**
     * Sets each shop's flag for the current mode and reuses onShopSelected per shop so counts and
     * totals move exactly as for manual taps; onShopSelected may clear the checkbox along the way,
     * so the final call sets it to the requested state.
     */
    public void setSelectedAll(boolean isSelectedAll) {
        List<OrderModel> data = getUi().getGoodsCartData();
        if (mode == 0) {
            showModeSelectedAll = isSelectedAll ? true : false;
            for (int i = 0; i < data.size(); i++) {
                data.get(i).getShop_info().setShowModelSelected(isSelectedAll);
                onShopSelected(isSelectedAll, i);
            }
        } else {
            editModeSelectedAll = isSelectedAll ? true : false;
            for (int i = 0; i < data.size(); i++) {
                data.get(i).getShop_info().setEditModelSelected(isSelectedAll);
                onShopSelected(isSelectedAll, i);
            }
        }
        getUi().setSelectedAll(isSelectedAll);

    }

    /**
     * Entry point for a shop checkbox; the caller is expected to have set the shop's own flag,
     * since only its products are updated here.
     */
    public void onShopSelected(boolean isSelected, int position) {
        if (!isSelected) {
            getUi().setSelectedAll(false);
        }
        if (mode == 0) {
            showModeShopSelected(isSelected, position);
            getUi().setShowMode(showModeSelectedAll, totalPrice, showModeCount);
        } else {
            editModeShopSelected(isSelected, position);
            getUi().setEditMode(editModeSelectedAll, editModeCount);
        }
    }

    /**
     * Flips every product of one shop and shifts the totals by the products whose flag actually
     * changes. Example: products at 10 x 2 (selected), 5 x 1 and 8 x 3; selecting gives
     * selectedCount 1, tmpTotalPrice 5 + 24 = 29, total +29 and count +2. Deselecting instead sums
     * only the selected one, total -20 and count -1.
     */
    private void showModeShopSelected(boolean isSelected, int position) {
        if (!isSelected) {
            showModeSelectedAll = false;
        }

        List<OrderModel> data = getUi().getGoodsCartData();
        List<ProductModel> productBaseList = data.get(position).getProduct_list();

        int selectedCount = 0;
        double tmpTotalPrice = 0;
        for (ProductModel product : productBaseList) {
            if (product.isShowModelSelected()) {
                selectedCount++;
            }
            // Only products whose flag flips contribute, so re-selecting an already selected
            // product adds nothing twice.
            if ((isSelected && !product.isShowModelSelected()) ||
                    (!isSelected && product.isShowModelSelected())) {
                tmpTotalPrice += str2Double(product.getSales_price()) * str2Int(product.getBuy_num());
            }
            product.setShowModelSelected(isSelected);
        }
        totalPrice = isSelected ? totalPrice + tmpTotalPrice : totalPrice - tmpTotalPrice;
        showModeCount = isSelected ?
                showModeCount + productBaseList.size() - selectedCount : showModeCount - selectedCount;
    }

    /**
     * Same count logic as the show-mode version without prices; any exception, such as a stale
     * position, ends the update early with the counter unchanged.
     */
    private void editModeShopSelected(boolean isSelected, int position) {
        if (!isSelected) {
            editModeSelectedAll = false;
        }

        List<OrderModel> data = getUi().getGoodsCartData();
        try {
            List<ProductModel> productBaseList = data.get(position).getProduct_list();

            int selectedCount = 0;
            for (ProductModel product : productBaseList) {
                if (product.isEditModelSelected()) {
                    selectedCount++;
                }
                product.setEditModelSelected(isSelected);
            }
            editModeCount = isSelected ?
                    editModeCount + productBaseList.size() - selectedCount : editModeCount - selectedCount;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Entry point for a product checkbox; this method never sets the product's own flag, so the
     * caller must have flipped it already, which the shop check relies on.
     */
    public void onProductSelected(boolean isSelected, int groupPosition, int childPosition) {
        if (!isSelected) {
            getUi().setSelectedAll(false);
        }

        if (mode == 0) {
            showModeProductSelected(isSelected, groupPosition, childPosition);
            getUi().setShowMode(showModeSelectedAll, totalPrice, showModeCount);
        } else {
            editModeProductSelected(isSelected, groupPosition, childPosition);
            getUi().setEditMode(editModeSelectedAll, editModeCount);
        }
    }

    /**
     * Example: selecting a product at 12.5 x 2 adds 1 to the count and 25 to the total;
     * deselecting removes the same and clears the shop's flag.
     */
    private void showModeProductSelected(boolean isSelected, int groupPosition, int childPosition) {
        List<OrderModel> data = getUi().getGoodsCartData();

        // Any single product change turns off the select-all state for this mode.
        showModeSelectedAll = false;

        List<ProductModel> productBaseList = data.get(groupPosition).getProduct_list();
        ProductModel product = productBaseList.get(childPosition);
        ShopDetail shopInfo = data.get(groupPosition).getShop_info();

        if (isSelected) {

            int selectedCount = 0;
            for (ProductModel pro : productBaseList) {
                if (pro.isShowModelSelected()) {
                    selectedCount++;
                }
            }
            // The count includes the product just flipped, so the shop becomes selected only when
            // every product in it is selected.
            if (selectedCount == productBaseList.size()) {
                shopInfo.setShowModelSelected(true);
            }
            showModeCount++;
            totalPrice += str2Double(product.getSales_price()) * str2Int(product.getBuy_num());
        } else {
            shopInfo.setShowModelSelected(false);
            showModeCount--;
            totalPrice -= str2Double(product.getSales_price()) * str2Int(product.getBuy_num());
        }
    }

    /**
     * Edit-mode counterpart: adjusts the deletion count by one and the shop flag, with no price;
     * an exception leaves the count unchanged.
     */
    private void editModeProductSelected(boolean isSelected, int groupPosition, int childPosition) {
        List<OrderModel> data = getUi().getGoodsCartData();

        editModeSelectedAll = false;

        try {
            List<ProductModel> productBaseList = data.get(groupPosition).getProduct_list();
            ShopDetail shopInfo = data.get(groupPosition).getShop_info();

            if (isSelected) {
                int selectedCount = 0;
                for (ProductModel pro : productBaseList) {
                    if (pro.isEditModelSelected()) {
                        selectedCount++;
                    }
                }
                if (selectedCount == productBaseList.size()) {
                    shopInfo.setEditModelSelected(true);
                }
                editModeCount++;
            } else {
                shopInfo.setEditModelSelected(false);
                editModeCount--;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Raises the buy count by one up to stock, storing it back as a string. Example: buy 2 with
     * stock 2 is refused with a toast; with stock 5 it becomes "3" and, if selected, the total
     * grows by one unit price. Stock that does not parse counts as 0, so the add is refused. The
     * selected count stays the same because it counts products, not units.
     */
    public void onProductAdd(int groupPosition, int childPosition) {
        List<OrderModel> data = getUi().getGoodsCartData();

        ProductModel product = data.get(groupPosition).getProduct_list().get(childPosition);
        int buyCount = str2Int(product.getBuy_num());
        int stocks = str2Int(product.getStocks());
        double price = str2Double(product.getSales_price());

        if (buyCount >= stocks) {
            getUi().toast("库存不足，添加失败");
        } else {
            product.setBuy_num(buyCount + 1 + "");
            if (product.isShowModelSelected()) {
                totalPrice += price;
            }
            getUi().notifyDataChange();
        }
    }

    /**
     * Lowers the buy count by one with a minimum of 1; at 1 nothing happens and no message is
     * shown.
     */
    public void onProductDel(int groupPosition, int childPosition) {
        List<OrderModel> data = getUi().getGoodsCartData();

        ProductModel product = data.get(groupPosition).getProduct_list().get(childPosition);
        int buyCount = str2Int(product.getBuy_num());
        double price = str2Double(product.getSales_price());
        if (buyCount > 1) {
            product.setBuy_num(buyCount - 1 + "");
            if (product.isShowModelSelected()) {
                totalPrice -= price;
            }
            getUi().notifyDataChange();
        }
    }

    /**
     * Remembers the row, then asks the model for the product's SKU data; the answer arrives in
     * startSkuActivity, which reads the row back through groupIndex and childIndex.
     */
    public void onSkuChange(int groupPosition, int childPosition) {
        List<OrderModel> data = getUi().getGoodsCartData();
        ProductModel product;
        try {
            product = data.get(groupPosition).getProduct_list().get(childPosition);
            groupIndex = groupPosition;
            childIndex = childPosition;
            dataModel.loadProductSkuInfo(product.getProduct_id(), product.getVersion());
            showProgressDialog();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Model callback: on success it opens the SKU picker with the loaded product and the current
     * cart row, and the result comes back as SKU_REQUEST.
     */
    public void startSkuActivity(boolean isSuccess, Product product) {
        dismissProgressDialog();
        if (getUi() != null) {
            if (isSuccess) {
                ProductModel info =
                        getUi().getGoodsCartData().get(groupIndex).getProduct_list().get(childIndex);
                Intent i = new Intent(getActivity(), SkuActivity.class);
                i.putExtra("product", product);
                i.putExtra("info", info);
                i.putExtra("msFlag", 3);
                i.putExtra("statics_id", 5);
                getActivity().startActivityForResult(i, SKU_REQUEST);
            } else {
                getUi().toast("获取商品信息失败");
            }
        }
    }

    /**
     * Opens the product page with the shop's track id; a result of 1 under DETAIL_REQUEST marks
     * the cart for reload on the next resume.
     */
    public void startDetailActivity(String productId, String version, String shopId) {
        Intent i2 = new Intent(getActivity(), ProductDetailActivity.class);
        Bundle data = new Bundle();
        data.putString("product_id", productId);
        data.putString("version", version);
        data.putString("shop_id", shopId);
        String trackId = getTrackId(shopId);
        DebugLog.d("AAA", trackId);
        data.putString("track_id", trackId);
        data.putInt("statics_id", 5);
        i2.putExtras(data);
        getActivity().startActivityForResult(i2, DETAIL_REQUEST);
    }

    /**
     * Opens the shop page with its track id; no result is expected.
     */
    public void startStoreActivity(String shopId) {
        Bundle data = new Bundle();
        data.putString("shop_id", shopId);
        String trackId = getTrackId(shopId);
        DebugLog.d("AAA", trackId);
        data.putString("track_id", trackId);
        data.putInt("statics_id", 5);
        Intent i3 = new Intent(getActivity(), StoreActivity.class);
        i3.putExtras(data);
        getActivity().startActivity(i3);
    }

    /**
     * Handles results only when the code is 1; the screen hosting this presenter must forward its
     * results here for these branches to run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == SKU_REQUEST) {
            if (resultCode == 1) {
                ProductBaseBean pro =
                        (ProductBaseBean) intent.getSerializableExtra("sku");
                List<OrderModel> dataList = getUi().getGoodsCartData();
                ProductModel product =
                        dataList.get(groupIndex).getProduct_list().get(childIndex);

                // The old line total is taken off before the new one is added, so only a selected
                // product moves the sum. Example: 10 x 2 becomes 12 x 3, so the total goes -20
                // then +36.
                if (product.isShowModelSelected()) {
                    // The price and count are read before the setters below overwrite them with
                    // the new SKU values.
                    ProductBaseBean originPro = product;
                    double price = str2Double(originPro.getSales_price());
                    int buyCount = str2Int(originPro.getBuy_num());
                    totalPrice -= buyCount * price;
                    price = str2Double(pro.getSales_price());
                    buyCount = str2Int(pro.getBuy_num());
                    totalPrice += buyCount * price;
                }
                // Copy the chosen SKU onto the row in place; the selection flags are kept.
                product.setBuy_num(pro.getBuy_num());
                product.setProduct_sku_id(pro.getProduct_sku_id());
                product.setSku_values(pro.getSku_values());
                product.setStocks(pro.getStocks());
                product.setSales_price(pro.getSales_price());
                getUi().notifyDataChange();
            }
        } else if (requestCode == POSITIVE_REQUEST) {
            if (resultCode == 1) {
                // The separate set was handled on that screen, so it is emptied, the footer
                // hidden, and the empty view shown if no rows are left.
                positiveProducts.clear();
                getUi().showFooterView(false);
                if (getUi().getGoodsCartData().isEmpty()) {
                    getUi().showNoDataView();
                }
            }
        } else if (requestCode == GOTOPAY_REQUEST) {
            if (resultCode == 1) {
                //下次恢复时重新载入数据
                dataChanged = true;
            }
        } else if (requestCode == DETAIL_REQUEST) {
            if (resultCode == 1) {
                //下次恢复时重新载入数据
                dataChanged = true;
            }
        }
    }

    /**
     * Builds one order line per show-selected product across all shops plus a shop-to-track-id map
     * with one entry per shop, then opens order confirmation; a result of 1 reloads the cart on
     * the next resume.
     */
    public void goToPay() {
        if (showModeCount > 0) {
            ArrayList<OrderRequest> orderRequestList = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            List<OrderModel> dataList = getUi().getGoodsCartData();
            for (OrderModel order : dataList) {
                for (ProductModel product : order.getProduct_list()) {
                    if (product.isShowModelSelected()) {
                        OrderRequest orderRequest = new OrderRequest();
                        orderRequest.setCount(product.getBuy_num());
                        orderRequest.setProduct_id(product.getProduct_id());
                        orderRequest.setSku_id(product.getProduct_sku_id());
                        orderRequest.setVersion(product.getVersion());
                        orderRequest.setSku_value(product.getSku_values());
                        orderRequest.setCurrentPrice(product.getSales_price());
                        orderRequestList.add(orderRequest);

                        String trackId = getTrackId(product.getShop_id());
                        map.put(product.getShop_id(), trackId);
                    }
                }
            }
            Bundle b = new Bundle();
            Intent i4 = new Intent(getActivity(), OrderConfirmActivity.class);
            b.putSerializable("orderConfirmRequest", orderRequestList);
            b.putBoolean("isFromGoodsCart", true);
            b.putSerializable("trackIdMap", map);
            b.putInt("statics_id", 5);
            i4.putExtras(b);
            getActivity().startActivityForResult(i4, GOTOPAY_REQUEST);
        } else {
            getUi().toast("未选中任何商品，不能支付");
        }
    }

    /**
     * Passes the separate set as a list to its own screen; a result of 1 clears it under
     * POSITIVE_REQUEST.
     */
    public void goToPositiveGoods() {
        if (positiveProducts.isEmpty()) {
            getUi().toast("没有失效商品");
        } else {
            ArrayList<ProductModel> list = new ArrayList<>();
            list.addAll(positiveProducts);
            Intent i = new Intent(getActivity(), GoodsCartPositiveListActivity.class);
            i.putExtra("product_list", list);
            i.putExtra("statics_id", 5);
            getActivity().startActivityForResult(i, POSITIVE_REQUEST);
        }
    }

    /**
     * Asks for confirmation, then sends the whole list to the model, which uses the edit flags;
     * the result arrives in onDeleteComplete.
     */
    public void deleteProducts() {
        if (editModeCount <= 0) {
            getUi().toast("未选中任何商品，不能删除");
        } else {
            TipsDialog dialog = new TipsDialog(getActivity());
            dialog.setMessage("确认删除选中商品？该操作不可撤销:(");
            dialog.setTitle("提示");
            dialog.setOnCancelBtnListener("取消", null);
            dialog.setOnCommitBtnListener("确定", new TipsDialog.MyOnClickListener() {
                @Override
                public void setOnClickListener(View v) {
                    showProgressDialog();
                    dataModel.deleteProduct(isLogin, getUi().getGoodsCartData());
                }
            });
            dialog.show();
        }
    }

    /**
     * On success, removes the deleted rows locally. If no shop is left it returns to show mode and
     * shows the list when more pages or separate products remain, otherwise the empty view; if
     * shops remain it stays in edit mode with the updated count.
     */
    public void onDeleteComplete(boolean success) {
        dismissProgressDialog();
        if (getUi() != null) {
            if (success) {
                int remainSize = removeProduct();
                if (remainSize <= 0) {
                    setShowMode(true);
                    if (!positiveProducts.isEmpty() || !isEnd) {
                        getUi().showListView();
                    } else {
                        getUi().showNoDataView();
                    }
                } else {
                    setEditMode();
                }
                getUi().notifyDataChange();
            } else {
                getUi().toast("删除失败");
            }
        }
    }

    /**
     * Returns the show-mode count after removing one selected product and takes its line total off
     * totalPrice; a null product changes nothing. Example: count 3 and a product at 4.5 x 2 gives
     * a total 9 lower and a return of 2. When it was the last selected product, the total is set
     * to 0 instead of subtracted.
     */
    private int removeProduct(ProductBaseBean product) {
        //返回删除该商品后展示模式下的选中数量，并同步扣减总价
        int showModeCount = this.showModeCount;
        if (product == null) {
            //do nothing
        } else if (this.showModeCount <= 1) {
            showModeCount = 0;
            totalPrice = 0;
        } else {
            int count = str2Int(product.getBuy_num());
            double price = str2Double(product.getSales_price());
            totalPrice -= count * price;
            showModeCount = this.showModeCount - 1;
        }
        return showModeCount;
    }

    /**
     * Removes every edit-flagged product and any shop left empty, updates both modes' counters,
     * and returns how many shops remain. Rows are collected first and removed after each loop,
     * since removing during a for-each loop over an ArrayList throws
     * ConcurrentModificationException.
     */
    private int removeProduct() {
        List<OrderModel> dataList = getUi().getGoodsCartData();
        if (dataList == null || dataList.isEmpty())
            return 0;
        List<OrderModel> removeOrderList = new ArrayList<>();
        for (OrderModel order : dataList) {
            List<ProductModel> productList = order.getProduct_list();
            List<ProductModel> removeProductList = new ArrayList<>();
            for (ProductModel product : productList) {
                if (product.isEditModelSelected()) {
                    // Only products that were also selected in show mode change the show-mode
                    // count and total.
                    showModeCount =
                            product.isShowModelSelected() ?
                                    removeProduct(product) : showModeCount;
                    editModeCount =
                            product.isEditModelSelected() ?
                                    editModeCount - 1 : editModeCount;
                    removeProductList.add(product);
                }
            }
            productList.removeAll(removeProductList);
            if (productList.isEmpty()) {
                removeOrderList.add(order);
            }
        }
        dataList.removeAll(removeOrderList);
        return dataList.size();
    }

    /**
     * Null, empty or unparsable text gives 0, so bad prices count as free instead of throwing.
     */
    private double str2Double(String s) {
        double result = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                result = Double.parseDouble(s);
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Same rule as str2Double: null, empty or unparsable text gives 0.
     */
    private int str2Int(String s) {
        int result = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                result = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Prompts to log in again; cancelling signs out and calls onResume, which sees the login
     * change and reloads the cart as a guest.
     */
    public void disableToken() {
        if (getActivity() != null) {
            AuthHelper.showLogin(getActivity(), new AuthHelper.OnAuthListener() {
                @Override
                public void onGoToAuth() {
                    AuthHelper.gotoLogin(getActivity());
                }

                @Override
                public void onCancelAuth() {
                    AccountUtils.signOut(getActivity());
                    onResume();
                }
            });
        }
    }

    /**
     * Falls back to the hosting activity when the base presenter has no UI attached, so that
     * activity is expected to be a GoodsCartListActivity; a different host would fail the cast.
     */
    @Override
    public IGoodsCartList getUi() {
        IGoodsCartList ui = super.getUi();
        if (ui == null) {
            return (GoodsCartListActivity) getActivity();
        }
        return super.getUi();
    }

}
