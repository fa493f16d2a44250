/*
 * Each call returns a new RequestQueue, so callers that need one shared queue must keep the
 * result.
 */
package com.dortanor.core.network.factory;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * 默认RequestQueue创建工厂类; the queue is returned not yet started.
 */
public class DefaultRequestQueueFactory {

    public static RequestQueue create(Context context) {
        return new RequestQueue();
    }
}
