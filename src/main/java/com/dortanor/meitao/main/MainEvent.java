/*
 * Signals that a main-screen list has loaded, used to hide tab popups.
 */
package com.dortanor.meitao.main;

public enum MainEvent {
	EVENT_99_LIST_DONE, EVENT_BUY_LIST_DONE, EVENT_BRAND_LIST_DONE,EVENT_CATEGORY_PARENT_DONE,EVENT_CATEGORY_CHILD_DONE,
}
