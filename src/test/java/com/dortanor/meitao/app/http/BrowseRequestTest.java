package com.dortanor.meitao.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.meitao.app.model.BaseResponse;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The browsing and settings requests of the main API (URL.API, body as Params.getRequestParams builds
 * it) against the backend stand-in.
 */
public class BrowseRequestTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static final String CLIENT = "{\"platform\":\"android\",\"packageName\":\"com.dortanor.meitao\","
            + "\"version\":\"1.0\",\"gender\":\"0\",\"channel\":\"test\",\"imei\":\"000\",\"deviceId\":\"0\",\"shopToken\":\"\"}";

    /** POST to URL.API: client=...&query=...[&page=n] plus extra raw fields, as the app sends it */
    private static JSONObject post(String query, int page, String extra) throws Exception {
        String body = "client=" + URLEncoder.encode(CLIENT, "UTF-8") + "&query=" + URLEncoder.encode(query, "UTF-8")
                + (page > 0 ? "&page=" + page : "") + extra;
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(URL.API).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        assertEquals(200, c.getResponseCode());
        return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void homeReturnsBannersEventsTabsAndFirstPage() throws Exception {
        assertTrue(URL.API.startsWith("http://127.0.0.1:"));
        JSONObject r = post("{\"module\":\"99\"}", 0, "");
        assertEquals(0, r.getIntValue("code"));
        JSONObject d = r.getJSONObject("data");
        assertFalse(d.getJSONArray("bannerList").isEmpty());
        assertTrue(d.getJSONArray("bannerList").getJSONObject(0).getString("imgUrl").startsWith("http://127.0.0.1:"));
        assertFalse(d.getJSONArray("eventList").isEmpty());
        JSONArray tabs = d.getJSONArray("tabList");
        assertTrue(tabs.getJSONObject(0).getBooleanValue("active"));
        assertEquals("99", JSON.parseObject(tabs.getJSONObject(1).getString("query")).getString("module"));
        assertEquals(1, d.getIntValue("page"));
        assertEquals(6, d.getJSONArray("productList").size());
        assertTrue(d.getBooleanValue("hasNext"));
        // a tab's page carries no header: the app rebuilds the header on every non-empty banner list
        assertNull(post(tabs.getJSONObject(1).getString("query"), 1, "").getJSONObject("data").get("bannerList"));
    }

    @Test
    public void pagesEchoTheirNumberAndEndWithoutNext() throws Exception {
        Set<String> ids = new LinkedHashSet<>();
        int page = 1;
        JSONObject d;
        do {
            d = post("{\"module\":\"zdm\",\"function\":\"rank\"}", page, "").getJSONObject("data");
            assertEquals(page, d.getIntValue("page"));
            for (Object o : d.getJSONArray("productList")) assertTrue(ids.add(((JSONObject) o).getString("id")));
            page++;
        } while (d.getBooleanValue("hasNext"));
        assertEquals(3, page - 1);
        assertEquals(13, ids.size());
        JSONObject after = post("{\"module\":\"zdm\",\"function\":\"rank\"}", page, "").getJSONObject("data");
        assertTrue(after.getJSONArray("productList").isEmpty());
        assertFalse(after.getBooleanValue("hasNext"));
    }

    @Test
    public void searchReturnsOnlyTitlesHoldingTheWord() throws Exception {
        String word = "连衣裙";
        JSONObject d = post("{\"module\":\"search\",\"function\":\"keyword\"}", 1,
                "&sort=price_desc&switch=3&q=" + URLEncoder.encode(word, "UTF-8")).getJSONObject("data");
        JSONArray list = d.getJSONArray("productList");
        assertEquals(2, list.size());
        double last = Double.MAX_VALUE;
        for (Object o : list) {
            JSONObject p = (JSONObject) o;
            assertTrue(p.getString("title").contains(word));
            assertTrue(Double.parseDouble(p.getString("newPrice")) <= last);
            last = Double.parseDouble(p.getString("newPrice"));
        }
        assertEquals("", d.getString("template"));
    }

    @Test
    public void settingsSendStatisticsHereAndNameNoFailOverAddress() throws Exception {
        Settings s = post("{\"module\":\"settings\"}", 0, "&version=0").getJSONObject("data").toJavaObject(Settings.class);
        assertTrue(s.getStatis().getUrl().startsWith("http://" + backend.server().hostPort() + "/"));
        assertTrue(s.getIpList().isEmpty() && s.getChuchuIpList().isEmpty());
        assertTrue(s.getJsDomain() != null && s.getTaobaoShopCartUrl() != null && s.getTaobaoFavUrl() != null);
    }

    @Test
    public void unknownQueryGetsTheErrorEnvelope() throws Exception {
        for (String q : new String[]{"{\"module\":\"nosuch\",\"function\":\"x\"}", "not json"}) {
            JSONObject r = post(q, 1, "");
            assertFalse(r.toJavaObject(BaseResponse.class).isRequestSuccess());
            assertFalse(r.getString("msg").isEmpty());
            assertNull(r.get("data"));
        }
    }
}
