/*
 * Fetches the child categories of one parent category and reports every outcome to the presenter's
 * onRequestChildCategoryListCompleted. It passes back the same parent object so the presenter can
 * tell stale replies apart. A missing parent or query ends at once with a null response, and
 * network success or failure is also reported to SwitchHostManager for the request URL.
 */
package com.dortanor.meitao.category;

import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.CategoryResponse;

public class CategoryModel {
    private CategoryPresenter mPresenter;

    public CategoryModel(CategoryPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 传入父分类的query数据请求子分类的数据
     *
     * @param parentCategory
     */
    public void requestChildCategoryList(final Banner parentCategory) {
        // Reporting null even though no request is sent keeps the presenter's child-loading flag
        // from staying set.
        if ((parentCategory == null) || (parentCategory.getQuery() == null)) {
            DebugLog.i("lihua", "请求二级分类,传递参数为空：：parentCategory=" + parentCategory);
            if (mPresenter != null) {
                mPresenter.onRequestChildCategoryListCompleted(null, parentCategory);
            }
            return;
        }
        // The parent's query string is itself the request payload, sent to the same API endpoint
        // that the parent list uses.
        String params = Params.getRequestParams(parentCategory.getQuery());
        final String requestURL = URL.API;
        Http.getInstance().post(requestURL, params, CategoryResponse.class, new Response.Listener<CategoryResponse>() {
            @Override
            public void onResponse(CategoryResponse response) {
                SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
                if (mPresenter != null) {
                    mPresenter.onRequestChildCategoryListCompleted(response, parentCategory);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetWorkError error) {
                SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
                if (mPresenter != null) {
                    mPresenter.onRequestChildCategoryListCompleted(null, parentCategory);
                }
            }
        });
    }
}
