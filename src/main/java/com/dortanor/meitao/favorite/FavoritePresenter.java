/*
 * Drives a paged favorites list screen. getFavouriteList requests currentPage for the current
 * type, and onSuccess merges the returned chuchu and taobao products into productList, which the
 * adapter shows through FavoriteUI. currentPage and isNewGetList together decide whether a
 * response starts a fresh list (page 1, list cleared) or appends the next page, and every refresh
 * path resets both before requesting. Edit mode puts a checkbox on each product; deleteFavorite
 * splits the checked products by kind and passes them to FavoriteModel, and deleteSuccess removes
 * them from the list. onItemClick maps a list row to a product, skipping header rows and the
 * divider tip row.
 */
package com.dortanor.meitao.favorite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.FavoriteTaobaoResponse;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.statistic.culiustat.CuliuStatPvHelper;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritePresenter extends BasicTemplatePresenter<FavoritePresenter.FavoriteUI, FavoriteTaobaoResponse> {
    private FavoriteUI mFavorityUI;

    /**
     * When true, the next accepted response clears productList before adding to it; handleProducts
     * sets it back to false, so later pages append.
     */
    private boolean isNewGetList = true;// 默认获取新列表


    public interface FavoriteUI extends BaseUI {
        public void setAdapter(ProductAdapter adapter);

        public void showDeviderTips();

        public void hideDeviderTips();

        public void changeEditStatus(boolean show);

        public void onRefreshComplete();

        public void hideFooterDeleteButton();

        public void changeToNodataStatus();

        public void resetSeleteAllStatu();

        public void changeDeleteCount(int count);

        public void setEmptyView(FrameLayout mEmptyView);

        public int getHeadViewCount();
    }

    /**
     * Created in the constructor with this presenter; deleteFavorite hands it the checked products
     * to delete.
     */
    private FavoriteModel mFavouriteModle;

    public FavoriteModel getFavouriteModle() {
        return mFavouriteModle;
    }

    public FavoritePresenter(FavoriteUI mFavorityUI) {
        super(false);
        this.mFavorityUI = mFavorityUI;
        mFavouriteModle = new FavoriteModel(this);
    }

    /**
     * Page sent with the next request. Each accepted response advances it by one, so after page 1
     * arrives it is 2, and onSuccess uses it to drop responses for any other page.
     */
    private int currentPage = 1;
    /** "chuchu" or "taobao" when the screen is started for one kind, else "all" */
    private String type = "all";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is taken from saved state only when it is non-empty; otherwise it stays "all".
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("type"))) {
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    protected void onPreExecute() {
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }
        // The progress dialog appears only for the first load or while the list is empty, so
        // loading later pages does not block the screen.
        if (isFirst || productList.size() == 0) {
            isFirst = false;
            showProgressDialog();
        }

    }

    private boolean hasNext;
    private boolean isFirst = true;
    private boolean isLoading = false;
    
    @Override
    public void onSuccess(FavoriteTaobaoResponse response) {
        // A response for another page than the one now asked for was overtaken by a refresh.
        if (response != null && response.getData() != null && response.getData().getPage() != currentPage) {
            return;
        }
        dismissProgressDialog();
        isLoading = false;
        mFavorityUI.onRefreshComplete();
        // The footer is hidden first and shown again below only when the list is non-empty and
        // another page exists.
        showFooterView(false,false);
        if (getUi() != null) {
            if (response == null || response.getData() == null ) {
                if (mEmptyView != null) {
                    mEmptyView.showEmptyView();
                }
                return;
            } else {
                // The page is advanced only when the response carries data, so an empty response
                // leaves the same page to be requested again.
                currentPage++;
                FavoriteTaobaoResponse.Data data = response.getData();
                hasNext = data.hasNext();
                handleProducts(data);
                if ((productList.size() > 0) ) {
                    if (hasNext) {
                        showFooterView(true,false);
                    } else {
                        showFooterView(false,false);
                    }
                }
                // The ad key stored here is what getKey returns for getCuliuStatPvInfo.
                setKey(data.getAdKey());
            }
        }
    }

    /**
     * A chuchu page shorter than this means the chuchu list has run out, and only then are taobao
     * items appended.
     */
    private static int PAGE_SIZE = 10;

    @Override
    public void onFailure(NetWorkError error) {
        isLoading = false;
        dismissProgressDialog();
        showFooterView(false,false);
        mFavorityUI.onRefreshComplete();
        // The error goes to the empty view only when nothing is loaded yet; a list that is already
        // shown stays as it is.
        if (productList == null || productList.isEmpty()) {
            EmptyViewErrorHandler evh = new EmptyViewErrorHandler(getActivity(), mEmptyView);
            ErrorHandlerExecutor.execute(evh, error);
        }

    }

    @Override
    public void onRefreshButtonClick(View v) {
        // Goes back to page 1 and replaces the list with the new response.
        isNewGetList = true;
        currentPage = 1;
        getFavouriteList();
    }

    public void getFavouriteList() {
        // isLoading stays true until onSuccess or onFailure clears it, which keeps
        // onBackWardPositionVisible from starting a second request.
        isLoading = true;
        execute(URL.API, Params.getFavoriteRequstParams(getQuery(), type, currentPage), FavoriteTaobaoResponse.class);
    }

    private boolean isEdit = false;
    private ArrayList<Product> productList = new ArrayList<Product>();

    private void handleProducts(FavoriteTaobaoResponse.Data data) {
        ArrayList<Product> chuchuList = data.getChuchuList();
        ArrayList<Product> taobaoList = data.getTaobaoList();
        if (isNewGetList) {
            productList.clear();
        }
        isNewGetList = false;
        if (chuchuList != null) {
            productList.addAll(chuchuList);
        }
        // For example, 10 chuchu items skip the taobao list, 4 chuchu items are followed by the
        // taobao items, and a null chuchu list gives taobao items only.
        if (chuchuList == null || chuchuList.size() < PAGE_SIZE) {
            if (taobaoList != null) {
                productList.addAll(taobaoList);
            }
        }
        // With no products, the empty view is shown and the divider tip, edit switch and delete
        // button are turned off.
        if (productList.size() < 1) {
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
            getUi().hideDeviderTips();
            mFavorityUI.changeEditStatus(false);
            mFavorityUI.hideFooterDeleteButton();
        } else {
            changeChuChuTip();
            mFavorityUI.changeEditStatus(true);
        }
        // The adapter is built on the first data and then only told to refresh.
        if (adapter == null) {
            adapter = new ProductAdapter(productList, isEdit, this);
            mFavorityUI.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The divider tip is shown when the first product has a non-empty chuchu id.
     */
    private void changeChuChuTip() {
        Product p = productList.get(0);
        if (p != null && !TextUtils.isEmpty(p.getChuchuId())) {
            getUi().showDeviderTips();
        } else {
            getUi().hideDeviderTips();
        }
    }

    /**
     * Switching edit mode on or off unchecks every product, so no selection carries over.
     */
    public void changeCheckBoxStatus(boolean ischecked) {
        isEdit = ischecked;
        if (adapter != null) {
            adapter.setEditStatus(isEdit);
            int size = productList.size();
            for (int i = 0; i < size; i++) {
                productList.get(i).setChecked(false);
            }
            adapter.changeDataSet(productList);
            adapter.notifyDataSetChanged();
        }
    }

    public void onRefreshFavoriteList() {
        isNewGetList = true;
        currentPage = 1;
        getFavouriteList();
    }

    public void onBackWardPositionVisible() {
        // The next page is loaded only when one exists, edit mode is off and no request is in
        // flight; otherwise the footer is hidden.
        if (hasNext && !isEdit && !isLoading) {
            getFavouriteList();
        }else{
            showFooterView(false,false);
        }
    }

    public void selectAllFavorites() {
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            productList.get(i).setChecked(true);
        }
        adapter.changeDataSet(productList);
        adapter.notifyDataSetChanged();
    }

    public void cancelAllFavorites() {
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            productList.get(i).setChecked(false);
        }
        adapter.changeDataSet(productList);
        adapter.notifyDataSetChanged();
    }

    public void deleteFavorite() {
        showProgressDialog();
        ArrayList<Product> taobaolist = new ArrayList<Product>();
        ArrayList<Product> chuchulist = new ArrayList<Product>();
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            Product p = productList.get(i);
            // A checked product whose chuchu id is empty or "0" is deleted as a taobao favorite;
            // otherwise one whose taobao id is empty or "0" is deleted as a chuchu favorite. For
            // example, chuchuId "0" with taobaoId "123" goes to taobaolist, and a product with
            // both ids set goes to neither list.
            if (p.isChecked() && (p.getChuchuId().isEmpty() || "0".equals(p.getChuchuId()))) {
                taobaolist.add(p);
            } else if (p.isChecked() && (p.getTaobaoId().isEmpty() || "0".equals(p.getTaobaoId()))) {
                chuchulist.add(p);
            }
        }
        // With nothing to delete no model call follows, so the dialog is closed here.
        if (taobaolist.size() == 0 && chuchulist.size() == 0) {
            dismissProgressDialog();
        }
        if (taobaolist.size() > 0) {
            mFavouriteModle.deleteTaoBaoFavorite(taobaolist);
        }
        if (chuchulist.size() > 0) {
            mFavouriteModle.deleteChuChuFavorite(chuchulist);
        }

    }

    public void deleteSuccess(ArrayList<Product> deleteList) {
        dismissProgressDialog();
        if (deleteList != null) {
            mFavorityUI.resetSeleteAllStatu();
            if (deleteList != null) {
                for (Product pp : deleteList) {
                    // Each deleted product is removed from productList by equality.
                    productList.remove(pp);
                }
                // When everything has been deleted, edit mode ends and page 1 is fetched again;
                // the return skips the count and adapter updates below.
                if (productList.size() == 0) {
                    isEdit = false;
                    mFavorityUI.hideFooterDeleteButton();
                    mFavorityUI.changeToNodataStatus();
                    adapter.setEditStatus(isEdit);
                    currentPage = 1;
                    getFavouriteList();
                    return;
                } else {
                    changeChuChuTip();
                }
            }
            changeDeleteCount();
            adapter.changeDataSet(productList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the products still checked so the UI's delete count matches the list.
     */
    public void changeDeleteCount() {
        int n = 0;
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            if (productList.get(i).isChecked()) {
                n++;
            }
        }
        mFavorityUI.changeDeleteCount(n);
    }

    private ProductAdapter adapter;

    public void refreshFavoriteList(String action) {
        currentPage = 1;
        isNewGetList = true;
        getFavouriteList();
    }

    @Override
    public String getDefaultQuery() {
        // The default query is the JSON object {"module":"favorite","function":"list"}.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", "favorite");
        params.put("function", "list");
        return JSON.toJSONString(params);
    }

    @Override
    public String getDefaultTemplate() {
        return "MYFAVORITE";
    }

    public void onItemClick(int position) {
        int tipPosition = adapter.getTipViewPosition();
        // The header rows are subtracted, and rows after the tip shift back by one. For example,
        // with one header and the tip at index 2, position 5 gives index 4, which becomes product
        // 3, while position 3 gives index 2 and is ignored. A tipPosition of -1 means there is no
        // tip.
        int index = position - mFavorityUI.getHeadViewCount();
        if (tipPosition == index) {
            // the divider tip itself is not a product
            return;
        } else if(tipPosition!=-1 && index>tipPosition){
            index-=1;
        }
        // The bounds check ignores header rows (negative index) and rows past the list.
        if (index >= 0 && index < productList.size()) {
            Product product = productList.get(index);
            if (product != null) {
                Bundle bundle = new Bundle();
                bundle.putString("query", product.getQuery());
                bundle.putString("template", product.getTemplate());
                bundle.putString("statUrl", product.getStatUrl());
                // Opens the product's own template with its query, template and statUrl, then
                // records a click statistic.
                TemplateUtils.startTemplate(getActivity(), -1, bundle);
                UmengStat.pageProductClick(CuliuApplication.getContext(), "pc_collect_buy");
            }
        }
    }

    /**
     * Page-view info is built from the ad key set in onSuccess and the current product list.
     */
    public String getCuliuStatPvInfo(int firstVisibleItem, int totalItemCount) {
        return CuliuStatPvHelper.genListPvInfo(getKey(), productList, firstVisibleItem,
                totalItemCount);
    }
}
