/*
 * Configures a category list screen: it reads responses as CategoryResponse, builds the list
 * header and fills its sections, wires product clicks and picks statistics IDs. onExtraView
 * inflates the header once and sets the activity title. onTabList and onEventList place a category
 * grid and a keyword grid into containers. getProductListAdatper returns a grid adapter whose
 * clicks go to the presenter. mCurrentPage must be set before these callbacks run, as
 * KeywordDetailActivity does, because the new-arrivals label, the keyword grid's hot label and the
 * statistics page ID all depend on it.
 */
package com.dortanor.meitao.categorynew;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.IBaseParams;
import com.dortanor.meitao.app.model.IResponse;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;
import com.dortanor.meitao.frontpage.viewoptions.ViewOptions;
import com.dortanor.meitao.home.list.HomeGridProductAdapter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryViewOptions extends ViewOptions {

    public static final int PAGE_MAIN_ACTIVITY_CATEGORY_TAB = 1001;
    public static final int PAGE_CATEGORY_DETAIL_ACTIVITY = 2001;
    public static final int PAGE_KEYWORD_DETAIL_ACTIVITY = 3001;

    private View mHeaderView = null;
    private View mNewArrivalsView = null;

    /**
     * -1 matches none of the page constants, so until setCurrentPage is called the statistics
     * switch takes its default branch.
     */
    public int mCurrentPage = -1;

    @Override
    public Class<? extends IResponse> getResponseClazz() {
        return CategoryResponse.class;
    }

    @Override
    public void onExtraView(IResponse responseData) {
        super.onExtraView(responseData);

        // Runs before the null check, so the divider is removed even when the response carries
        // nothing.
        setDividerHeight(0);

        if (responseData == null) {
            return;
        }
        if (responseData instanceof CategoryResponse) {
            CategoryResponse response = (CategoryResponse)responseData;
            CategoryResponse.Data data = response.getData();
            // The activity is needed both for the title and as the owner of the header, so without
            // it nothing is added.
            if (data == null || getPresenter().getActivity() == null) {
                return;
            }
            addHeaderView(data);

            if (data.getTitle() != null) {
                getPresenter().getActivity().setTitle(data.getTitle());
            }
        }
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    private void addHeaderView(CategoryResponse.Data data) {
        // A non-null mHeaderView means the header was already built, so later responses on this
        // instance do not add a second header.
        if (getListUi() == null || mHeaderView != null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater)APP.getInstance().getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list view is passed as parent only to resolve layout parameters; attachment is left
        // to setHeaderView below.
        mHeaderView = inflater.inflate(
                R.layout.header_category_new, getListUi().getListView(),false);

        mNewArrivalsView = mHeaderView.findViewById(R.id.categoryNewArrivals);
        if (mNewArrivalsView != null) {
            // The label shows only when at least one of banners, tabs or events exists, products
            // exist, and this is not the keyword page. For example, a keyword page with every list
            // filled still gets GONE.
            if ((data.hasBannerList() || data.hasTabList() || data.hasEventList()) && data.hasProductList() &&
                    mCurrentPage != PAGE_KEYWORD_DETAIL_ACTIVITY) {
                mNewArrivalsView.setVisibility(View.VISIBLE);
            } else {
                mNewArrivalsView.setVisibility(View.GONE);
            }
        }

        getListUi().setHeaderView(mHeaderView);

        // Once the header is set, any adapter already on the list view is cleared.
        if (getListUi().getListView() != null) {
            getListUi().getListView().setAdapter(null);
        }
    }

    @Override
    protected int getBannerContainerId() {
        return R.id.categoryBannerContainer;
    }

    @Override
    public void onTabList(ArrayList<Banner> tabList) {
        super.onTabList(tabList);
        // replace swaps out any grid from an earlier call instead of stacking a second one, and
        // commitAllowingStateLoss commits without throwing even after the activity has saved its
        // state.
        FragmentTransaction transaction = getListUi().getListFragmentManager().beginTransaction();
        CategoryGridFragment fragment = CategoryGridFragment.newInstance();
        fragment.setCategoryList(tabList);
        transaction.replace(R.id.categoryCategoriesContainer, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onEventList(ArrayList<Banner> eventList) {
        super.onEventList(eventList);
        FragmentTransaction transaction = getListUi().getListFragmentManager().beginTransaction();
        KeywordsGridFragment fragment = KeywordsGridFragment.newInstance();
        fragment.setKeywordList(eventList);
        // The hot label appears only on the main activity's category tab; the page value is also
        // handed on for the fragment's click statistics.
        fragment.setNeedShowWhatIsHot(mCurrentPage == PAGE_MAIN_ACTIVITY_CATEGORY_TAB);
        fragment.setCurrentPage(mCurrentPage);
        transaction.replace(R.id.categoryKeywordsContainer, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected BaseAdapter getProductListAdatper(ArrayList<Product> products) {
        HomeGridProductAdapter adapter = new HomeGridProductAdapter(getContext(), products);

        // Clears the list's own row listener so item clicks arrive only through the adapter's grid
        // listener below.
        getListUi().getListView().setOnItemClickListener(null);
        adapter.setOnGridClickListener(new GridViewWithHeaderBaseAdapter.GridItemClickListener() {
            @Override
            public void onGridItemClicked(View v, int position, long key) {
                if (getPresenter() != null) {
                    getPresenter().onItemClick(position);
                }
            }
        });

        return adapter;
    }

    @Override
    public String getDefaultQuery() {
        // Serialises to a JSON object with module "search" and function "new"; HashMap does not
        // fix the key order in the output.
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("module", "search");
        query.put("function", "new");
        return JSON.toJSONString(query);
    }

    @Override
    public String getDefaultTemplate() {
        return "CATEGORY1";
    }

    @Override
    public ArrayList<String> getUmengStatClickEventList(IBaseParams params) {
        String pageID;
        // The main tab uses the fixed ID "category_buy_newlist". The detail page and every other
        // value, including the keyword page and -1, append the global category ID. After a keyword
        // click on the main tab sets that ID to "hotlist", the result is "category_buy_hotlist".
        switch (mCurrentPage) {
            case PAGE_MAIN_ACTIVITY_CATEGORY_TAB:
                pageID = "category_buy_newlist";
                break;
            case PAGE_CATEGORY_DETAIL_ACTIVITY:
                pageID = "category_buy_" + APP.getInstance().getCategoryId();
                break;
            default :
                pageID = "category_buy_" + APP.getInstance().getCategoryId();
                break;
        }
        return UmengStat.genPageProductClickList(pageID);
    }
}
