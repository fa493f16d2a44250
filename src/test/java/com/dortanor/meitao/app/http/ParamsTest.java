/*
 * Checks that the bodies Params builds for the main API are understood by the server behind
 * URL.API. post sends a body as a form POST and parses the JSON reply, and client pulls the
 * URL-encoded client JSON out of a body. The tests first set the gender, uid and session id that
 * Params reads from shared app state. They then compare the client fields and the server's echo of
 * user, session and page.
 */
package com.dortanor.meitao.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** The main-API bodies Params builds (client JSON + query) are read by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Writes the body as UTF-8 form data, then copies the whole reply; read returns -1 at end of
     * stream, which ends the loop.
     */
    private static JSONObject post(String body) throws Exception {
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
        return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * Splits the body on &, finds the client= field, drops its 7-character prefix and URL-decodes
     * the rest before parsing it as JSON; fails the test if there is no such field.
     */
    private static JSONObject client(String body) throws Exception {
        for (String field : body.split("&")) {
            if (field.startsWith("client=")) {
                return JSON.parseObject(URLDecoder.decode(field.substring(7), "UTF-8"));
            }
        }
        throw new AssertionError("no client field in " + body);
    }

    @Test
    public void requestBodyCarriesTheUserAndThePageTheServerAnswers() throws Exception {
        // Params reads these shared values when it builds a body, so they are set first.
        CuliuConfiguration.getInstance().setSex(CuliuApplication.getContext(), Sex.SEX_BOY);
        APP.getInstance().setUid("42");
        APP.getInstance().setSessionId("session-7");

        String body = Params.getRequestParams("{\"module\":\"zdm\",\"function\":\"rank\"}", 2);
        JSONObject client = client(body);
        assertEquals("android", client.getString("platform"));
        // SEX_BOY is sent as gender 1; below, SEX_GIRL gives 0.
        assertEquals("1", client.getString("gender"));
        assertEquals("QD_yyb", client.getString("channel"));
        assertEquals(CuliuApplication.getContext().getPackageName(), client.getString("packageName"));

        // The server answers with the uid and session id taken from the body and with the page
        // number 2 passed above.
        JSONObject reply = post(body);
        assertEquals(0, reply.getIntValue("code"));
        assertEquals("42", reply.getString("userId"));
        assertEquals("session-7", reply.getString("sessionId"));
        assertEquals(2, reply.getJSONObject("data").getIntValue("page"));

        // no page: the key is left out and the server answers its first page
        assertFalse(Params.getRequestParams("{\"module\":\"zdm\",\"function\":\"rank\"}").contains("&page="));
        CuliuConfiguration.getInstance().setSex(CuliuApplication.getContext(), Sex.SEX_GIRL);
        assertEquals("0", client(Params.getRequestParams("{}")).getString("gender"));
    }

    @Test
    public void searchKeywordIsEncodedSoTheServerMatchesIt() throws Exception {
        // A CJK keyword must survive encoding: the server returns only products whose titles
        // contain it.
        String word = "连衣裙";
        JSONObject data = post(Params.getSearchRequstParams(
                "{\"module\":\"search\",\"function\":\"keyword\"}", "price_desc", 1, word)).getJSONObject("data");
        JSONArray list = data.getJSONArray("productList");
        // A non-empty list keeps the loop below from passing with nothing to check.
        assertFalse(list.isEmpty());
        for (Object o : list) {
            assertTrue(((JSONObject) o).getString("title").contains(word));
        }
    }
}
