package com.dortanor.meitao.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.factory.DefaultRequestQueueFactory;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.BaseResponse;
import com.dortanor.meitao.app.model.BuyResponse;
import com.dortanor.meitao.app.model.Home99Response;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The browsing and settings requests of the main API against the backend stand-in: POST URL.API through
 * the core NetWork builder and volley fork (as BasicNetworkPresenter.execute sends them), body as
 * Params.getRequestParams builds it, replies parsed by fastjson into the app's response beans.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRequestTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private RequestQueue queue;

    @Before
    public void setUp() {
        queue = DefaultRequestQueueFactory.create(RuntimeEnvironment.getApplication());
        queue.start();
    }

    /** POST to URL.API: client=...&query=...[&page=n] plus extra raw fields; the reply parsed into type */
    @SuppressWarnings("unchecked")
    private <T> T post(String query, int page, String extra, Class<T> type) throws Exception {
        String body = Params.getRequestParams(query, page) + extra;
        final Object[] result = new Object[1];
        NetWork.netWork(queue).post(URL.API).withBody(body).withTargetClass(type)
                .withResponseParser(new FastJsonNetworkResponseParser())
                .withListener(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        result[0] = response;
                    }
                })
                .withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        result[0] = error;
                    }
                })
                .execute();
        long until = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!type.isInstance(result[0])) throw new AssertionError("reply: " + result[0]);
        return (T) result[0];
    }

    @Test
    public void homeReturnsBannersEventsTabsAndFirstPage() throws Exception {
        assertTrue(URL.API.startsWith("http://127.0.0.1:"));
        Home99Response r = post("{\"module\":\"99\"}", 0, "", Home99Response.class);
        assertTrue(r.isRequestSuccess());
        Home99Response.Data d = r.getData();
        assertFalse(d.getBannerList().isEmpty());
        assertTrue(d.getBannerList().get(0).getImgUrl().startsWith("http://127.0.0.1:"));
        assertFalse(d.getEventList().isEmpty());
        Banner tab = d.getTabList().get(1);
        assertTrue(d.getTabList().get(0).isActive());
        assertEquals("99", JSON.parseObject(tab.getQuery()).getString("module"));
        assertEquals(1, d.getPage());
        assertEquals(6, d.getProductList().size());
        assertTrue(d.isHasNext());
        // a tab's page carries no header: the app rebuilds the header on every non-empty banner list
        assertNull(post(tab.getQuery(), 1, "", Home99Response.class).getData().getBannerList());
    }

    @Test
    public void pagesEchoTheirNumberAndEndWithoutNext() throws Exception {
        Set<String> ids = new LinkedHashSet<>();
        int page = 1;
        BuyResponse.Data d;
        do {
            d = post("{\"module\":\"zdm\",\"function\":\"rank\"}", page, "", BuyResponse.class).getData();
            assertEquals(page, d.getPage());
            for (Product p : d.getProductList()) assertTrue(ids.add(p.getId()));
            page++;
        } while (d.isHasNext());
        assertEquals(3, page - 1);
        assertEquals(13, ids.size());
        BuyResponse.Data after = post("{\"module\":\"zdm\",\"function\":\"rank\"}", page, "", BuyResponse.class).getData();
        assertTrue(after.getProductList().isEmpty());
        assertFalse(after.isHasNext());
    }

    @Test
    public void searchReturnsOnlyTitlesHoldingTheWord() throws Exception {
        String word = "连衣裙";
        JSONObject d = post("{\"module\":\"search\",\"function\":\"keyword\"}", 1,
                "&sort=price_desc&switch=3&q=" + URLEncoder.encode(word, "UTF-8"), JSONObject.class).getJSONObject("data");
        assertEquals(2, d.getJSONArray("productList").size());
        double last = Double.MAX_VALUE;
        for (Product p : d.getJSONArray("productList").toJavaList(Product.class)) {
            assertTrue(p.getTitle().contains(word));
            assertTrue(Double.parseDouble(p.getNewPrice()) <= last);
            last = Double.parseDouble(p.getNewPrice());
        }
        assertEquals("", d.getString("template"));
    }

    @Test
    public void settingsSendStatisticsHereAndNameNoFailOverAddress() throws Exception {
        Settings s = post("{\"module\":\"settings\"}", 0, "&version=0", JSONObject.class)
                .getJSONObject("data").toJavaObject(Settings.class);
        assertTrue(s.getStatis().getUrl().startsWith("http://" + backend.server().hostPort() + "/"));
        assertTrue(s.getIpList().isEmpty() && s.getChuchuIpList().isEmpty());
        assertTrue(s.getJsDomain() != null && s.getTaobaoShopCartUrl() != null && s.getTaobaoFavUrl() != null);
    }

    @Test
    public void unknownQueryGetsTheErrorEnvelope() throws Exception {
        for (String q : new String[]{"{\"module\":\"nosuch\",\"function\":\"x\"}", "not json"}) {
            BaseResponse r = post(q, 1, "", BaseResponse.class);
            assertFalse(r.isRequestSuccess());
            assertFalse(r.getMsg().isEmpty());
        }
    }
}
