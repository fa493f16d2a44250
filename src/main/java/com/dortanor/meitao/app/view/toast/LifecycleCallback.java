/*
 * Callback pair notified when something is displayed and when it is removed.
 */
package com.dortanor.meitao.app.view.toast;

/**
* 标题：生命周期回调
 */
public interface LifecycleCallback {
	public void onDisplayed();
	public void onRemoved();
}
