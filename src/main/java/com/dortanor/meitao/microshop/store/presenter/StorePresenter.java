/*
 * Loads a shop's details and its paged hot-product list, then hands the results to a StoreUI.
 * requestShopInfo resets paging and fetches the shop. requestHotProductInfo then fetches product
 * pages for as long as the page counter stays within the total. Both requests share the callbacks
 * below, so onSuccess updates the page counters and hasDataReturn for either kind of response.
 * onFailure reads hasDataReturn to choose an error handler. The presenter also opens a QQ chat
 * with the shop's service accounts and can navigate to the main template screen.
 */
package com.dortanor.meitao.microshop.store.presenter;

import android.os.Bundle;
import android.view.View;

import com.dortanor.core.exception.BaseError;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.app.api.error.BasicAPIError;
import com.dortanor.meitao.app.api.error.BasicAPIErrorHandler;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Data;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.model.ShopInfo;
import com.dortanor.meitao.app.presenter.BasicNetworkPresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.LoadingProgressDialog;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.abnormalstate.CallBackAbnormal;
import com.dortanor.meitao.microshop.util.QQCustomerServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StorePresenter extends BasicNetworkPresenter<StorePresenter.StoreUI, Model> {

    private StoreUI ui;
    /**
     * Page size sent with every hot-product request.
     */
    private static final int pageNum = 20;//每页数量
    /**
     * Number of the next page to request; it is advanced only after a non-empty product list
     * arrives.
     */
    private int page = 1; // 列表当前页码
    /**
     * Starts at 1 so that the first request passes the page <= totalPage check; the real total is
     * taken from the first page's response.
     */
    private int totalPage = 1;//总页码
    private String shopId = "";
    /**
     * 是否已经返回过至少一页数据
     */
    private boolean hasDataReturn = false;

    public StorePresenter(boolean isFragment, StoreUI ui) {
        super(isFragment);
        this.ui = ui;
        // Footer text shown once the list has passed its last page.
        setLastPageText("没有更多宝贝了，去其它店铺逛逛:）");
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * 获取店铺热销商品列表
     */
    public boolean requestHotProductInfo() {
        boolean isCanLoad = true;
        // Example: with totalPage 3, pages 1 to 3 are requested; after the third succeeds page
        // becomes 4, and the next call takes the else branch.
        if (page <= totalPage) {
            // The first page shows no footer; later pages show the loading footer under the
            // existing list.
            if (page == 1) {
                showFooterView(false, false);
            } else {
                showFooterView(true, false);
            }
            execute(URL.URL_MICROSHOP_HOST,
                    Params.shopHotProductRequestParams(shopId, page, pageNum),
                    Model.class);
        } else {
            showFooterView(false, true);
            // Returning false tells the caller that there is nothing more to load.
            isCanLoad = false;
        }
        return isCanLoad;
    }

    /**
     * 获取店铺信息
     */
    public void requestShopInfo() {
        // 重新请求时重置分页
        page = 1;
        // Resetting the counters makes the following requestHotProductInfo calls start again from
        // page 1.
        totalPage = 1;
        execute(URL.URL_MICROSHOP_HOST,
                Params.shopInfoRequestParams(shopId),
                Model.class);
    }


    @Override
    protected void onPreExecute() {
        if (mEmptyView != null) {
            mEmptyView.showContent();// 显示内容区域
        }
        showProgressDialog();
        LoadingProgressDialog dialog = getProgressDialog();
        if (dialog != null) {
            // The progress dialog shown for every request can be dismissed by the user.
            dialog.setCancelable(true);
        }
    }

    @Override
    public void onSuccess(Model response) {
        dismissProgressDialog();
        //解析数据
        if (response != null && response.getData() != null) {
            // A response with data but a failed status goes to the API error handler, and
            // AbnormalState then receives the status code.
            if (!response.isRequestSuccess()) {
                BasicAPIError error = new BasicAPIError(response.getStatus(),
                        response.getInfo());
                ErrorHandlerExecutor.execute(new BasicAPIErrorHandler(), error);
                int errorCode = response.getStatus();
                if (getActivity() != null) {
                    new AbnormalState(
                            getActivity(), errorCode, false, true,
                            new CallBackAbnormal() {
                                @Override
                                public void handAbnormalStatus(String msg,
                                                               int errorcode) {
                                    switch (errorcode) {
                                        // Only status 13 changes the screen, by switching it to
                                        // the empty-data view; other codes are left to
                                        // AbnormalState.
                                        case 13: {
                                            // 状态码13时显示空数据界面
                                            ui.setEmptyDataView();
                                            break;
                                        }
                                    }
                                }
                            });
                }
            } else {
                if (mEmptyView != null) {
                    mEmptyView.showContent();
                }
                Data data = response.getData();
                if (data != null) {
                    ShopInfo shopInfo = data.getShop();
                    // One response can carry both shop info and products, so shop info is
                    // delivered first and the product list is checked independently.
                    if (shopInfo != null)
                        ui.onRequestSuccess(shopInfo);
                    ArrayList<Product> dataList = data.getProduct_list();
                    // An empty list returns before page++, so the next load asks for the same page
                    // again.
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // 记录总页数
                    if (page == 1) {
                        // Only the first page's response sets the counters, and page is taken from
                        // the server value. Example: page "1" and total_page "3" give page 1,
                        // which the increment below turns into 2.
                        page = Integer.parseInt(data.getPage().trim());
                        totalPage = Integer.parseInt(data.getTotal_page().trim());
                    }
                    // Once set, later failures use the general network handler instead of
                    // replacing the list with the empty view.
                    hasDataReturn = true;
                    ui.onRequestSuccess(dataList);
                    page++;
                }
            }
        } else {
            // A null response or a response without data shows the empty view.
            if (mEmptyView != null)
                mEmptyView.showEmptyView();
        }
    }

    @Override
    public void onFailure(NetWorkError error) {
        dismissProgressDialog();
        ui.onRequestFailed(error);
        showFooterView(false,false);
        // Before any page has arrived, the error is shown through the empty view; after that, the
        // list stays visible and the basic network handler reports the error.
        if (!hasDataReturn) {
            // 空数据错误处理器
            ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
            hasDataReturn = false;
        } else {
            // 基础的网络错误处理器
            ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(getActivity()), error);
        }
    }

    /**
     * 开始请求
     */
    @Override
    public void onRefreshButtonClick(View v) {
        // Refreshing restarts from the shop info with the paging counters reset.
        requestShopInfo();
    }

    /**
     * 跟卖家聊天
     */
    public void talkToSeller(ArrayList<String> QQS) {
        try {
            // These three keys are the ones that QQCustomerServiceUtil.sendTalkMsg2QQ(Map,
            // Activity) reads back; the description is sent empty.
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("service_qqs", QQS);
            data.put("shop_id", shopId);
            data.put("description", "");
            QQCustomerServiceUtil.sendTalkMsg2QQ(data, getActivity());
        } catch (Exception e) {
            // Any failure while starting the chat is only logged.
            DebugLog.i(e.getMessage());
        }
    }

    /**
     * 进入首页
     */
    public void goMainPage() {
        Bundle bundle = new Bundle();
        bundle.putString("template", "JKJ");
        // The bundle with the template key is passed with -1, and the transition animation is
        // applied after the start.
        TemplateUtils.startTemplate(getActivity(), -1, bundle);
        CuliuUtils.runActivityAnim(getActivity(), false);
    }

    /**
     * Callbacks the presenter drives: shop info and product pages on success, the error on
     * failure, and the empty-data screen for status 13.
     */
    public interface StoreUI extends BaseUI {

        public void onRequestSuccess(ShopInfo shopInfo);

        public void onRequestFailed(BaseError error);

        public void onRequestSuccess(ArrayList<Product> dataList);

        public void setEmptyDataView();

    }
}
