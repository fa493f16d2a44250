/*
 * Anything that can write itself to an OutputStream, possibly throwing IOException.
 */
package com.dortanor.core.network.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 可写入接口
 *
 */
public interface Writable {

    void write(OutputStream out) throws IOException;
}
