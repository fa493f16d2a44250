/*
 * Tests the search screen against catalogue data in the test backend. The screen's parts are
 * fragments found by tag: the home page, the suggestion list and the result list. shown treats a
 * fragment as on screen only when it is added and not hidden. The tests advance the main looper's
 * clock by set amounts to check the suggestion pause, and read result titles from the product
 * adapter under any header wrapper. Search history is deleted before each test, so the home page
 * starts with only the hot-word group.
 */
package com.dortanor.meitao.search;

import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.SearchRecord;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Search home, suggestions and results against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private SearchActivity activity;

    private SearchActivity openSearch() {
        activity = open(SearchActivity.class, bundle("SEARCH", null)).get();
        return activity;
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean shown(String tag) {
        Fragment f = fragment(tag);
        // A fragment that is added but hidden, or not yet added, counts as not shown.
        return f != null && f.isAdded() && !f.isHidden();
    }

    private EditText input() {
        return (EditText) activity.findViewById(R.id.searchInput);
    }

    private void idle(long ms) {
        // Moves the main looper's clock ahead, which runs any delayed posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // Result and suggestion lists may wrap their adapter with headers and footers, so the
        // wrapped adapter is returned to index products from 0.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private ListView resultList() {
        SearchResultFragment f = (SearchResultFragment) fragment("tagSearchResultFragment");
        // Null before the first search, because the result fragment does not exist yet.
        return f == null ? null : f.getListView();
    }

    private List<String> resultTitles() {
        List<String> titles = new ArrayList<>();
        // Gives an empty list, not null, when there is no result list yet.
        Adapter a = resultList() == null ? null : rows(resultList());
        for (int i = 0; a != null && i < a.getCount(); i++) {
            titles.add(((Product) a.getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> children(ExpandableListAdapter a, int group) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            words.add((String) a.getChild(group, i));
        }
        return words;
    }

    /** Eight more products whose titles hold the word, so that its results take two pages. */
    private void addProducts(String word) {
        // Each copy of the first product has ids 2001 to 2008, the word plus a numbered suffix as
        // its title, and prices 11.00 to 18.00. That gives the price sort a known order.
        JSONArray products = backend.server().state().catalogue.array("products");
        JSONObject model = products.getJSONObject(0);
        for (int i = 1; i <= 8; i++) {
            JSONObject p = (JSONObject) model.clone();
            p.put("product_id", String.valueOf(2000 + i));
            p.put("title", word + " 加款" + i);
            p.put("sales_price", String.valueOf(10 + i) + ".00");
            products.add(p);
        }
    }

    @Before
    public void noHistory() {
        DBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteAllSearchRecords();
    }

    @Test
    public void homeShowsHotWordsAboveTwentyNewestHistoryAndClearEmptiesIt() throws Exception {
        DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
        // Inserts w1 to w22 in order, so w22 is the newest.
        for (int i = 1; i <= 22; i++) {
            SearchRecord r = new SearchRecord();
            r.setKeyword("w" + i);
            db.insertSearchRecord(r);
        }
        openSearch();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.searchGroupListView);
        // Two groups means the hot words and the history.
        assertTrue(until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
        ExpandableListAdapter before = list.getExpandableListAdapter();
        // searching an older word again moves it to the top, once
        input().setText("w5");
        activity.findViewById(R.id.searchText).performClick();
        assertTrue(until(() -> shown("tagSearchResultFragment")));
        activity.findViewById(R.id.searchTopbarReturn).performClick();

        // The adapter must be replaced when the page returns, which shows the history was
        // reloaded.
        assertTrue(until(() -> shown("tagSearchFragment") && list.getExpandableListAdapter() != before));
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(backend.server().state().catalogue.array("hotwords").toJavaList(String.class), children(groups, 0));
        List<String> history = children(groups, 1);
        // The list keeps 20 entries with w5 moved to the top: w22 down to w6 makes 17, w4 and w3
        // make 2, and w5 makes 20. w2 and w1 drop off, and the database is cut to 20 as well.
        assertEquals(20, history.size());
        assertEquals("w5", history.get(0));
        assertEquals("w22", history.get(1));
        assertEquals("w3", history.get(19));
        assertEquals(1, history.stream().filter("w5"::equals).count());
        assertEquals(20, db.getClonedSearchRecords(100).size());

        HeaderViewListAdapter withFooter = (HeaderViewListAdapter) list.getAdapter();
        withFooter.getView(withFooter.getCount() - 1, null, list).findViewById(R.id.searchClearHistoryButton).performClick();
        // Clearing leaves only the hot-word group and empties the table.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(db.getClonedSearchRecords(100).isEmpty());
    }

    @Test
    public void suggestionsComeAfterThePauseOnlyForAWordAndATapSearchesIt() throws Exception {
        openSearch();
        // Blank text must never bring up suggestions, even after a full 600 ms.
        input().setText("   ");
        idle(600);
        assertNull(fragment("tagSearchSuggestFragment"));

        input().setText("帆");
        // The suggestion list is still absent after 400 ms and appears by 600 ms, so the pause
        // lies between the two.
        idle(400);
        assertNull(fragment("tagSearchSuggestFragment"));
        idle(200);
        assertTrue(until(() -> shown("tagSearchSuggestFragment")));
        ListView suggestions = (ListView) fragment("tagSearchSuggestFragment").getView()
                .findViewById(R.id.searchSuggestListView);
        assertTrue(until(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1));
        // Tapping the single suggestion fills the input with that word and searches it.
        suggestions.performItemClick(null, 0, 0);
        assertTrue(until(() -> shown("tagSearchResultFragment") && resultTitles().size() == 2));
        assertEquals("帆布鞋", input().getText().toString());
        assertTrue(resultTitles().get(0).contains("帆布鞋"));
        // The input changed when the suggestion was tapped. The wait checks that this change does
        // not bring the suggestion list back over the results.
        idle(600);
        assertTrue(shown("tagSearchResultFragment"));
    }

    @Test
    public void aSearchSubmittedWithinThePauseIsNotCoveredBySuggestions() throws Exception {
        openSearch();
        input().setText("水杯");
        // the keyboard's search key
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key is pressed before the pause ends, so the suggestion timer started by
        // setText is still pending. It must not cover the results when it fires.
        idle(600);
        assertTrue(until(() -> resultTitles().size() == 2));
        assertTrue(shown("tagSearchResultFragment"));
        assertFalse(shown("tagSearchSuggestFragment"));
    }

    /** Results of the first hot word, 连衣裙, with ten such products on the server: page 1 shown. */
    private void searchTheFirstHotWord() throws Exception {
        addProducts("连衣裙");
        openSearch();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.searchGroupListView);
        // One group only, since @Before cleared the history.
        assertTrue(until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1));
        // the first hot word, 连衣裙
        list.performItemClick(null, 1, 0);
        // The first page holds at least 6 of the 10 matching products.
        assertTrue(until(() -> shown("tagSearchResultFragment") && resultTitles().size() >= 6));
    }

    @Test
    public void hotWordResultsSortAndPageToTheLastPage() throws Exception {
        searchTheFirstHotWord();
        assertEquals("连衣裙", input().getText().toString());

        // page 1 (6 rows) may not fill the screen, so the list can ask for page 2 itself
        SearchResultFragment results = (SearchResultFragment) fragment("tagSearchResultFragment");
        results.onBackWardPositionVisible();
        // The second page brings the total to 10, all that match.
        assertTrue(until(() -> resultTitles().size() == 10));
        results.onBackWardPositionVisible();
        // no request for a further page: that would swap the last-page tip for "loading" at once
        ListView resultRows = resultList();
        // The last adapter row is the footer, and its last-page view must be visible.
        View footer = resultRows.getAdapter().getView(resultRows.getAdapter().getCount() - 1, null, resultRows);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footerLastPageView).getVisibility());
        assertEquals(10, resultTitles().size());
        for (String title : resultTitles()) {
            assertTrue(title.contains("连衣裙"));
        }

        activity.findViewById(R.id.searchResultSortPrice).performClick();
        // The first price click puts the cheapest copy, priced 11.00, first.
        assertTrue(until(() -> !resultTitles().isEmpty() && resultTitles().get(0).equals("连衣裙 加款1")));
        activity.findViewById(R.id.searchResultSortPrice).performClick();
        // A second click changes the order, so the product named in the assertion leads.
        assertTrue(until(() -> !resultTitles().isEmpty() && resultTitles().get(0).startsWith("雪纺连衣裙")));
    }

    @Test
    public void aNewSortStartsAtItsFirstPageWhileTheClearedListAsksForMore() throws Exception {
        searchTheFirstHotWord();
        SearchResultFragment results = (SearchResultFragment) fragment("tagSearchResultFragment");
        results.onBackWardPositionVisible();
        assertTrue(until(() -> resultTitles().size() == 10));

        // the price tab clears the list, whose end is then in sight before the new sort's page one arrives
        activity.findViewById(R.id.searchResultSortPrice).performClick();
        // Asks for more while the cleared list is waiting for the new sort's first page.
        results.onBackWardPositionVisible();
        assertTrue(until(FreshApp::answered));
        // page one of the price order; the short list may go on to page two by itself
        List<String> titles = resultTitles();
        assertTrue(titles.size() >= 6);
        assertEquals("连衣裙 加款1", titles.get(0));
        // The first six rows must be the copies priced 11.00 to 16.00 in order. That shows the new
        // sort began at its own first page, and not at a page taken from the old sort.
        assertEquals("连衣裙 加款6", titles.get(5));
    }

    @Test
    public void anEmptyResultShowsTheEmptyViewAndAnEmptyWordOnlyAToast() throws Exception {
        openSearch();
        activity.findViewById(R.id.searchText).performClick();
        // An empty input gives only a toast and creates no result fragment.
        assertEquals(activity.getString(R.string.search_string_empty), ShadowToast.getTextOfLatestToast());
        assertNull(fragment("tagSearchResultFragment"));

        input().setText("没有这个词");
        activity.findViewById(R.id.searchText).performClick();
        assertTrue(until(() -> shown("tagSearchResultFragment")));
        EmptyView empty = (EmptyView) fragment("tagSearchResultFragment").getView().findViewById(R.id.emptyView);
        // The result fragment's empty view shows once the adapter exists with no rows.
        assertTrue(until(() -> rows(resultList()) != null && empty.getEmptyView().getVisibility() == View.VISIBLE));
        assertEquals(0, resultTitles().size());
    }

    @Test
    public void aDirectLaunchShowsTheQuerysResultsAndBackCloses() throws Exception {
        // The query is a JSON string whose q field is URL-encoded.
        String query = "{\"module\":\"search\",\"function\":\"keyword\",\"q\":\"" + URLEncoder.encode("双肩包", "UTF-8") + "\"}";
        activity = open(SearchActivity.class, bundle("SEARCH", query)).get();
        assertTrue(until(() -> shown("tagSearchResultFragment") && resultTitles().size() == 2));
        // The input shows the decoded keyword.
        assertEquals("双肩包", input().getText().toString());
        activity.findViewById(R.id.searchTopbarReturn).performClick();
        // The return button closes the screen at once, because it was opened straight into its
        // results.
        assertTrue(activity.isFinishing());
    }
}
