package com.dortanor.core.exception;

/**
 * 错误处理接口调度中心，统一调度该方法，异常发生时调度
 */
public class ErrorHandlerExecutor {

    /**
     * 调度错误处理
     *
     * @param handler 错误处理
     * @param e 错误
     */
    public static <T extends BaseError> void execute(ErrorHandler<T> handler, T e) {
        // Runs on the calling thread; a null handler throws NullPointerException.
        handler.handle(e);
    }
}
