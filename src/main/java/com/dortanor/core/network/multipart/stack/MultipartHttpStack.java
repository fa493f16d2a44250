package com.dortanor.core.network.multipart.stack;

import com.android.volley.toolbox.HttpStack;

/*
 * 处理multipart请求的Http栈接口
 */
public interface MultipartHttpStack extends HttpStack {
}
