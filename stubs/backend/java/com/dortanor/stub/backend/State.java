package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN state of the shop backend (part of {@link ShopServer}): the catalogue read from the JSON
 * files under stubs/backend/data (path relative to the project root, the working directory of tests
 * and of the start command), and what the server learns at run time, in memory: users, tokens and SMS
 * codes, favourites and received statistics. The API classes keep their own state and put here only
 * what several of them read.
 */
public class State {

    public static final String DATA_DIR = "stubs/backend/data";

    /** a registered user */
    public static class User {
        public String id;
        public String phone;
        /** MD5 hex of the password, as the app sends it */
        public String password;
        public String nickName = "";
        public String gender = "0";
        public String headImageUrl = "";

        /** user_info as the account API answers it */
        public JSONObject userInfo() {
            JSONObject o = new JSONObject(true);
            o.put("nick_name", nickName);
            o.put("head_image_url", headImageUrl);
            o.put("phone_number", phone == null ? "" : phone);
            o.put("gender", gender);
            return o;
        }
    }

    public final Catalogue catalogue;
    /** phone → user */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** token → user; a token is issued at login/registration/reset/sign-in/edit and dropped at logout */
    public final Map<String, User> tokens = new LinkedHashMap<>();
    /** phone → the SMS code last sent to it (read by tests too) */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** owner (MainRequest.owner(): token or device) → favourite shop product ids, newest last */
    public final Map<String, LinkedHashSet<String>> favouriteProducts = new LinkedHashMap<>();
    /** owner → favourite taobao item ids */
    public final Map<String, LinkedHashSet<String>> favouriteTaobao = new LinkedHashMap<>();
    /** user id → shop-cart lines {product_id, product_sku_id, version, buy_num, shop_id, track_id}, oldest first */
    public final Map<String, List<JSONObject>> carts = new LinkedHashMap<>();
    /**
     * The order store, shared by checkout (which makes orders) and the order screens (lists, details,
     * operations, logistics, comments): order_sn → the order as the app reads it (OrderModel keys:
     * order_sn, order_current_status 1..7, shop_id, shop_info, product_list, fees, delivery and time
     * fields, ship_status, shipping_*) plus the server's own keys: user_id (the owner's User.id, null
     * for a guest's order), verify_key (a guest's proof of ownership), shipping_array (the trace,
     * newest first) and comment. Oldest first.
     */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** every statistics upload received: its form fields */
    public final List<Map<String, String>> statUploads = new ArrayList<>();
    /** every real-time stat hit received: its path and query */
    public final List<String> statHits = new ArrayList<>();

    private int nextUserId = 1;

    State(ShopServer server) throws IOException {
        catalogue = new Catalogue(server, new File(DATA_DIR));
    }

    /** the user the token belongs to, or null for an unknown/empty token */
    public User userByToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    /** a new user, stored under its phone */
    public User addUser(String phone, String passwordMd5) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        u.password = passwordMd5;
        users.put(phone, u);
        return u;
    }

    /** issues a fresh token for the user */
    public String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    /** The catalogue: each data file's JSON under its base name, with lookups of products and shops. */
    public static class Catalogue {
        private final ShopServer server;
        private final Map<String, Object> files = new LinkedHashMap<>();

        Catalogue(ShopServer server, File dir) throws IOException {
            this.server = server;
            File[] list = dir.listFiles((d, n) -> n.endsWith(".json"));
            if (list == null) throw new IOException("no data directory " + dir.getAbsolutePath());
            for (File f : list) {
                String name = f.getName().substring(0, f.getName().length() - ".json".length());
                files.put(name, JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }

        /** the array in data file NAME.json (empty when absent) */
        public JSONArray array(String name) {
            Object o = files.get(name);
            return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
        }

        /** the object in data file NAME.json (empty when absent) */
        public JSONObject object(String name) {
            Object o = files.get(name);
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        }

        /** every shop product (products.json), catalogue order */
        public List<JSONObject> products() {
            return array("products").toJavaList(JSONObject.class);
        }

        /** a shop product by product_id, or null */
        public JSONObject product(String productId) {
            return find("products", "product_id", productId);
        }

        /** a shop by shop_id, or null */
        public JSONObject shop(String shopId) {
            return find("shops", "shop_id", shopId);
        }

        /** the first element of NAME.json whose KEY equals VALUE, or null */
        public JSONObject find(String name, String key, String value) {
            for (Object o : array(name)) {
                JSONObject j = (JSONObject) o;
                if (String.valueOf(j.get(key)).equals(value)) return j;
            }
            return null;
        }

        /** a loopback URL for a data file's path ("/img/..."), "" for none */
        public String url(String path) {
            return server.url(path);
        }
    }
}
