/*
 * Implements every FrontModel.FrontModelListener callback by writing one verbose debug log line
 * under a single tag and doing nothing else. It can therefore be passed as a complete listener, or
 * extended so that only the callbacks of interest are overridden. Arguments are read only for
 * logging, and the list callbacks log just their sizes.
 */
package com.dortanor.meitao.frontpage;

import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.IResponse;
import com.dortanor.meitao.app.model.Info;
import com.dortanor.meitao.app.model.Product;

import java.util.ArrayList;

class DefaultListener implements FrontModel.FrontModelListener
{

    protected static final String TAG = "Front[DefaultListener]";

    @Override
    public void onPreExecute()
    {
        DebugLog.v(TAG, "onPreExecute");
    }

    @Override
    public void onSuccess(IResponse response)
    {
        // Logs which of the five sections the response data carries. It calls response.getData()
        // for each flag, so it needs a non-null response and data.
        DebugLog.v(TAG, "hasBannerList-->" + response.getData().hasBannerList() + "; hasEventList-->"
                + response.getData().hasEventList() + "; hasTabList-->" + response.getData().hasTabList()
                + "; hasProductList-->" + response.getData().hasProductList() + "; hasBrandList-->" + response.getData().hasBrandList());
    }

    @Override
    public void onBannerListResponse(ArrayList<Banner> bannerList)
    {
        DebugLog.v(TAG, "onBannerListResponse, size-->" + bannerList.size());
    }

    @Override
    public void onEventListResponse(ArrayList<Banner> eventList)
    {
        DebugLog.v(TAG, "onEventListResponse, size-->" + eventList.size());
    }

    @Override
    public void onTabListResponse(ArrayList<Banner> tabList)
    {
        DebugLog.v(TAG, "onTabListResponse, size-->" + tabList.size());
    }

    @Override
    public void onProductListResponse(ArrayList<Product> productList)
    {
        DebugLog.v(TAG, "onProductListResponse, size-->" + productList.size());
    }

    @Override
    public void onBrandListResponse(ArrayList<Brand> brandList)
    {
        DebugLog.v(TAG, "onBrandListResponse, size-->" + brandList.size());
    }
    
    @Override
    public void onUpdateInfo(Info info) {
        DebugLog.v(TAG, "onUpdateInfo-->" + info);
    }

    @Override
    public void onFailure(NetWorkError error, boolean hasData)
    {
        // hasData is accepted but not logged.
        DebugLog.v(TAG, "onFailure, error-->" + error);
    }

    @Override
    public void onAbnormal(String status, String info, boolean hasData)
    {
        // hasData is accepted but not logged; only the status and info strings are.
        DebugLog.v(TAG, "onAbnormal, status-->" + status + "; info-->" + info);
    }

    @Override
    public void onNoData()
    {
        DebugLog.v(TAG, "onNoData");
    }

    @Override
    public void onLastPage(int page)
    {
        DebugLog.v(TAG, "onNoData, page-->" + page);
    }
    
    @Override
    public boolean onRequestComplete()
    {
        // Always returns true, without logging.
        return true;
    }

}
