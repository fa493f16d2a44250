/*
 * Binds each main-API query name to a method of one instance that holds the server, its catalogue
 * and its Views helper. Every list answer is built by views.listData from the request's page and a
 * list key. A request with r.page of 0 carries no page, and only then are tab lists added, while
 * pageOr1() of 1 adds the page-one headers such as info, specialInfo or the keyword cells. Product
 * order comes from catalogue fields: newest sorts by added_days_ago ascending and rank by
 * sale_count descending. search can also sort by the sort parameter, and its favourite count adds
 * each user's favourites in State on top of fav_count. Catalogue objects are cloned before their
 * urls are made absolute with server.url, so the shared catalogue is left unchanged.
 */
package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN for the shop backend's browsing queries on the main API (part of {@link ShopServer}): home
 * (module 99), buy (zdm/*), topics (topic/detail), front list and categories (search/new, index,
 * children, category, word), brands (brand/list, brand/info), search (search/keyword, hotkeywords,
 * suggestkeywords), the app wall (applist) and the settings. Every answer is computed from the
 * catalogue files (stubs/backend/data); lists are real pages of {@link Views#PAGE_SIZE}.
 */
class BrowseApi {

    private final ShopServer server;
    private final State.Catalogue cat;
    private final Views views;

    private BrowseApi(ShopServer server) {
        this.server = server;
        this.cat = server.state().catalogue;
        this.views = server.views();
    }

    static void register(ShopServer server) {
        BrowseApi a = new BrowseApi(server);
        server.onQuery("settings", r -> a.settings());
        server.onQuery("99", a::home);
        server.onQuery("zdm/newest", r -> a.buy(r, "newest"));
        server.onQuery("zdm/rank", r -> a.buy(r, "rank"));
        server.onQuery("zdm/picked", r -> a.buy(r, "picked"));
        server.onQuery("zdm/topics", r -> a.buy(r, "topics"));
        server.onQuery("topic/detail", a::topic);
        server.onQuery("search/index", r -> a.categoryParents());
        server.onQuery("search/children", a::categoryChildren);
        server.onQuery("search/new", a::front);
        server.onQuery("search/category", a::frontCategory);
        server.onQuery("search/word", a::frontWord);
        server.onQuery("search/hotkeywords", r -> a.keywords(a.hotWords()));
        server.onQuery("search/suggestkeywords", a::suggest);
        server.onQuery("search/keyword", a::search);
        server.onQuery("brand/list", a::brandList);
        server.onQuery("brand/info", a::brandInfo);
        server.onQuery("applist", a::apps);
    }

    // ---- settings ----

    private JSONObject settings() {
        JSONObject s = (JSONObject) cat.object("settings").clone();
        for (String k : new String[]{"taobaoOrderUrl", "taobaoShopCartUrl", "taobaoFavUrl", "searchUrl"}) {
            s.put(k, server.url(s.getString(k)));
        }
        JSONObject statis = (JSONObject) s.getJSONObject("statis").clone();
        statis.put("url", server.url(statis.getString("url")));
        s.put("statis", statis);
        return s;
    }

    // ---- home ----

    /** R1 (no page: header, tabs and page 1) and R2 (a tab's page) */
    private JSONObject home(ShopServer.MainRequest r) {
        JSONObject home = cat.object("home");
        String cid = r.query.getString("cid");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : newest()) {
            if (cid == null || cid.isEmpty() || cid.equals(p.getString("cid"))) list.add(p);
        }
        JSONObject d = views.listData("productList", views.products(list), r.page, Views.PAGE_SIZE, "home_" + (cid == null ? "" : cid));
        if (r.pageOr1() == 1) d.put("info", home.getJSONObject("info"));
        if (r.page == 0) {
            d.put("bannerList", items("banner", home.getJSONArray("banners"), 640, 240));
            d.put("eventList", items("event", home.getJSONArray("events"), 160, 160));
            JSONArray tabs = new JSONArray();
            for (Object o : home.getJSONArray("tabs")) {
                JSONObject t = (JSONObject) o;
                String c = t.getString("cid");
                JSONObject q = c.isEmpty() ? Views.query("module", "99") : Views.query("module", "99", "cid", c);
                JSONObject b = views.banner("hometab", c.isEmpty() ? "0" : c, t.getString("title"), "JKJ", q, 0, 0);
                b.put("active", tabs.isEmpty());
                tabs.add(b);
            }
            d.put("tabList", tabs);
        }
        return d;
    }

    /** Banners of the catalogue's own items (id, title, template, query); a WEB query's url made absolute */
    private JSONArray items(String kind, JSONArray src, int w, int h) {
        JSONArray out = new JSONArray();
        for (Object o : src) {
            JSONObject i = (JSONObject) o;
            JSONObject q = (JSONObject) i.getJSONObject("query").clone();
            if (q.containsKey("url")) q.put("url", server.url(q.getString("url")));
            out.add(views.banner(kind, i.getString("id"), i.getString("title"), i.getString("template"), q, w, h));
        }
        return out;
    }

    // ---- buy and topics ----

    /** R3 (no page: the tabs and page 1 of "newest"), R4 and R5 (a tab's page) */
    private JSONObject buy(ShopServer.MainRequest r, String function) {
        JSONObject buy = cat.object("buy");
        JSONObject d;
        if (function.equals("topics")) {
            List<JSONObject> topics = new ArrayList<>();
            for (Object o : buy.getJSONArray("topics")) topics.add(topicBanner((JSONObject) o));
            d = views.listData("bannerList", topics, r.page, Views.PAGE_SIZE, "zdm_topics");
        } else {
            List<JSONObject> list;
            if (function.equals("rank")) {
                list = sorted(cat.products(), Comparator.comparingInt((JSONObject p) -> -p.getIntValue("sale_count")));
            } else if (function.equals("picked")) {
                list = new ArrayList<>();
                for (JSONObject p : newest()) if (p.getBooleanValue("picked")) list.add(p);
            } else {
                list = newest();
            }
            d = views.listData("productList", views.products(list), r.page, Views.PAGE_SIZE, "zdm_" + function);
            if (function.equals("picked")) d.put("bannerList", new JSONArray());
        }
        if (r.pageOr1() == 1) d.put("info", cat.object("home").getJSONObject("info"));
        if (r.page == 0) {
            JSONArray tabs = new JSONArray();
            for (Object o : buy.getJSONArray("tabs")) {
                JSONObject t = (JSONObject) o;
                String f = t.getString("function");
                tabs.add(views.banner("buytab", f, t.getString("title"), t.getString("template"),
                        Views.query("module", "zdm", "function", f), 0, 0));
            }
            d.put("tabList", tabs);
        }
        return d;
    }

    private JSONObject topicBanner(JSONObject t) {
        JSONObject b = views.banner("topic", t.getString("id"), t.getString("title"), t.getString("template"),
                Views.query("module", "topic", "function", "detail", "id", t.getString("id")), 640, 240);
        b.put("description", t.getString("description"));
        return b;
    }

    /** R6: a topic's products, its header (specialInfo) on page 1 */
    private JSONObject topic(ShopServer.MainRequest r) throws ShopServer.ApiError {
        JSONObject t = cat.object("buy").getJSONArray("topics").toJavaList(JSONObject.class).stream()
                .filter(o -> o.getString("id").equals(r.query.getString("id"))).findFirst()
                .orElseThrow(() -> new ShopServer.ApiError(2, "no such topic"));
        List<String> ids = t.getJSONArray("products").toJavaList(String.class);
        JSONObject d = views.listData("productList", views.products(views.byIds(ids)), r.page, Views.PAGE_SIZE, "topic_" + t.getString("id"));
        if (r.pageOr1() == 1) {
            JSONObject info = new JSONObject(true);
            info.put("id", t.getString("id"));
            info.put("title", t.getString("title"));
            info.put("description", t.getString("description"));
            info.put("imgUrl", server.url("/img/topic-" + t.getString("id") + ".png"));
            d.put("specialInfo", info);
        }
        return d;
    }

    // ---- categories and the front list ----

    private JSONObject categoryParents() {
        JSONArray list = new JSONArray();
        for (Object o : cat.array("categories")) {
            JSONObject c = (JSONObject) o;
            list.add(views.banner("category", c.getString("id"), c.getString("title"), "CATEGORY",
                    Views.query("module", "search", "function", "children", "cid", c.getString("id")), 0, 0));
        }
        JSONObject d = new JSONObject(true);
        d.put("categoryList", list);
        return d;
    }

    private JSONObject categoryChildren(ShopServer.MainRequest r) throws ShopServer.ApiError {
        JSONObject d = new JSONObject(true);
        d.put("keywordList", keywordCells(category(r.query.getString("cid"))));
        d.put("bannerList", new JSONArray());
        return d;
    }

    private JSONObject category(String cid) throws ShopServer.ApiError {
        JSONObject c = cat.find("categories", "id", cid);
        if (c == null) throw new ShopServer.ApiError(2, "no such category");
        return c;
    }

    private JSONArray keywordCells(JSONObject c) {
        JSONArray cells = new JSONArray();
        List<String> words = c.getJSONArray("keywords").toJavaList(String.class);
        for (int i = 0; i < words.size(); i++) {
            cells.add(views.banner("keyword", c.getString("id") + "-" + (i + 1), words.get(i), "SEARCH1",
                    Views.query("module", "search", "function", "word", "word", words.get(i)), 200, 200));
        }
        return cells;
    }

    /** R7, the category tab: header cells on page 1, all products */
    private JSONObject front(ShopServer.MainRequest r) {
        JSONObject d = views.listData("productList", views.products(cat.products()), r.page, Views.PAGE_SIZE, "category_new");
        d.put("title", "分类");
        if (r.pageOr1() == 1) {
            JSONArray cells = new JSONArray();
            JSONArray words = new JSONArray();
            for (Object o : cat.array("categories")) {
                JSONObject c = (JSONObject) o;
                cells.add(views.banner("category", c.getString("id"), c.getString("title"), "CATEGORYDETAIL1",
                        Views.query("module", "search", "function", "category", "cid", c.getString("id")), 330, 130));
                words.addAll(keywordCells(c));
            }
            d.put("bannerList", items("banner", cat.object("home").getJSONArray("banners"), 640, 240));
            d.put("categoryList", cells);
            d.put("keywordList", words);
        }
        return d;
    }

    /** R7 for a category (CATEGORYDETAIL1) */
    private JSONObject frontCategory(ShopServer.MainRequest r) throws ShopServer.ApiError {
        JSONObject c = category(r.query.getString("cid"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : cat.products()) if (c.getString("id").equals(p.getString("cid"))) list.add(p);
        JSONObject d = views.listData("productList", views.products(list), r.page, Views.PAGE_SIZE, "category_" + c.getString("id"));
        d.put("title", c.getString("title"));
        if (r.pageOr1() == 1) d.put("keywordList", keywordCells(c));
        return d;
    }

    /** R7 for a keyword (SEARCH1) */
    private JSONObject frontWord(ShopServer.MainRequest r) {
        String word = r.query.getString("word");
        JSONObject d = views.listData("productList", views.products(matching(word)), r.page, Views.PAGE_SIZE, "keyword");
        d.put("title", word);
        return d;
    }

    // ---- search ----

    private List<String> hotWords() {
        return cat.array("hotwords").toJavaList(String.class);
    }

    private JSONObject keywords(List<String> words) {
        JSONObject d = new JSONObject(true);
        d.put("keywordList", words);
        return d;
    }

    /** words (hot words, category keywords) holding the text, the text highlighted */
    private JSONObject suggest(ShopServer.MainRequest r) {
        String q = r.param("q") == null ? "" : r.param("q").trim();
        Set<String> words = new LinkedHashSet<>(hotWords());
        for (Object o : cat.array("categories")) words.addAll(((JSONObject) o).getJSONArray("keywords").toJavaList(String.class));
        List<String> out = new ArrayList<>();
        for (String w : words) {
            if (!q.isEmpty() && w.toLowerCase().contains(q.toLowerCase())) {
                int i = w.toLowerCase().indexOf(q.toLowerCase());
                out.add(w.substring(0, i) + "<font color='#ff4965'>" + w.substring(i, i + q.length()) + "</font>" + w.substring(i + q.length()));
            }
        }
        return keywords(out);
    }

    /** results: products whose title holds the word, in the requested order; a brand's name opens its page */
    private JSONObject search(ShopServer.MainRequest r) throws Exception {
        String q = r.param("q");
        if ((q == null || q.trim().isEmpty()) && r.query.getString("q") != null) q = URLDecoder.decode(r.query.getString("q"), "UTF-8");
        q = q == null ? "" : q.trim();
        JSONObject d;
        JSONObject brand = null;
        for (Object o : cat.object("brands").getJSONArray("brands")) {
            if (((JSONObject) o).getString("title").equals(q)) brand = (JSONObject) o;
        }
        List<JSONObject> list = matching(q);
        String sort = r.param("sort") == null ? "" : r.param("sort");
        Comparator<JSONObject> order = null;
        if (sort.equals("favcount_desc")) order = Comparator.comparingInt(p -> -favCount(p));
        else if (sort.equals("soldQuantity_desc")) order = Comparator.comparingInt(p -> -p.getIntValue("sale_count"));
        else if (sort.equals("addtime_desc")) order = Comparator.comparingInt(p -> p.getIntValue("added_days_ago"));
        else if (sort.equals("price_asc")) order = Comparator.comparing(p -> p.getBigDecimal("sales_price"));
        else if (sort.equals("price_desc")) order = Comparator.comparing((JSONObject p) -> p.getBigDecimal("sales_price")).reversed();
        if (order != null) list = sorted(list, order);
        d = views.listData("productList", views.products(list), r.page, Views.PAGE_SIZE, "search");
        d.put("template", brand == null ? "" : "BRANDINFO");
        d.put("query", brand == null ? "" : Views.query("module", "brand", "function", "info", "id", brand.getString("id")).toJSONString());
        return d;
    }

    private int favCount(JSONObject p) {
        int n = p.getIntValue("fav_count");
        for (Set<String> s : server.state().favouriteProducts.values()) if (s.contains(p.getString("product_id"))) n++;
        return n;
    }

    /** catalogue products whose title holds the word (case-insensitive); none for an empty word */
    private List<JSONObject> matching(String word) {
        List<JSONObject> list = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) return list;
        String w = word.trim().toLowerCase();
        for (JSONObject p : cat.products()) if (p.getString("title").toLowerCase().contains(w)) list.add(p);
        return list;
    }

    // ---- brands ----

    private List<JSONObject> brands() {
        return cat.object("brands").getJSONArray("brands").toJavaList(JSONObject.class);
    }

    /** brand tabs (no page) and a tab's brands */
    private JSONObject brandList(ShopServer.MainRequest r) {
        String category = r.query.getString("category") == null ? "picked" : r.query.getString("category");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : brands()) if (b.getJSONArray("categories").contains(category)) list.add(brandView(b));
        JSONObject d = views.listData("brandList", list, r.page, Views.PAGE_SIZE, "brand_" + category);
        if (r.pageOr1() == 1) {
            JSONArray banners = new JSONArray();
            for (JSONObject b : list) {
                banners.add(views.banner("brandbanner", b.getString("id"), b.getString("title"), "BRANDINFO", b.getString("query"), 640, 240));
            }
            d.put("bannerList", banners);
            d.put("info", cat.object("home").getJSONObject("info"));
        }
        if (r.page == 0) {
            JSONArray tabs = new JSONArray();
            for (Object o : cat.object("brands").getJSONArray("tabs")) {
                JSONObject t = (JSONObject) o;
                tabs.add(views.banner("brandtab", t.getString("category"), t.getString("title"), "BRAND",
                        Views.query("module", "brand", "function", "list", "category", t.getString("category")), 0, 0));
            }
            d.put("categoryList", tabs);
        }
        return d;
    }

    private JSONObject brandView(JSONObject b) {
        String id = b.getString("id");
        JSONObject v = new JSONObject(true);
        v.put("id", id);
        v.put("sort", id);
        v.put("sys", "brand");
        v.put("title", b.getString("title"));
        v.put("description", b.getString("description"));
        v.put("discount", b.getString("discount"));
        v.put("status", b.getIntValue("status"));
        v.put("showType", b.getIntValue("showType"));
        v.put("endTime", System.currentTimeMillis() / 1000 + b.getIntValue("endDays") * 86400L);
        v.put("imgUrl", server.url("/img/brand-" + id + ".png"));
        v.put("bannerImgUrl", server.url("/img/brand-" + id + "-banner.png"));
        v.put("productList", views.products(Views.page(views.byIds(b.getJSONArray("products").toJavaList(String.class)), 1, 2)));
        v.put("query", Views.query("module", "brand", "function", "info", "id", id).toJSONString());
        v.put("template", "BRANDINFO");
        v.put("statUrl", views.statUrl("brand", id));
        return v;
    }

    /** a brand's page: its products (status 2 when not buyable), related brands on the last page */
    private JSONObject brandInfo(ShopServer.MainRequest r) throws ShopServer.ApiError {
        String id = r.query.getString("id");
        JSONObject brand = null;
        for (JSONObject b : brands()) if (id == null || b.getString("id").equals(id)) { brand = b; break; }
        if (brand == null) throw new ShopServer.ApiError(2, "no such brand");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : views.byIds(brand.getJSONArray("products").toJavaList(String.class))) {
            JSONObject v = views.product(p);
            if (p.getIntValue("stocks") <= 0 || p.getIntValue("status") != 1) v.put("status", 2);
            list.add(v);
        }
        JSONObject d = views.listData("productList", list, r.page, Views.PAGE_SIZE, "brand_info_" + brand.getString("id"));
        JSONObject info = new JSONObject(true);
        info.put("title", brand.getString("title"));
        info.put("bannerImgUrl", server.url("/img/brand-" + brand.getString("id") + "-banner.png"));
        d.put("brandInfo", info);
        d.put("bannerList", new JSONArray());
        if (!d.getBooleanValue("hasNext")) {
            JSONArray related = new JSONArray();
            for (JSONObject b : brands()) {
                if (b == brand) continue;
                related.add(views.banner("brand", b.getString("id"), b.getString("title"), "BRANDINFO",
                        Views.query("module", "brand", "function", "info", "id", b.getString("id")), 200, 200));
            }
            d.put("relatedBrandList", related);
        }
        return d;
    }

    // ---- app wall ----

    private JSONObject apps(ShopServer.MainRequest r) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : cat.array("apps")) {
            JSONObject a = (JSONObject) ((JSONObject) o).clone();
            a.put("imgUrl", server.url("/img/app-" + a.getString("id") + ".png"));
            a.put("downloadUrl", server.url("/download/" + a.getString("packageName") + ".apk"));
            list.add(a);
        }
        return views.listData("appList", list, r.page, Views.PAGE_SIZE, "applist");
    }

    // ---- helpers ----

    /** catalogue products, newest first */
    private List<JSONObject> newest() {
        return sorted(cat.products(), Comparator.comparingInt((JSONObject p) -> p.getIntValue("added_days_ago")));
    }

    private static List<JSONObject> sorted(List<JSONObject> l, Comparator<JSONObject> c) {
        List<JSONObject> s = new ArrayList<>(l);
        s.sort(c);
        return s;
    }
}
