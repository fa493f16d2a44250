/*
 * Drives the category screen in two stages. requestParentCategoryList fetches the parent list, and
 * onSuccess turns it into one RadioButton tab per entry and checks a tab, which fires
 * onCheckedChanged. That hides every child page and records the parent as mCurrentParentCategory.
 * loadChildCategory then shows the cached ChildCategoryFragment tagged with that parent's query,
 * or asks CategoryModel for data. The reply reaches onRequestChildCategoryListCompleted, which
 * drops it unless it still matches the current parent, and displayChildCategory adds a new tagged
 * page. Two loading flags let onHiddenChanged avoid repeating a running request.
 */
package com.dortanor.meitao.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.CategoryResponse;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.main.MainEvent;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryPresenter extends BasicTemplatePresenter<CategoryPresenter.ICategoryView, CategoryResponse>
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * Supplied by the hosting fragment; isFragmentDetached lets the presenter skip fragment
     * transactions once the view is gone.
     */
    public interface ICategoryView extends BaseUI {
        public RadioGroup getParentCategoryTabContainer();

        public FragmentManager getCategoryFragmentManager();

        public boolean isFragmentDetached();
    }

    /**
     * Assigned only in init and null until then.
     */
    private ICategoryView mView;
    /**
     * 父分类的tab容器
     */
    private RadioGroup mTabContainer;
    /**
     * Model层
     */
    private CategoryModel mModel;
    /**
     * 父分类
     */
    private ArrayList<Banner> mCategoryList = null;
    /**
     * 父分类的Tab列表
     */
    private ArrayList<RadioButton> mTabList = null;
    /**
     * 选中分类的query
     */
    private String mQueryString;
    /**
     * 当前的父分类
     */
    private Banner mCurrentParentCategory;
    /**
     * 是否已完成初始化
     */
    private boolean mIsInited = false;
    /**
     * 父分类是否正在加载
     */
    private boolean mIsParentLoading = false;
    /**
     * 子分类是否正在加载
     */
    private boolean mIsChildLoading = false;

    public CategoryPresenter() {
        super(true);
    }

    /**
     * 初始化
     *
     * @param view
     */
    public void init(ICategoryView view) {
        mView = view;
        // The model keeps a reference back to this presenter so it can deliver its callbacks.
        mModel = new CategoryModel(this);
        mIsInited = true;
    }

    /**
     * 是否已经初始化
     *
     * @return
     */
    public boolean isInited() {
        return mIsInited;
    }

    /**
     * 请求父分类
     */
    public void requestParentCategoryList() {
        String queryAll = getDefaultQuery();
        String params = Params.getRequestParams(queryAll);
        String requestURL = URL.API;
        execute(requestURL, params, CategoryResponse.class);
    }

    @Override
    protected void onPreExecute() {
        // Clears any earlier empty or error state before the progress dialog shows.
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }
        showProgressDialog();
        // Read by onHiddenChanged so it does not start a second parent request while this one
        // runs.
        mIsParentLoading = true;
    }

    @Override
    public void onSuccess(CategoryResponse response) {
        resetStateWhenRequestCompleted();
        // 验证有效性
        if ((isRequestFailed(response)) || (response.getData().getCategoryList() == null) || (response.getData().getCategoryList().size() == 0)) {
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
            UmengStat.onEvent(CuliuApplication.getContext(), "kong");
        } else {
            if (mEmptyView != null) {
                mEmptyView.showContent();
            }
            // 发送EventBus通知主页父分类加载完毕
            EventBus.getDefault().post(MainEvent.EVENT_CATEGORY_PARENT_DONE);
            // 加载父分类
            mCategoryList = response.getData().getCategoryList();
            mTabContainer = mView.getParentCategoryTabContainer();
            mTabContainer.removeAllViews();// 加入之前必须清空之前的内容
            // The list was checked non-empty above and the builder makes one button per category,
            // so mTabList.get(0) below always exists in this branch.
            mTabList = CategoryTabBuild.getInstance().getCategoryTabList(getActivity(), mTabContainer, mCategoryList);
            for (RadioButton tab : mTabList) {
                mTabContainer.addView(tab);
            }
            // The listener is attached before a tab is checked, so the selection below fires
            // onCheckedChanged and loads that parent's children.
            mTabContainer.setOnCheckedChangeListener(this);
            // 选中当前的Tab
            if (mQueryString != null) {
                switchCheckedCategory(mQueryString);
            } else {
                mTabList.get(0).setChecked(true);
            }
        }
    }

    @Override
    public void onFailure(NetWorkError error) {
        // The dialog and the parent-loading flag are cleared on failure as well, so a later
        // onHiddenChanged can retry.
        resetStateWhenRequestCompleted();
        DebugLog.d("onErrorResponse====");
        // How the error is shown is left to an EmptyViewErrorHandler bound to the empty view.
        ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
    }

    private void resetStateWhenRequestCompleted() {
        dismissProgressDialog();
        mIsParentLoading = false;
    }

    /**
     * 是否未能正确取回数据
     *
     * @param response
     * @return
     */
    private boolean isRequestFailed(CategoryResponse response) {
        return (response == null) || (!response.isRequestSuccess()) || (response.getData() == null);
    }

    /**
     * 根据父分类的query请求子分类数据完成后的回调
     */
    public void onRequestChildCategoryListCompleted(CategoryResponse response, Banner parentCategory) {
        // Cleared before the staleness check, so a dropped reply still lets onHiddenChanged reload
        // the child page.
        mIsChildLoading = false;
        // 是否相等
        if (!isQueryValid(parentCategory)) {
            return;// 页面已经更改
        }
        ArrayList<Banner> childList = null;
        ArrayList<Banner> bannerList = null;
        // 验证有效性
        if (!isRequestFailed(response)) {
            childList = response.getData().getKeywordList();
            bannerList = response.getData().getBannerList();
        }
        displayChildCategory(parentCategory, childList, bannerList);
    }

    /**
     * 验证请求到的数据和当前选中的是否相等，相等返回true
     *
     * @param parentCategory
     */
    private boolean isQueryValid(Banner parentCategory) {
        // A null on either side or a null query counts as a mismatch, so such replies are never
        // displayed.
        return ((mCurrentParentCategory != null) && (parentCategory != null) && (mCurrentParentCategory.getQuery() != null)
                && (parentCategory.getQuery() != null) && (mCurrentParentCategory.getQuery().equals(parentCategory.getQuery())));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores check changes until a parent list has been built.
        if ((mCategoryList == null) || (mTabList == null)) {
            return;
        }
        int len = mTabList.size();
        RadioButton rb;
        // The index of the first checked button selects the category at the same index.
        for (int i = 0; i < len; i++) {
            rb = mTabList.get(i);
            if (rb.isChecked()) {
                umengStatAclass("category_click_Aclass");
                // Hiding every page first leaves only the new parent's page visible once it is
                // shown or added.
                hideAllChilds();// 先隐藏所有的子分类页面
                mCurrentParentCategory = mCategoryList.get(i);// 更新当前的父分类
                loadChildCategory(mCurrentParentCategory);
                return;
            }
        }

    }

    private void umengStatAclass(String eventName) {
        UmengStat.onEvent(getActivity(), eventName + UmengStat.getSexName(getActivity()));
        UmengStat.onEvent(getActivity(), eventName);
    }

    /**
     * 加载当前的子分类数据
     */
    public void loadCurrentChildCategory() {
        loadChildCategory(mCurrentParentCategory);
    }

    /**
     * 根据父分类加载子分类数据
     */
    private void loadChildCategory(Banner parentCategory) {
        if (parentCategory != null) {
            FragmentManager manager = mView.getCategoryFragmentManager();
            // 根据父分类的query来验证是否加载过子分类
            Fragment f = manager.findFragmentByTag(parentCategory.getQuery());
            if (f != null) {
                ChildCategoryFragment child = (ChildCategoryFragment) f;
                // 是否有数据
                if (child.isCategoryListNull() || child.isParentCategoryNull()) {
                    FragmentTransaction t = manager.beginTransaction();
                    // 清空之前的数据，重新加载刷新页面
                    t.remove(child);
                    // commitAllowingStateLoss lets the change go through even after the host's
                    // state was saved, at the cost that it may be lost on restore.
                    t.commitAllowingStateLoss();
                    // 重新加载
                    mIsChildLoading = true;
                    mModel.requestChildCategoryList(parentCategory);
                } else {
                    // 如果已经缓存了子分类，就直接显示
                    FragmentTransaction t = manager.beginTransaction();
                    t.show(child);
                    t.commitAllowingStateLoss();
                }
            } else {
                // 加载子分类数据
                mIsChildLoading = true;
                mModel.requestChildCategoryList(parentCategory);
            }
        }
    }

    /**
     * 显示子分类数据
     */
    private void displayChildCategory(Banner parentCategory, ArrayList<Banner> childCategoryList, ArrayList<Banner> bannerList) {
        // Skips the UI work when the activity is finishing or the fragment is detached, since the
        // child manager belongs to that fragment.
        if ((getActivity() != null) && (!getActivity().isFinishing()) && (mView != null) && (!mView.isFragmentDetached())) {
            FragmentManager manager = mView.getCategoryFragmentManager();
            // An add or remove still pending from an earlier response counts before the check.
            manager.executePendingTransactions();
            // 该父分类的子分类页面已存在时不再重复添加
            if (manager.findFragmentByTag(parentCategory.getQuery()) != null) {
                return;
            }
            FragmentTransaction transaction = manager.beginTransaction();
            ChildCategoryFragment fragment = new ChildCategoryFragment();
            // 根据父分类设置子分类的数据
            fragment.setChildParams(parentCategory, childCategoryList, bannerList);
            // This presenter
            fragment.setPresenter(this);
            // The parent's query becomes the tag that loadChildCategory and hideAllChilds look up
            // later.
            transaction.add(R.id.categoryChildContainer, fragment, parentCategory.getQuery());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏所有的子分类页面
     */
    private void hideAllChilds() {
        // All hides go into one transaction; null entries and null queries cannot carry a tagged
        // page and are skipped.
        if ((mCategoryList != null) && (getActivity() != null) && (!getActivity().isFinishing()) && (mView != null) && (!mView.isFragmentDetached())) {
            FragmentManager manager = mView.getCategoryFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment f;
            for (Banner b : mCategoryList) {
                if ((b != null) && (b.getQuery() != null)) {// 验证有效性
                    f = manager.findFragmentByTag(b.getQuery());
                    if (f != null) {
                        transaction.hide(f);// 有就隐藏
                    }
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 设置选中的分类及query
     */
    public void setCheckedCategoryQuery(String query) {
        // 选中tab
        mQueryString = query;
        // Before the parent list arrives the query is only stored, and onSuccess applies it.
        if (mCategoryList != null) {
            switchCheckedCategory(mQueryString);
        }
    }

    /**
     * 切换到query对应的tab,选中
     */
    private void switchCheckedCategory(String query) {
        if ((mCategoryList == null) || (mTabList == null)) {
            return;
        }
        // Example: with category queries [a, b, c] and query b, tab 1 is checked and mQueryString
        // keeps b. With query x nothing matches and tab 0 is checked.
        int tabLength = mTabList.size();// 父分类的tab数量
        int len = mCategoryList.size();// 父分类全部列表
        Banner category;
        for (int i = 0; i < len; i++) {
            category = mCategoryList.get(i);
            // 根据query选中对应的父分类
            if ((category != null) && (category.getQuery() != null) && (category.getQuery().equals(query))) {
                // A match beyond the last tab is passed over and the loop keeps scanning.
                if (i < tabLength) {// 是否在父分类的tab中
                    mQueryString = category.getQuery();
                    mTabList.get(i).setChecked(true);
                    return;
                }
            }
        }
        // 如果query对应的分类不存在，就选中第一个
        if ((mCategoryList.size() > 0) && (mTabList.size() > 0)) {
            mTabList.get(0).setChecked(true);
        }
    }

    /**
     * 获取全部分类的query
     *
     * @return
     */
    @Override
    public String getDefaultQuery() {
        // Serializes to a JSON object with module "search" and function "index", which is the
        // payload that requests the full parent list.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("module", "search");
        map.put("function", "index");
        return JSON.toJSONString(map);
    }

    @Override
    public String getDefaultTemplate() {
        return "CATEGORY";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the page is shown again, an empty parent list that is not already loading is
        // requested again. Otherwise, if parents exist, a parent is selected and no child request
        // is running, the current child page is shown or fetched again.
        if ((!hidden) && ((mCategoryList == null) || (mCategoryList.size() == 0)) && (!mIsParentLoading)) {
            requestParentCategoryList();// 重新加载父分类
        } else if ((!hidden) && (mCategoryList != null) && (mCategoryList.size() > 0) && (mCurrentParentCategory != null) && (!mIsChildLoading)) {
            loadCurrentChildCategory();// 重新加载子分类
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // A refresh starts again from the parent list, which rebuilds the tabs and selects one
        // again.
        requestParentCategoryList();
    }
}
