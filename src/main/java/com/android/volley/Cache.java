/*
 * Holds the body, ETag and headers of one reply; HttpHeaderParser fills it and a successful
 * Response carries it.
 */
package com.android.volley;

import java.util.Map;

/**
 * Cache data of a reply. The queue keeps no cache; an entry only travels with a parsed response.
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
