/*
 * Checked exception root for the library's API, IO and network errors.
 */
package com.dortanor.core.exception;

/**
 * 自定义对于api,io,net抛出的异常的基类
 */
public class BaseError extends Exception {
    private final static long serialVersionUID = -273797335914606647L;

    /**
     * Protected, so a bare instance or one built with only a cause can come only from subclasses
     * or this package.
     */
    protected BaseError() {
        super();
    }

    protected BaseError(Throwable throwable) {
        super(throwable);
    }

    public BaseError(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public BaseError(String msg) {
        super(msg);
    }

}
