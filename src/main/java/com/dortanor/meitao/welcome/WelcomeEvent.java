/*
 * Declares two event constants for splash waiting and asynchronous initialization.
 */
package com.dortanor.meitao.welcome;

public enum  WelcomeEvent {
    EVENT_VIEW_WAIT_COMPLETED,
    EVENT_ASYNC_INIT_COMPLETED,
}
