/*
 * Fetches keyword suggestions for the text being typed and hands a list adapter to the fragment.
 * Each new text cancels the previous request, so only the latest one's response fills the list.
 * Blank text clears the list without a request. A click posts a `SearchEvent` with the chosen
 * keyword stripped of HTML tags. Both network callbacks clear the old list first.
 */
package com.dortanor.meitao.search;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.model.SearchHotKeywordResponse;
import com.dortanor.meitao.app.presenter.BasicNetworkPresenter;
import com.dortanor.meitao.app.utils.CuliuUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchSuggestPresenter extends BasicNetworkPresenter<ISearchSuggestUI, SearchHotKeywordResponse>{

    private ISearchSuggestUI mView;
    private String mCurrentQ = "";
    private ArrayList<String> mKeywordList = null;
    private SearchSuggestAdapter mAdapter = null;
    private Request<?> mCurrentRequest = null;

    public SearchSuggestPresenter() {
        super(true);
    }
    public void init(ISearchSuggestUI view) {
        mView = view;
    }

    /**
     * A null new string is ignored; whitespace-only text, such as "  ", clears the list and sends
     * nothing.
     */
    public void onTextChanged(String oldString, String newString) {
        if (newString != null) {
            if (newString.trim().length() == 0) {
                reset();
            } else {
                requestSuggestList(newString);
            }
        }
    }

    private void requestSuggestList(String q) {
        if (CuliuUtils.isEmpty(q)) {
            mView.setAdatper(null);
        } else {
            // The typed text is recorded before the request and sent as the suggestion query
            // alongside the module/function JSON.
            mCurrentQ = q;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("module", "search");
            map.put("function", "suggestkeywords");
            String params = Params.getSearchSuggestParams(JSON.toJSONString(map), q);
            if (mCurrentRequest != null) {
                mCurrentRequest.cancel();
                mCurrentRequest = null;
            }
            mCurrentRequest = Http.getInstance().post(params, SearchHotKeywordResponse.class, this, this);
        }
    }

    /**
     * The adapter holds the same list object, so clearing it and notifying the adapter empties the
     * rows on screen. The adapter reference is then dropped so the next response builds a new one.
     */
    private void reset() {
        if (mKeywordList != null) {
            mKeywordList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mAdapter = null;
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions inside the current list are handled.
        if (mKeywordList != null && position < mKeywordList.size()) {
            SearchEvent event = new SearchEvent();
            // Suggestions can contain markup that the adapter renders, so tags are stripped before
            // the keyword is searched.
            String keyword = CuliuUtils.filterHTMLTag(mKeywordList.get(position));
            event.setSearchString(keyword);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    public void onSuccess(SearchHotKeywordResponse result) {
        reset();

        if (mCurrentQ != null && result != null && result.isRequestSuccess() && result.getData() != null) {
            SearchHotKeywordResponse.Data data = result.getData();
            // A missing or empty keyword list removes the adapter from the view.
            if (data.getKeywordList() == null || data.getKeywordList().size() == 0) {
                if (mView != null) {
                    mView.setAdatper(null);
                }
            } else {
                // The response's list is used directly and shared with the new adapter.
                mKeywordList = data.getKeywordList();
                if (mView != null) {
                    mAdapter = new SearchSuggestAdapter(getActivity(), mKeywordList);
                    mView.setAdatper(mAdapter);
                }
            }
        }
    }

    @Override
    public void onFailure(NetWorkError error) {
        // A failure clears any earlier suggestions before the generic network error handling runs.
        reset();
        ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
    }
}
