/*
 * Handles a BasicAPIError by writing its message to the debug error log; nothing is retried or
 * rethrown.
 */
package com.dortanor.meitao.app.api.error;

import com.dortanor.core.exception.ErrorHandler;
import com.dortanor.core.utils.debug.DebugLog;

public class BasicAPIErrorHandler implements
        ErrorHandler<BasicAPIError> {

    @Override
    public void handle(BasicAPIError error) {
        DebugLog.e(error.getMsg());
    }
}
