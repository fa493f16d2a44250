/*
 * Event values posted on the EventBus to signal user-state changes.
 */
package com.dortanor.meitao.account;

public enum PersonalEvent {
	UPDATE_USER_INFO, EVENT_SWITCH_SEX
}
