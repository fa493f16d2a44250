/*
 * Pairs a MIME type with a charset; toString renders the header value, so FORM gives
 * application/x-www-form-urlencoded; charset=UTF-8, while a null charset leaves only the MIME
 * type.
 */
package com.dortanor.core.network.http;

/**
 * A MIME type with its charset, as sent in a Content-Type header.
 */
public class ContentType {

    public static final ContentType FORM = new ContentType("application/x-www-form-urlencoded", "UTF-8");

    private final String mimeType;
    private final String charset;

    public ContentType(String mimeType, String charset) {
        this.mimeType = mimeType;
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    @Override
    public String toString() {
        return charset == null ? mimeType : mimeType + "; charset=" + charset;
    }
}
