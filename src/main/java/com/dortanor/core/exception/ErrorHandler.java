package com.dortanor.core.exception;

/**
 * 错误的处理接口，当异常发生时就执行该错误处理方法
 *
 */
public interface ErrorHandler <T extends BaseError>{

    /**
     * 错误处理方法
     *
     * @param exception 网络请求的异常错误
     */
    void handle(T exception);
}
