package com.android.volley.toolbox;

/**
 * An HTTP stack that performs requests. The queue sends its requests itself with
 * HttpURLConnection; this type is only extended (MultipartHttpStack).
 */
public interface HttpStack {
}
