/*
 * Builds a configuration whose fallback parser comes from DefaultNetworkResponseParserFactory, and
 * returns a new instance on each call.
 */
package com.dortanor.core.network.factory;

import com.dortanor.core.network.NetWorkConfiguration;

/**
 * 默认NetWorkConfiguration创建工厂类
 */
public class DefaultNetWorkConfigurationFactory {

    public static NetWorkConfiguration create() {
        return new NetWorkConfiguration(DefaultNetworkResponseParserFactory.create());
    }
}
