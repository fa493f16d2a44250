/*
 * Carries the code and message of a failed API call; msg is passed up to BaseError and also kept
 * for getMsg.
 */
package com.dortanor.meitao.app.api.error;

import com.dortanor.core.exception.BaseError;

/**
 * 接口返回的业务错误（status/code 不为成功时），保存错误码和错误信息
 */
public class BasicAPIError extends BaseError {
    private final static long serialVersionUID = 5124870335915606211L;

    private final int code;

    private final String msg;

    public BasicAPIError(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
