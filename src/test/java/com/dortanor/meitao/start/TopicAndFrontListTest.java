package com.dortanor.meitao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.buy.adapter.RecommendAdapter;
import com.dortanor.meitao.buy.adapter.SpecialArticleAdapter;
import com.dortanor.meitao.buy.adapter.TwoColumnsAdapter;
import com.dortanor.meitao.buy.detail.SpecialDetailActivity;
import com.dortanor.meitao.buy.detail.SpecialDetailFragment;
import com.dortanor.meitao.categorynew.CategoryDetailActivity;
import com.dortanor.meitao.categorynew.KeywordDetailActivity;
import com.dortanor.meitao.frontpage.FrontListFragment;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 6, the topic page, and job 7, the front list (category tab, category and keyword detail). */
@RunWith(RobolectricTestRunner.class)
public class TopicAndFrontListTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;

    @Before
    public void setUp() {
        // Read again before each test; JUnit runs the rule's before(), and with it the app reset,
        // ahead of this method.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * ListView wraps its adapter in HeaderViewListAdapter once header or footer views are added;
     * unwrapping lets instanceof see the app's adapter and getCount skip header rows. A null list
     * gives null.
     */
    private static ListAdapter inner(ListView list) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Zero while the fragment has no list or adapter yet, so until checks simply keep waiting.
     */
    private static int rows(ListView list) {
        return inner(list) == null ? 0 : inner(list).getCount();
    }

    /**
     * The id goes unescaped into the query JSON, so it must not contain quotes; the idle below
     * commits the activity's fragment transaction so findFragmentById can find the fragment in
     * special_content.
     */
    private SpecialDetailFragment topic(String template, String id) throws Exception {
        Intent intent = new Intent(app, SpecialDetailActivity.class).putExtra("template", template)
                .putExtra("query", "{\"module\":\"topic\",\"function\":\"detail\",\"id\":\"" + id + "\"}");
        FragmentActivity activity = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup().get();
        Screens.idle();
        return (SpecialDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.special_content);
    }

    @Test
    public void topicPageShowsItsHeaderAndItsProductsInOneOrTwoColumns() throws Exception {
        final SpecialDetailFragment list1 = topic("SPECIALLIST1", "t1");
        // The SPECIALLIST1 answer for t1 fills five data rows in the one-column adapter.
        assertTrue(FreshApp.until(() -> rows(list1.getListView()) == 5));
        ListView list = list1.getListView();
        assertTrue(inner(list) instanceof RecommendAdapter);
        assertEquals("清凉一夏，连衣裙与T恤",
                ((TextView) list.findViewById(R.id.zdm_inner_header_des)).getText().toString());
        // Building row 0 with no recycled view runs the adapter's binding once, so a crash there
        // fails the test.
        inner(list).getView(0, null, list);

        final SpecialDetailFragment list2 = topic("SPECIALLIST2", "t2");
        // The same page with SPECIALLIST2 uses the two-column adapter, here with two rows.
        assertTrue(FreshApp.until(() -> rows(list2.getListView()) == 2));
        assertTrue(inner(list2.getListView()) instanceof TwoColumnsAdapter);
        inner(list2.getListView()).getView(0, null, list2.getListView());

        final SpecialDetailFragment article = topic("SPECIALARTICLE", "t3");
        // SPECIALARTICLE shows its two rows through the article adapter.
        assertTrue(FreshApp.until(() -> rows(article.getListView()) == 2));
        assertTrue(inner(article.getListView()) instanceof SpecialArticleAdapter);

        // a template this page has no list for leaves it empty (and does not crash)
        final SpecialDetailFragment banners = topic("ZDMPICKEDBANNERS", "t1");
        // its page 1 has been answered (the page counter moves on with each answered page)
        assertTrue(FreshApp.until(() -> banners.getPresenter().getPage() == 2));
        assertNotNull(banners.getListView());
    }

    @Test
    public void topicPageRecreatedOnRotationKeepsOneTopicList() throws Exception {
        Intent intent = new Intent(app, SpecialDetailActivity.class).putExtra("template", "SPECIALLIST1")
                .putExtra("query", "{\"module\":\"topic\",\"function\":\"detail\",\"id\":\"t1\"}");
        ActivityController<SpecialDetailActivity> topic = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup();
        Screens.idle();
        // recreate() destroys and rebuilds the activity as on rotation; a restored fragment and
        // one added again would both sit in special_content, so exactly one there is required.
        topic.recreate();
        Screens.idle();
        int lists = 0;
        for (Fragment f : topic.get().getSupportFragmentManager().getFragments()) {
            lists += f.getId() == R.id.special_content ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void categoryTabAndCategoryDetailShowTheFrontListWithItsHeaders() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("template", "CATEGORY")).setup().get();
        // The category tab fragment is found by its tag, not by a container id.
        final FrontListFragment front = (FrontListFragment) main.getSupportFragmentManager().findFragmentByTag("tagTabCategory");
        // At least three data rows, and header views wrapped around them that include
        // categoryNewArrivals.
        assertTrue(FreshApp.until(() -> rows(front.getListView()) >= 3));
        ListView list = front.getListView();
        assertTrue(list.getHeaderViewsCount() > 0);
        assertNotNull(list.findViewById(R.id.categoryNewArrivals));

        Intent intent = new Intent(app, CategoryDetailActivity.class).putExtra("template", "CATEGORYDETAIL1")
                .putExtra("query", "{\"module\":\"search\",\"function\":\"category\",\"cid\":\"1\"}");
        FragmentActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // Idle commits the detail's fragment transaction before its container is looked up.
        Screens.idle();
        final FrontListFragment category = (FrontListFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.categoryDetailFragmentContainer);
        assertTrue(FreshApp.until(() -> rows(category.getListView()) > 0));

        intent = new Intent(app, KeywordDetailActivity.class).putExtra("template", "SEARCH1")
                .putExtra("query", "{\"module\":\"search\",\"function\":\"word\",\"word\":\"连衣裙\"}");
        FragmentActivity keyword = Robolectric.buildActivity(KeywordDetailActivity.class, intent).setup().get();
        final FrontListFragment word = (FrontListFragment) keyword.getSupportFragmentManager()
                .findFragmentById(R.id.keywordDetailFragmentContainer);
        // Waits until the keyword search answer has filled at least one row.
        assertTrue(FreshApp.until(() -> rows(word.getListView()) > 0));
    }
}
