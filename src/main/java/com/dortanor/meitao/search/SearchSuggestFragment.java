/*
 * Fragment that shows the keyword suggestion list and forwards typed text and row clicks to
 * `SearchSuggestPresenter`. Text can arrive before the view exists, so the latest pair of strings
 * is stored and replayed once the view is built. The presenter sets the list's adapter back
 * through `setAdatper`.
 */
package com.dortanor.meitao.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class SearchSuggestFragment extends BaseCoreMVPFragment<SearchSuggestPresenter, ISearchSuggestUI> implements
        ISearchSuggestUI, AdapterView.OnItemClickListener {

    private SearchSuggestPresenter mPresenter = null;

    private View mInflateView = null;

    private ListView mListView = null;
    private String mOldString;
    private String mNewString;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and the same view is returned on later calls, keeping the
        // list and its adapter.
        if (mInflateView == null) {
            mInflateView = inflater.inflate(R.layout.fragment_search_suggest, container, false);
            mViewFinder = new ViewFinder(mInflateView);

            mListView = (ListView) mViewFinder.find(R.id.searchSuggestListView);
            mListView.setOnItemClickListener(this);

            // `createPresenter` and `createView` share one presenter, whichever runs first.
            if (mPresenter == null) {
                mPresenter = new SearchSuggestPresenter();
            }
            // The presenter is bound before the stored text is replayed, so its response can reach
            // this fragment.
            mPresenter.init(this);

            // Replays text received before the view existed; a null new string does nothing.
            mPresenter.onTextChanged(mOldString, mNewString);
        }
        return mInflateView;
    }

    @Override
    protected SearchSuggestPresenter createPresenter() {
        if (mPresenter == null) {
            mPresenter = new SearchSuggestPresenter();
        }
        return mPresenter;
    }

    @Override
    protected ISearchSuggestUI getUi() {
        return this;
    }

    @Override
    public void setAdatper(ListAdapter adapter) {
        // Ignored until the list view exists.
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    public void onTextChanged(String oldString, String newString) {
        // Kept so `createView` can replay the latest text.
        mOldString = oldString;
        mNewString = newString;
        if (mPresenter != null) {
            mPresenter.onTextChanged(oldString, newString);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPresenter != null) {
            mPresenter.onItemClick(parent, view, position, id);
            // The click statistic is recorded only when a presenter handled the click.
            UmengStat.onEvent(getActivity(), "search_matching");
        }
    }

}
