/*
 * One part of a multipart request: a name, a content type and a content stream, plus Writable's
 * write method.
 */
package com.dortanor.core.network.multipart;

import com.dortanor.core.network.http.ContentType;

import java.io.IOException;
import java.io.InputStream;

/**
 * multipart请求中的一部分
 */
public interface Part extends Writable {

    String getName();

    ContentType getContentType();

    InputStream getContent() throws IOException;
}
