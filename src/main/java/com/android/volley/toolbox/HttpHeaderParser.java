/*
 * Static helpers that StringRequest applies to a reply. One picks the charset for decoding the
 * body; the other copies the body, headers and ETag into a Cache.Entry.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Reads charset and cache data from reply headers.
 */
public class HttpHeaderParser {

    /** The charset of the Content-Type header, ISO-8859-1 (HTTP's default) when none is named. */
    public static String parseCharset(Map<String, String> headers) {
        // Example: "text/html; charset=UTF-8" splits into "text/html" and "charset=UTF-8", and the
        // second piece gives UTF-8. The header-name lookup ignores case only when the map is the
        // queue's TreeMap.
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return "ISO-8859-1";
    }

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        // The entry shares the reply's array and map; nothing is copied.
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.etag = response.headers == null ? null : response.headers.get("ETag");
        return entry;
    }
}
