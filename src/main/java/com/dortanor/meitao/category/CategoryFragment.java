/*
 * Hosts the category screen and gives the presenter the tab RadioGroup, an empty view and the
 * child FragmentManager that holds the child-category pages. The presenter is created once, bound
 * in onActivityCreated and then asked for the parent list. A query arriving through onComeIn is
 * kept in mCheckedCategoryQuery and passed on at once or at that binding. EventBus registration
 * spans onViewCreated to onDestroyView, and during that time EVENT_REFRESH_CATEGORY triggers a
 * fresh parent request.
 */
package com.dortanor.meitao.category;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;

import de.greenrobot.event.EventBus;

/**
 * 分类主页
 */
public class CategoryFragment extends BaseCoreMVPFragment<CategoryPresenter, CategoryPresenter.ICategoryView>
        implements CategoryPresenter.ICategoryView {
    /**
     * 父分类的容器
     */
    private RadioGroup mParentCategoryTabContainer;
    /**
     * 选中的分类
     */
    private String mCheckedCategoryQuery;
    /**
     * 分类页的Presenter层
     */
    private CategoryPresenter mPresenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view is handed over here so it is in place before onActivityCreated starts the
        // first request.
        EmptyView emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        getPresenter().setEmptyView(emptyView);
        mParentCategoryTabContainer = (RadioGroup) view.findViewById(R.id.categoryParentContainer);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createPresenter and this method share the same null check, so only one presenter
        // instance exists whichever runs first.
        if (mPresenter == null) {
            mPresenter = new CategoryPresenter();
        }
        mPresenter.init(this);
        // Carries a query that arrived through onComeIn before the presenter was bound; null
        // leaves the choice of tab to the presenter, which then checks the first tab.
        mPresenter.setCheckedCategoryQuery(mCheckedCategoryQuery);
        mPresenter.requestParentCategoryList();
    }

    /**
     * 获取父分类的容器
     *
     * @return
     */
    @Override
    public RadioGroup getParentCategoryTabContainer() {
        return mParentCategoryTabContainer;
    }

    /**
     * 获取子分类的FragmentManager
     *
     * @return
     */
    @Override
    public FragmentManager getCategoryFragmentManager() {
        // Child-category pages are added to this fragment's child manager and found there by their
        // tag, the parent category's query.
        return getChildFragmentManager();
    }

    @Override
    protected CategoryPresenter createPresenter() {
        if (mPresenter == null) {
            mPresenter = new CategoryPresenter();
        }
        return mPresenter;
    }

    @Override
    protected CategoryPresenter.ICategoryView getUi() {
        return this;
    }

    /**
     * 接收外部传入的参数
     */
    @Override
    public void onComeIn(Bundle data) {
        super.onComeIn(data);
        if (data != null) {
            String template = data.getString("template");
            String query = data.getString("query");
            // 验证有效性
            if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(template) && "CATEGORY".equals(template)) {
                mCheckedCategoryQuery = query;
                // Before init the value only waits in the field, and onActivityCreated passes it
                // on.
                if (mPresenter != null && mPresenter.isInited()) {
                    mPresenter.setCheckedCategoryQuery(mCheckedCategoryQuery);
                }
            }
        }
    }

    /**
     * 接收EventBus
     */
    public void onEventMainThread(CategoryEvent event) {
        if (event != null) {
            switch (event) {
                case EVENT_REFRESH_CATEGORY:
                    // Re-fetches the parent list; the presenter then rebuilds every tab from the
                    // new response.
                    mPresenter.requestParentCategoryList();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }
}
