/*
 * Checked exception for an unsupported content type, so callers must catch or declare it; the
 * message is optional.
 */
package com.dortanor.core.network.exception;

/**
 * 无法解析的ContentType
 *
 */
public class UnsupportedContentTypeException extends Exception {

	private static final long serialVersionUID = -8245435210411567479L;

    public UnsupportedContentTypeException() {
    }

    public UnsupportedContentTypeException(String detailMessage) {
		super(detailMessage);
	}


}
