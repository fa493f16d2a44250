/*
 * Wires the account handlers into a ShopServer through register, which builds one instance over
 * the server's shared State, so every handler reads and changes the same users, tokens and SMS
 * codes. Each handler reads the phone number, token or data of the request and answers with
 * ShopServer.ok or ShopServer.fail. sendSms stores a four-digit code from 1000 to 9999 per phone,
 * and registration or reset removes it once it matches. Login, registration and reset each issue a
 * fresh token, and edit_info drops the caller's token and issues a new one.
 */
package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * STAND-IN part of the shop backend (see ShopServer): the account API (/api.php?s=Account/...) and the
 * shop method get_user_info_by_token. Users, tokens and SMS codes are kept in {@link State}; passwords
 * are compared as the MD5 hex the app sends ("verify" is the hash of the lower-cased password).
 * Statuses as the app reads them: 0 ok, 2 number taken, 3 wrong old password / bad request,
 * 4 wrong SMS code, 5 no such account, 6 wrong password, 8 token invalid.
 */
class AccountApi {

    private final State state;
    private final Random random = new Random();

    private AccountApi(State state) {
        this.state = state;
    }

    static void register(ShopServer server) {
        AccountApi a = new AccountApi(server.state());
        server.onAccount("send_sms_code_for_reg", a::sendSms);
        server.onAccount("verify_sms_code", r -> a.codeOk(r) ? ShopServer.ok(null) : ShopServer.fail(4, "验证码错误"));
        server.onAccount("login_by_phone", a::login);
        server.onAccount("reg_user_by_phone", a::registerUser);
        server.onAccount("reset_password", a::reset);
        server.onAccount("change_phone_password", a::changePassword);
        server.onAccount("edit_info", a::editInfo);
        server.onAccount("logout", r -> {
            if (a.state.tokens.remove(r.token()) == null) return ShopServer.fail(8, "登录已过期");
            return ShopServer.ok(null);
        });
        server.onAccount("renew_token", r -> {
            State.User u = a.state.userByToken(r.token());
            return u == null ? ShopServer.fail(8, "登录已过期") : ShopServer.ok(a.login(u, r.token()));
        });
        server.onMethod("get_user_info_by_token", r -> {
            State.User u = a.state.userByToken(r.token());
            return u == null ? ShopServer.fail(8, "登录已过期") : ShopServer.ok(u.userInfo());
        });
    }

    private String phone(ShopServer.ShopRequest r) {
        String p = r.data.getString("phone_number");
        return p == null ? "" : p;
    }

    private boolean codeOk(ShopServer.ShopRequest r) {
        String code = state.smsCodes.get(phone(r));
        return code != null && code.equals(r.data.getString("sms_code"));
    }

    /** the login payload {token, user_info} with the given token */
    private JSONObject login(State.User u, String token) {
        JSONObject d = new JSONObject(true);
        d.put("token", token);
        d.put("user_info", u.userInfo());
        return d;
    }

    private boolean passwordOk(State.User u, JSONObject data, String key) {
        return u.password.equals(data.getString(key)) || u.password.equals(data.getString("verify"));
    }

    private JSONObject sendSms(ShopServer.ShopRequest r) {
        String phone = phone(r);
        boolean registering = r.data.getIntValue("verify_status") == 1;
        if (registering && state.users.containsKey(phone)) return ShopServer.fail(2, "该手机号已注册");
        if (!registering && !state.users.containsKey(phone)) return ShopServer.fail(5, "该手机号未注册");
        state.smsCodes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
        return ShopServer.ok(null);
    }

    private JSONObject login(ShopServer.ShopRequest r) {
        State.User u = state.users.get(phone(r));
        if (u == null) return ShopServer.fail(5, "账号不存在");
        if (!passwordOk(u, r.data, "password")) return ShopServer.fail(6, "密码错误");
        return ShopServer.ok(login(u, state.issueToken(u)));
    }

    private JSONObject registerUser(ShopServer.ShopRequest r) {
        String phone = phone(r);
        if (state.users.containsKey(phone)) return ShopServer.fail(2, "该手机号已注册");
        if (!codeOk(r)) return ShopServer.fail(4, "验证码错误");
        state.smsCodes.remove(phone);
        State.User u = state.addUser(phone, r.data.getString("password"));
        return ShopServer.ok(login(u, state.issueToken(u)));
    }

    private JSONObject reset(ShopServer.ShopRequest r) {
        State.User u = state.users.get(phone(r));
        if (u == null) return ShopServer.fail(5, "账号不存在");
        if (!codeOk(r)) return ShopServer.fail(4, "验证码错误");
        state.smsCodes.remove(phone(r));
        u.password = r.data.getString("password");
        return ShopServer.ok(login(u, state.issueToken(u)));
    }

    private JSONObject changePassword(ShopServer.ShopRequest r) {
        State.User u = state.userByToken(r.token());
        if (u == null) return ShopServer.fail(8, "登录已过期");
        if (!passwordOk(u, r.data, "oldPwd")) return ShopServer.fail(3, "原密码错误");
        u.password = r.data.getString("newPwd");
        return ShopServer.ok(null);
    }

    private JSONObject editInfo(ShopServer.ShopRequest r) {
        State.User u = state.userByToken(r.token());
        if (u == null) return ShopServer.fail(8, "登录已过期");
        JSONObject info = r.data.getJSONObject("user_info");
        if (info != null && info.getString("nick_name") != null) u.nickName = info.getString("nick_name");
        state.tokens.remove(r.token());
        JSONObject d = login(u, state.issueToken(u));
        d.getJSONObject("user_info").remove("phone_number");
        return ShopServer.ok(d);
    }
}
