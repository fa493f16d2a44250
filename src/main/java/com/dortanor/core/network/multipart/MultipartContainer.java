package com.dortanor.core.network.multipart;

/**
 * 可以含有Multipart数据的容器
 */
public interface MultipartContainer {

    /**
     * 是否含有Multipart数据
     * @return true 含有 false 不含有
     */
    boolean hasMultipart();

    /**
     * 返回Multipart数据
     * @return Multipart
     */
    Multipart getMultipart();
}
