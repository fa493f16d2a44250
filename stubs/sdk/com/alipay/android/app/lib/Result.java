// Stand-in for the Alipay SDK's Result helper (no registry serves that SDK): turns a raw pay result
// "key={value};key={value}" into a JSON object of those keys plus "paytype".
package com.alipay.android.app.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    public Result(String raw) {
    }

    public Object string2JSON(String src, String split, String payType) {
        JSONObject json = new JSONObject();
        try {
            for (String pair : src.split(split)) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String value = pair.substring(eq + 1).trim();
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                json.put(pair.substring(0, eq).trim(), value);
            }
            json.put("paytype", payType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
