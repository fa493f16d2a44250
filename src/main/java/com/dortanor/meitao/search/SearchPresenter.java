/*
 * Builds the grouped keyword list for the search screen. requestData posts a
 * "search"/"hotkeywords" request. onSuccess merges keywords from stored search records with the
 * server's hot keywords into SearchGroup entries and hands them to the view as a fresh
 * SearchAdapter. The hot group is inserted at index 0 and the history group is appended, so a
 * history group, when present, is always the last entry. clearHistorySearch relies on that order,
 * and onChildClick turns a tapped keyword into a SearchEvent on the default EventBus. init must
 * run before any callback, because mView is dereferenced without null checks.
 */
package com.dortanor.meitao.search;

import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.adapter.SearchAdapter;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.model.SearchHotKeywordResponse;
import com.dortanor.meitao.app.presenter.BasicNetworkPresenter;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.SearchRecord;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchPresenter extends BasicNetworkPresenter<ISearchUI, SearchHotKeywordResponse> {

    /**
     * Set only by init; the methods below call into it without checking for null.
     */
    private ISearchUI mView = null;

    /**
     * The same list instance is passed to every SearchAdapter built here, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<SearchGroup> mSearchGroupList = new ArrayList<SearchGroup>();

    private SearchAdapter mAdapter = null;

    public SearchPresenter() {
        super(true);
    }

    public void init(ISearchUI view) {
        mView = view;
    }

    /**
     * The body is the JSON of the two-entry map, passed through Params.getRequestParams. The
     * parsed SearchHotKeywordResponse then arrives in onSuccess, or the error arrives in
     * onFailure.
     */
    public void requestData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("module", "search");
        map.put("function", "hotkeywords");
        String post = JSON.toJSONString(map);
        String data = Params.getRequestParams(post);
        execute(URL.API, data, SearchHotKeywordResponse.class);
    }

    /**
     * Left empty so nothing extra runs before each request starts.
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * Does nothing when there are no groups. Otherwise it removes the footer, drops the last group
     * and deletes every stored search record.
     */
    public void clearHistorySearch() {
        if (null != mSearchGroupList && mSearchGroupList.size() > 0) {
            mView.removeFooterView();
            // The last group is the history group whenever one exists, because onSuccess appends
            // history and inserts hot keywords at the front.
            mSearchGroupList.remove(mSearchGroupList.size() - 1);
            DBUtils.getInstance(getActivity()).deleteAllSearchRecords();
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new SearchAdapter(getActivity(), mSearchGroupList);
                mView.setAdapterAndExpandAll(mAdapter);
            }
        }
    }

    @Override
    public void onSuccess(SearchHotKeywordResponse entity) {
        // Clearing first keeps repeated responses from stacking duplicate groups.
        if (null != mSearchGroupList) {
            mSearchGroupList.clear();
        }
        // history
        try {
            // Any exception while reading records is caught below and only logged, so hot keywords
            // still appear when the database read fails.
            List<SearchRecord> cloneList = DBUtils.getInstance(getActivity()).getClonedSearchRecords(20);
            if (null != cloneList) {
                ArrayList<String> historyList = new ArrayList<String>();
                for (SearchRecord sr : cloneList) {
                    // filter null and empty
                    if (null != sr && null != sr.getKeyword() && sr.getKeyword().trim().length() > 0) {
                        historyList.add(sr.getKeyword());
                    }
                }

                // The group and the footer are added only when at least one non-blank keyword
                // survives. That is why the footer exists exactly when a history group does.
                if (historyList.size() > 0) {
                    SearchGroup dataH = new SearchGroup();
                    dataH.setGroupName(getActivity().getResources().getString(R.string.search_history));
                    dataH.setKeywordList(historyList);
                    dataH.setHistory(true);
                    mSearchGroupList.add(dataH);
                    // add footer view
                    mView.addFooterView();
                }
            }
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
        }

        // hot
        if (null != entity && entity.isRequestSuccess() && null != entity.getData()) {
            ArrayList<String> list = entity.getData().getKeywordList();
            // filter null and empty

            if (null != list) {
                ArrayList<String> hotKeywordList = new ArrayList<String>();
                for (String keyword : list) {
                    if (null != keyword && keyword.trim().length() > 0) {
                        hotKeywordList.add(keyword);
                    }
                }
                if (hotKeywordList.size() > 0) {
                    SearchGroup data = new SearchGroup();
                    data.setGroupName(APP.getInstance().getResources().getString(R.string.search_hot));
                    data.setKeywordList(hotKeywordList);
                    data.setHistory(false);
                    // Index 0 puts hot keywords above history. For example, history [a, b] and hot
                    // [x] give [hot(x), history(a, b)].
                    mSearchGroupList.add(0, data);
                }
            }
            mAdapter = new SearchAdapter(getActivity(), mSearchGroupList);
            mView.setAdapterAndExpandAll(mAdapter);
        } else {
            mAdapter = new SearchAdapter(getActivity(), mSearchGroupList);
            mView.setAdapterAndExpandAll(mAdapter);
        }
    }

    @Override
    public void onFailure(NetWorkError error) {
        ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
    }

    /**
     * Both positions are bounds-checked, so stale clicks after the list shrinks post nothing.
     */
    public void onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (null != mSearchGroupList && groupPosition < mSearchGroupList.size()) {
            SearchGroup group = mSearchGroupList.get(groupPosition);
            if (null != group && null != group.getKeywordList() && childPosition < group.getKeywordList().size()) {
                SearchEvent event = new SearchEvent();
                event.setSearchString(group.getKeywordList().get(childPosition));
                EventBus.getDefault().post(event);
            }
        }
    }

}
