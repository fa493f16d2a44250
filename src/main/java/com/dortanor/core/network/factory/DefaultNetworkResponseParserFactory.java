/*
 * Assembles the default NetworkResponseParser. create starts an IntegratedNetworkResponseParser
 * builder, adds parsers only for libraries found on the classpath, and then builds it. Only
 * fastjson is probed, so when it is absent the integrated parser is built with no parser added
 * here.
 */
package com.dortanor.core.network.factory;

import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.network.response.parser.IntegratedNetworkResponseParser;
import com.dortanor.core.network.response.parser.NetworkResponseParser;
import com.dortanor.core.utils.common.ClassUtils;

/**
 * 默认NetworkResponseParser创建工厂类
 */
public class DefaultNetworkResponseParserFactory {

    private static final String FASTJSON_CLASS_NAME = "com.alibaba.fastjson.JSON";

    public static NetworkResponseParser create() {
        IntegratedNetworkResponseParser.Builder builder = new IntegratedNetworkResponseParser.Builder();
        //这里根据classpath来决定是否添加相应的解析器
        addFastJsonParserIfPresent(builder);
        return builder.build();
    }

    /**
     * 若fastjson在classpath，则增加fastjson的解析器到builder
     *
     * @param builder IntegratedNetworkResponseParser.Builder
     */
    public static void addFastJsonParserIfPresent(IntegratedNetworkResponseParser.Builder builder) {
        // If the class is not found, the builder is left unchanged and no error is raised.
        if (ClassUtils.isPresent(FASTJSON_CLASS_NAME)) {
            builder.addParser(new FastJsonNetworkResponseParser());
        }
    }
}
