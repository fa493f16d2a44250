package com.dortanor.meitao.microshop;

import com.android.volley.Response;

/**
 * 包含请求成功和失败的Listener接口
 */
public interface BaseResponseListener<D1,D2,D3,D4> extends Response.Listener<Object>, Response.ErrorListener {

}
